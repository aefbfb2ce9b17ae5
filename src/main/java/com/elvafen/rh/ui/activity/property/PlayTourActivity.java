/*
 * Reward screen where a user tips a staff member ("tenement") a number of flowers and pays through
 * an external payment screen. onCreate binds the views with ButterKnife and reads the TenementBean
 * extra. It then renders the starting count and fills in the profile. The minus and plus icons
 * change flowerCount and recompute the total shown. Confirm sends the count, ids, message and
 * payment channel to rewardPay, then passes the returned charge string to the payment activity.
 * The outcome comes back in onActivityResult under request code 85.
 */
package com.elvafen.rh.ui.activity.property;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.DefaultVillage;
import com.elvafen.rh.bridge.TenementListBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.RoundImageView;
import com.elvafen.rh.utils.ImageLoaderUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.text.DecimalFormat;

import okhttp3.Request;

/**
 * 表扬界面
 */
public class PlayTourActivity extends BaseActivity {
    @BindView(R.id.iv_head_image)
    RoundImageView ivHeadImage;
    @BindView(R.id.item_txt_name)
    TextView itemTxtName;
    @BindView(R.id.item_txt_position)
    TextView itemTxtPosition;
    @BindView(R.id.iv_minus)
    ImageView ivMinus;
    @BindView(R.id.txt_pay_number)
    TextView txtPayNumber;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.edit_encourage)
    EditText editEncourage;
    @BindView(R.id.txt_edit_number)
    TextView txtEditNumber;
    @BindView(R.id.txt_pay)
    TextView txtPay;
    @BindView(R.id.txt_pay_hint)
    TextView txtPayHint;
    @BindView(R.id.rg_pay)
    RadioGroup rgPay;
    @BindView(R.id.btn_pay_confirm)
    Button btnPayConfirm;

    /**
     * Never drops below 1, because the minus branch returns early at 1.
     */
    private int flowerCount = 1;

    /**
     * Read from the "TenementBean" extra in onCreate. bindData and changeFlowerCount both depend
     * on it being set first.
     */
    private TenementListBean.TenementBean tenement;

    /**
     * Captured when the activity is constructed. submitPayment uses its village id.
     */
    private DefaultVillage village = ZJHApplication.getInstance().getDefaultVillage();

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitle("打赏小红花");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before any use of the @BindView fields below.
        ButterKnife.bind(this);
        // WeChat-style "wx" is the channel selected by default.
        rgPay.check(R.id.rb_wx);
        tenement = (TenementListBean.TenementBean) getIntent().getExtras().getSerializable("TenementBean");

        // Opt 3 matches no case, so this call only renders the starting count of 1 and its fee
        // without changing anything.
        changeFlowerCount(3);
        bindData();
    }

    private void bindData() {

        ImageLoaderUtils.displayImageWithPlaceholder(tenement.getUser_photo(), ivHeadImage, R.drawable.icon_morentouxiang_80pt);

        itemTxtName.setText(tenement.getTruename());
        String dept_name = tenement.getDept_name();

        itemTxtPosition.setText(dept_name);

        // The per-flower rate is inserted into the fee hint string.
        txtPayHint.setText(String.format(getString(R.string.service_flower_fee), tenement.getFlower_rate() + ""));

        editEncourage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String inputted = editEncourage.getText().toString().trim();
                int size = inputted.length();
                // Shows the trimmed length against the 50-character limit, e.g. "12/50".
                txtEditNumber.setText(size + "/50");

                if (size > 50) {
                    txtEditNumber.setText(inputted.substring(0, 50));
                }
            }
        });


    }


    @OnClick({R.id.iv_minus, R.id.iv_add, R.id.btn_pay_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_minus:
                changeFlowerCount(2);
                break;
            case R.id.iv_add:
                changeFlowerCount(1);
                break;
            case R.id.btn_pay_confirm:
                submitPayment();
                break;
        }
    }

    /**
     * Opt 1 adds a flower and re-enables minus. Opt 2 removes one unless already at 1, and greys
     * out and disables minus when it reaches 1. Any other value only refreshes the labels.
     */
    private void changeFlowerCount(int opt) {
        switch (opt) {
            case 1:
                flowerCount++;
                ivMinus.setImageResource(R.drawable.icon_blue_jian);
                ivMinus.setEnabled(true);
                break;
            case 2:
                if (flowerCount == 1) {
                    // Returning here skips the label refresh, since nothing changed.
                    return;
                }
                flowerCount--;
                if (flowerCount == 1) {
                    ivMinus.setImageResource(R.drawable.icon_gray_jian);
                    ivMinus.setEnabled(false);
                }
                break;
        }

        txtPayNumber.setText(flowerCount + "朵");
        float fee = (float) tenement.getFlower_rate();
        // Total = count × rate in float. For example, 3 flowers at a rate of 0.5 gives 1.5,
        // formatted as "1.50元".
        float pay = flowerCount * fee;
        String pattern = "0.00";
        DecimalFormat decimalFormat = new DecimalFormat(pattern);
        String fm = decimalFormat.format(pay);
        txtPay.setText(fm + "元");

    }


    private void submitPayment() {
        String content = editEncourage.getText().toString().trim();

        // Blocks repeat taps while the request is in flight. onError, startPayment and
        // onActivityResult each make it clickable again.
        btnPayConfirm.setClickable(false);

        showLoadingDialog();
        String channel;
        // Any selection other than rb_wx is sent as "alipay".
        if (rgPay.getCheckedRadioButtonId() == R.id.rb_wx) {
            channel = "wx";
        } else {
            channel = "alipay";
        }

        PortBusinessApi.getInstance().rewardPay(village.getVillageID() + "",
                flowerCount + "", tenement.getUser_id(), ZJHApplication.getInstance().getLoginInfo().getUserID()
                , content, channel, new BusinessCallback<String>() {
                            @Override
                            public void onSuccess(String rs) {
                                // rs is the charge payload that the payment screen needs. The
                                // loading dialog stays up until startPayment dismisses it.
                                startPayment(rs);
                            }

                            @Override
                            public void onError(Request call, ResponseException e) {
                                dismissLoadingDialog();
                                btnPayConfirm.setClickable(true);
                            }
                        }

        );
    }

    //拉起ping++
    private void startPayment(String charge) {
        dismissLoadingDialog();
        Intent intent = new Intent();
        String packageName = PlayTourActivity.this.getPackageName();
        // Targets the app's own wxapi.WXPayEntryActivity by class name under the package name, so
        // the component must exist in the app's manifest.
        ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
        intent.setComponent(componentName);

        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
        // Request code 85 is what onActivityResult matches to recognise the payment result.
        startActivityForResult(intent, 85);
        btnPayConfirm.setClickable(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored here, so the button keeps the clickable state
        // set in startPayment.
        if (resultCode == RESULT_OK) {
            if (requestCode == 85) {
                // The payment activity reports "success", "cancel" or another value in
                // "pay_result". Only "success" returns the data to the caller and closes this
                // page.
                String result = data.getStringExtra("pay_result");
                switch (result) {
                    case "success":
                        ToastUtils.show(this, "打赏成功");
                        setResult(RESULT_OK, data);
                        this.finish();
                        break;
                    case "cancel":
                        ToastUtils.show(this, R.string.pay_cancel);
                        break;
                    default:
                        ToastUtils.show(this, R.string.pay_failure);
                        break;
                }
                btnPayConfirm.setClickable(true);
            }
        }

    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_play_tour;
    }

}
