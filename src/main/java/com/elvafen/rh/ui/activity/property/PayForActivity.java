/*
 * Shows the amount owed for one order and works out how it is split between flowers, a coupon and
 * a paid channel before submitting the payment. onCreate reads the amount, order id, category and
 * description from the intent, then loadWallet fetches the user's money balance and flower count.
 * The flower switch and the coupon picker's result both go through applyFlowerSwitch, which
 * together with refreshCouponDiscount rewrites the shared fields flowerDeduct and remainingPay and
 * their labels. submitPay sends those fields to payWorkOrder. For a non-balance channel the
 * returned charge string goes to a payment activity, whose answer comes back in onActivityResult
 * under request code 85.
 */
package com.elvafen.rh.ui.activity.property;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.CouponsListBean;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.bridge.UsableCouponCountBean;
import com.elvafen.rh.bridge.WalletBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.courtyard.UseCouponActivity;
import com.elvafen.rh.ui.view.AggregatePayView;
import com.elvafen.rh.ui.view.SlideSwitchButton;
import com.elvafen.rh.utils.ToastUtils;

import okhttp3.Request;

/*****************************************************************
 * 物业缴费界面
 ****************************************************************/
public class PayForActivity extends BaseActivity implements SlideSwitchButton.OnChangeListener {
    @BindView(R.id.arrow)
    ImageView arrow;
    @BindView(R.id.coupon_count)
    TextView couponCount;
    @BindView(R.id.pay_info)
    TextView pay_InfoTv;
    @BindView(R.id.coupon_layout)
    RelativeLayout couponLayout;
    @BindView(R.id.buy_flower_wx_iv)
    ImageView buyFlowerWxIv;
    @BindView(R.id.buy_flower_ailpay_iv)
    ImageView buyFlowerAilpayIv;
    @BindView(R.id.pay_for_btn)
    Button payForBtn;
    /**
     * Shows the full order amount to two decimals; it is set once, in showPayInfo.
     */
    @BindView(R.id.need_to_pay_for)
    TextView mNeedPayMoney;
    @BindView(R.id.tv_total_flower)
    TextView mTotalFlower;
    @BindView(R.id.can_reduce_money)
    TextView mCanReduceMoney;
    /**
     * Shows what is still due after flowers and coupon; loadWallet, applyFlowerSwitch and
     * refreshCouponDiscount all rewrite it.
     */
    @BindView(R.id.pay_for_end_money)
    TextView mEndPayFor;
    /**
     * Toggles flower use; onCreate registers this activity as its listener and rotates the view by
     * 180 degrees.
     */
    @BindView(R.id.pay_for_slideSwitchButton)
    SlideSwitchButton mSwitchButton;
    /**
     * Hidden when flowers cover the whole amount, and shown whenever something remains to pay.
     */
    @BindView(R.id.pay_for_flower_enough)
    LinearLayout mBottomLayout;
    /**
     * Reports the chosen pay channel through checkPayType, and is given the balance and the
     * remaining amount so it can update its state.
     */
    @BindView(R.id.pay_aggregate_pay)
    AggregatePayView mAggregatePayView;

    /**
     * Intent extra keys for the order amount (float) and the order id (long); a caller that omits
     * them leaves both at 0.
     */
    public static String EXTRA_PAY_MONEY = "pay_money";
    public static String EXTRA_PAY_ORDER = "pay_order";

    //最终需要付款的鲜花
    private float flowerDeduct;
    // 花钱余额
    private float balance;
    // 剩余支付金额
    private float remainingPay;
    // 可使用鲜花数量
    private float flowerNum;
    //是否使用鲜花
    private boolean useFlower;
    // 选择的优惠券
    private CouponsListBean.AbleUseInfoBean selectedCoupon;
    // 订单id
    private long orderId;
    // 订单总金额
    private float totalMoney;
    /**
     * Channel sent to payWorkOrder. Each submit replaces it with the result of checkPayType, and
     * it is set to null when flowers cover everything; handleSubmitResult treats null like the
     * balance channel.
     */
    private String payChannel = "yepay";
    private String orderInfo;
    private int orderCate;
    //订单可用优惠券
    private UsableCouponCountBean usableCouponCount;

    @Override
    protected int getContentRes() {
        return R.layout.activity_pay_for;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitleRes(R.string.pay_for);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // Missing extras default to 0. order_info may be null, and showPayInfo checks for that
        // before using it.
        totalMoney = getIntent().getFloatExtra(EXTRA_PAY_MONEY, 0);
        orderId = getIntent().getLongExtra(EXTRA_PAY_ORDER, 0);
        orderCate = getIntent().getIntExtra("order_cate", 0);
        orderInfo = getIntent().getStringExtra("order_info");

        // Registering the listener routes every toggle through onSwitchChanged.
        mSwitchButton.setOnChangeListener(this);
        mSwitchButton.setRotation(180);

        // The amount label is filled before the wallet request so it shows at once; the flower and
        // amount-due labels wait for loadWallet's response.
        showPayInfo();
        loadWallet();
    }

    private void loadWallet() {
        // Without login info no request is made and flowerNum and balance stay 0. Turning flowers
        // on then takes the flowers-short branch, so a positive amount remains fully due.
        LoginJsonBean loginJsonBean = ZJHApplication.getInstance().getLoginInfo();
        if (loginJsonBean != null) {
            PortBusinessApi.getInstance().getWallet(loginJsonBean.userID, new BusinessCallback<WalletBean>() {
                @Override
                public void onSuccess(WalletBean result) {
                    WalletBean walletBean = result;

                    applyWallet(walletBean);
                }

                private void applyWallet(WalletBean walletBean) {
                    // The response can arrive after the user has left the screen; views of a
                    // finishing activity are not updated.
                    if (isFinishing()) {
                        return;
                    }
                    if (walletBean == null) {
                        return;
                    }
                    // Balance and flower count are kept for later recalculation in
                    // applyFlowerSwitch and submitPay.
                    balance = walletBean.getMoney_amount();
                    mAggregatePayView.setBalance(balance);
                    flowerNum = walletBean.getFlower_num();
                    mTotalFlower.setText(String.format(getString(R.string.total_flower_string), flowerNum));

                    // Recomputes the split for the current switch state, because the user may have
                    // toggled it before the response arrived.
                    if (useFlower) {
                        //鲜花足额够用
                        if (totalMoney <= flowerNum) {
                            mCanReduceMoney.setText(String.format(getString(R.string.can_reduce_money), totalMoney));
                            if (useFlower) {
                                mBottomLayout.setVisibility(View.GONE);
                                flowerDeduct = totalMoney;
                            } else {
                                mBottomLayout.setVisibility(View.VISIBLE);
                                flowerDeduct = 0f;
                                remainingPay = (totalMoney);
                                mEndPayFor.setText(String.format(getString(R.string.need_pay_other_money), remainingPay));
                                mAggregatePayView.updateBalanceState(remainingPay, balance);
                            }
                        } else {
                            // Example: an amount of 50 with 20 flowers deducts 20 and leaves 30
                            // for the chosen channel.
                            flowerDeduct = flowerNum;
                            remainingPay = (totalMoney - flowerNum);
                            mCanReduceMoney.setText(String.format(getString(R.string.can_reduce_money), flowerNum));
                            mEndPayFor.setText(String.format(getString(R.string.need_pay_other_money), remainingPay));
                            mBottomLayout.setVisibility(View.VISIBLE);
                            mAggregatePayView.updateBalanceState(remainingPay, balance);
                        }
                    } else {
                        // With the switch off nothing is deducted and the whole amount remains to
                        // pay.
                        flowerDeduct = 0f;
                        remainingPay = (totalMoney - flowerDeduct);
                        mCanReduceMoney.setText(String.format(getString(R.string.can_reduce_money), flowerDeduct));
                        mEndPayFor.setText(String.format(getString(R.string.need_pay_other_money), remainingPay));
                        mBottomLayout.setVisibility(View.VISIBLE);
                        mAggregatePayView.updateBalanceState(remainingPay, balance);
                    }
                }

                @Override
                public void onError(Request call, ResponseException error) {
                    // Failures only show the error message; balance and flowers keep their
                    // previous values.
                    ToastUtils.show(getApplicationContext(), error.getMessage());
                }
            });
        } else {
            ToastUtils.show(this, R.string.please_check_login_info);
        }
    }

    /**
     * 显示订单信息
     */
    private void showPayInfo() {
        mNeedPayMoney.setText(String.format(getString(R.string.reserve_two_decimal), totalMoney));

        // The description suffix is added only when the intent supplied a non-empty one; otherwise
        // the layout's own text stays.
        if (orderInfo != null && !orderInfo.isEmpty()) {
            pay_InfoTv.setText(getString(R.string.pay_info) + "-" + orderInfo);
        }
    }

    @OnClick({R.id.arrow, R.id.coupon_count, R.id.pay_for_btn})
    public void onClick(View view) {
        // The arrow and the coupon label share one path to the coupon picker, which answers
        // through onActivityResult with request code 1234.
        switch (view.getId()) {
            case R.id.arrow:
            case R.id.coupon_count:
                // usableCouponCount is read only here and in refreshCouponDiscount; while it is
                // null the picker does not open.
                if (usableCouponCount == null) {
                    ToastUtils.show(this, "未获取优惠券信息，请重试");
                    return;
                }
                if (usableCouponCount.getAbleUnm() == 0) {
                    ToastUtils.show(this, "没有可用优惠券");
                    return;
                }
                Intent intent = new Intent(PayForActivity.this, UseCouponActivity.class);
                // The picker receives the usable coupon ids and returns the chosen coupon under
                // the ableUseInfoBean extra.
                intent.putExtra("couponsIds", usableCouponCount.getCouponsIds());
                startActivityForResult(intent, 1234);
                break;
            case R.id.pay_for_btn:
                // The button stays disabled until a payment result returns. The onError path of
                // payWorkOrder and an early return from checkPayType re-enable it.
                payForBtn.setClickable(false);

                submitPay();

                break;

            default:
                break;
        }

    }

    /**
     * 提交缴费
     */
    private void submitPay() {
        // checkPayType returns null when no usable channel is chosen, so the button is re-enabled
        // for another try.
        payChannel = mAggregatePayView.checkPayType(this);
        if (payChannel == null) {
            payForBtn.setClickable(true);
            return;
        }
        // Every callback path of payWorkOrder dismisses this dialog.
        showSubmitDialog(R.string.submiting);
        // When flowers cover the full amount no external channel is needed, so payChannel becomes
        // null and handleSubmitResult treats the payment as complete.
        if (flowerDeduct == totalMoney) {
            payChannel = null;
        }
        // 优惠券id
        int couponId = 0;
        // Both ids stay 0 when no coupon is chosen. If the ucid fails to parse, the error is
        // logged and ucid stays 0, while couponId keeps the value already read.
        int ucid = 0;
        if (selectedCoupon != null) {
            try {
                couponId = selectedCoupon.getCoupon_id();
                ucid = Integer.valueOf(selectedCoupon.getUcid());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //是否全额抵用
        boolean isCouponAllCovered = false;

        // Marks the order fully covered when flowers pay the whole amount.
        isCouponAllCovered = flowerDeduct == totalMoney;

        // A type 4 coupon with flowers on also counts as fully covered when its amount is within
        // the flower count, matching the zero remainder that applyFlowerSwitch sets.
        if (selectedCoupon != null && selectedCoupon.getType() == 4
                && useFlower && selectedCoupon.getAmount() <= flowerNum) {
            isCouponAllCovered = true;
        }


        // Sends the whole split: coverage flag, order id, flower deduction, channel, remaining
        // amount, coupon ids and total.
        PortBusinessApi.getInstance().payWorkOrder(isCouponAllCovered, orderId, flowerDeduct,
                payChannel, remainingPay, couponId, ucid, totalMoney, new BusinessCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        handleSubmitResult(result);
                    }

                    private void handleSubmitResult(String result) {
                        // A null or balance channel needs no further step here, so the screen
                        // reports success to its caller and closes.
                        if (payChannel == null || payChannel.equals("yepay")) {
                            payForBtn.setClickable(true);
                            dismissSubmitDialog();

                            Intent intent2 = new Intent();
                            intent2.putExtra("pay_result", "success");
                            setResult(RESULT_OK, intent2);
                            finish();
                        } else {
                            // A zero remainder also ends here, even for an external channel;
                            // otherwise the result string is passed as the charge to the payment
                            // activity.
                            if (remainingPay == 0) {
                                dismissSubmitDialog();
                                Intent intent2 = new Intent();
                                intent2.putExtra("pay_result", "success");
                                setResult(RESULT_OK, intent2);
                                finish();
                                return;
                            }
                            Intent payIntent = new Intent();
                            String packageName = getPackageName();
                            // The target activity is resolved in this app's own package under its
                            // wxapi subpackage, and it answers with request code 85.
                            ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
                            payIntent.setComponent(componentName);
                            payIntent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", result);
                            startActivityForResult(payIntent, 85);
                        }
                        // On the external path the button stays disabled here; onActivityResult
                        // re-enables it after handling request code 85.
                        dismissSubmitDialog();
                    }


                    @Override
                    public void onError(Request call, ResponseException error) {
                        payForBtn.setClickable(true);
                        dismissSubmitDialog();
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK return early, leaving the coupon choice as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1234:
                if (data != null) {
                    // A result without data clears the coupon. The split is then recomputed for
                    // the current switch state, so the coupon is applied on top of it.
                    selectedCoupon = data.getParcelableExtra("ableUseInfoBean");
                } else {
                    selectedCoupon = null;
                }
                applyFlowerSwitch(useFlower);
                break;
            case 85:
                // The payment activity reports success, cancel, or any other value, which is
                // treated as failure, under the pay_result extra.
                String result = data.getStringExtra("pay_result");
                switch (result) {
                    case "success":
                        // On success the payment activity's data is passed on unchanged as this
                        // screen's result.
                        setResult(RESULT_OK, data);
                        finish();
                        break;
                    case "cancel":
                        ToastUtils.show(this, R.string.pay_cancel);
                        break;
                    default:
                        ToastUtils.show(this, R.string.pay_failure);
                        break;
                }
                // After cancel or failure the screen stays open and the button is usable again.
                payForBtn.setClickable(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSwitchChanged(SlideSwitchButton slideSwitchButton, boolean isChecked) {
        // Stored so that loadWallet, refreshCouponDiscount and submitPay see the latest switch
        // state.
        useFlower = isChecked;
        applyFlowerSwitch(useFlower);
    }

    /**
     * Rebuilds flowerDeduct and remainingPay for the given state. On the flowers-short path and
     * the switch-off path, refreshCouponDiscount then applies the coupon to the remainder.
     */
    private void applyFlowerSwitch(boolean checked) {
        if (checked) {
            // When flowers fall short, all of them are used and the rest goes to the coupon and
            // then the channel; for example, an amount of 100 with 30 flowers leaves 70 before any
            // coupon.
            if (flowerNum < totalMoney) {
                flowerDeduct = flowerNum;
                mBottomLayout.setVisibility(View.VISIBLE);
                //剩余应缴费金额
                remainingPay = (totalMoney - flowerNum);
                refreshCouponDiscount();
                mAggregatePayView.updateBalanceState(remainingPay, balance);
            } else {
                mBottomLayout.setVisibility(View.GONE);
                // A type 4 coupon replaces the order amount with its own amount. For example, a
                // total of 100 with a coupon amount of 60 shows 40 as the saving and deducts 60 in
                // flowers.
                if (selectedCoupon != null && selectedCoupon.getType() == 4) {
                    float reduceMoney = totalMoney - selectedCoupon.getAmount();
                    couponCount.setText("已使用一张【" + selectedCoupon.getExchange_explain() + "】券，已抵用" + String.format("%.2f", reduceMoney) + "元");
                    if (useFlower) {
                        if (selectedCoupon.getAmount() <= flowerNum) {
                            remainingPay = 0;
                            flowerDeduct = selectedCoupon.getAmount();
                            payChannel = null;
                        } else {
                            remainingPay = selectedCoupon.getAmount() - flowerNum;
                            flowerDeduct = flowerNum;
                        }
                    }
                } else {
                    // Without a type 4 coupon, flowers pay the whole amount and nothing remains.
                    flowerDeduct = totalMoney;
                    remainingPay = 0f;
                }
            }
        } else {
            // With the switch off there is no flower deduction; the full amount is due and the
            // coupon is then applied to it.
            mBottomLayout.setVisibility(View.VISIBLE);
            remainingPay = (totalMoney);
            flowerDeduct = 0f;
            refreshCouponDiscount();
            mAggregatePayView.updateBalanceState(remainingPay, balance);
        }
    }

    /**
     * Applies the selected coupon to remainingPay, which callers must first set to the pre-coupon
     * amount, and updates the coupon label and the amount-due text.
     */
    private void refreshCouponDiscount() {
        // Type 4 ignores the incoming remainder and makes the coupon amount the price, which
        // flowers then pay as far as they reach; for example, a coupon amount of 60 with 25
        // flowers leaves 35.
        if (selectedCoupon != null && selectedCoupon.getType() == 4) {
            float reduceMoney = totalMoney - selectedCoupon.getAmount();
            couponCount.setText("已使用一张【" + selectedCoupon.getExchange_explain() + "】券，已抵用" + String.format("%.2f", reduceMoney) + "元");
            if (useFlower) {
                if (selectedCoupon.getAmount() <= flowerNum) {
                    remainingPay = 0;
                    flowerDeduct = selectedCoupon.getAmount();
                } else {
                    remainingPay = selectedCoupon.getAmount() - flowerNum;
                    flowerDeduct = flowerNum;
                }
            } else {
                remainingPay = selectedCoupon.getAmount();
                flowerDeduct = 0f;
            }
        } else if (selectedCoupon != null && selectedCoupon.getType() == 3) {//折扣优惠券
            // Type 3 scales by its discount percentage; for example, a remainder of 80 with
            // discount 90 shows 8.00 saved and leaves 72.
            float reduceMoney = (remainingPay * (100 - selectedCoupon.getDiscount())) / 100;
            couponCount.setText("已使用一张【" + selectedCoupon.getExchange_explain() + "】券，已抵用" + String.format("%.2f", reduceMoney) + "元");
            remainingPay = (remainingPay * selectedCoupon.getDiscount()) / 100;
        } else if (selectedCoupon != null && selectedCoupon.getType() == 2) {//满减优惠券
            // Type 2 subtracts its amount only once the remainder reaches the quota: with quota
            // 100 and amount 20, a remainder of 150 leaves 130. Below the quota it shows a toast
            // and the usable count instead.
            if (remainingPay >= selectedCoupon.getQuota()) {
                float reduceMoney = selectedCoupon.getAmount();
                couponCount.setText("已使用一张【" + selectedCoupon.getExchange_explain() + "】券，已抵用" + String.format("%.2f", reduceMoney) + "元");
                remainingPay = remainingPay - selectedCoupon.getAmount();
            } else {
                ToastUtils.show(this, "应付金额未达到满减额度");
                couponCount.setText(usableCouponCount.getAbleUnm() + "张可用");
            }
        } else if (selectedCoupon != null && selectedCoupon.getType() == 1) {//代金券
            // Type 1 subtracts its amount but stops at zero: an amount of 30 on a remainder of 20
            // shows 20 saved and leaves 0.
            if (remainingPay >= selectedCoupon.getAmount()) {
                remainingPay -= selectedCoupon.getAmount();
                float reduceMoney = selectedCoupon.getAmount();
                couponCount.setText("已使用一张【" + selectedCoupon.getExchange_explain() + "】券，已抵用" + String.format("%.2f", reduceMoney) + "元");
            } else {
                float reduceMoney = remainingPay;
                remainingPay = 0;
                couponCount.setText("已使用一张【" + selectedCoupon.getExchange_explain() + "】券，已抵用" + String.format("%.2f", reduceMoney) + "元，剩余清空");
            }
        } else if (selectedCoupon == null) {
            // With no coupon, the label shows the usable count, or 0 when the count has not been
            // loaded.
            int couponSize = usableCouponCount != null ? usableCouponCount.getAbleUnm() : 0;
            couponCount.setText(couponSize + "张可用");
        }

        // Writes the final remainder whichever branch ran.
        mEndPayFor.setText(String.format(getString(R.string.need_pay_other_money), remainingPay));
    }
}
