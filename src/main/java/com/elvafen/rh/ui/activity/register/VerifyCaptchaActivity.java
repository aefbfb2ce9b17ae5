/*
 * Shows the phone number the user entered and loads an image captcha; once four characters are
 * typed, it sends the captcha with the number to request an SMS code. onCreate reads the Intent,
 * loads the first captcha and then installs the listeners, in that order. Tapping the captcha area
 * fetches a new image. A successful send, or an error with one of three specific server codes,
 * forwards to VerificationCodeLoginActivity and closes this screen. The number, the register type
 * and, for the wx_bind type, its extra data go along.
 */
package com.elvafen.rh.ui.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.CaptchaBean;
import com.elvafen.rh.bridge.WxUserInfoBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.widgets.imageloader.ImageLoadConfig;
import com.elvafen.rh.utils.ImageLoaderUtils;
import com.elvafen.rh.utils.KeyboardUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.util.Date;

import okhttp3.Request;

public class VerifyCaptchaActivity extends BaseActivity {

    @BindView(R.id.title_container)
    RelativeLayout mTitleContainer;
    @BindView(R.id.tv_phone1)
    TextView mTvPhone1;
    @BindView(R.id.tv_phone2)
    TextView mTvPhone2;
    @BindView(R.id.tv_phone3)
    TextView mTvPhone3;
    @BindView(R.id.et_verification)
    EditText mEtVerification;
    @BindView(R.id.iv_verification)
    ImageView mIvVerification;
    @BindView(R.id.rl_captcha)
    RelativeLayout mRLVerification;
    @BindView(R.id.tv_reload_captcha)
    TextView mTvVerification;
    @BindView(R.id.ll_verify)
    LinearLayout mLlVerify;

    private String cellPhone;
    /**
     * Decides which extras are read and forwarded; only the "wx_bind" value brings wxUserInfo and
     * phoneRegister along, otherwise they stay null and 0.
     */
    private String registerType;
    private WxUserInfoBean wxUserInfo;
    private int phoneRegister;

    /**
     * Set only by the listed error codes in submitCaptcha; navigateToLogin turns it into
     * get_verify_error instead of not_need_verify.
     */
    private boolean verifyError = false;

    @Override
    protected int getContentRes() {
        return R.layout.activity_captcha;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        readIntentData();
        initCaptcha();
        setupListeners();
    }

    @Override
    protected void initTitle() {
        super.initTitle();
    }

    private void readIntentData() {
        cellPhone = getIntent().getStringExtra("cellphone");
        registerType = getIntent().getStringExtra("register_type");
        if ("wx_bind".equals(registerType)) {
            phoneRegister = getIntent().getIntExtra("phone_register", 0);
            wxUserInfo = (WxUserInfoBean) getIntent().getParcelableExtra("user_wx_info_bean");
        }
        // Splits the number into groups of three, four and the rest, e.g. 12345678901 shows as 123
        // / 4567 / 8901; the number needs at least seven characters.
        mTvPhone1.setText(cellPhone.substring(0, 3));
        mTvPhone2.setText(cellPhone.substring(3, 7));
        mTvPhone3.setText(cellPhone.substring(7));

        KeyboardUtils.showSoftInput(this, mEtVerification);
    }

    private void initCaptcha() {
        loadCaptchaImage();
    }

    private void setupListeners() {
        mEtVerification.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submits as soon as the trimmed input is exactly four characters; since this runs
                // on every edit, each change that leaves four characters sends another request.
                if (s.toString().trim().length() == 4) {
                    submitCaptcha();
                }
            }

        });
        // Tapping the captcha area requests a fresh image; this is also how the user retries after
        // a load error shows the reload text.
        mRLVerification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCaptchaImage();
            }
        });
    }

    /**
     * 通过图形验证码获取短信验证码
     */
    public void submitCaptcha() {
        // Sends the number, the register type and the typed captcha; the server's answer decides
        // whether the flow moves on.
        PortBusinessApi.getInstance().getVerificationCode(cellPhone, registerType, mEtVerification.getText().toString().trim(), new BusinessCallback<String>() {
            @Override
            public void onSuccess(String data) {
                ToastUtils.show(VerifyCaptchaActivity.this, "验证码发送成功", Toast.LENGTH_LONG);
                // Stores the send time in milliseconds, keyed by phone number, in the application
                // object before leaving.
                ZJHApplication.getInstance().putTime(cellPhone, new Date().getTime());
                navigateToLogin();
            }

            @Override
            public void onError(Request call, ResponseException e) {
                // Only these three codes move on with verifyError set; any other error keeps the
                // user on this screen with no message.
                if (e.getCode() == 100017 || e.getCode() == 100018 || e.getCode() == 130002) {
                    verifyError = true;
                    navigateToLogin();
                }
            }
        });
    }

    private void navigateToLogin() {
        Intent intent = new Intent(this, VerificationCodeLoginActivity.class);
        intent.putExtra("cellphone", cellPhone);
        intent.putExtra("register_type", registerType);
        // The two flags are exclusive: get_verify_error follows a listed error, not_need_verify
        // follows a successful send.
        if (verifyError) {
            intent.putExtra("get_verify_error", true);
        } else {
            intent.putExtra("not_need_verify", true);
        }
        if ("wx_bind".equals(registerType)) {
            intent.putExtra("user_wx_info_bean", wxUserInfo);
            intent.putExtra("phone_register", phoneRegister);
        }
        startActivity(intent);
        // finish removes this screen, so going back does not return to the captcha.
        finish();
    }

    private void loadCaptchaImage() {
        PortBusinessApi.getInstance().getCaptcha(new BusinessCallback<CaptchaBean>() {
            @Override
            public void onSuccess(CaptchaBean result) {
                CaptchaBean data = result;
                // A null result leaves both the current image and the reload text as they are.
                if (data != null) {
                    mTvVerification.setVisibility(View.GONE);
                    ImageLoaderUtils.displayImageWithConfig(data.getImage_url(), mIvVerification,
                            new ImageLoadConfig.Builder()
                                    .setCropType(1)
                                    .setAsBitmap(true)
                                    .setErrorResId(R.drawable.bg_load_failed_1)
                                    .setDiskCacheStrategy(ImageLoadConfig.DiskCache.RESULT)
                                    .setPriority(ImageLoadConfig.LoadPriority.IMMEDIATE)
                                    .build());
                }
            }

            @Override
            public void onError(Request call, ResponseException e) {
                // Shows the reload hint; the image view keeps whatever it showed before.
                mTvVerification.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the keyboard that readIntentData opened once the screen is no longer visible.
        KeyboardUtils.hideSoftInput(this, mEtVerification);
    }
}
