/*
 * Sends a map of new car fields to PortBusinessApi.addUserCar. On success it passes the user car
 * id from the server's reply to the CarDetailView given at construction.
 */
package com.elvafen.rh.ui.activity.carhousekeeper.presenter;

import com.elvafen.rh.bridge.AddUserCarBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;

import java.util.Map;

import okhttp3.Request;

public class CarDetailPresenter {

    /**
     * Receives the new car's id; it must be non-null before addUserCar succeeds.
     */
    private CarDetailView callback;

    public CarDetailPresenter(CarDetailView callback) {
        this.callback = callback;
    }

    public void addUserCar(Map<String, Object> postMap) {
        PortBusinessApi.getInstance().addUserCar(postMap, new BusinessCallback<AddUserCarBean>() {
            @Override
            public void onSuccess(AddUserCarBean response) {
                onAddUserCarSuccess(response);
            }

            private void onAddUserCarSuccess(AddUserCarBean response) {
                callback.onUserCarAdded(response.getUser_car_id());
            }

            @Override
            public void onError(Request request, ResponseException err) {

            }
        });
    }
}
