/*
 * Only declares the callbacks: each dialog event becomes one call, carrying the chosen car, a
 * parameter map for the order, or the car's id.
 */
package com.elvafen.rh.ui.activity.carhousekeeper.callback;

import com.elvafen.rh.bridge.UserCarBean;

import java.util.Map;

/**
 * What the car keeper dialogs ask of their host activity: the car picked for a call, adding
 * another car, booking a call anyway when it cannot be placed now, and removing a car.
 */
public interface CarKeeperCallback {

    void onCarConfirmed(UserCarBean car);

    void onAddOtherCar();

    void onCallFailOrder(Map<String, Object> params);

    void onRemoveCar(int userCarId);
}
