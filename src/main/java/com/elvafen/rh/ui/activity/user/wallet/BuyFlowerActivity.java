/*
 * Lets the user pick a number of flowers, priced at one unit each, choose a payment method in an
 * AggregatePayView and place the order. The plus and minus buttons and the edit field keep count,
 * price, the tip text and the pay view's balance state in step. submitPayment sends the order
 * through PortBusinessApi. A "yepay" order counts as paid at once; any other type passes the
 * returned payload to a WXPayEntryActivity in this package, and the result comes back in
 * onActivityResult. A success sets paySuccess, which onResumeFragments turns into a single success
 * dialog.
 */
package com.elvafen.rh.ui.activity.user.wallet;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pingplusplus.android.PingppLog;
import com.elvafen.rh.R;
import com.elvafen.rh.StatTracker;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.bridge.WalletBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.rewardpunish.DynamicActivity;
import com.elvafen.rh.ui.fragments.CustomSimpleDialogFragment;
import com.elvafen.rh.ui.view.AggregatePayView;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.ToastUtils;

import okhttp3.Request;

/**
 * 购买花朵
 */
public class BuyFlowerActivity extends BaseActivity implements View.OnClickListener
{
    ImageButton addButton;
    ImageButton subtractButton;
    EditText amountEdit;
    TextView moneyTip;
    /**
     * Starts at 10, matching the "10" that initViews puts into the edit field.
     */
    int count = 10;
    float price;
    Button payButton;
    AggregatePayView payView;
    String payType;
    /**
     * Decides whether confirming the success dialog also opens DynamicActivity.
     */
    private boolean fromRewardPage = false;
    /**
     * Zero also means "not known": initData asks the server for the wallet when the extra is
     * missing or 0.
     */
    private float balance;
    private boolean paySuccess = false;

    @Override protected int getContentRes()
    {
        return R.layout.activity_flower_buy;
    }

    @Override protected void initTitle()
    {
        super.initTitle();
        mTitleBuilder.addTitleRes(R.string.buy_flowers);
    }

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initViews();
        // initViews must run first, because initData writes to moneyTip and payView.
        initData();
        setListeners();
    }

    private void initData()
    {
        Intent intent = getIntent();
        if (intent != null)
        {
            fromRewardPage = intent.getBooleanExtra("from_reward_page", false);
            balance = intent.getFloatExtra("total_money", 0.0f);
        }
        // For example, a count of 10 gives a price of 10.0, and both go into the tip text.
        price = count * 1.0f;
        moneyTip.setText(String.format(getString(R.string.buy_flower_money_tip), count, price));
        if (balance == 0.0f)
            loadBalance();
        else
        {
            payView.setBalance(balance);
            payView.updateBalanceState(price, balance);
        }
    }

    private void initViews()
    {
        addButton = findViewById(R.id.buy_flower_num_add_btn);
        subtractButton = findViewById(R.id.buy_flower_num_subtract_btn);
        amountEdit = findViewById(R.id.buy_flower_num_et);
        // This text is set before setListeners adds the watcher, so the first value does not pass
        // through AmountTextWatcher.
        amountEdit.setText("" + 10);
        amountEdit.requestFocus();
        moneyTip = findViewById(R.id.buy_flower_money_tip_tv);
        payButton = findViewById(R.id.buy_flower_pay_btn);
        payView = findViewById(R.id.buy_flower_aggregate_pay);
        payType = "wx";
    }

    private void setListeners()
    {
        addButton.setOnClickListener(this);
        subtractButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        amountEdit.addTextChangedListener(new AmountTextWatcher());
    }

    @Override public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.buy_flower_num_add_btn:
            // The plus button stops at 9999.
            if (count == 9999)
                return;
            count++;
            // setText also fires AmountTextWatcher, which parses the same count again and repeats
            // the price and tip update.
            amountEdit.setText(String.valueOf(count));
            price = count * 1.0f;
            moneyTip.setText(String.format(getString(R.string.buy_flower_money_tip), count, price));
            payView.updateBalanceState(price, balance);
            break;
        case R.id.buy_flower_num_subtract_btn:
            // The minus button stops at 1. The pay view is still updated, because the setText
            // below fires the watcher.
            if (count == 1)
                return;
            count--;
            amountEdit.setText(String.valueOf(count));
            price = count * 1.0f;
            moneyTip.setText(String.format(getString(R.string.buy_flower_money_tip), count, price));
            break;
        case R.id.buy_flower_pay_btn:
            // The button stays disabled until a result, an error or a failed pay type, login or
            // count check turns it back on.
            payButton.setClickable(false);
            submitPayment();
            break;
        default:
            break;
        }
    }

    /**
     * 提交支付信息
     */
    private void submitPayment()
    {
        // checkPayType returns null when no method can be used, and the button is turned back on
        // so the user can try again.
        payType = payView.checkPayType(this);
        if (payType == null)
        {
            payButton.setClickable(true);
            return;
        }
        // Turns on debug logging in the Ping++ SDK.
        PingppLog.DEBUG = true;
        // 判断是否登录
        LoginJsonBean user = ZJHApplication.getInstance().getLoginInfo();
        if (user == null)
        {
            payButton.setClickable(true);
            return;
        }
        // 获取默认小区
        Long villageID = ZJHApplication.getInstance().getDefaultVillage().getVillageID();
        Long userID = user.getUserID();
        if (userID == null)
            throw new IllegalArgumentException("userID is null");
        // count is 0 when the field is empty or not numeric, as set by the watcher.
        if (count == 0)
        {
            ToastUtils.show(this, "请输入购买花朵数量");
            payButton.setClickable(true);
            return;
        }
        // 显示提交对话框
        showSubmitDialog(R.string.submiting);
        StatTracker.trackEvent(this, "home_shangfa_huayuchui_purchase_pay", null);
        // 提交订单
        PortBusinessApi.getInstance()
                .buyFlower(villageID, count, payType, price, userID, new BusinessCallback<String>()
                {
                    @Override public void onSuccess(String result)
                    {
                        startWechatPay(result);
                    }

                    public void startWechatPay(String payload)
                    {
                        // A "yepay" order needs no outside payment step. The flag is set and
                        // onResumeFragments is called directly, because the activity is already
                        // resumed and no lifecycle call would show the dialog.
                        if (payType.equals("yepay"))
                        {
                            dismissSubmitDialog();
                            paySuccess = true;
                            onResumeFragments();
                            payButton.setClickable(true);
                        }
                        else
                        {
                            // 启动第三方支付进行支付
                            Intent intent = new Intent();
                            String packageName = getPackageName();
                            // The target is this app's package name plus
                            // ".wxapi.WXPayEntryActivity". It receives the payload under the
                            // Ping++ charge key, and request code 1 matches the check in
                            // onActivityResult.
                            ComponentName componentName = new ComponentName(packageName,
                                    packageName + ".wxapi.WXPayEntryActivity");
                            intent.setComponent(componentName);
                            intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", payload);
                            startActivityForResult(intent, 1);
                            dismissSubmitDialog();
                        }
                    }

                    @Override public void onError(Request call, ResponseException exception)
                    {
                        dismissSubmitDialog();
                        payButton.setClickable(true);
                    }
                });
    }

    private void showPaySuccessDialog()
    {
        StatTracker.trackEvent(this, "home_shangfa_huayuchui_purchase_pay_success", null);
        // The message uses the count at the time the dialog opens.
        String text = String.format(getResources().getString(R.string.buy_success), count);
        String yesText = getResources().getString(R.string.go_reward_page);
        String noText = getResources().getString(R.string.do_it_later);
        CustomSimpleDialogFragment dialog = new CustomSimpleDialogFragment(text, yesText, noText);
        dialog.setIconResId(R.drawable.ic_yes_success_nomarl);
        dialog.setButtonListener(new CustomSimpleDialogFragment.ButtonListener()
        {
            @Override public void onConfirm()
            {
                // When the screen was opened from the reward page, finishing alone returns there;
                // otherwise DynamicActivity opens first.
                if (!fromRewardPage)
                {
                    Intent intent = new Intent(BuyFlowerActivity.this, DynamicActivity.class);
                    startActivity(intent);
                }
                finish();
            }

            @Override public void onCancel()
            {
                finish();
            }
        });
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1)
        { // 支付页面返回处理
            // Only RESULT_OK is read for a pay_result; any other result code just turns the button
            // back on.
            if (resultCode == Activity.RESULT_OK)
            {
                String result = data.getExtras().getString("pay_result");
                if ("success".equals(result))
                    paySuccess = true;
                else if ("cancel".equals(result))
                    ToastUtils.show(this, getResources().getString(R.string.pay_cancel));
                else
                    ToastUtils.show(this, getResources().getString(R.string.pay_failure));
            }
            payButton.setClickable(true);
        }
    }

    private void loadBalance()
    {
        // 检查网络是否可用
        if (!NetworkUtils.isNetworkAvailable(this))
        {
            ToastUtils.show(this, R.string.no_available_network);
            finish();
            return;
        }
        LoginJsonBean user = ZJHApplication.getInstance().getLoginInfo();
        if (user == null)
            return;
        PortBusinessApi.getInstance().getWallet(user.userID, new BusinessCallback<WalletBean>()
        {
            @Override public void onSuccess(WalletBean result)
            {
                onWalletLoaded(result);
            }

            public void onWalletLoaded(WalletBean wallet)
            {
                // 页面已经关闭等处理
                if (isFinishing())
                    return;
                if (wallet == null)
                    return;
                balance = wallet.getMoney_amount();
                payView.setBalance(balance);
                payView.updateBalanceState(price, balance);
            }

            @Override public void onError(Request call, ResponseException exception)
            {
                // On failure the balance stays as it was, usually 0, and only the server message
                // is shown.
                ToastUtils.show(getApplicationContext(), exception.getMessage());
            }
        });
    }

    @Override protected void onResumeFragments()
    {
        super.onResumeFragments();
        if (paySuccess)
        {
            // The flag is cleared before the dialog opens, so later resumes do not show it again.
            paySuccess = false;
            showPaySuccessDialog();
        }
    }

    private class AmountTextWatcher implements TextWatcher
    {

        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override public void afterTextChanged(Editable str)
        {
            String content = str.toString();
            amountEdit.setCursorVisible(true);
            // 将光标设置到最后
            amountEdit.setSelection(str.length());
            // Strips one leading zero: "012" becomes "12". setText calls this watcher again with
            // the new text, so this pass returns. A lone "0" is kept because its length is 1.
            if (content.length() > 1 && content.startsWith("0"))
            {
                amountEdit.setText(content.substring(1));
                return;
            }
            // Empty or non-numeric text becomes "0". The call that follows parses it as count 0
            // and price 0.0 and updates the tip; typing "5" next gives "05", which is trimmed to
            // "5".
            if (TextUtils.isEmpty(str) || !TextUtils.isDigitsOnly(str))
            {
                count = 0;
                amountEdit.setText("0");
                return;
            }
            count = Integer.valueOf(content);
            // Kept in step with count here, so a typed amount changes the order price as well as
            // the tip.
            price = count * 1.0f;
            moneyTip.setText(String.format(getString(R.string.buy_flower_money_tip), count, price));
            payView.updateBalanceState(price, balance);
        }
    }
}
