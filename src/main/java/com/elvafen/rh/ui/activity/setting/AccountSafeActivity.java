/*
 * Account security menu with two rows: one opens ModifyPasswordActivity, and the other opens
 * PhoneLoginActivity with modify_phone set to true. onCreate looks up the rows and attaches their
 * click listeners. The phone number label is refreshed in onResume from the application's login
 * info.
 */
package com.elvafen.rh.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.register.PhoneLoginActivity;

public class AccountSafeActivity extends BaseActivity {

    private RelativeLayout modifyPhoneLayout;
    private RelativeLayout modifyPasswordLayout;
    private TextView phoneNoText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setClickListeners();
    }

    protected void initViews() {
        modifyPhoneLayout = (RelativeLayout) findViewById(R.id.rl_modify_phone);
        modifyPasswordLayout = (RelativeLayout) findViewById(R.id.rl_modify_password);
        phoneNoText = (TextView) findViewById(R.id.account_safe_phone_no);
    }

    /**
     * Must run after initViews, because both layouts are dereferenced directly.
     */
    protected void setClickListeners() {
        modifyPasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AccountSafeActivity.this, ModifyPasswordActivity.class);
                startActivity(intent);
            }
        });
        modifyPhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AccountSafeActivity.this, PhoneLoginActivity.class);
                // This boolean is the only extra passed on this launch.
                intent.putExtra("modify_phone", true);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ZJHApplication.getInstance().getLoginInfo()!=null && ZJHApplication.getInstance().getLoginInfo().getAccount() != null) {
            phoneNoText.setText(ZJHApplication.getInstance().getLoginInfo().getAccount());
        }
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitleRes(R.string.account_safe);
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_account_safe;
    }
}
