/*
 * Sits between a CarHouseKeeperView and PortBusinessApi. Each public method starts one request and
 * passes the result on to the view. Creating it with a non-null view starts the village load at
 * once. loadVillages shows the loading state but hides it only on error, so after a successful
 * village load the indicator stays until loadUserCars finishes, either way. The latest non-empty
 * village response is cached in villages.
 */
package com.elvafen.rh.ui.activity.carhousekeeper.presenter;

import com.elvafen.rh.bridge.CarKeeperMobileBean;
import com.elvafen.rh.bridge.CarKeeperVillageBean;
import com.elvafen.rh.bridge.UserCarBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class CarHouseKeeperPresenter {

    /**
     * Log tag for this presenter's messages.
     */
    private static final String TAG = "b";
    private CarHouseKeeperView view;
    /**
     * Public and replaced in full by each non-empty village response; a null or empty response
     * leaves the previous contents.
     */
    public List<CarKeeperVillageBean> villages = new ArrayList<>();

    public CarHouseKeeperPresenter(CarHouseKeeperView view) {
        this.view = view;
        // With a null view nothing is loaded, since loadVillages calls the view straight away; the
        // later methods still require a non-null view.
        if (view != null)
            initLoad();
    }

    public List<CarKeeperVillageBean> getVillages() {
        return villages;
    }

    /**
     * 获取车管家绑定的项目
     */
    private void loadVillages() {
        view.showLoading();
        PortBusinessApi.getInstance().getCarKeeperVillages(new BusinessCallback<List<CarKeeperVillageBean>>() {
            @Override
            public void onSuccess(List<CarKeeperVillageBean> response) {
                onVillagesLoaded(response);
            }

            private void onVillagesLoaded(List<CarKeeperVillageBean> response) {
                Logger.logInfo(TAG, "车管家首页获取项目物业信息:   " + "\n");
                if (response != null && response.size() > 0) {
                    villages.clear();
                    villages.addAll(response);
                    // Only the first village is passed to the view; the rest stay in villages for
                    // getVillages.
                    view.showVillage(response.get(0));
                }

            }

            @Override
            public void onError(Request request, ResponseException err) {
                Logger.logInfo(TAG, "车管家首页获取项目物业信息Error:   " + "errorCode:  " + err.getCode() +  "\n" + "errorMsg: " + err.getMessage());
                view.hideLoading();
            }
        });
    }

    /**
     * 获取用户已经绑定的车辆
     *
     * @param userId
     */
    public void loadUserCars(final int userId) {
        PortBusinessApi.getInstance().getUserCars(userId, new BusinessCallback<List<UserCarBean>>() {

            @Override
            public void onSuccess(List<UserCarBean> response) {
                onUserCarsLoaded(response);
            }

            private void onUserCarsLoaded(List<UserCarBean> response) {
                // Calling size() requires a non-null response, which the view then receives as is.
                Logger.logInfo(TAG, "车管家首页获取用户绑定的车辆信息: " + response.size());
                view.showUserCars(response);
                view.hideLoading();
            }

            @Override
            public void onError(Request request, ResponseException err) {
                // A failed user-car request still ends the loading state begun by loadVillages.
                view.hideLoading();
            }
        });
    }

    /**
     * 物业的车管家信息
     *
     * @param carId
     */
    public void loadMobileCars(int carId) {
        PortBusinessApi.getInstance().getCarKeeperMobiles(carId, new BusinessCallback<List<CarKeeperMobileBean>>() {

            @Override
            public void onSuccess(List<CarKeeperMobileBean> response) {
                onMobilesLoaded(response);
            }

            private void onMobilesLoaded(List<CarKeeperMobileBean> response) {
                // The list is passed on as received, with no null or empty check.
                view.showMobileCars(response);
            }

            @Override
            public void onError(Request request, ResponseException err) {
            }
        });
    }

    /**
     * 保存添加和修改车辆信息
     *
     * @param map
     */
    public void saveCar(Map<String, Object> map) {
        PortBusinessApi.getInstance().saveCarOrder(map, new BusinessCallback<String>() {
            @Override
            public void onSuccess(String response) {
                onSaveResult(response);
            }

            private void onSaveResult(String response) {
                // The response text is ignored; any success counts as saved.
                view.onSaveSuccess();
            }

            @Override
            public void onError(Request request, ResponseException err) {

            }
        });
    }

    /**
     * 删除车辆信息
     *
     * @param userCarId
     */
    public void deleteCar(int userCarId) {
        PortBusinessApi.getInstance().removeUserCar(userCarId, new BusinessCallback<String>() {
            @Override
            public void onSuccess(String response) {
                onDeleteResult(response);
            }

            private void onDeleteResult(String response) {
                // The response text is ignored; success only triggers onDeleteSuccess.
                view.onDeleteSuccess();
            }

            @Override
            public void onError(Request request, ResponseException err) {

            }
        });
    }

    /**
     * Only villages load on creation; user cars and keeper contacts load when the view asks for
     * them.
     */
    private void initLoad() {
        loadVillages();

    }
}
