/*
 * Callback that receives the id the server assigns to a newly added user car.
 */
package com.elvafen.rh.ui.activity.carhousekeeper.presenter;

public interface CarDetailView {
    void onUserCarAdded(int user_car_id);
}
