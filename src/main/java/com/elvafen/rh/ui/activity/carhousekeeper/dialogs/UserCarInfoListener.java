/*
 * Callback for receiving a confirmed name, mobile number and address.
 */
package com.elvafen.rh.ui.activity.carhousekeeper.dialogs;

public interface UserCarInfoListener {
    void onInfoConfirmed(String name,String mobile,String address);
}
