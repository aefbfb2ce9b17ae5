/*
 * Lists the callbacks a car-keeper screen implements so its presenter can drive the loading state
 * and pass it villages, keeper contacts, user cars and the outcomes of saves and deletes.
 * CarHouseKeeperPresenter calls showLoading, hideLoading, showVillage, showUserCars,
 * showMobileCars, onSaveSuccess and onDeleteSuccess.
 */
package com.elvafen.rh.ui.activity.carhousekeeper.presenter;

import com.elvafen.rh.bridge.CarKeeperMobileBean;
import com.elvafen.rh.bridge.CarKeeperVillageBean;
import com.elvafen.rh.bridge.UserCarBean;

import java.util.List;
import java.util.Map;

public interface CarHouseKeeperView {
    /**
     * 物业绑定之后，查出到车管家
     */
    void showMobileCars(List<CarKeeperMobileBean> mobileCars);

    /**
     * Called when the village request starts; hideLoading follows when that request fails or when
     * the user-car request ends.
     */
    void showLoading();

    void showEmpty();

    void hideLoading();

    /**
     * 显示本小区的车管家,通知界面获取车管家数据，完成界面上车管家电话的展示
     */
    void showVillage(CarKeeperVillageBean village);

    /**
     * 显示增添属于自己的停车，显示车辆信息
     */
    void showUserCars(List<UserCarBean> userCars);

    /**
     * 显示车辆信息
     */
    void showUserCar(UserCarBean userCar);

    void onCarSaved(Map<String, Object> map);

    void onSaveSuccess();

    void onCarUpdated(Map<String, Object> map);

    void onDeleteSuccess();

    void onCarDeleted(int userCarId);
}  // 车管家
