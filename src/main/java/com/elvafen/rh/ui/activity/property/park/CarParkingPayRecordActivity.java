package com.elvafen.rh.ui.activity.property.park;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Renewal and payment records of one carport, opened from a car row of the parking home
 * ({@link ParkActivity}). It is the records screen of {@link PayForRecordActivity}; the parking
 * home sends the carport as extras "park_user_id" (a String), "car_cod" and "village_name"
 * (plus "vip_flag"), which are handed on under the names that screen reads.
 */
public class CarParkingPayRecordActivity extends PayForRecordActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String parkUserId = intent.getStringExtra("park_user_id");
        if (!TextUtils.isEmpty(parkUserId) && TextUtils.isDigitsOnly(parkUserId)) {
            intent.putExtra(parkUserIdExtra, Integer.parseInt(parkUserId));
        }
        if (intent.hasExtra("car_cod")) {
            intent.putExtra(carCodeExtra, intent.getStringExtra("car_cod"));
        }
        super.onCreate(savedInstanceState);
    }
}
