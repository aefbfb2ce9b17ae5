/*
 * Shows a payment receipt and reports the user's choice as a result code. onCreate uses the
 * parking layout only for fromWhere "carparking". Any other or missing value falls to the
 * property-fee layout, which hides the pay-again button. Both layouts build their text through
 * appendLine, so a missing extra drops its line rather than showing an empty label.
 */
package com.elvafen.rh.ui.activity.property.park;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.utils.DateUtils2;

/**
 * Description:缴费成功
 *
 * Shown after a property bill is paid from the balance (fromWhere "wuyepay": order_no, room_name,
 * money, village_id) or a parking fee is paid (fromWhere "carparking": carId, endTime, day,
 * order_no, village_id). "完成" returns RESULT_OK; for parking, "继续缴费" returns
 * {@link #RESULT_PAY_AGAIN}, which makes the parking payment screen reload the carport to pay on.
 */
public class CarParkingPaySuccessActivity extends BaseActivity implements View.OnClickListener {

    public static final String FROM_PROPERTY_FEE = "wuyepay";
    public static final String FROM_CAR_PARKING = "carparking";

    /** Result code CarParkingPaymentActivity takes as "pay again". */
    public static final int RESULT_PAY_AGAIN = -3;

    private TextView detailText;
    private Button doneButton;
    private Button payAgainButton;

    private String fromWhere;

    @Override
    protected int getContentRes() {
        return R.layout.activity_car_parking_pay_success;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitleRes(R.string.pay_success);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detailText = (TextView) findViewById(R.id.tv_pay_success_detail);
        doneButton = (Button) findViewById(R.id.btn_pay_success_done);
        payAgainButton = (Button) findViewById(R.id.btn_pay_again);
        doneButton.setOnClickListener(this);
        payAgainButton.setOnClickListener(this);

        fromWhere = getIntent().getStringExtra("fromWhere");
        if (FROM_CAR_PARKING.equals(fromWhere)) {
            showParkingDetail();
        } else {
            showPropertyFeeDetail();
        }
    }

    private void showPropertyFeeDetail() {
        StringBuilder detail = new StringBuilder();
        appendLine(detail, R.string.pay_success_room, getIntent().getStringExtra("room_name"));
        appendLine(detail, R.string.pay_success_money, getIntent().getStringExtra("money"));
        appendLine(detail, R.string.pay_success_order_no, getIntent().getStringExtra("order_no"));
        detailText.setText(detail.toString());
        payAgainButton.setVisibility(View.GONE);
    }

    private void showParkingDetail() {
        StringBuilder detail = new StringBuilder();
        appendLine(detail, R.string.pay_success_plate, getIntent().getStringExtra("carId"));
        // A missing or zero end time leaves out the valid-until line.
        long endTime = getIntent().getLongExtra("endTime", 0);
        if (endTime > 0) {
            appendLine(detail, R.string.pay_success_valid_until, DateUtils2.formatDate(endTime));
        }
        // Days from the day after the new end date to today: above 0 the carport is still overdue.
        long day = getIntent().getLongExtra("day", 0);
        // Zero, negative or missing days show no overdue line. For example, day 3 appends the
        // overdue line with 3, cast to int for the format argument.
        if (day > 0) {
            // The newline is added here directly because appendLine only takes String values.
            if (detail.length() > 0) {
                detail.append('\n');
            }
            detail.append(getString(R.string.pay_success_overdue_days, (int) day));
        }
        detailText.setText(detail.toString());
        payAgainButton.setVisibility(View.VISIBLE);
    }

    private void appendLine(StringBuilder detail, int formatRes, String value) {
        // A null or empty value adds nothing, and the newline goes before a line only when one
        // already exists, so the text never starts with a newline.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (detail.length() > 0) {
            detail.append('\n');
        }
        detail.append(getString(formatRes, value));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay_success_done:
                // RESULT_OK ends the flow. Leaving with Back sets no result, so the caller gets
                // the default cancelled code instead.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.btn_pay_again:
                // RESULT_PAY_AGAIN (-3) differs from both RESULT_OK and RESULT_CANCELED, so the
                // caller can tell this choice apart from the other two.
                setResult(RESULT_PAY_AGAIN);
                finish();
                break;
            default:
                break;
        }
    }
}
