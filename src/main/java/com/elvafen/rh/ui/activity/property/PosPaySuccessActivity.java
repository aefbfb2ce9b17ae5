/*
 * Confirmation screen that shows the amount paid, passed in the "order_money" extra, with the
 * number highlighted in the main blue colour. The confirm text closes the screen. onCreate binds
 * views before it formats the amount or wires the listener.
 */
package com.elvafen.rh.ui.activity.property;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.BaseActivity;

public class PosPaySuccessActivity extends BaseActivity {

    @BindView(R.id.tv_money)
    TextView mTvMoney;
    @BindView(R.id.tv_confirm)
    TextView mTvConfirm;

    @Override
    protected int getContentRes() {
        return R.layout.activity_pos_pay_success;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitleRes(R.string.scan_pay_result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        showPayMoney();
        setupConfirmListener();
    }

    private void setupConfirmListener() {
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PosPaySuccessActivity.this.finish();
            }
        });
    }

    private void showPayMoney() {
        if (getIntent() != null) {
            String orderMoney = getIntent().getStringExtra("order_money");
            // Normalises the amount to two decimals, e.g. "12.5" becomes "12.50".
            orderMoney = String.format("%.2f", Float.valueOf(orderMoney));
            SpannableString spannableString = new SpannableString("您已成功支付" + orderMoney + "元");
            // The highlight starts at index 6 because the prefix "您已成功支付" is six characters long.
            // It covers exactly the amount: for "12.50" that is indices 6 to 11, leaving "元"
            // uncoloured.
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.main_blue)), 6, 6 + orderMoney.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvMoney.setText(spannableString);
        }
    }
}
