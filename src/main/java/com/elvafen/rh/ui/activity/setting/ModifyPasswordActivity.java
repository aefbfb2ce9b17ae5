/*
 * Lets a logged-in user change their password by entering the old and the new one. Both inputs are
 * filtered as the user types so only letters, digits and underscores remain, and the new-password
 * field shows a live length hint. Tapping the confirm item in the title bar runs submitChange,
 * which first checks the input and then sends the account and both encrypted passwords to the
 * server. A loading dialog covers the request, and the activity closes after a success toast. The
 * account comes from the application's cached login info, read once in onCreate.
 */
package com.elvafen.rh.ui.activity.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.ClearEditText;
import com.elvafen.rh.utils.CryptoUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import okhttp3.Request;

public class ModifyPasswordActivity extends BaseActivity {

    /**
     * Both fields are assigned in initViews, which onCreate calls before anything reads them.
     */
    private ClearEditText etOldPassword;
    private ClearEditText etNewPassword;
    /**
     * Stays null when no login info is cached, and in that case null is passed as the account on
     * submit.
     */
    private String account;
    /**
     * oldPassword and newPassword are filled by validateInput and read right after by
     * submitChange, so they always hold the trimmed text of the latest attempt.
     */
    private String oldPassword;
    private String newPassword;
    private TextView tipTv;
    //密码最小长度
    private final int minLength = 6;
    //密码最大长度
    private final int maxLength = 16;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        loadAccount();
    }

    protected void initViews() {
        etOldPassword = (ClearEditText) findViewById(R.id.et_old_password);
        etNewPassword = (ClearEditText) findViewById(R.id.et_new_password);
        tipTv = (TextView) findViewById(R.id.modify_pwd_tip_tv);

        etOldPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Calling setText here fires this watcher again, but on that second pass the text
                // is already filtered, so content equals newContent and the recursion stops after
                // one round.
                String content = etOldPassword.getText().toString();
                String newContent = removeIllegalChars(content);
                if (!content.equals(newContent)) {
                    etOldPassword.setText(newContent);
                    // setText would otherwise leave the cursor at the start, so it is moved back
                    // to the end of the filtered text.
                    etOldPassword.setSelection(newContent.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = etNewPassword.getText().toString();
                String newContent = removeIllegalChars(content);
                if (!content.equals(newContent)) {
                    etNewPassword.setText(newContent);
                    etNewPassword.setSelection(newContent.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The hint depends only on the length of the filtered text. For example, 0
                // characters hides it, 4 shows the "at least 6" message, 10 hides it, and 17 shows
                // the "at most 16" message. Filtering never shortens an over-long entry, so the
                // upper bound is reported, not enforced.
                String newPwd = "";
                if (!TextUtils.isEmpty(s)) {
                    newPwd = s.toString();
                }

                if (newPwd.length() == 0) {
                    tipTv.setVisibility(View.GONE);
                } else if (newPwd.length() < minLength) {
                    tipTv.setVisibility(View.VISIBLE);
                    tipTv.setText("请设置6位以上的密码");
                } else if (newPwd.length() >= minLength && s.toString().length() <= maxLength) {
                    tipTv.setVisibility(View.GONE);
                } else if (newPwd.length() > maxLength) {
                    tipTv.setText("请设置16位以下的密码");
                    tipTv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 只保留字母、数字和下划线
     */
    public static String removeIllegalChars(String str) throws PatternSyntaxException {
        // Matches any character that is not an ASCII letter, digit or underscore. Every match is
        // removed, so "ab c!1" becomes "abc1" and an empty string stays empty.
        Pattern p = Pattern.compile("[^a-zA-Z0-9_]");
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * 加载账号
     */
    protected void loadAccount() {
        LoginJsonBean bean = ZJHApplication.getInstance().getLoginInfo();
        if (null != bean) {
            account = bean.account;
        }
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.initTitleBar(0, null, null, getString(R.string.modify_password), 0, 0, getString(R.string.confirm_done), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitChange();
            }
        }, null);
    }

    /**
     * 提交修改
     */
    private void submitChange() {
        // On failure, validateInput has already shown a toast, so the method only needs to return.
        if (!validateInput()) {
            return;
        }

        String account = this.account;
        // Only the output of CryptoUtils.encrypt is sent, never the raw text typed in the fields.
        String oldPwd = CryptoUtils.encrypt(oldPassword);
        String newPwd = CryptoUtils.encrypt(newPassword);
        showLoadingDialog();
        PortBusinessApi.getInstance().changePasswordByOldPassword(account, oldPwd, newPwd, new BusinessCallback<String>() {
            @Override
            public void onSuccess(String result) {
                onChangeSuccess(result);
            }

            public void onChangeSuccess(String jsonStr) {
                // If the activity is already finishing, the dialog, toast and finish calls are
                // skipped.
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                ToastUtils.show(getApplicationContext(), R.string.change_pwd_success, Toast.LENGTH_LONG);
                // The screen closes only on success. The result string itself is not read.
                finish();
            }

            @Override
            public void onError(Request call, ResponseException e) {
                if (isFinishing()) {
                    return;
                }
                // On error, only the loading dialog is dismissed and the user stays on the screen
                // with their input intact.
                dismissLoadingDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private boolean validateInput() {
        // Trimming has no visible effect here because the watchers already stripped whitespace,
        // but it keeps the check independent of them.
        oldPassword = etOldPassword.getText().toString().trim();
        newPassword = etNewPassword.getText().toString().trim();

        if (TextUtils.isEmpty(oldPassword)) {
            ToastUtils.show(this, R.string.please_input_old_password, Toast.LENGTH_LONG);
            return false;
        }

        if (TextUtils.isEmpty(newPassword)) {
            ToastUtils.show(this, R.string.please_input_new_password, Toast.LENGTH_LONG);
            return false;
        }

        // Only the new password's length is checked against the 6–16 range. The old password only
        // needs to be non-empty.
        int length = newPassword.length();
        if (length < minLength) {
            ToastUtils.show(this, R.string.password_more_than_four, Toast.LENGTH_LONG);
            return false;
        } else if (length > maxLength) {
            ToastUtils.show(this, R.string.password_more_than_twelve, Toast.LENGTH_LONG);
            return false;
        }

        return true;
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_account_safe_modify;
    }
}
