/*
 * Holds the user_car_id value, which stays 0 until set.
 */
package com.elvafen.rh.bridge;

public class AddUserCarBean {

    /**
     * user_car_id : 1
     */

    private int user_car_id;

    public int getUser_car_id() {
        return user_car_id;
    }

    public void setUser_car_id(int user_car_id) {
        this.user_car_id = user_car_id;
    }
}
