/*
 * Entry screen with two ways to sign in: a phone option that opens PhoneLoginActivity and a WeChat
 * option handed to WXLoginPresenter. If the application already holds login info, onCreate returns
 * right after the base setup, skipping view binding, listeners and the permission request.
 * Otherwise it asks for external-storage write permission when that permission is missing. The
 * submit dialog shown while WeChat opens is dismissed by the presenter's false result or by
 * onResume when the user returns.
 */
package com.elvafen.rh.ui.activity.register;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.utils.SPUtils;
import com.elvafen.rh.wxapi.ResultCallback;
import com.elvafen.rh.wxapi.WXLoginPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明 ：登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_login_phone)
    TextView mTvLoginPhone;
    @BindView(R.id.tv_login_weixin)
    TextView mTvLoginWeixin;

    private WXLoginPresenter loginPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On this early-return path the bound fields and loginPresenter stay null, so nothing that
        // runs afterwards on this path may rely on them.
        if (ZJHApplication.getInstance().getLoginInfo() != null) {
            return;
        }
        ButterKnife.bind(this);
        initViews();
        requestPermissions();
    }
    private void requestPermissions() {
        // Only permissions not yet granted are collected; if every one is granted, or the device
        // is below API 23, no request is made.
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        List<String> perm = new ArrayList<>();
        for (String aPermission : permissions) {
            int imei = ContextCompat.checkSelfPermission(this, aPermission);
            if (imei != PackageManager.PERMISSION_GRANTED) {
                perm.add(aPermission);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !perm.isEmpty()) {
            ActivityCompat.requestPermissions(this, perm.toArray(new String[perm.size()]), 100);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Returning from WeChat or PhoneLoginActivity resumes this screen, which clears any submit
        // dialog left open by loginWithWeixin.
        dismissSubmitDialog();
    }

    private void initViews() {
        // The label is drawn in bold through its Paint. The presenter is created here, so
        // loginWithWeixin depends on initViews having run.
        mTvLoginWeixin.getPaint().setFakeBoldText(true);
        loginPresenter = new WXLoginPresenter(LoginActivity.this);
        mTvLoginPhone.setOnClickListener(this);
        mTvLoginWeixin.setOnClickListener(this);
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_login;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_login_phone://手机登录
                gotoPhoneLogin();
                break;
            case R.id.tv_login_weixin://微信登录
                loginWithWeixin();
                break;
        }
    }


    private void gotoPhoneLogin() {
        Intent intent = new Intent(this, PhoneLoginActivity.class);
        startActivity(intent);
    }

    private void loginWithWeixin() {
        loginPresenter.loginWithWx(new ResultCallback() {
            @Override
            public void onResult(boolean result) {
                // A true result shows the opening-WeChat dialog; a false result closes any dialog
                // already open.
                if (result) {
                    showSubmitDialog("开启微信中..");
                } else {
                    dismissSubmitDialog();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Records the flag on every result, whatever the request or result code.
        SPUtils.getInstance().put("user_open_failed", true);
    }

}
