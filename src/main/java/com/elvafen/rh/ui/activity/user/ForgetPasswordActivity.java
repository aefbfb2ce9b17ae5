/*
 * Resets a password using a phone number and a verification code. Tapping the code button sends a
 * request for a code and starts a 60-second countdown on that button. Tapping done checks the
 * three fields, encrypts the new password and submits phone, code and password. The new-password
 * field is filtered as the user types, keeping only letters, digits and underscore. codeTimer is
 * shared by requestCode, resetCodeButton and onDestroy, and its ticks drive the code button's
 * label and enabled state.
 */
package com.elvafen.rh.ui.activity.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elvafen.rh.R;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.ClearEditText;
import com.elvafen.rh.utils.CryptoUtils;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import okhttp3.Request;

/**
 * 忘记密码界面
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Assigned in initViews. requestCode, validateInput and submit read the inputs, and the timer
     * and resetCodeButton update codeButton.
     */
    private ClearEditText phoneInput;
    private EditText codeInput;
    private ClearEditText passwordInput;
    private Button codeButton;
    /**
     * Created once in initTimer and started again for each code request.
     */
    private CodeCountdownTimer codeTimer;

    @Override
    protected int getContentRes() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initTimer();

    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitleRes(R.string.title_forget_password);
    }

    /**
     * 设置重新获取验证码
     *
     */
    private void resetCodeButton() {
        // Stopping the countdown first keeps a later onTick from disabling the button again or
        // overwriting the restored label.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        codeButton.setText(R.string.get_verifyCode);
        codeButton.setEnabled(true);
    }

    /**
     * 初始化view
     */
    protected void initViews() {
        codeButton = (Button) findViewById(R.id.get_identifying_code);
        Button doneButton = (Button) findViewById(R.id.confirm_done);
        phoneInput = (ClearEditText) findViewById(R.id.forget_et_value);
        codeInput = (EditText) findViewById(R.id.et_input_identifying_code);
        passwordInput = (ClearEditText) findViewById(R.id.new_password_value);

        codeButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);


        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Reads the whole field, not only the changed part. When the filtered text differs
                // it is written back, which fires this listener again. On that second pass nothing
                // is stripped, so it stops. Example: typing "ab c!" becomes "abc" with the cursor
                // at 3.
                String sString = passwordInput.getText().toString();
                String result = stripInvalidChars(sString);
                if (!sString.equals(result)) {
                    passwordInput.setText(result);
                    passwordInput.setSelection(result.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * @param input
     * @return 过滤掉字母、数字、下划线之外的字符
     * @throws PatternSyntaxException
     */
    public static String stripInvalidChars(String input)
            throws PatternSyntaxException {
        // Removes every character outside letters, digits and underscore, e.g. "a-b_1 " gives
        // "ab_1".
        return Pattern.compile("[^a-zA-Z0-9_]").matcher(input)
                .replaceAll("").trim();
    }

    /**
     * 初始化按钮计时
     */
    protected void initTimer() {
        // 60000 ms in total with a 1000 ms interval, so the label counts down once a second in
        // whole seconds.
        codeTimer = new CodeCountdownTimer(60000, 1000);
    }

    /**
     * 获取验证码
     */
    private void requestCode() {

        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(ForgetPasswordActivity.this, R.string.please_check_network_connect,
                    Toast.LENGTH_LONG);
        }

        // Trimmed so that a phone number of only spaces counts as empty below.
        final String phone = phoneInput.getText().toString().trim();

        // An empty phone number returns before the timer starts, so the button stays enabled and
        // no request is sent.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(ForgetPasswordActivity.this, R.string.please_input_cellphone,
                    Toast.LENGTH_LONG);
            return;
        }

        // The countdown starts before the reply arrives. Its first tick disables the button, which
        // blocks repeat requests while the countdown runs.
        codeTimer.start();

        PortBusinessApi.getInstance().getVerificationCode(phone, "password", null, new BusinessCallback<String>() {
            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onError(Request call, ResponseException err) {
                // On failure the countdown is cancelled and the label restored, so the user can
                // ask for a code again at once.
                resetCodeButton();
                codeButton.setEnabled(true);
            }
        });

    }

    /**
     * 通过手机号和验证码修改密码
     *
     */
    private void submit() {

        // Nothing is sent unless all fields pass validateInput.
        if (!validateInput()) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(ForgetPasswordActivity.this)) {
            ToastUtils.show(ForgetPasswordActivity.this, R.string.please_check_network_connect,
                    Toast.LENGTH_LONG);
        }

        final String phone = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();

        // Validation above ran on the plain trimmed password; only this encrypted form goes to
        // changePasswordByVerifyCode.
        password = CryptoUtils.encrypt(password);

        showLoadingDialog();
        PortBusinessApi.getInstance().changePasswordByVerifyCode(phone, code, password, new BusinessCallback<String>() {

            @Override
            public void onSuccess(String data) {
                // Once the activity is finishing, the callback skips all dialog and toast work.
                if (isFinishing()) {
                    return;
                }

                dismissLoadingDialog();
                // Uses the application context because finish() follows at once and the toast
                // outlives the activity.
                ToastUtils.show(getApplicationContext(), R.string.change_pwd_success, Toast.LENGTH_LONG);

                finish();
            }

            @Override
            public void onError(Request call, ResponseException err) {
                if (isFinishing()) {
                    return;
                }

                dismissLoadingDialog();
            }
        });
    }


    /**
     * Checks in order: phone, code, password, then password length. The first failure shows its
     * toast and returns false. Example: password "abc12" has length 5 and fails the length check.
     */
    private boolean validateInput() {

        String phone = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(ForgetPasswordActivity.this, R.string.please_input_cellphone,
                    Toast.LENGTH_LONG);
            return false;
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(ForgetPasswordActivity.this, R.string.please_input_verifyCode,
                    Toast.LENGTH_LONG);
            return false;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtils.show(ForgetPasswordActivity.this, R.string.please_input_password,
                    Toast.LENGTH_LONG);
            return false;
        }

        if (password.length() < 6) {
            ToastUtils.show(this, R.string.password_more_than_four, Toast.LENGTH_LONG);
            return false;
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled so that no tick or finish callback touches codeButton after the activity is
        // gone.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id to one of the two buttons wired in initViews.
        switch (v.getId()) {
            case R.id.confirm_done:
                submit();
                break;

            case R.id.get_identifying_code:
                requestCode();
                break;
            default:
                break;
        }

    }

    /**
     * 验证码倒计时
     *
     */
    class CodeCountdownTimer extends CountDownTimer {

        /**
         * CountDownTimer
         *
         * @param millisInFuture    倒计时大小
         * @param countDownInterval 隔几秒走一次
         */
        public CodeCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the get-code label and re-enables the button when the full 60 seconds run
            // out.
            codeButton.setText(R.string.get_verifyCode);
            codeButton.setEnabled(true);
            codeButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division turns the remaining time into whole seconds, e.g. 45999 ms shows
            // 45.
            codeButton.setEnabled(false);
            codeButton.setText(getResources().getString(R.string.number_second,
                    millisUntilFinished / 1000));
        }
    }
}
