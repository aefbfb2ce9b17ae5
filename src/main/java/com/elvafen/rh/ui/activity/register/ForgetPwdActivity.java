/*
 * Lets a user set a new password using a phone number, an SMS verification code and the new
 * password. The screen opens with the number from the launching intent's "cellphone" extra.
 * Tapping the get-code text asks the server for a code; on success it starts a 60-second timer
 * that swaps that text for a countdown label until the timer ends. The next-step button checks the
 * three fields, transforms the password with CryptoUtils and submits them. On success it resets
 * the stored time for the launching number, then returns the typed number to the caller with
 * RESULT_OK and finishes.
 */
package com.elvafen.rh.ui.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.utils.CryptoUtils;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.KeyboardUtils;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.ToastUtils;

import okhttp3.Request;

/** 
*
* 说明  忘记密码，修改密码
*/
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.title_container)
    RelativeLayout mTitleContainer;
    @BindView(R.id.et_phone_input)
    EditText mEtPhoneInput;
    @BindView(R.id.iv_delete_num)
    ImageView mIvDeleteNum;
    @BindView(R.id.et_verification_input)
    EditText mEtVerificationInput;
    @BindView(R.id.tv_get_verification)
    TextView mTvGetVerification;
    @BindView(R.id.tv_leave_time)
    TextView mTvLeaveTime;
    @BindView(R.id.et_password_input)
    EditText mEtPasswordInput;
    @BindView(R.id.iv_see_pwd)
    ImageView mIvSeePwd;
    @BindView(R.id.btn_next_step)
    Button mBtnNextStep;
    @BindView(R.id.scrollview)
    ScrollView mScrollView;
    /**
     * Starts true, so the first tap on the eye icon reveals the password; onClick flips it after
     * each tap, so the two branches alternate.
     */
    private boolean passwordVisible = true;//下次点击时是否切换为明文显示
    /**
     * Created once in onCreate and shared by the code-request callbacks, which start it on success
     * and call its onFinish directly on error.
     */
    private ResendCountDownTimer countDownTimer;
    /**
     * The number from the launching intent; unlike the typed phone, this is the key whose stored
     * time is reset after a successful change.
     */
    private String cellphone;

    @Override
    protected int getContentRes() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitle(null, "忘记密码", null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // 60 000 ms in total with a 1 000 ms tick, so the label shows whole seconds counting down
        // from about 60 before onFinish restores the get-code text.
        countDownTimer = new ResendCountDownTimer(60 * 1000, 1000);
        KeyboardUtils.bindScrollView(this, mEtPhoneInput, mScrollView);
        KeyboardUtils.bindScrollView(this, mEtPasswordInput, mScrollView);
        KeyboardUtils.bindScrollView(this, mEtVerificationInput, mScrollView);
        // initPhone runs before initListeners, so the prefilled text does not pass through the
        // watcher and the delete icon keeps its layout visibility until the first edit.
        initPhone();
        initListeners();
    }

    /**
     * Precondition: the intent must carry a non-null "cellphone" extra, since its length is read
     * to place the cursor after the prefilled number.
     */
    private void initPhone() {
        Intent intent = getIntent();
        cellphone = intent.getStringExtra("cellphone");
        mEtPhoneInput.setText(cellphone);
        mEtPhoneInput.setSelection(cellphone.length());
    }

    private void initListeners() {
        mIvDeleteNum.setOnClickListener(this);
        mTvGetVerification.setOnClickListener(this);
        mIvSeePwd.setOnClickListener(this);
        mBtnNextStep.setOnClickListener(this);
        mEtPhoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = s.toString();
                // The text is not trimmed here, so the clear icon shows while the field holds any
                // character, even a single space.
                if (phone.length() > 0) {
                    mIvDeleteNum.setVisibility(View.VISIBLE);
                } else {
                    mIvDeleteNum.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_delete_num:
                // Clearing the text fires the watcher added in initListeners, which hides this
                // icon.
                mEtPhoneInput.setText("");
                break;
            case R.id.tv_get_verification:
                requestVerificationCode();
                break;
            case R.id.btn_next_step:
                resetPassword();
                break;
            case R.id.iv_see_pwd://密码是显示虚假信息，还是真实信息
                if (passwordVisible) {
                    mEtPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mIvSeePwd.setImageResource(R.drawable.icon_code_open);
                } else {
                    mEtPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mIvSeePwd.setImageResource(R.drawable.icon_code_close);
                }
                //切换后将输入光标设置在末尾
                mEtPasswordInput.setSelection(mEtPasswordInput.getText().toString().length());
                // Flipped after the swap, so the flag again describes what the next tap will do.
                passwordVisible = !passwordVisible;
                break;
        }
    }

    /**
     * 重置密码
     */
    private void resetPassword() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, R.string.please_check_network_connect, Toast.LENGTH_LONG);
        }
        // The checks run in the order phone, code, password; the first one that is empty after
        // trimming shows its toast and stops the submit.
        final String phone = mEtPhoneInput.getText().toString().trim();
        String code = mEtVerificationInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(this, R.string.please_input_cellphone, Toast.LENGTH_LONG);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(this, R.string.please_input_verifyCode, Toast.LENGTH_LONG);
            return;
        }
        if (TextUtils.isEmpty(mEtPasswordInput.getText().toString().trim())) {
            ToastUtils.show(this, R.string.please_input_new_password, Toast.LENGTH_LONG);
            return;
        }

        // Leading and trailing spaces are trimmed before the transform, so "  abc " is submitted
        // as the encoding of "abc".
        String password = mEtPasswordInput.getText().toString().trim();
        //提交前对密码进行转换
        password = CryptoUtils.encode(password);

        // Both callbacks dismiss this dialog unless the activity is already finishing.
        showLoadingDialog();
        PortBusinessApi.getInstance()
                .changePasswordByVerifyCode(phone, code, password, new BusinessCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        //把该时间戳的值更新为0
                        ZJHApplication.getInstance().putTime(cellphone,0L);
                        // The stored time is reset before this check, so the reset happens even
                        // when the screen is closing; only the UI steps are skipped.
                        if (isFinishing()) {
                            return;
                        }
                        dismissLoadingDialog();
                        ToastUtils.show(getApplicationContext(), R.string.change_pwd_success, Toast.LENGTH_LONG);
                        Intent intent = new Intent();
                        // Returns the typed, trimmed number rather than the launching one, so the
                        // caller can show whichever number was used.
                        intent.putExtra("cellphone",phone);
                        setResult(RESULT_OK,intent);
                        ForgetPwdActivity.this.finish();
                    }

                    @Override
                    public void onError(Request response, ResponseException e) {
                        if (isFinishing()) {
                            return;
                        }
                        // On failure only the dialog is closed; the fields keep their values so
                        // the user can submit again.
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Checks the typed number for emptiness and with DensityUtils.isMobileNumber, then asks the
     * server for a code of the "password" type.
     */
    public void requestVerificationCode() {
        // This local shadows the cellphone field, so the code is requested for the number
        // currently typed.
        String cellphone = mEtPhoneInput.getText().toString().trim();

        if (TextUtils.isEmpty(cellphone)) {
            ToastUtils.show(this, R.string.please_input_cellphone, Toast.LENGTH_LONG);
            return;
        }

        if (!DensityUtils.isMobileNumber(cellphone)) {
            ToastUtils.show(this, R.string.please_input_true_cellphone, Toast.LENGTH_LONG);
            return;
        }

        PortBusinessApi.getInstance()
                .getVerificationCode(cellphone, "password", null, new BusinessCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        ToastUtils.show(ForgetPwdActivity.this, "验证码发送成功", Toast.LENGTH_LONG);
                        // The first tick hides the get-code text, so it cannot be tapped again
                        // until the countdown ends.
                        countDownTimer.start();
                    }

                    @Override
                    public void onError(Request response, ResponseException e) {
                        // Calls onFinish directly without starting the timer, only to show the
                        // get-code text again with the reacquire wording.
                        countDownTimer.onFinish();
                    }
                });
    }

    /**
     * 重新获取验证码的计时器
     */
    class ResendCountDownTimer extends CountDownTimer {

        public ResendCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Runs on each tick. It keeps the get-code text hidden and formats the remaining whole
         * seconds into the reacquire string; for example, 42 700 ms left becomes 42.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            mTvGetVerification.setVisibility(View.GONE);
            mTvLeaveTime.setVisibility(View.VISIBLE);
            mTvLeaveTime.setText(getResources().getString(R.string.tianding_reacquire_verification, millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            mTvGetVerification.setVisibility(View.VISIBLE);
            mTvGetVerification.setText(R.string.tianding_reacquire);
            mTvLeaveTime.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        KeyboardUtils.closeKeyboard(this);
    }
}
