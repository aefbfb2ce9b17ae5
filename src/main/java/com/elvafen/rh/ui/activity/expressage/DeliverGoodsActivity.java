/*
 * Builds a send-to-door request for one parcel row passed in by intent. A contact phone, an
 * address picked from the cottage list, a time slot and an optional note are checked, then posted
 * through submitWorkOrderExpress. The time picker writes deliverTimeIndex and handleTimeMillis,
 * which fillHandleTime later reads; initData and the address picker write address and villageId,
 * which submitOrder sends. After a successful post the activity returns RESULT_OK with the chosen
 * time in milliseconds under the "data" extra and closes. ButterKnife must bind the views before
 * initData fills them.
 */
package com.elvafen.rh.ui.activity.expressage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.CottageBean;
import com.elvafen.rh.bridge.ExpressListItemBean;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.http.services.VillageCottageService;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.ClearEditText;
import com.elvafen.rh.ui.view.dialog.BottomListDialog;
import com.elvafen.rh.ui.view.dialog.CustomListDialogFragment;
import com.elvafen.rh.ui.view.dialog.OnListItemSelectedListener;
import com.elvafen.rh.utils.DateUtils2;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.KeyboardUtils;
import com.elvafen.rh.utils.Logger;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.PhoneValidator;
import com.elvafen.rh.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * 寄件页面
 */

public class DeliverGoodsActivity extends BaseActivity {

    /**
     * 我要寄件
     */

    @BindView(R.id.owner_phone_number)
    ClearEditText mPhoneNumberView;
    @BindView(R.id.owner_address_tv)
    TextView mOwnerAddress;
    @BindView(R.id.deliver_goods_time)
    TextView mDeliverTime;
    @BindView(R.id.explain_tv)
    EditText mExplainTv;
    @BindView(R.id.pay_money)
    TextView mPayMoney;
    /**
     * Epoch milliseconds of the chosen time: either a picked slot, or now plus 30 minutes for an
     * urgent request. It is returned to the caller after a successful submit.
     */
    private long handleTimeMillis;
    /**
     * Index into timeSlots of the last pick; the default 0 means "send now", which fillHandleTime
     * treats as urgent.
     */
    private int deliverTimeIndex;
    /**
     * Rebuilt from the current clock each time the picker opens; element 0 is a 0L placeholder for
     * "send now", not a real time.
     */
    private List<Long> timeSlots;
    /**
     * Display strings (name followed by address) index-aligned with cottages, so a dialog index
     * maps straight to a cottage.
     */
    private String[] addressNames;
    /**
     * Sent as user_address; it starts as the first cottage and changes when the user picks
     * another.
     */
    private String address;
    /**
     * Sent as village_id; it stays 0 when no cottage list is available.
     */
    private Long villageId = 0L;
    private ExpressListItemBean.RowsBean expressBean;
    private List<CottageBean> cottages;
    /**
     * Intent key under which the caller puts the serializable parcel row.
     */
    public static String EXTRA_DELIVER_GOODS_BEAN = "deliver_goods_bean";

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitleRes(R.string.deliver_goods);
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_deliver_goods;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        // Both the parcel row and a login are required; without either, the method returns before
        // the price and default address are shown.
        expressBean = (ExpressListItemBean.RowsBean) getIntent().getSerializableExtra(EXTRA_DELIVER_GOODS_BEAN);
        LoginJsonBean loginJsonBean = ZJHApplication.getInstance().getLoginInfo();
        if (expressBean == null || loginJsonBean == null) {
            return;
        }
        String expressPrice = getString(R.string.express_price);
        // A missing price is shown as 2.0, formatted as a float by the express_price resource's
        // pattern.
        mPayMoney.setText(String.format(expressPrice,
                expressBean.getPrice() == null ? 2.0f : expressBean.getPrice().floatValue()));

        cottages = VillageCottageService.getInstance().getCottages();
        // The first cottage becomes the default address, so a user with one cottage never has to
        // open the picker.
        if ((cottages != null) && (cottages.size() > 0)) {
            address = cottages.get(0).getName() + cottages.get(0).getAddress();
            villageId = cottages.get(0).getVillageID();
            if (!TextUtils.isEmpty(address))
                mOwnerAddress.setText(address);
        }
    }

    /**
     * ButterKnife routes clicks from all three views here, and they are told apart by view id.
     */
    @OnClick({R.id.deliver_goods_time, R.id.owner_address_tv, R.id.check_for_order_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.deliver_goods_time:
                // 到达时间选择
                KeyboardUtils.hideKeyboard(this, mExplainTv);
                showTimePicker();
                break;
            case R.id.owner_address_tv:
                showAddressPicker();
                break;
            case R.id.check_for_order_btn:
                // 提交表单
                submitOrder();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order: network, then phone, then time. Each failing helper has already
     * shown its own toast, so the loading dialog only appears once every field is valid and the
     * map is filled.
     */
    private void submitOrder() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, R.string.network_unavailable);
            return;
        }
        Map<String, Object> params = new HashMap<>();

        boolean phoneInvalid = fillContactPhone(params);
        if (phoneInvalid) {
            return;
        }

        boolean timeError = fillHandleTime(params);
        if (timeError) {
            return;
        }

        showLoadingDialog();

        params.put("village_id", villageId);
        params.put("user_address", address);
        // Identifies the parcel by the express code of the row passed in by intent.
        params.put("express_code", expressBean.getExpress_code());
        // The note is trimmed and only sent when the field has text.
        if (!TextUtils.isEmpty(mExplainTv.getText())) {
            params.put("description", mExplainTv.getText().toString().trim());
        }
        PortBusinessApi.getInstance().submitWorkOrderExpress(params, new BusinessCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // The callback can arrive after the screen has started closing, so the UI is not
                // touched then.
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();

                // The caller reads this long to show the delivery time in the parcel's row.
                setResult(RESULT_OK, new Intent().putExtra("data", handleTimeMillis));
                finish();
            }

            @Override
            public void onError(Request request, ResponseException e) {
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Returns true when the request must not be sent, after a toast has been shown; otherwise it
     * has put urgency_level and handle_time into params.
     */
    private boolean fillHandleTime(Map<String, Object> params) {
        // 1: 预约 2: 尽快发货
        if (deliverTimeIndex == 0) {
            params.put("urgency_level", 2);
            // + 30分钟
            long urgentTime = System.currentTimeMillis() + 30 * 60 * 1000;
            // Urgent requests are due 30 minutes from now: 30 × 60 × 1000 = 1,800,000 ms, so a
            // request at 14:10 gets 14:40.
            params.put("handle_time", DateUtils2.formatDateTimeWithSeconds(urgentTime));
            handleTimeMillis = urgentTime;
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            int now = calendar.get(Calendar.HOUR_OF_DAY);
            // A booked slot is refused from 18:00 on, even if it was picked before then, because
            // the check uses the clock at submit time.
            if (now >= 18) {
                ToastUtils.show(DeliverGoodsActivity.this, R.string.sorry_it_is_time_to_close);
                return true;
            }
            params.put("urgency_level", 1);
            // handleTimeMillis holds the slot taken at the last pick in showTimePicker, and a
            // non-zero index can only come from such a pick.
            params.put("handle_time", DateUtils2.formatDateTimeWithSeconds(handleTimeMillis));
        }
        return false;
    }

    /**
     * Returns true when the phone is missing or rejected, after showing a toast. An empty field
     * falls back to the hint text, if there is one, as the phone. Typed text must have at least 11
     * characters and then pass PhoneValidator, so a longer string still reaches the validator.
     */
    private boolean fillContactPhone(Map<String, Object> params) {
        if (TextUtils.isEmpty(mPhoneNumberView.getText())) {
            if (TextUtils.isEmpty(mPhoneNumberView.getHint())) {
                ToastUtils.show(DeliverGoodsActivity.this, R.string.please_input_eleven_cellphone);
                return true;
            } else {
                params.put("contact_phone", mPhoneNumberView.getHint().toString());
            }
        } else {
            String phone = mPhoneNumberView.getText().toString();
            if (phone.length() < 11) {
                ToastUtils.show(DeliverGoodsActivity.this, R.string.please_input_eleven_cellphone);
                return true;
            } else if (!PhoneValidator.getInstance().isValid(phone)) {
                ToastUtils.show(DeliverGoodsActivity.this, R.string.please_input_true_cellphone);
                return true;
            }
            params.put("contact_phone", phone);
        }
        return false;
    }

    private void showTimePicker() {
        // Slots are recomputed on every open so they start from the current time, not from when
        // the screen opened.
        timeSlots = buildTimeSlots();
        if (timeSlots.size() == 0) {
            ToastUtils.show(DeliverGoodsActivity.this, R.string.sorry_it_is_time_to_close);
            return;
        }
        final BottomListDialog dialog = new BottomListDialog(this, timeSlots, deliverTimeIndex);
        //强制填充满屏
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.dimAmount = 0.2f;
            // Five or more slots get a fixed 320 dp sheet; fewer slots wrap their content.
            if (timeSlots.size() >= 5) {
                layoutParams.height = DensityUtils.dp2px(this, 320);
            } else {
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }
            window.setAttributes(layoutParams);
        }
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnItemSelectedListener(new BottomListDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                deliverTimeIndex = position;
                String timeText;
                // Position 0 leaves handleTimeMillis alone, since fillHandleTime computes the
                // urgent time at submit.
                if (position == 0) {
                    timeText = getString(R.string.send_goods_now);
                } else {
                    // Reads the list built for this dialog, so the index and the slot time come
                    // from the same build.
                    handleTimeMillis = timeSlots.get(position);
                    timeText = DateUtils2.formatRelativeDay(handleTimeMillis);
                }
                mDeliverTime.setText(timeText);
                dialog.dismiss();
            }
        });
    }

    /**
     * 以当前时间为起始点，每半小时一个可选时间；18 点后只保留“立即发货”
     */
    public List<Long> buildTimeSlots() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The current hour and minute decide how far the first real slot is from now.
        int mHour = calendar.get(Calendar.HOUR_OF_DAY);
        int mMinutes = calendar.get(Calendar.MINUTE);

        int chaTime = 0;
        List<Long> timeSlots = new ArrayList<>();
        // Placeholder for "send now"; it is added even after 18:00, so the list always holds at
        // least this entry.
        timeSlots.add(0L);
        if (mHour < 18) {
            // Example at 14:10: chaTime = 60 − 10 = 50, so slot 1 is 15:00 and mHour becomes 15;
            // count = (19 − 15) × 2 − 1 = 7, giving 15:30 through 18:30. At 14:40: chaTime = 90 −
            // 40 = 50, slot 1 is 15:30, mHour is 16, count = (19 − 16) × 2 = 6, giving 16:00
            // through 18:30. At exactly 14:00, chaTime stays 0, so slot 1 is now and the last slot
            // is 17:30. The current seconds carry into every slot.
            if (mMinutes == 0) {
                mHour = mHour + 1;
            } else if (mMinutes < 30) {
                chaTime = 60 - mMinutes;
                mHour = mHour + 1;
            } else {
                chaTime = 90 - mMinutes;
                mHour = mHour + 2;
            }
            Logger.logInfo("ZZJ", "mHour=" + mHour + "--mMinutes==" + mMinutes + "mChaTime==" + chaTime);
            long currentTime = System.currentTimeMillis();
            // chaTime is at most 60, so the int product peaks at 3,600,000 and cannot overflow.
            long timeAfterChaTime = currentTime + chaTime * 60 * 1000;
            timeSlots.add(timeAfterChaTime);

            long timeNow = System.currentTimeMillis() + chaTime * 60 * 1000;
            int count = 0;
            if (mMinutes < 30) {
                count = (19 - mHour) * 2 - 1;
            } else {
                count = (19 - mHour) * 2;
            }
            // Each step adds 30 minutes to the previous slot.
            for (int i = 0; i < count; i++) {
                timeNow += 30 * 60 * 1000;
                timeSlots.add(timeNow);
            }
        }
        return timeSlots;
    }

    private void showAddressPicker() {
        // Without a cottage list the click does nothing.
        if (cottages == null) {
            return;
        }
        String title = "请选择地址";
        // Rebuilt on each open from the same cottages list, so the chosen index is valid for both
        // arrays.
        addressNames = new String[cottages.size()];
        for (int i = 0; i < cottages.size(); i++) {
            String villageName = cottages.get(i).getName();
            String address = cottages.get(i).getAddress();
            addressNames[i] = villageName + address;
        }
        CustomListDialogFragment.show(this, title, addressNames, new OnListItemSelectedListener() {
            @Override
            public void onListItemSelected(String value, int index) {
                // This writes the field; the loop's local address is out of scope here.
                address = addressNames[index];
                villageId = cottages.get(index).getVillageID();
                mOwnerAddress.setText(address);
            }
        });
    }
}
