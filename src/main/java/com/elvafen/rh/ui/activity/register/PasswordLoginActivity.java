/*
 * Signs a user in with a password for the phone number passed in the "cellphone" extra, which is
 * shown split across three labels. After VillageCottageService reports a successful login, the
 * screen asks the server for the user's houses. It then either opens MainActivity or shows a
 * dialog that leads to binding one house or certifying several. It also links to
 * ForgetPwdActivity, started for result with code 88 so that a returned number can be shown again.
 * Its other link is to code login, which goes either straight to code entry or through a captcha
 * step, depending on the time since the number was last used and an application flag.
 */
package com.elvafen.rh.ui.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.UserHouseBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.http.services.VillageCottageService;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.ui.activity.property.BindPropertyActivity;
import com.elvafen.rh.ui.activity.property.PropertyCertifyActivity;
import com.elvafen.rh.ui.view.CommonDialog;
import com.elvafen.rh.utils.KeyboardUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import okhttp3.Request;

/***
 *
 * 说明  密码登录界面
 */
public class PasswordLoginActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.title_container)
    RelativeLayout mTitleContainer;
    @BindView(R.id.tv_phone1)
    TextView mTvPhone1;
    @BindView(R.id.tv_phone2)
    TextView mTvPhone2;
    @BindView(R.id.tv_phone3)
    TextView mTvPhone3;
    @BindView(R.id.et_password_input)
    EditText mEtPasswordInput;
    @BindView(R.id.iv_see_pwd)
    ImageView mIvSeePwd;
    @BindView(R.id.btn_login)
    Button mBtnLogin;
    @BindView(R.id.tv_forget_pwd)
    TextView mTvForgetPwd;
    @BindView(R.id.tv_verification_login)
    TextView mTvVerificationLogin;
    @BindView(R.id.root_view)
    LinearLayout mRootView;
    @BindView(R.id.scrollview)
    ScrollView mScrollView;

    /**
     * Set from the intent in showPhoneNumber and replaced by the number returned from
     * ForgetPwdActivity; used for login and passed to both linked screens.
     */
    private String phone;
    private boolean passwordVisible = true;//下次点击时是否切换为明文显示




    @Override
    protected int getContentRes() {
        return R.layout.activity_password_login;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitle(null, "登录中", null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        KeyboardUtils.bindScrollView(this, mEtPasswordInput, mScrollView);
        showPhoneNumber();
        initListeners();
    }

    /**
     * 显示手机号码
     */
    private void showPhoneNumber() {
        Intent intent = getIntent();
        // Precondition: the extra is non-null and at least 7 characters long, since the substrings
        // take indices 0–3, 3–7 and 7 onward; for example, "13812345678" shows as 138 / 1234 /
        // 5678.
        phone = intent.getStringExtra("cellphone");
        mTvPhone1.setText(phone.substring(0, 3));
        mTvPhone2.setText(phone.substring(3, 7));
        mTvPhone3.setText(phone.substring(7));
    }

    private void initListeners() {
        mEtPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is made clickable only while the trimmed password is non-empty, so "
                // " leaves it unclickable. However, setOnClickListener below makes it clickable
                // again, so before the first edit it can still be tapped with an empty field,
                // which is why onClick repeats the check.
                String text = s.toString().trim();
                if (text.length() > 0) {
                    mBtnLogin.setClickable(true);
                } else {
                    mBtnLogin.setClickable(false);
                }
            }
        });
        mIvSeePwd.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        mTvForgetPwd.setOnClickListener(this);
        mTvVerificationLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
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
                // Flipped after the swap, so it again names what the next tap will do.
                passwordVisible = !passwordVisible;
                break;
            case R.id.btn_login:
                String password = mEtPasswordInput.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.show(this, "请输入登录密码");
                    return;
                }
                KeyboardUtils.hideSoftInput(this, mEtPasswordInput);
                // The trimmed password is passed as typed. Success moves on to the house check,
                // and failure leaves the screen unchanged.
                VillageCottageService.getInstance().login(phone, password, null, null,this, 1, new VillageCottageService.LoginListener() {
                    @Override
                    public void onSuccess() {
                        checkHouseBindings();
                    }

                    @Override
                    public void onFailure() {

                    }
                });
                break;
            case R.id.tv_forget_pwd:
                gotoForgetPwd();
                break;
            case R.id.tv_verification_login://跳转到验证码登录界面
                gotoVerificationLogin();
                break;
        }
    }

    /**
     * Picks the landing screen from the user's houses. A null or empty list, or a request error,
     * opens MainActivity directly, while a non-empty list shows a CommonDialog first. Confirming
     * opens BindPropertyActivity when there is one house and PropertyCertifyActivity when there
     * are two or more; cancelling opens MainActivity. This activity is not finished on any of
     * these paths.
     */
    private void checkHouseBindings() {
        PortBusinessApi.getInstance()
                .getCheckHouses(new BusinessCallback<List<UserHouseBean>>() {
                    @Override
                    public void onSuccess(List<UserHouseBean> response) {
                        handleHouses(response);
                    }

                    // Declared on the anonymous callback and called only from onSuccess; houses is
                    // final so the dialog listener can read it.
                    public void handleHouses(final List<UserHouseBean> houses) {
                        if (houses == null || houses.size() == 0) {
                            Intent intent = new Intent(PasswordLoginActivity.this, MainActivity.class);
                            startActivity(intent);
                        } else {
                            new CommonDialog(PasswordLoginActivity.this).setListener(new CommonDialog.ClickListener() {
                                @Override
                                public void onConfirm() {

                                    if (houses.size() == 1) {
                                        Intent intent1 = new Intent(PasswordLoginActivity.this, BindPropertyActivity.class);
                                        // The list is cast to Serializable, so its runtime class
                                        // must implement that interface or this line throws
                                        // ClassCastException; size is 1 here, and position 0
                                        // selects its only entry.
                                        intent1.putExtra("user_house_bean", (Serializable) houses);
                                        intent1.putExtra("size", houses.size());
                                        intent1.putExtra("position", 0);
                                        startActivity(intent1);
                                    } else if (houses.size() >= 2) {
                                        Intent intent1 = new Intent(PasswordLoginActivity.this, PropertyCertifyActivity.class);
                                        startActivity(intent1);
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    Intent intent = new Intent(PasswordLoginActivity.this, MainActivity.class);
                                    startActivity(intent);

                                }
                            }).show();
                        }
                    }
                    @Override
                    public void onError(Request response, ResponseException e) {
                        // A failed house lookup is handled the same way as having no houses.
                        Intent intent = new Intent(PasswordLoginActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                });
    }

    private void gotoVerificationLogin() {
        // Example: if elapsedSince returns 30 000 for this number, then 30 000 < 60 000 and code
        // login opens with not_need_verify set. At 60 000 or more, the captcha step is used unless
        // getEnabled() is true.
        long lastVisit = ZJHApplication.getInstance().elapsedSince(phone, new Date().getTime());
        if(lastVisit < 60 * 1000){
            Intent intent = new Intent(this, VerificationCodeLoginActivity.class);
            intent.putExtra("cellphone", phone);
            intent.putExtra("register_type", "login");
            //标记无需再次验证
            intent.putExtra("not_need_verify", true);
            startActivity(intent);
        }else{
            // When the flag is false the captcha screen comes first; both branches pass the same
            // cellphone and register_type extras.
            if(!ZJHApplication.getInstance().getEnabled()) {
                Intent intent = new Intent(this, VerifyCaptchaActivity.class);
                intent.putExtra("cellphone", phone);
                intent.putExtra("register_type", "login");
                startActivity(intent);
            }else{
                Intent intent = new Intent(this, VerificationCodeLoginActivity.class);
                intent.putExtra("cellphone", phone);
                intent.putExtra("register_type", "login");
                startActivity(intent);
            }

        }

    }

    private void gotoForgetPwd() {
        Intent intent = new Intent(this, ForgetPwdActivity.class);
        intent.putExtra("cellphone", phone);
        // Request code 88 is matched in onActivityResult to pick up the number sent back after a
        // successful password change.
        startActivityForResult(intent, 88);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 88 && resultCode == RESULT_OK) {
            // ForgetPwdActivity sets RESULT_OK together with the cellphone extra; the new number
            // is split the same 3/4/rest way as in showPhoneNumber.
            phone = data.getStringExtra("cellphone");
            mTvPhone1.setText(phone.substring(0, 3));
            mTvPhone2.setText(phone.substring(3, 7));
            mTvPhone3.setText(phone.substring(7));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the keyboard whenever the screen stops, including when a linked screen opens on
        // top of it.
        KeyboardUtils.hideSoftInput(this, mEtPasswordInput);
    }
}
