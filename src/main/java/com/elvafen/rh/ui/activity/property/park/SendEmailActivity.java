/*
 * Collects an email address for an invoice request and checks its format. The commit button is
 * shown as active and made clickable only while the field holds non-blank text. A tap checks the
 * trimmed input against a regular expression and a 31-character limit and reports the result in a
 * toast. ButterKnife binding in onCreate has to come before setupListeners, because the listeners
 * use the bound fields.
 */
package com.elvafen.rh.ui.activity.property.park;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.utils.ToastUtils;

import java.util.regex.Pattern;

public class SendEmailActivity extends BaseActivity {
    @BindView(R.id.et_email_address)
    EditText mEtEmailAddress;
    @BindView(R.id.tv_commit)
    TextView mTvCommit;

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitleRes(R.string.title_apply_invoice);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binding must come before setupListeners; without it both view fields are still null
        // there.
        ButterKnife.bind(this);
        setupListeners();

    }

    private void setupListeners() {
        mEtEmailAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text that is only whitespace counts as empty, so the button stays inactive.
                if(!TextUtils.isEmpty(s) && s.toString().trim().length() > 0){
                    mTvCommit.setBackgroundResource(R.drawable.shape_bg_blue);
                    mTvCommit.setClickable(true);
                } else {
                    mTvCommit.setBackgroundResource(R.drawable.shape_bg_c4f3f3);
                    mTvCommit.setClickable(false);
                }
            }
        });

        mTvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks use the trimmed text. A well-formed address of 32 characters is
                // still rejected.
                if(isValidEmail(mEtEmailAddress.getText().toString().trim()) &&
                        mEtEmailAddress.getText().toString().trim().length() <= 31){
                    // Success only shows a toast; nothing is sent from this handler.
                    ToastUtils.show(SendEmailActivity.this, "邮箱验证成功");
                } else {
                    ToastUtils.show(SendEmailActivity.this, "邮箱格式错误");
                }
            }
        });
    }

    public static boolean isValidEmail(String email){

        // Null and empty input are rejected before the pattern is built.
        if (email == null || "".equals(email)){
            return false;
        }

        String regex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        //简单匹配

        return Pattern.compile(regex).matcher(email).matches();
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_send_email;
    }
}
