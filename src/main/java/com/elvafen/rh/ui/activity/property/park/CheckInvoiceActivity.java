/*
 * Shows an invoice's fields, which are bound by ButterKnife, and offers two links. One opens the
 * send-email screen and the other opens the invoice detail screen; each closes this screen.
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

/**
 * 查看发票
 */
public class CheckInvoiceActivity extends BaseActivity {

    /**
     * Fields are package-visible so the generated binding class can assign them.
     */
    @BindView(R.id.tv_invoice_order)
    TextView mTvInvoiceOrder;
    @BindView(R.id.tv_invoice_top)
    TextView mTvInvoiceTop;
    @BindView(R.id.tv_invoice_number)
    TextView mTvInvoiceNumber;
    @BindView(R.id.tv_send_email)
    TextView mTvSendEmail;
    @BindView(R.id.tv_invoice_detail)
    TextView mTvInvoiceDetail;

    @Override
    protected void initTitle() {
        super.initTitle();

        mTitleBuilder.addTitleRes(R.string.title_check_invoice);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must follow super.onCreate, so the layout is in place before views are
        // looked up.
        super.onCreate(savedInstanceState);
        //bind view
        ButterKnife.bind(this);
        //init data
        initData();
        //click listener
        bindClickListeners();
    }

    private void bindClickListeners() {
        mTvSendEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSendEmail();
            }
        });

        mTvInvoiceDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInvoiceDetail();
            }
        });
    }

    /**
     * finish() removes this screen, so going back from the detail screen does not return here.
     */
    private void openInvoiceDetail() {
        startActivity(new Intent(this,InvoiceDetailActivity.class));
        finish();
    }

    /**
     * The same pattern as the detail link: open the email screen and drop this one from the back
     * stack.
     */
    private void openSendEmail() {
        startActivity(new Intent(this,SendEmailActivity.class));
        finish();
    }

    private void initData() {

    }

    /**
     * The layout resource this screen supplies to the base activity.
     */
    @Override
    protected int getContentRes() {
        return R.layout.activity_check_invoice;
    }

}
