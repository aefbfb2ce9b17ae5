/*
 * First step of phone sign-in: the user types a mobile number, the app asks the server about it,
 * and the screen forwards to the matching next activity. A text watcher submits by itself once the
 * trimmed input reaches 11 characters while autoCheckEnabled is set. validateAndSubmit checks the
 * number locally, turns auto-submit off and calls checkPhoneRegistered, whose server status goes
 * to handleCheckResult. Intent extras read at creation switch the screen into WeChat-bind or
 * modify-phone mode, and those flags decide which activity handleCheckResult opens and with which
 * extras. Returning from a child screen leaves auto-submit off and shows the next button, except
 * after a successful phone change, which closes this screen.
 */
package com.elvafen.rh.ui.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.AccountBindStatusBean;
import com.elvafen.rh.bridge.WxUserInfoBean;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.utils.ToastUtils;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.KeyboardUtils;

import java.util.Date;

import okhttp3.Request;

public class PhoneLoginActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.title_container)
    RelativeLayout mTitleContainer;
    @BindView(R.id.et_phone_input)
    EditText mEtPhoneInput;
    @BindView(R.id.iv_delete_num)
    ImageView mIvDeleteNum;
    @BindView(R.id.btn_next_step)
    Button mBtnNextStep;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.tv_login_title)
    TextView mTvLoginTitle;
    @BindView(R.id.tv_login_des)
    TextView mTvLoginDes;
    @BindView(R.id.scrollview)
    ScrollView mScrollView;

    /**
     * While true, typing an 11-character number submits by itself and the next button is hidden.
     * It is cleared before each server check and by any return from a child screen. It is set
     * again only when a modify-phone check finds the number already taken.
     */
    private boolean autoCheckEnabled = true;    // 输入满11 位自动下一步
    /**
     * isWxBind and isModifyPhone are set only from intent extras in initFromIntent and do not
     * change for the life of the screen.
     */
    private boolean isWxBind = false; // 是否为微信绑定
    private WxUserInfoBean wxUserInfo;
    private boolean isModifyPhone = false; // 修改手机号
    /**
     * Chosen in handleCheckResult from the server status and forwarded to the captcha screen. A
     * status other than 0 or 1 leaves the previous value (null on the first check), unless WeChat
     * binding overrides it.
     */
    private String registerType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come first because initFromIntent and setupListeners both use the bound
        // views.
        ButterKnife.bind(this);
        initFromIntent();
        setupListeners();
    }

    /**
     * 通过intent 来判断进入布局
     */
    private void initFromIntent() {
        // The two extras are checked separately. If both are present, the modify-phone branch runs
        // second, so its title text replaces the binding title.
        if (getIntent() != null && getIntent().getStringExtra("from_where") != null) {
            if ("wx_bind".equals(getIntent().getStringExtra("from_where"))) {
                isWxBind = true;
                wxUserInfo = getIntent().getParcelableExtra("user_wx_info_bean");
                mTvLoginTitle.setText(R.string.tianding_phone_bind);
                mTvLoginDes.setVisibility(View.GONE);
            }
        }

        if (getIntent() != null && getIntent().getBooleanExtra("modify_phone", false)) {
            isModifyPhone = true;
            mTitleBuilder.setCenterText("修改手机号");
            mTvLoginTitle.setText("输入新手机号");
            // Shows the account that is currently logged in. validateAndSubmit compares the new
            // number against this same value to reject an unchanged number.
            mTvLoginDes.setText("当前手机号：" + ZJHApplication.getInstance().getLoginInfo().getAccount());
        }

        KeyboardUtils.autoScrollOnInput(this, mEtPhoneInput, mScrollView);
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_phone_login;
    }

    /**
     * 根据状态设置下一步按钮
     */
    private void updateNextButton() {
        // With auto-submit on, the button is not needed because reaching 11 characters submits.
        // Otherwise the button is shown with the normal next-step label, replacing the retry label
        // set by a failed server check.
        if (autoCheckEnabled) {
            mBtnNextStep.setVisibility(View.GONE);
        } else {
            //重试
            mBtnNextStep.setText(R.string.next_step);
            mBtnNextStep.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitle("", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard attached to the phone field, then closes the screen.
                KeyboardUtils.hideSoftInput(PhoneLoginActivity.this, mEtPhoneInput);
                finish();
            }
        });
    }

    private void setupListeners() {
        mEtPhoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon depends on whether there is any text at all, including
                // whitespace, because this check does not trim.
                if (s.toString().length() > 0) {
                    mIvDeleteNum.setVisibility(View.VISIBLE);
                } else {
                    mIvDeleteNum.setVisibility(View.GONE);
                }


                // A trimmed length of exactly 11 starts the check, for example when the eleventh
                // digit of 13800138000 is typed. A number that fails local validation leaves
                // auto-submit on, so editing it back to 11 characters tries again.
                if (autoCheckEnabled && s.toString().trim().length() == 11) {
                    validateAndSubmit();
                }
            }
        });

        mIvDeleteNum.setOnClickListener(this);
        mBtnNextStep.setOnClickListener(this);
    }

    private void validateAndSubmit() {
        // Local checks run in order: empty, then format, then, in modify mode, equality with the
        // current account. Each failure shows a toast and returns without contacting the server or
        // changing autoCheckEnabled.
        String cellphone = mEtPhoneInput.getText().toString().trim();

        // 非空判断
        if (TextUtils.isEmpty(cellphone)) {
            ToastUtils.show(PhoneLoginActivity.this, R.string.please_input_cellphone, Toast.LENGTH_LONG);
            return;
        }

        // 手机号合法性
        if (!DensityUtils.isMobileNumber(cellphone)) {
            ToastUtils.show(PhoneLoginActivity.this, R.string.please_input_true_cellphone, Toast.LENGTH_LONG);
            return;
        }

        //修改手机号
        if (isModifyPhone && cellphone.equals(ZJHApplication.getInstance().getLoginInfo().getAccount())) {
            ToastUtils.show(PhoneLoginActivity.this, "该手机号与当前手机号一致");
            return;
        }

        // Turned off before the request so the text watcher cannot start a second check while this
        // one is running. It stays off afterwards, which leaves the next button as the way to
        // retry.
        autoCheckEnabled = false;
        checkPhoneRegistered(cellphone);
    }

    /**
     * 微信绑定是是否超过一分钟
     *
     * @param cellphone
     * @param isRegister
     */
    private void openCodeVerificationForWxBind(String cellphone, int isRegister) {
        // The two branches differ only in not_need_verify. It is added when elapsedSince for this
        // number and the current time is below 60 000 ms, and omitted at exactly 60 000 or above.
        // The server status travels as phone_register, and the result returns under request code
        // 88.
        if (ZJHApplication.getInstance().elapsedSince(cellphone,
                new Date().getTime()) < 60 * 1000) {
            Intent intent = new Intent(PhoneLoginActivity.this,
                    VerificationCodeLoginActivity.class);
            intent.putExtra("cellphone", cellphone);
            intent.putExtra("register_type", "wx_bind");
            intent.putExtra("not_need_verify", true);
            intent.putExtra("user_wx_info_bean", wxUserInfo);
            intent.putExtra("phone_register", isRegister);
            startActivityForResult(intent, 88);
        } else {
            Intent intent = new Intent(PhoneLoginActivity.this,
                    VerificationCodeLoginActivity.class);
            intent.putExtra("cellphone", cellphone);
            intent.putExtra("register_type", "wx_bind");
            intent.putExtra("user_wx_info_bean", wxUserInfo);
            intent.putExtra("phone_register", isRegister);
            startActivityForResult(intent, 88);
        }
    }

    /**
     * 手机号状态
     *
     * @param cellphone
     */
    private void checkPhoneRegistered(final String cellphone) {
        // The progress bar is shown for the request and hidden in both callbacks before anything
        // else is done.
        mProgressBar.setVisibility(View.VISIBLE);
        PortBusinessApi.getInstance().checkAccountBindStatus(cellphone, new BusinessCallback<AccountBindStatusBean>() {
            @Override
            public void onSuccess(AccountBindStatusBean obj) {
                mProgressBar.setVisibility(View.GONE);
                handleCheckResult(obj.getStatus(), cellphone);
            }

            @Override
            public void onError(Request call, ResponseException e) {
                mProgressBar.setVisibility(View.GONE);
                // On failure the button reappears with the retry label. Auto-submit is already
                // off, so the user must tap it to run validateAndSubmit again.
                mBtnNextStep.setVisibility(View.VISIBLE);
                mBtnNextStep.setText(getString(R.string.load_again));
                ToastUtils.show(PhoneLoginActivity.this, e.getMessage());
            }
        });
    }

    /**
     * 根据状态是否跳转界面
     *
     * @param status
     * @param cellphone
     */
    public void handleCheckResult(final int status, final String cellphone) {
        // Modify-phone mode handles the result on its own. Only status 0 continues to
        // verification. Any other status rejects the number and turns auto-submit back on, so a
        // corrected 11-digit entry is checked automatically.
        if (isModifyPhone) {
            if (status == 0) {
                // 未注册
                openModifyPhoneVerification(cellphone);
            } else {
                ToastUtils.show(this, "该手机号已注册");
                autoCheckEnabled = true;
            }

            return;
        }

        // Status 0 maps to register and 1 to login; WeChat binding replaces the type right after.
        if (status == 0) {
            registerType = "register";
        } else if (status == 1) {
            registerType = "login";
        }

        if (isWxBind)
            registerType = "wx_bind";

        // The captcha screen opens only for an unregistered number or WeChat binding, when
        // getEnabled() is false and elapsedSince is above 60 000 ms. A value of exactly 60 000 ms,
        // or an enabled flag, falls through to the branches below. For example, status 0 with
        // elapsedSince 90 000 opens the captcha, while 30 000 goes on to openRegisterVerification
        // with not_need_verify.
        if ((status == 0 || isWxBind) && !ZJHApplication.getInstance().getEnabled()) {
            ZJHApplication.getInstance().setEnabled(false);
            // 计时器已经完成
            if (ZJHApplication.getInstance().elapsedSince(cellphone,
                    new Date().getTime()) > 60 * 1000) {
                openCaptchaVerification(cellphone, status);
                return;
            }
        }

        // WeChat binding is tested before the status, so a bound number with status 1 still goes
        // to code verification. Outside binding, any status other than 1 is treated as
        // unregistered.
        if (isWxBind)
            openCodeVerificationForWxBind(cellphone, status);
            // 已注册（status = 1，跳转到登录页面）
        else if (status == 1)
            openPasswordLogin(cellphone);
            // 未注册（注册的流程，跳转到验证码登录）
        else
            openRegisterVerification(cellphone);
    }

    private void openModifyPhoneVerification(String cellphone) {
        // Uses the same 60 000 ms rule as registration: below it, not_need_verify is added.
        // onActivityResult uses request code 89 to close this screen after a successful change.
        if (ZJHApplication.getInstance().elapsedSince(cellphone,
                new Date().getTime()) < 60 * 1000) {
            Intent intent = new Intent(PhoneLoginActivity.this, VerificationCodeLoginActivity.class);
            intent.putExtra("cellphone", cellphone);
            intent.putExtra("register_type", "modify_phone");
            intent.putExtra("not_need_verify", true);
            startActivityForResult(intent, 89);
        } else {
            Intent intent = new Intent(PhoneLoginActivity.this, VerificationCodeLoginActivity.class);
            intent.putExtra("cellphone", cellphone);
            intent.putExtra("register_type", "modify_phone");
            startActivityForResult(intent, 89);
        }
    }

    /**
     * Request code 87. The WeChat user data and server status are attached only when registerType
     * is wx_bind; otherwise the target receives just the number and the type.
     */
    private void openCaptchaVerification(final String cellphone, int registerStatus) {
        Intent intent = new Intent(PhoneLoginActivity.this,
                VerifyCaptchaActivity.class);
        intent.putExtra("cellphone", cellphone);
        intent.putExtra("register_type", registerType);

        if ("wx_bind".equals(registerType)) {
            intent.putExtra("user_wx_info_bean", wxUserInfo);
            intent.putExtra("phone_register", registerStatus);
        }
        startActivityForResult(intent, 87);
    }

    /**
     * 手机号未注册(跳转到验证码注册界面)
     *
     * @param cellphone
     */
    public void openRegisterVerification(String cellphone) {
        // Below 60 000 ms for this number, the verification screen is told it does not need to
        // verify again; otherwise it opens without that extra.
        if (ZJHApplication.getInstance().elapsedSince(cellphone,
                new Date().getTime()) < 60 * 1000) {
            // 计时器未超过1分钟不需要验证（个验码保存中）
            Intent intent = new Intent(PhoneLoginActivity.this,
                    VerificationCodeLoginActivity.class);
            intent.putExtra("cellphone", cellphone);
            intent.putExtra("register_type", "register");
            intent.putExtra("not_need_verify", true);
            startActivityForResult(intent, 88);
        } else {
            Intent intent = new Intent(PhoneLoginActivity.this,
                    VerificationCodeLoginActivity.class);
            intent.putExtra("cellphone", cellphone);
            intent.putExtra("register_type", "register");
            startActivityForResult(intent, 88);
        }
    }

    /**
     * 手机号已注册（跳转到密码登录取界面）
     *
     * @param cellphone
     */
    public void openPasswordLogin(String cellphone) {
        // Registered numbers skip code verification and go straight to password entry under
        // request code 86.
        Intent intent = new Intent(PhoneLoginActivity.this, PasswordLoginActivity.class);
        intent.putExtra("cellphone", cellphone);
        intent.putExtra("register_type", "login");
        startActivityForResult(intent, 86);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete_num:
                // Clearing the text fires the watcher with empty input, which hides this clear
                // icon.
                mEtPhoneInput.setText("");
                break;

            case R.id.btn_next_step:
                validateAndSubmit();
                break;
        }
    }


    /**
     * 从其他页面返回
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 89, meaning a completed phone change, closes this
        // screen. Any other return, including a cancelled phone change, keeps it open with
        // auto-submit off and the next button visible.
        if (requestCode == 89) {
            // 修改手机号成功
            if (resultCode == RESULT_OK) {
                finish();
                return;
            }
        }

        autoCheckEnabled = false;
        updateNextButton();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the keyboard whenever the screen stops, for example when a child activity opens on
        // top of it.
        KeyboardUtils.hideSoftInput(this, mEtPhoneInput);
    }

}
