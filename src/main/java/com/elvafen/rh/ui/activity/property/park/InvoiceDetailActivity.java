/*
 * Shows an invoice image with a save label. Tapping the image opens the image pager screen with no
 * extras, and the label is wired to savePicture.
 */
package com.elvafen.rh.ui.activity.property.park;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.rewardpunish.ImagePagerActivity;

/**
 * 发票详情
 */
public class InvoiceDetailActivity extends BaseActivity {

    @BindView(R.id.iv_invoice_detail)
    ImageView mIvInvoiceDetail;
    @BindView(R.id.tv_save_picture)
    TextView mTvSavePicture;

    @Override
    protected void initTitle() {
        super.initTitle();

        mTitleBuilder.addTitleRes(R.string.title_invoice_detail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding follows super.onCreate so the layout's views exist when they are looked up.
        ButterKnife.bind(this);
        bindClickListeners();
    }

    private void bindClickListeners() {
        mIvInvoiceDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImagePager();
            }
        });
        mTvSavePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePicture();
            }
        });
    }

    /**
     * Starts the pager without extras, so it receives nothing about this invoice.
     */
    private void openImagePager() {
        Intent intent=new Intent();
        intent.setClass(this,ImagePagerActivity.class);
        startActivity(intent);
    }

    private void savePicture() {

    }

    /**
     * The layout resource this screen supplies to the base activity.
     */
    @Override
    protected int getContentRes() {
        return R.layout.activity_invoice_detail;
    }
}
