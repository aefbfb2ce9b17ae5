/*
 * Manages a single carport that has a sensing lock device; the carport arrives as a Serializable
 * "park" extra. The screen loads the lock status from the server and draws the unlock button for
 * status 0, 1 or 2. The user can unlock only while the status is 1. The activity also listens to
 * the chat SDK between onCreate and onDestroy. A "lock_status_modify_remind" command message
 * carrying JSON lock_status then redraws the button and updates the cached lockStatus.
 */
package com.elvafen.rh.ui.activity.property.park;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.elvafen.rh.ChatSdkHelper;
import com.elvafen.rh.R;
import com.elvafen.rh.bridge.ParkCarportBean;
import com.elvafen.rh.bridge.ParkLockStatus;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.utils.Logger;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 有感应设备的停车管理
 */
public class ParkManageActivity extends BaseActivity implements View.OnClickListener, EMEventListener {

    public static final String TAG = "ParkManageActivity";

    private TextView vehicleNumberText;
    private TextView parkAreaText;
    private TextView parkNumberText;
    private TextView cardTypeText;
    private TextView spareDaysText;
    private TextView parkRecordText;
    private TextView payMonthCardText;
    private Button unlockButton;

    /**
     * Read once from the intent in loadCarDetail, and used afterwards by the record and payment
     * shortcuts.
     */
    private ParkCarportBean carport;

    /**
     * Null until the first successful status load. unlock() does nothing while it is null.
     */
    private ParkLockStatus lockStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be bound before loadCarDetail writes the car details into them.
        bindViews();
        loadCarDetail();

        // The SDK helper is initialised before the listener is registered. onDestroy unregisters
        // it, so the pair spans the activity's life.
        ChatSdkHelper.getInstance().onInit(getApplicationContext());
        EMChatManager.getInstance().registerEventListener(this);
    }

    private void loadCarDetail() {
        carport = (ParkCarportBean) getIntent().getSerializableExtra("park");

        if (carport != null) {
            mTitleBuilder.setCenterText(carport.getVillage_name());
            mTitleBuilder.setBackgroundRes(R.color.transparent);
        }

        // Shows the first character, four spaces, then the rest of the plate. For example,
        // "A12345" becomes "A    12345".
        String text = carport.getCar_id().substring(0, 1) + "    " + carport.getCar_id().substring(1);
        vehicleNumberText.setText(text);

        String cardType = carport.getPark_type();
        cardTypeText.setText(cardType);

        String days = getResources().getString(R.string.spare_days, carport.getValid_life());
        spareDaysText.setText(days);

        // The carport's park_user_id is passed as the device id for the lock-status query.
        loadLockStatus(carport.getPark_user_id() == 0?0L:carport.getPark_user_id());
    }

    private void loadLockStatus(long deviceId) {
        showLoadingDialog();
        PortBusinessApi.getInstance().getParkLockStatus(deviceId, new BusinessCallback<ParkLockStatus>() {
            @Override
            public void onSuccess(ParkLockStatus result) {
                onLockStatusLoaded(result);
            }

            @Override
            public void onError(Request call, ResponseException exception) {
                Toast.makeText(ParkManageActivity.this, "获得车辆锁定状态失败！", Toast.LENGTH_SHORT).show();
                dismissLoadingDialog();
                // The screen cannot work without a lock status, so a failed load closes it.
                finish();
            }

            private void onLockStatusLoaded(ParkLockStatus lockStatus) {
                // Ignores the result once the activity is finishing, so views are not touched
                // after the user has left.
                if (isFinishing() || lockStatus == null) {
                    return;
                }

                ParkManageActivity.this.lockStatus = lockStatus;

                Integer status = lockStatus.getLock_status();
                // A null lock_status leaves the button as the layout defines it.
                if (status != null) {
                    updateLockButton(status);
                }

                dismissLoadingDialog();
            }
        });
    }

    /**
     * 0 shows a grey disabled button, 1 an enabled one (the only state unlock() acts on), and 2 a
     * green disabled one with smaller text. The label comes from lock_status indexed by status, so
     * status must be a valid index of that array.
     */
    private void updateLockButton(int status) {
        String[] lockStatuses = getResources().getStringArray(R.array.lock_status);
        switch (status) {
            case 0:
                unlockButton.setTextSize(19);
                unlockButton.setBackgroundResource(R.drawable.shape_round_rect_grey);
                unlockButton.setEnabled(false);
                break;
            case 1:
                unlockButton.setTextSize(19);
                unlockButton.setBackgroundResource(R.drawable.round_btn_normal);
                unlockButton.setEnabled(true);
                break;
            case 2:
                unlockButton.setTextSize(13);
                unlockButton.setBackgroundResource(R.drawable.round_btn_green_normal);
                unlockButton.setEnabled(false);
                break;
        }
        unlockButton.setText(lockStatuses[status]);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate, so events stop reaching this finished
        // activity.
        EMChatManager.getInstance().unregisterEventListener(this);
    }

    private void bindViews() {
        vehicleNumberText = (TextView) findViewById(R.id.vehicle_number);
        parkAreaText = (TextView) findViewById(R.id.park_area);
        parkNumberText = (TextView) findViewById(R.id.park_number);
        cardTypeText = (TextView) findViewById(R.id.card_type);
        spareDaysText = (TextView) findViewById(R.id.spare_day_num);
        parkRecordText = (TextView) findViewById(R.id.park_record);
        payMonthCardText = (TextView) findViewById(R.id.pay_for_month_card);
        unlockButton = (Button) findViewById(R.id.unlock_btn);

        parkRecordText.setOnClickListener(this);
        payMonthCardText.setOnClickListener(this);
        unlockButton.setOnClickListener(this);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitle("", true);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.park_record :
                openParkRecords();
                break;
            case R.id.pay_for_month_card :
                openPayment();
                break;
            case R.id.unlock_btn :
                unlock();
                break;
        }
    }

    private void openParkRecords() {
        Intent intent = new Intent(this, StopCarRecordsActivity.class);
        // The record screen gets the park user id and plate under its own extra-name constants.
        intent.putExtra(StopCarRecordsActivity.parkIdExtra, carport.getPark_user_id());
        intent.putExtra(StopCarRecordsActivity.carCodeExtra, carport.getCar_id());
        startActivity(intent);
    }

    private void openPayment() {
        Intent intent = new Intent(this, CarParkingPaymentActivity.class);
        // Same "Park_user_id" key that the list screen uses when it opens this payment screen.
        intent.putExtra("Park_user_id", carport.getPark_user_id());
        startActivity(intent);
    }

    private void unlock() {
        if (lockStatus == null) {
            return;
        }

        // A null status maps to -1 so that it fails the locked-state check below.
        int status = lockStatus.getLock_status() == null ? -1 : lockStatus.getLock_status();

        // 只有锁定状态可以解锁
        if (status == 1) {
            showLoadingDialog();
            // The request uses the park user id from the loaded lock status, not the one from the
            // intent's carport.
            PortBusinessApi.getInstance().unlockPark(lockStatus.getPark_user_id(), new BusinessCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    onUnlockSuccess(result);
                }

                @Override
                public void onError(Request call, ResponseException exception) {
                    Toast.makeText(ParkManageActivity.this, "解锁失败，请重试", Toast.LENGTH_SHORT).show();
                    dismissLoadingDialog();
                }

                private void onUnlockSuccess(String msg) {
                    if (isFinishing()) {
                        return;
                    }

                    // Shows the unlocked state locally without asking the server again. The cached
                    // lockStatus keeps its old value until handleCmdMessage overwrites it.
                    updateLockButton(2);

                    dismissLoadingDialog();
                }
            });
        }
    }

    @Override
    protected int getContentRes() {
        return R.layout.park_manage;
    }

    @Override
    public void onEvent(EMNotifierEvent emNotifierEvent) {
        // Stays null when the event data is not an EMMessage, and is then passed on to
        // handleCmdMessage as is.
        EMMessage message = null;
        if (emNotifierEvent.getData() instanceof EMMessage) {
            message = (EMMessage) emNotifierEvent.getData();
            Logger.logDebug(TAG, "receive the event : " + emNotifierEvent.getEvent() + ",id : " + message.getMsgId());
        }

        // Only new command messages are acted on. Every other event is just logged above.
        switch (emNotifierEvent.getEvent()) {
            case EventNewCMDMessage:
                handleCmdMessage(message);
                break;
        }

    }

    private void handleCmdMessage(EMMessage message) {
        String action = ((CmdMessageBody) message.getBody()).action;
        Logger.logDebug(TAG, String.format("透传消息：" + "action:%s,message:%s", action, message.toString()));
        if ("lock_status_modify_remind".equals(action)) {
            // The attribute defaults to "". An empty string makes the JSONObject constructor throw
            // JSONException, which is caught below, and the button stays unchanged.
            String msg = message.getStringAttribute("message_body", "");
            try {
                JSONObject body = new JSONObject(msg);
                // optInt returns 0 when lock_status is absent, which redraws the button as the
                // grey, disabled status 0.
                int status = body.optInt("lock_status");
                updateLockButton(status);
                // Keeps the cache in step so that a later unlock() sees the pushed status.
                if (lockStatus != null) {
                    lockStatus.setLock_status(status);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
