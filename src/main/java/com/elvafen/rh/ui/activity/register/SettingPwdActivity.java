/*
 * Final registration step: the user sets a password for the phone number passed in by the previous
 * screen, and the app registers, logs in and routes by the user's houses. submitPassword sends the
 * encrypted password to the register call. On success it logs in through VillageCottageService
 * with the plain password, and a successful login calls routeByHouseStatus. That method fetches
 * the user's houses and opens identity authentication when there are none or the request fails;
 * otherwise it asks through a dialog whether to bind them. showPhoneNumber reads the number once
 * and stores it in cellphone for the later calls.
 */
package com.elvafen.rh.ui.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.UserHouseBean;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.services.VillageCottageService;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.ui.activity.property.BindPropertyActivity;
import com.elvafen.rh.ui.activity.property.PropertyCertifyActivity;
import com.elvafen.rh.ui.activity.property.identity.IdentityAuthenticationActivity;
import com.elvafen.rh.ui.activity.webview.ServiceItemBrowserActivity;
import com.elvafen.rh.ui.view.CommonDialog;
import com.elvafen.rh.utils.ToastUtils;
import com.elvafen.rh.utils.KeyboardUtils;
import com.elvafen.rh.utils.CryptoUtils;

import java.io.Serializable;
import java.util.List;

import okhttp3.Request;

public class SettingPwdActivity extends BaseActivity implements View.OnClickListener {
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
    @BindView(R.id.btn_login)
    Button mBtnLogin;
    @BindView(R.id.iv_see_pwd)
    ImageView mIvSeePwd;
    @BindView(R.id.tv_service_protocol)
    TextView mTvServiceProtocol;
    @BindView(R.id.scrollview)
    ScrollView mScrollView;

    private String cellphone;
    /**
     * True means the next tap on the eye icon reveals the text. The first tap shows the password
     * and switches to the open icon, and the second masks it again.
     */
    private boolean passwordVisible = true;

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitle("注册中", null, (View.OnClickListener) null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        KeyboardUtils.autoScrollOnInput(this, mEtPasswordInput, mScrollView);

        showPhoneNumber();
        setupClickListeners();
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_setting_pwd;
    }

    private void showPhoneNumber() {
        cellphone = getIntent().getStringExtra("cellphone");

        // Splits the number into groups of 3, 4 and 4 digits, so 13800138000 becomes 138, 0013 and
        // 8000. The extra must be present and at least seven characters long, or substring throws.
        mTvPhone1.setText(cellphone.substring(0, 3));
        mTvPhone2.setText(cellphone.substring(3, 7));
        mTvPhone3.setText(cellphone.substring(7));
    }

    private void setupClickListeners() {
        mBtnLogin.setOnClickListener(this);
        mIvSeePwd.setOnClickListener(this);
        mTvServiceProtocol.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_service_protocol:
                // Opens the service protocol page in the in-app browser, passing its address as
                // extra_url.
                Intent intent = new Intent(this, ServiceItemBrowserActivity.class);
                intent.putExtra("extra_url", "https://h5.community-app.example/protocol/index.htm");
                startActivity(intent);
                break;

            case R.id.btn_login:
                // Leading and trailing spaces are trimmed before the password is checked and sent.
                submitPassword(mEtPasswordInput.getText().toString().trim());
                break;

            case R.id.iv_see_pwd:
                if (passwordVisible) {
                    mEtPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mIvSeePwd.setImageResource(R.drawable.icon_code_open);
                } else {
                    mEtPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mIvSeePwd.setImageResource(R.drawable.icon_code_close);
                }

                // Moves the caret back to the end of the text after the transformation method is
                // swapped.
                mEtPasswordInput.setSelection(mEtPasswordInput.getText().toString().length());
                passwordVisible = !passwordVisible;
                break;
        }
    }

    private void submitPassword(final String password) {


        // 密码输入框非空判断
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show(this, "请设置登录密码");
            return;
        }

        // The register call receives the encrypted value, while the later login uses the plain
        // password. That is why password is final: the nested login callback needs to reach it.
        String enPassword = CryptoUtils.encrypt(password);
        PortBusinessApi.getInstance().register(cellphone, enPassword, new BusinessCallback<String>() {
            @Override
            public void onSuccess(String obj) {
                // The keyboard is hidden before login starts; only a successful login goes on to
                // house routing.
                KeyboardUtils.hideSoftInput(SettingPwdActivity.this, mEtPasswordInput);
                VillageCottageService.getInstance().login(cellphone, password, null, null, SettingPwdActivity.this, 0, new VillageCottageService.LoginListener() {
                    @Override
                    public void onFailure() {
                    }

                    @Override
                    public void onSuccess() {
                        routeByHouseStatus();
                    }
                });
            }

            @Override
            public void onError(Request call, ResponseException e) {

            }
        });
    }

    private void routeByHouseStatus() {
        PortBusinessApi.getInstance().getCheckHouses(new BusinessCallback<List<UserHouseBean>>() {
            @Override
            public void onSuccess(final List<UserHouseBean> houses) {
                // A null or empty list sends the user to identity authentication without closing
                // this screen.
                if (houses == null || houses.size() == 0) {
                    Intent intent = new Intent(SettingPwdActivity.this, IdentityAuthenticationActivity.class);
                    startActivity(intent);
                } else {
                    new CommonDialog(SettingPwdActivity.this).setListener(new CommonDialog.ClickListener() {
                        @Override
                        public void onConfirm() {
                            // Exactly one house opens BindPropertyActivity with the whole list,
                            // its size and position 0. Two or more houses open
                            // PropertyCertifyActivity. Both targets are marked as coming from this
                            // screen, and confirming leaves this screen open.
                            if (houses.size() == 1) {
                                Intent intent = new Intent(SettingPwdActivity.this, BindPropertyActivity.class);
                                intent.putExtra("user_house_bean", (Serializable) houses);
                                intent.putExtra("size", houses.size());
                                intent.putExtra("position", 0);
                                intent.putExtra("from_settingpwd", true);
                                startActivity(intent);
                            } else if (houses.size() >= 2) {
                                Intent addPropertyIntent = new Intent(SettingPwdActivity.this, PropertyCertifyActivity.class);
                                addPropertyIntent.putExtra("from_settingpwd", true);
                                startActivity(addPropertyIntent);
                            }
                        }

                        @Override
                        public void onCancel() {
                            // Declining goes to the main screen at page index 4. This is the only
                            // route here that finishes this activity.
                            Intent intent = new Intent(SettingPwdActivity.this, MainActivity.class);
                            intent.putExtra("from_where", "IdentityAuthenticationActivity");
                            intent.putExtra("show_page_index", 4);
                            startActivity(intent);
                            finish();
                        }
                    }).show();
                }
            }

            @Override
            public void onError(Request call, ResponseException e) {
                // A failed house lookup is handled the same way as having no houses.
                Intent intent = new Intent(SettingPwdActivity.this, IdentityAuthenticationActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the keyboard once the screen is no longer visible.
        KeyboardUtils.hideSoftInput(this, mEtPasswordInput);
    }
}
