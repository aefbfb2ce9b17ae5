/*
 * Lets the user choose one of up to four payment options, balance, wx, alipay and pos, with the
 * choice kept in payType as a code string. Each option is a row holding a check box that cannot be
 * clicked itself, and tapping a row checks its box and clears the other three. XML attributes
 * decide which rows are visible. updateBalanceState decides whether the balance row can be chosen.
 * checkPayType hands the chosen code to the caller and may first show a one-time alert. Every row
 * tap disables all rows for 500 ms.
 */
package com.elvafen.rh.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.utils.SPUtils;

public class AggregatePayView extends LinearLayout implements View.OnClickListener {

    private RelativeLayout balanceLayout, wxLayout, alipayLayout, posLayout;
    private SmoothCheckBox balanceCheckBox, wxCheckBox, alipayCheckBox, posCheckBox;
    private Button confirmButton;
    private TextView notEnoughText, surplusText;

    /**
     * Code of the selected option; "wx" matches the check box that initAttributes checks by
     * default.
     */
    private String payType = "wx";
    /**
     * Once the balance alert has been shown, later calls to checkPayType return "yepay" without
     * showing it again.
     */
    private boolean alertShown = false;
    /**
     * Set only by updateBalanceState; selectBalance and the delayed re-enable in setPostDelayed
     * both read it.
     */
    private boolean balanceEnough = false;
    private Context context;

    private OnPayClickListener payClickListener;

    public AggregatePayView(Context context) {
        this(context, null);
    }

    public AggregatePayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AggregatePayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflates straight into this layout, so the findViewById calls below search its own
        // children.
        LayoutInflater.from(context).inflate(R.layout.inflate_aggregate_pay, this, true);

        balanceLayout = (RelativeLayout) findViewById(R.id.aggregate_pay_balance_layout);
        wxLayout = (RelativeLayout) findViewById(R.id.aggregate_pay_wx_layout);
        alipayLayout = (RelativeLayout) findViewById(R.id.aggregate_pay_ailpay_layout);
        posLayout = (RelativeLayout) findViewById(R.id.aggregate_pay_pos_layout);
        balanceCheckBox = (SmoothCheckBox) findViewById(R.id.balance_pay_scb);
        wxCheckBox = (SmoothCheckBox) findViewById(R.id.wx_pay_scb);
        alipayCheckBox = (SmoothCheckBox) findViewById(R.id.ali_pay_scb);
        posCheckBox = (SmoothCheckBox) findViewById(R.id.pos_pay_scb);
        notEnoughText = (TextView) findViewById(R.id.pay_for_not_enough);
        surplusText = (TextView) findViewById(R.id.pay_for_surplus_money);
        confirmButton = (Button) findViewById(R.id.btn_aggregate_pay_confirm);

        // Runs after the rows are found, because it sets their visibility and the check box state.
        initAttributes(context, attrs, defStyleAttr);
        setLayoutClickListeners();
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Attributes are read by index within the aggregatePayView styleable. By default the
        // balance and pos rows are hidden and the wx and alipay rows are shown.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.aggregatePayView);
        if (typedArray != null) {
            boolean showBalancePay = typedArray.getBoolean(1, false);
            boolean showWxPay = typedArray.getBoolean(3, true);
            boolean showAilPay = typedArray.getBoolean(0, true);
            boolean showPosPay = typedArray.getBoolean(2, false);

            balanceLayout.setVisibility(showBalancePay ? VISIBLE : GONE);
            wxLayout.setVisibility(showWxPay ? VISIBLE : GONE);
            alipayLayout.setVisibility(showAilPay ? VISIBLE : GONE);
            posLayout.setVisibility(showPosPay ? VISIBLE : GONE);
        }
        // The check boxes do not take clicks, so taps fall through to the row layouts and
        // selection happens only in onClick.
        balanceCheckBox.setClickable(false);
        wxCheckBox.setClickable(false);
        alipayCheckBox.setClickable(false);
        posCheckBox.setClickable(false);
        wxCheckBox.setChecked(true);
    }

    private void setLayoutClickListeners() {
        balanceLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        posLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each row tap disables every row first, so a quick second tap within 500 ms is ignored.
        switch (v.getId()) {
            case R.id.aggregate_pay_balance_layout:
                setPostDelayed();
                selectBalance();
                break;
            case R.id.aggregate_pay_wx_layout:
                setPostDelayed();
                selectWx();
                break;
            case R.id.aggregate_pay_ailpay_layout:
                setPostDelayed();
                selectAlipay();
                break;
            case R.id.aggregate_pay_pos_layout:
                setPostDelayed();
                selectPos();
                break;
            case R.id.btn_pay_confirm:
                payClickListener.onPay(payType);
                break;
        }
    }

    private void selectBalance() {
        // Does nothing unless updateBalanceState has found the balance sufficient, so payType
        // cannot become "yepay" while the balance is short.
        if (!balanceEnough) return;
        payType = "yepay";
        balanceCheckBox.setChecked(true, false);
        wxCheckBox.setChecked(false, false);
        alipayCheckBox.setChecked(false, false);
        posCheckBox.setChecked(false, false);
    }

    /**
     * Each select method sets its code and checks only its own box, which keeps exactly one box
     * checked.
     */
    private void selectWx() {
        payType = "wx";
        wxCheckBox.setChecked(true, false);
        balanceCheckBox.setChecked(false, false);
        alipayCheckBox.setChecked(false, false);
        posCheckBox.setChecked(false, false);
    }

    private void selectAlipay() {
        payType = "alipay";
        alipayCheckBox.setChecked(true, false);
        wxCheckBox.setChecked(false, false);
        balanceCheckBox.setChecked(false, false);
        posCheckBox.setChecked(false, false);
    }

    private void selectPos() {
        payType = "pospay";
        posCheckBox.setChecked(true, false);
        wxCheckBox.setChecked(false, false);
        balanceCheckBox.setChecked(false, false);
        alipayCheckBox.setChecked(false, false);
    }

    /**
     * Returns null when balance is selected, the "is_charging" preference is true and the alert
     * has not yet been shown; a caller should stop on null. Example: the first call shows the
     * alert and returns null, and the second returns "yepay".
     */
    public String checkPayType(BaseActivity activity) {
        if (payType.equals("yepay") &&
                SPUtils.getInstance().getBoolean("is_charging", false)
                && !alertShown) {
            activity.showAlertDialog("", context.getString(R.string.charge_balance_alert));
            alertShown = true;
            return null;
        } else {
            return payType;
        }
    }

    public void setBalance(float balance) {
        // Formats the float into the remain_other_money string resource.
        surplusText.setText(String.format(context.getString(R.string.remain_other_money), balance));
    }

    public void updateBalanceState(float totalPrice, float remainingBalance) {
        // The comparison uses >=, so an exact match counts as enough. For example, a total of 50
        // and a balance of 50 select balance automatically.
        if (remainingBalance >= totalPrice) {
            balanceEnough = true;
            selectBalance();
            notEnoughText.setText("余额充足");
            balanceLayout.setClickable(true);
            balanceCheckBox.setVisibility(GONE);
        } else {
            balanceEnough = false;
            // When the balance falls short, wx is selected only if balance was the checked option;
            // any other choice is kept.
            if (balanceCheckBox.isChecked()) selectWx();
            balanceCheckBox.setVisibility(GONE);
            balanceLayout.setClickable(false);
            notEnoughText.setText("余额不足，剩余" + remainingBalance + "元");
        }
    }

    /**
     * Blocks all rows, then posts the re-enable on alipayLayout's message queue after 500 ms. The
     * balance row comes back only if balanceEnough is still true at that moment.
     */
    public void setPostDelayed() {
        balanceLayout.setClickable(false);
        wxLayout.setClickable(false);
        alipayLayout.setClickable(false);
        posLayout.setClickable(false);
        alipayLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (balanceEnough) balanceLayout.setClickable(true);
                wxLayout.setClickable(true);
                alipayLayout.setClickable(true);
                posLayout.setClickable(true);
            }
        }, 500);
    }

    /**
     * Clears all four check boxes but leaves payType at its last value.
     */
    public void setCheckBoxUnable() {
        balanceCheckBox.setChecked(false);
        wxCheckBox.setChecked(false);
        alipayCheckBox.setChecked(false);
        posCheckBox.setChecked(false);
    }

    public void setOnPayClickListener(OnPayClickListener payClickListener) {
        this.payClickListener = payClickListener;
    }

    public interface OnPayClickListener {
        void onPay(String payType);
    }
}
