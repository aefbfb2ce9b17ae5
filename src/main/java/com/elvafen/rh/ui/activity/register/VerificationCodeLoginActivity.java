/*
 * Drives the SMS verification-code screen shared by four flows, chosen by the register_type extra:
 * login, register, WeChat binding and phone change. Startup reads the intent and shows the phone
 * number in three parts. It then resumes a countdown, shows the resend link, or requests a fresh
 * code. The code can submit itself once the input is complete while autoSubmit is set, or submit
 * from the button. Each flow sends it to a login, bind or check endpoint, and success leads to a
 * house lookup, password setup or a phone change. The shared fields submitting and autoSubmit are
 * flipped by the callbacks to block repeat clicks and to decide whether the next full input
 * submits itself.
 */
package com.elvafen.rh.ui.activity.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.bridge.UserHouseBean;
import com.elvafen.rh.bridge.WxUserInfoBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.http.services.ContactService;
import com.elvafen.rh.http.services.VillageCottageService;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.ui.activity.property.BindPropertyActivity;
import com.elvafen.rh.ui.activity.property.PropertyCertifyActivity;
import com.elvafen.rh.ui.activity.webview.ServiceItemBrowserActivity;
import com.elvafen.rh.ui.view.CommonDialog;
import com.elvafen.rh.ui.view.ItemPasswordLayout;
import com.elvafen.rh.utils.CountdownTimer;
import com.elvafen.rh.utils.KeyboardUtils;
import com.elvafen.rh.utils.ToastUtils;
import com.elvafen.rh.utils.concurrent.LocalAsyncTask;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import okhttp3.Request;

/**
 * 验证码登录
 */
public class VerificationCodeLoginActivity extends BaseActivity {


    @BindView(R.id.title_container)
    RelativeLayout mTitleContainer;
    @BindView(R.id.tv_phone1)
    TextView mTvPhone1;
    @BindView(R.id.tv_phone2)
    TextView mTvPhone2;
    @BindView(R.id.tv_phone3)
    TextView mTvPhone3;
    @BindView(R.id.tv_leave_time)
    TextView mTvLeaveTime;
    @BindView(R.id.tv_reacquire)
    TextView mTvReacquire;
    @BindView(R.id.verification)
    ItemPasswordLayout verification;
    @BindView(R.id.btn_login)
    Button mBtnLogin;
    @BindView(R.id.tv_service_protocol)
    TextView mTvServiceProtocol;
    @BindView(R.id.ll_service_protocol)
    LinearLayout mLlServiceProtocol;
    @BindView(R.id.tv_verification_des)
    TextView mLLVerification;
    @BindView(R.id.scrollview)
    ScrollView mScrollView;

    /**
     * Compared against "register", "login", "wx_bind" and "modify_phone". It stays null when the
     * extra is absent; then no title or button-label branch matches, and submit takes the
     * check-code path.
     */
    private String registerType;
    /**
     * Read only for wx_bind; bindWechat sends nothing while it is null.
     */
    private WxUserInfoBean wxUserInfo;
    /**
     * Used only for wx_bind, where the code compares it with 0 and 1. With 0, auto submit is
     * turned off and the protocol row is shown. With 1, the button reads login-now and a failed
     * auto submission is re-armed.
     */
    private int phoneRegister;
    private CodeCountDownTimer countDownTimer;
    /**
     * While true, a completed code entry submits by itself. It is cleared at start for register
     * and for wx_bind with phoneRegister 0, and after a successful login. Failures set it back so
     * that the retyped code submits again.
     */
    private boolean autoSubmit = true;
    /**
     * Taken from the cellphone extra; also the key under which ZJHApplication stores the last send
     * time.
     */
    private String phone;
    /**
     * Set when a request starts so that button clicks do not send a second one; each onError path
     * resets it.
     */
    private boolean submitting = false;

    @Override
    protected int getContentRes() {
        return R.layout.activity_verification_login;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These extras are set before super.onCreate, so overrides such as initTitle already see
        // them if the base class calls them during creation.
        if (getIntent() != null && getIntent().getStringExtra("register_type") != null) {
            registerType = getIntent().getStringExtra("register_type");
        }
        if ("wx_bind".equals(registerType)) {
            // getParcelableExtra yields null when the extra is missing; bindWechat checks for
            // that.
            wxUserInfo = getIntent().getParcelableExtra("user_wx_info_bean");
            phoneRegister = getIntent().getIntExtra("phone_register", 0);
        }
        super.onCreate(savedInstanceState);
        // The keyboard scroll setup, initData and initListeners all use bound view fields, so they
        // must follow the bind.
        ButterKnife.bind(this);
        KeyboardUtils.adjustScroll(this, verification.getEditText(), mScrollView);
        initData();
        initListeners();
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        if ("register".equals(registerType)) {
            mTitleBuilder.addTitle(null, "注册中", null);
        } else if ("login".equals(registerType)) {
            mTitleBuilder.addTitle(null, "登录中", null);
        } else if ("wx_bind".equals(registerType)) {
            mTitleBuilder.addEmptyTitle();
        } else if ("modify_phone".equals(registerType)) {
            mTitleBuilder.addTitle(null, "修改手机号", null);
        }
    }

    /**
     * 监听器设置
     */
    private void initListeners() {
        mTvReacquire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resending goes through the same request as startup, which restarts the full
                // countdown on success.
                requestVerificationCode();
            }
        });

        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击下一步
                if (!submitting) {
                    // Button submissions pass false, so after error 100005 the button stays
                    // visible instead of auto submit being re-armed.
                    submit(false);
                }
            }
        });

        mTvServiceProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the service protocol page in the in-app browser activity.
                Intent intent = new Intent(VerificationCodeLoginActivity.this, ServiceItemBrowserActivity.class);
                intent.putExtra("extra_url", "https://h5.example/protocol/index.htm");
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化操作
     */
    private void initData() {
        // The cellphone extra needs at least 7 characters for these substrings; an 11-digit value
        // such as 01234567890 shows as 012, 3456 and 7890.
        phone = this.getIntent().getStringExtra("cellphone");
        mTvPhone1.setText(phone.substring(0, 3));
        mTvPhone2.setText(phone.substring(3, 7));
        mTvPhone3.setText(phone.substring(7));
        // A 60 s countdown ticking once a second; its length is rewritten before some starts.
        countDownTimer = new CodeCountDownTimer(60 * 1000, 1000);
        verification.setInputCompleteListener(new ItemPasswordLayout.PasswordCompleteListener() {
            @Override
            public void onInputComplete() {
                //输入完成，允许自动提交时自动提交
                if (!autoSubmit) {
                    return;
                }
                // Auto submissions pass true, so error 100005 clears the input and re-arms
                // autoSubmit for the next full entry.
                submit(true);
            }
        });
        // Register, and wx_bind with phoneRegister 0, show the button right away and wait for an
        // explicit tap.
        if (("wx_bind".equals(registerType) && phoneRegister == 0) || "register".equals(registerType)) {
            initButtonState();
            autoSubmit = false;//注册、微信绑定新手机号时不自动提交
        }
        // not_need_verify means a code was already sent to this phone, so the countdown resumes
        // with the time left. For example, a code sent 20000 ms ago gives 40000 ms. At 60000 ms or
        // more elapsed, the timer runs the full 60 s it was built with.
        if (getIntent() != null && getIntent().getBooleanExtra("not_need_verify", false)) {
            long elapsed = ZJHApplication.getInstance().elapsedSince(phone, new Date().getTime());
            if (elapsed < 60 * 1000) {
                countDownTimer.setMillisInFuture(60 * 1000 - elapsed);
            }
            countDownTimer.start();
        } else if (getIntent() != null && getIntent().getBooleanExtra("get_verify_error", false)) {
            mTvReacquire.setVisibility(View.VISIBLE);
            mTvLeaveTime.setVisibility(View.GONE);
            mLLVerification.setText(getString(R.string.tianding_verification_not_sended));
        } else {
            // The default path sends a new code at once.
            requestVerificationCode();
        }
    }

    /**
     * Asks the server to send a code to phone for the current registerType. On failure it shows
     * the resend link and the not-sent text. On success it stores the send time under phone, which
     * the not_need_verify path later reads back, and starts the countdown.
     */
    public void requestVerificationCode() {
        PortBusinessApi.getInstance().getVerificationCode(phone, registerType, null, new BusinessCallback<String>() {
            @Override
            public void onError(Request call, ResponseException exception) {
                mTvReacquire.setVisibility(View.VISIBLE);
                mTvLeaveTime.setVisibility(View.GONE);
                mLLVerification.setText(getString(R.string.tianding_verification_not_sended));
            }

            public void handleSuccess(String value) {
                mLLVerification.setText(getString(R.string.tianding_verification_has_sended));
                ZJHApplication.getInstance().setEnabled(false);
                ToastUtils.show(VerificationCodeLoginActivity.this, "验证码发送成功", Toast.LENGTH_LONG);
                ZJHApplication.getInstance().putTime(phone, new Date().getTime());
                // Reset to the full minute, because a resumed start may have shortened it.
                countDownTimer.setMillisInFuture(60 * 1000);
                countDownTimer.start();
            }

            @Override
            public void onSuccess(String object) {
                handleSuccess(object);
            }
        });
    }

    /**
     * 提交验证码
     *
     * @param autoSubmit 是否支持自动提交
     */
    private void submit(boolean autoSubmit) {
        String verif = verification.getStrPassword();
        // An empty code or one shorter than 4 characters only shows a toast; no request is made.
        if (!TextUtils.isEmpty(verif) && verif.length() >= 4) {
            submitting = true;
            if ("login".equals(registerType)) {
                //登陆
                PortBusinessApi.getInstance().login(phone, null, verif, null, new BusinessCallback<LoginJsonBean>() {
                    @Override
                    public void onError(Request call, ResponseException exception) {
                        submitting = false;
                        // For error 100005 the typed code is cleared. An auto submission then
                        // re-arms autoSubmit and returns without showing the button; a button
                        // submission falls through and shows it.
                        if (exception.getCode() == 100005) {
                            verification.clearPassword();
                            if (autoSubmit){
                                VerificationCodeLoginActivity.this.autoSubmit = true;
                                return;
                            }                        }
                        initButtonState();
                    }

                    @Override
                    public void onSuccess(final LoginJsonBean object) {
                        handleSuccess(object);
                    }

                    public void handleSuccess(LoginJsonBean object) {
                        // Overwrites the phone's saved send time with 0 once the code has been
                        // accepted.
                        ZJHApplication.getInstance().putTime(phone, 0L);
                        // Turns auto submit off after success so that retyping does not log in
                        // again.
                        if (autoSubmit) {
                            VerificationCodeLoginActivity.this.autoSubmit = false;
                        }
                        // A null body stops here: no login info is stored and no navigation
                        // happens.
                        if (object == null) {
                            return;
                        }

                        ZJHApplication.getInstance().setLoginInfo(object);
                        final LoginJsonBean bean = object;
                        // The loginEasemob step is posted to LocalAsyncTask rather than run
                        // inline, using the final bean reference captured by the Runnable.
                        LocalAsyncTask.getInstance().post2(new Runnable() {
                            @Override
                            public void run() {
                                loginEasemob(bean);
                            }
                        });
                        // Clears ContactService's logging-out flag now that a session exists.
                        ContactService.isLoggingOut = false;
                        KeyboardUtils.hideKeyboard(VerificationCodeLoginActivity.this, verification.getEditText());
                        // The next screen is chosen from the user's houses.
                        checkHouses();
                    }
                });
            } else if ("wx_bind".equals(registerType)) {
                // wx_bind hands the same auto-submit flag to bindWechat, which adds its own
                // phoneRegister check.
                bindWechat(verif, autoSubmit);
            } else {
                // Register, modify_phone and any other type only validate the code here;
                // registerType then picks the next step.
                PortBusinessApi.getInstance().checkVerifyCode(phone, verif, new BusinessCallback<String>() {
                    @Override
                    public void onError(Request call, ResponseException exception) {
                        submitting = false;
                        // Same 100005 handling as the login branch.
                        if (exception.getCode() == 100005) {
                            verification.clearPassword();
                            if (autoSubmit){
                                VerificationCodeLoginActivity.this.autoSubmit = true;
                                return;
                            }                        }
                        initButtonState();
                    }

                    @Override
                    public void onSuccess(final String object) {
                        handleSuccess(object);
                    }

                    public void handleSuccess(String object) {
                        // Clears the saved send time before moving on, as the login branch does.
                        ZJHApplication.getInstance().putTime(phone, 0L);
                        if ("register".equals(registerType)) {
                            //提交成功进入设置密码界面
                            goSettingPwd();
                        } else {
                            //修改手机号
                            modifyPhone();
                        }
                    }
                });
            }
        } else {
            ToastUtils.show(this, "请输入完整验证码");
        }
    }

    /**
     * 修改手机号码
     */
    private void modifyPhone() {
        // Runs after the code has been validated. On failure it shows the resend link and re-arms
        // autoSubmit. On success it updates the stored login account to the new phone, returns
        // RESULT_OK to the caller and finishes.
        PortBusinessApi.getInstance().changeTel(phone, new BusinessCallback<String>() {
            @Override
            public void onError(Request call, ResponseException exception) {
                submitting = false;
                mTvReacquire.setVisibility(View.VISIBLE);
                mTvLeaveTime.setVisibility(View.GONE);
                autoSubmit = true;
                ToastUtils.show(VerificationCodeLoginActivity.this, "修改验证码失败，请重新获取验证码后修改");
            }

            public void handleSuccess(String object) {
                ToastUtils.show(VerificationCodeLoginActivity.this, "手机号码修改成功");
                ZJHApplication.getInstance().getLoginInfo().setAccount(phone);
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onSuccess(final String object) {
                handleSuccess(object);
            }
        });
    }

    /**
     * 登录后获取用户房屋信息
     */
    private void checkHouses() {
        // If the lookup fails or there are no houses, the main screen opens. Otherwise a dialog
        // asks whether to continue: confirming with exactly one house opens BindPropertyActivity,
        // two or more open PropertyCertifyActivity, and cancelling opens the main screen. This
        // activity is not finished on any of these paths.
        PortBusinessApi.getInstance().getCheckHouses(new BusinessCallback<List<UserHouseBean>>() {
            @Override
            public void onError(Request call, ResponseException exception) {
                Intent intent = new Intent(VerificationCodeLoginActivity.this, MainActivity.class);
                VerificationCodeLoginActivity.this.startActivity(intent);
            }

            public void handleSuccess(List<UserHouseBean> houses) {

                if (houses == null || houses.size() == 0) {
                    //无认证信息
                    Intent intent = new Intent(VerificationCodeLoginActivity.this, MainActivity.class);
                    VerificationCodeLoginActivity.this.startActivity(intent);
                } else {
                    new CommonDialog(VerificationCodeLoginActivity.this).setListener(new CommonDialog.ClickListener() {
                        @Override
                        public void onConfirm() {
                            if (houses.size() == 1) {
                                //有一条认证信息 绑定
                                Intent intent = new Intent(VerificationCodeLoginActivity.this, BindPropertyActivity.class);
                                // The whole list is passed as a Serializable extra, together with
                                // its size and position 0 as the house to bind.
                                intent.putExtra("user_house_bean", (Serializable) houses);
                                intent.putExtra("size", houses.size());
                                intent.putExtra("position", 0);
                                VerificationCodeLoginActivity.this.startActivity(intent);
                            } else if (houses.size() >= 2) {
                                //有多条认证信息 确定 跳认证页面
                                Intent intent = new Intent(VerificationCodeLoginActivity.this, PropertyCertifyActivity.class);
                                VerificationCodeLoginActivity.this.startActivity(intent);
                            }
                        }

                        @Override
                        public void onCancel() {
                            //取消 跳主页
                            Intent intent = new Intent(VerificationCodeLoginActivity.this, MainActivity.class);
                            VerificationCodeLoginActivity.this.startActivity(intent);
                        }
                    }).show();
                }

            }

            @Override
            public void onSuccess(final List<UserHouseBean> object) {
                handleSuccess(object);
            }
        });
    }

    /**
     * 初始化状态
     */
    private void initButtonState() {
        // Sets the button label from registerType and phoneRegister, then makes the button
        // visible. wx_bind with a phoneRegister other than 0 or 1 keeps the current label.
        if ("register".equals(registerType)) {
            //注册 下一步
            mBtnLogin.setText(R.string.next_step);
        } else if ("login".equals(registerType) ||
                (("wx_bind".equals(registerType) && phoneRegister == 1))) {
            //立刻登录
            mBtnLogin.setText(R.string.tianding_login_now);
        } else if ("wx_bind".equals(registerType) && phoneRegister == 0) {
            //确定
            mBtnLogin.setText(R.string.confirm);
        } else if ("modify_phone".equals(registerType)) {
            //修改手机号 确定
            mBtnLogin.setText(R.string.modify_phone);
        }

        // This is the only place in the class where the protocol row is made visible.
        if ("wx_bind".equals(registerType) && phoneRegister == 0) {
            mLlServiceProtocol.setVisibility(View.VISIBLE);
        }
        mBtnLogin.setVisibility(View.VISIBLE);
    }

    /**
     * 微信第三方绑定微信至手机号码
     *
     * @param verif      验证码
     * @param autoSubmit 是否自动提交
     */
    private void bindWechat(final String verif, final boolean autoSubmit) {
        // Without the WeChat profile from the intent, nothing is sent.
        if (wxUserInfo == null) {
            ToastUtils.show(this, "未能获取用户信息,请重试");
            return;
        }

        // getSex 0 maps to "GG" and 1 to "MM"; any other value keeps "0" for the bind request.
        String sex = "0";
        if (wxUserInfo.getSex() == 0) {
            sex = "GG";
        } else if (wxUserInfo.getSex() == 1) {
            sex = "MM";
        }

        PortBusinessApi.getInstance().bindWeChatAccount(phone, wxUserInfo.getNickname(), wxUserInfo.getUnionid(), verif,
                null, sex, new BusinessCallback<String>() {
                    @Override
                    public void onError(Request call, ResponseException exception) {
                        submitting = false;
                        if (exception.getCode() == 100005) {
                            verification.clearPassword();
                            // Auto submit is re-armed only for phoneRegister 1. With 0, the input
                            // is cleared and the button already shown in initData is left as it
                            // is.
                            if (autoSubmit && phoneRegister == 1) {
                                VerificationCodeLoginActivity.this.autoSubmit = true;
                                return;
                            }
                        }
                        // Only phoneRegister 1 needs the button shown here, because the 0 case
                        // showed it in initData.
                        if (phoneRegister == 1) {
                            initButtonState();
                        }
                    }

                    @Override
                    public void onSuccess(final String object) {
                        handleSuccess(object);
                    }

                    public void handleSuccess(String object) {
                        ZJHApplication.getInstance().putTime(phone, 0L);
                        KeyboardUtils.hideKeyboard(VerificationCodeLoginActivity.this, verification.getEditText());
                        // After binding, logs in through VillageCottageService with the WeChat
                        // unionid and continues to the house check only on success; a failed login
                        // does nothing.
                        VillageCottageService.getInstance().login(null, null, null, wxUserInfo.getUnionid(),
                                VerificationCodeLoginActivity.this, phoneRegister, new VillageCottageService.LoginListener() {
                                    @Override
                                    public void onSuccess() {
                                        //绑定 跳认证
                                        checkHouses();
                                    }

                                    @Override
                                    public void onFailure() {
                                    }
                                });
                    }
                });
    }

    /**
     * 进入密码设置
     */
    private void goSettingPwd() {
        // Hands the phone to the password screen and finishes this one, so pressing back does not
        // return to code entry.
        Intent intent = new Intent(this, SettingPwdActivity.class);
        intent.putExtra("cellphone", phone);
        startActivity(intent);
        finish();
    }

    /**
     * 验证码等待效果提示
     */
    class CodeCountDownTimer extends CountdownTimer {
        public CodeCountDownTimer(long millisInFuture, long countdownInterval) {
            super(millisInFuture, countdownInterval);
        }

        @Override
        public void onFinish() {
            mTvReacquire.setVisibility(View.VISIBLE);
            mTvLeaveTime.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mTvReacquire.setVisibility(View.GONE);
            mTvLeaveTime.setVisibility(View.VISIBLE);
            mTvLeaveTime.setText(getResources().getString(R.string.tianding_reacquire_verification, millisUntilFinished / 1000));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops later ticks from touching views after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning result, whatever its requestCode or resultCode, requests a new code and
        // shows the button.
        requestVerificationCode();
        initButtonState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen goes to the background.
        KeyboardUtils.hideKeyboard(this, verification.getEditText());
    }
}
