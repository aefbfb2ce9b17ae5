/*
 * Runs the sign-up flow for a topic passed in the launching intent. onCreate fills the screen with
 * the topic's image, title, head count and price, plus the logged-in user's nickname and account.
 * Confirming calls joinTopic with the chosen payment channel. An empty response shows the success
 * dialog at once; otherwise the response is passed as a charge to a payment activity in this
 * package, whose result under request code 85 picks success, cancel or failure. The confirm button
 * is disabled while the request runs. The success dialog closes itself after three seconds and
 * finishes the activity.
 */
package com.elvafen.rh.ui.activity.community;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.bridge.PropertyBean;
import com.elvafen.rh.bridge.TopicAbstractBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.utils.DialogHelper;
import com.elvafen.rh.utils.ImageLoaderUtils;
import com.elvafen.rh.utils.ToastUtils;

import okhttp3.Request;

public class CommunityApplyActivity extends BaseActivity {

    @BindView(R.id.img_community)
    ImageView imgCommunity;
    @BindView(R.id.txt_community_title)
    TextView txtCommunityTitle;
    @BindView(R.id.txt_community_state)
    TextView txtCommunityState;
    @BindView(R.id.txt_community_number)
    TextView txtCommunityNumber;
    @BindView(R.id.txt_enterprise_name)
    TextView txtEnterpriseName;
    @BindView(R.id.txt_user_name)
    TextView txtUserName;
    @BindView(R.id.txt_user_phone)
    TextView txtUserPhone;
    @BindView(R.id.txt_pay)
    TextView txtPay;
    @BindView(R.id.rg_pay)
    RadioGroup rgPay;
    @BindView(R.id.ll_select_pay)
    LinearLayout llSelectPay;
    @BindView(R.id.btn_pay_confirm)
    Button btnPayConfirm;

    /**
     * Read once from the intent in onCreate and reused by submitApply for the topic id.
     */
    private TopicAbstractBean topic;

    @Override
    protected int getContentRes() {
        return R.layout.activity_community_apply;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitle("报名");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry extras with a serializable TopicAbstractBean under this key; the
        // later lines dereference it without a check.
        topic = (TopicAbstractBean) getIntent().getExtras().getSerializable("TopicAbstractBean");
        ImageLoaderUtils.displayImageWithPlaceholder(topic.getImg_url(), imgCommunity, R.drawable.yidian_banner);
        txtCommunityTitle.setText(topic.getTopic_title());
        // A join limit of -1 is shown as unlimited instead of a count.
        if (topic.getJoin_nums() == -1) {
            txtCommunityNumber.setText("不限人数");
        } else {
            SpannableString spannableString =
                    new SpannableString(topic.getAlready_join_nums() + "/" + topic.getJoin_nums());
            // The span colors characters 0 and 1 of the text, so "12/50" shows "12" in blue.
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.norm_blue)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtCommunityNumber.setText(spannableString);
        }
        // A price of 0 relabels the button as a plain confirmation; llSelectPay is only made
        // visible in the paid branch.
        if (topic.getPrice() == 0) {
            txtCommunityState.setText("免费活动");
            txtCommunityState.setTextColor(ContextCompat.getColor(this, R.color.norm_blue));
            txtCommunityState.setBackgroundColor(Color.parseColor("#DEF2FF"));
            btnPayConfirm.setText("确认报名");
        } else {
            txtCommunityState.setText("付费活动");
            llSelectPay.setVisibility(View.VISIBLE);
        }
        // Login info is used without a null check, so this screen expects a logged-in user.
        LoginJsonBean loginJsonBean = ZJHApplication.getInstance().getLoginInfo();
        txtUserName.setText(loginJsonBean.getNickname());
        txtUserPhone.setText(loginJsonBean.getAccount());
        PropertyBean propertyBean = ZJHApplication.getInstance().getPropertyBean();
        // Only the first cottage's room address is shown; a null bean or empty list leaves the
        // field untouched.
        if (propertyBean != null && propertyBean.getCottage() != null && !propertyBean.getCottage().isEmpty()) {
            // Only the first cottage's address is shown, and an empty cottage list shows none.
            txtEnterpriseName.setText(propertyBean.getCottage().get(0).getRoom_address());
        }
        // Appending "" passes text rather than a number; if the price is an int, setText(int)
        // would treat it as a string resource id.
        txtPay.setText(topic.getPrice() + "");
        // The first channel is preselected, so the channel lookup in submitApply always finds a
        // checked button unless the user changes it.
        rgPay.check(R.id.rb_wx);
    }

    @OnClick(R.id.btn_pay_confirm)
    public void onViewClicked() {
        submitApply();
    }

    private void submitApply() {
        showLoadingDialog();
        // Blocks repeated submits until the callback or an OK payment result makes the button
        // clickable again.
        btnPayConfirm.setClickable(false);
        // Any checked id other than rb_wx maps to the second channel string.
        String channel = rgPay.getCheckedRadioButtonId() == R.id.rb_wx ? "wx" : "alipay";
        PortBusinessApi.getInstance().joinTopic(topic.getTopic_id() + "", channel,
                new BusinessCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        openPaymentApp(response);
                    }

                    // An empty charge means the sign-up is complete without payment, so the result
                    // is set to OK and the success dialog is shown directly.
                    public void openPaymentApp(String charge) {
                        dismissLoadingDialog();
                        btnPayConfirm.setClickable(true);
                        if (TextUtils.isEmpty(charge)) {
                            setResult(RESULT_OK);
                            showSuccessDialog();
                        } else {
                            Intent intent = new Intent();
                            String packageName = getPackageName();
                            // The target is named by this app's package plus a fixed class path,
                            // so that activity must be declared in this app.
                            ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
                            intent.setComponent(componentName);
                            intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
                            // Request code 85 is the value that onActivityResult matches for the
                            // payment outcome.
                            startActivityForResult(intent, 85);
                        }
                    }

                    @Override
                    public void onError(Request call, ResponseException exception) {
                        dismissLoadingDialog();
                        btnPayConfirm.setClickable(true);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK result codes return before any request code is checked.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // data must be non-null and carry "pay_result", because switching on a null String
            // throws NullPointerException.
            case 85:
                /**
                 *  处理支付操作结果
                 */
                String result = data.getStringExtra("pay_result");
                /* 支付结果信息
                 * success—支付成功
                 * cancel—支付取消
                 * 其他—支付失败
                 */
                switch (result) {
                    case "success":
                        // The payment data is forwarded as this activity's result before the
                        // success dialog finishes it.
                        setResult(RESULT_OK, data);
                        showSuccessDialog();
                        break;
                    case "cancel":
                        ToastUtils.show(this, R.string.pay_cancel);
                        break;
                    default:
                        ToastUtils.show(this, R.string.pay_failure);
                        break;
                }
                // Re-enabled after every pay_result outcome, so a cancelled or failed payment can
                // be retried.
                btnPayConfirm.setClickable(true);
                break;
        }

    }

    private void showSuccessDialog() {
        ImageView iv = new ImageView(this);
        iv.setBackgroundResource(R.drawable.icon_apply_succeed);
        final Dialog successDialog = DialogHelper.createDialog(this, iv, true, Gravity.CENTER);
        successDialog.show();
        // The dismiss listener finishes the activity whichever way the dialog closes, whether by
        // the timer below or by the user.
        successDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        // The check stops the timer from calling dismiss a second time when the dialog has already
        // been closed within the 3000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (successDialog != null && successDialog.isShowing()) {
                    successDialog.dismiss();
                }
            }
        }, 3000);
    }
}
