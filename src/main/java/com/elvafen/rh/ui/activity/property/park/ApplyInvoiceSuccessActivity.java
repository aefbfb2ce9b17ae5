/*
 * Confirms an invoice application. It binds two text views and offers two exits: one finishes this
 * screen, and the other opens CheckInvoiceActivity and then finishes. Both paths end with finish,
 * so this page never stays below another screen.
 */
package com.elvafen.rh.ui.activity.property.park;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.BaseActivity;

public class ApplyInvoiceSuccessActivity extends BaseActivity {

    /**
     * Its click handler only calls finish, which returns to whatever activity is beneath this one
     * on the back stack.
     */
    @BindView(R.id.tv_go_back_wuye)
    TextView mTvGoBackWuye;
    @BindView(R.id.tv_check_invoice)
    TextView mTvCheckInvoice;

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitleRes(R.string.title_apply_invoice);
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_apply_invoice_success;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        bindClickListeners();
    }

    private void bindClickListeners() {
        mTvGoBackWuye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvCheckInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCheckInvoice();
            }
        });
    }

    /**
     * Finishing after the start means going back from CheckInvoiceActivity skips this confirmation
     * page.
     */
    private void openCheckInvoice() {
        startActivity(new Intent(ApplyInvoiceSuccessActivity.this, CheckInvoiceActivity.class));
        finish();
    }
}
