/*
 * Shows a parking draw result that arrives in the starting Intent as a DrawResultBean under
 * "response". Lottery type 0 shows the lose screen; any other value shows the win screen with the
 * amount and an optional ad. Ad type 1 is an image banner that opens a web page. For ad type 2, a
 * button opens the web page, and the reward counts as claimed only when that page returns
 * RESULT_OK. The show methods and onActivityResult set the won, adClaimable and claimed flags,
 * which onBackPressed reads to choose the result the caller receives.
 */
package com.elvafen.rh.ui.activity.property.park;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.DrawResultBean;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.webview.WebBrowserActivity;
import com.elvafen.rh.ui.widgets.imageloader.ImageLoadHelper;
import com.elvafen.rh.utils.ImageLoaderUtils;
import com.elvafen.rh.utils.ToastUtils;

/**
 * 车位抽奖
 */
public class CarParkingDrawActivity extends BaseActivity {

    @BindView(R.id.tv_bonus_money)
    TextView mTvBonusMoney;
    @BindView(R.id.tv_bonus_money_des)
    TextView mTvBonusMoneyDes;
    @BindView(R.id.rl_draw_money)
    RelativeLayout mRlDrawMoney;
    @BindView(R.id.rl_draw_advertise)
    RelativeLayout mRlDrawAdvertise;
    @BindView(R.id.tv_sign_des)
    TextView mTvSignDes;
    @BindView(R.id.ll_draw_sign)
    LinearLayout mLlDrawSign;
    @BindView(R.id.iv_draw_sign)
    ImageView mIvDrawSign;
    @BindView(R.id.tv_draw_sign_name)
    TextView mTvDrawSignName;
    @BindView(R.id.btn_draw)
    Button mBtnDraw;
    @BindView(R.id.rl_draw_sign)
    RelativeLayout mRlDrawSign;
    @BindView(R.id.rl_draw_back)
    RelativeLayout mRlDrawBack;

    /**
     * Stays null when the Intent has no "response" extra, and then nothing is shown.
     */
    private DrawResultBean drawResult;
    /**
     * True only after a win with ad type 2, meaning the reward still needs the web page step. Type
     * 1 sets it to false.
     */
    private boolean adClaimable = false;
    /**
     * Set by showLoseResult and showWinResult. onBackPressed and onActivityResult read it.
     */
    private boolean won = false;
    /**
     * Set only in onActivityResult. True means the web page returned RESULT_OK for a claimable
     * win.
     */
    private boolean claimed = false;

    @Override
    protected int getContentRes() {
        return R.layout.activity_car_parking_activity_draw;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // The title's back action goes through onBackPressed, so it returns the same result as the
        // system back key.
        mTitleBuilder.addTitle("活动抽奖", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarParkingDrawActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // On a loss, or on a win with nothing to claim, the caller gets RESULT_OK. For example,
        // won is false after a loss, so lostLottery is added.
        if (!won || !adClaimable) {
            // The starting Intent is reused as result data, so the caller also receives its own
            // extras back, including "response".
            Intent intent = getIntent();
            if (!won) {
                intent.putExtra("lostLottery", true);
            }
            setResult(RESULT_OK, intent);
        }
        // An unclaimed type-2 win falls only into this branch and returns -2 without data. When
        // that win was claimed, onActivityResult has already set RESULT_OK and finished.
        if (adClaimable && !claimed ) {
            // custom result code: reward not claimed
            setResult(-2);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        handleResult();
        setupViews();
    }

    private void handleResult() {
        // If the extra is missing, drawResult stays null and the method returns. All flags stay
        // false, so back reports a loss.
        if (getIntent() != null) {
            drawResult = (DrawResultBean) getIntent().getSerializableExtra("response");
        }
        if (drawResult == null) {
            return;
        }
        // Only 0 counts as a loss. Any other lottery type, including unexpected values, takes the
        // win path.
        if (drawResult.getLottery_type() == 0) {
            showLoseResult(drawResult);
        } else {
            showWinResult(drawResult);
        }
    }

    /**
     * Runs only from showWinResult, after won is already true. A null ad_info or a type other than
     * 1 or 2 changes no view, and adClaimable stays false.
     */
    private void showAd(final DrawResultBean response) {
        if (response.getAd_info() != null && response.getAd_info().getAd_type() == 1) {
            adClaimable = false;
            mTvBonusMoneyDes.setText("红包已存入热河余额");
            mRlDrawAdvertise.setVisibility(View.VISIBLE);
            mRlDrawSign.setVisibility(View.GONE);
            // The image loads asynchronously. On failure the callback does nothing, so the banner
            // keeps its layout background.
            ImageLoaderUtils.loadBitmapWithCallback(this, response.getAd_info().getAd_img(), new ImageLoadHelper.ImageLoadCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    mRlDrawAdvertise.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }

                @Override
                public void onFailure() {

                }
            });
            mRlDrawAdvertise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CarParkingDrawActivity.this, WebBrowserActivity.class);
                    intent.putExtra("extra_url", response.getAd_info().getAd_url());
                    // Every launch in this class uses request code 1. onActivityResult cannot tell
                    // which one returned and relies on the won and adClaimable flags instead.
                    startActivityForResult(intent, 1);
                }
            });
        } else if (response.getAd_info() != null && response.getAd_info().getAd_type() == 2) {
            // This is the only place that makes a win claimable. From here on, backing out without
            // a claim returns -2.
            adClaimable = true;
            mTvBonusMoneyDes.setText("领取后红包将存入热河余额");
            mRlDrawAdvertise.setVisibility(View.GONE);
            mRlDrawSign.setVisibility(View.VISIBLE);
            mTvSignDes.setText(response.getAd_info().getAd_content());
            ImageLoaderUtils.displayImage(response.getAd_info().getAd_img(), mIvDrawSign);
            mBtnDraw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CarParkingDrawActivity.this, WebBrowserActivity.class);
                    intent.putExtra("extra_url", response.getAd_info().getAd_url());
                    startActivityForResult(intent, 1);
                }
            });
        }
    }

    /**
     * Sets won to false and never touches adClaimable. A loss can therefore only show a banner ad,
     * and only when ad_info carries a non-empty image.
     */
    private void showLoseResult(final DrawResultBean response) {
        won = false;
        mRlDrawBack.setBackgroundResource(R.drawable.pic_sorry_background);
        mTvBonusMoney.setText("本次未中奖");
        mTvBonusMoneyDes.setText("下次再试试吧~");
        if (response.getAd_info() != null && !TextUtils.isEmpty(response.getAd_info().getAd_img())) {
            mRlDrawAdvertise.setVisibility(View.VISIBLE);
            mRlDrawSign.setVisibility(View.GONE);
            ImageLoaderUtils.loadBitmapWithCallback(this, response.getAd_info().getAd_img(), new ImageLoadHelper.ImageLoadCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    mRlDrawAdvertise.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }

                @Override
                public void onFailure() {

                }
            });
            mRlDrawAdvertise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CarParkingDrawActivity.this, WebBrowserActivity.class);
                    intent.putExtra("extra_url", response.getAd_info().getAd_url());
                    startActivityForResult(intent, 1);
                }
            });
        }
    }

    private void showWinResult(final DrawResultBean response) {
        won = true;
        // The amount is followed by a one-character currency suffix. For an amount of 5 the string
        // is "5元", with length 2.
        SpannableStringBuilder builder = new SpannableStringBuilder(response.getLottery_money() + "元");
        // For "5元", the first span covers index 0 up to 1 (the digits) at 60 dip, and the second
        // covers index 1 up to 2 (the suffix) at 20 dip.
        builder.setSpan(new AbsoluteSizeSpan(60, true), 0, builder.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(20, true), builder.length() - 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvBonusMoney.setText(builder.toString());
        mRlDrawBack.setBackgroundResource(R.drawable.pic_gongxi_background);
        // won must already be true here, because the ad click flow and onActivityResult check it.
        showAd(response);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // A claim succeeds only for a won, claimable draw whose web page returned RESULT_OK.
            // The activity then returns RESULT_OK without data and closes.
            if (won && resultCode == RESULT_OK && adClaimable) {
                claimed = true;
                setResult(RESULT_OK);
                finish();
            } else if (resultCode == -2){
                claimed = false;
                ToastUtils.show(this, "抱歉，领取失败，请重新领取");
            }
        }
    }

    private void setupViews() {
    }
}
