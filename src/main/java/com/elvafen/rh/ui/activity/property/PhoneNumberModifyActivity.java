/*
 * Lets the user edit a phone number and hands the new value back to the caller. The number arrives
 * in the "modify" extra and is pre-filled in the field. A text watcher strips everything but
 * digits as the user types. The button then decides the outcome: leave with no result, show a
 * toast, or return the new number under "result" with RESULT_OK.
 */
package com.elvafen.rh.ui.activity.property;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.ClearEditText;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 修改手机号码页面
 */
public class PhoneNumberModifyActivity extends BaseActivity {


    private Button modifyButton;
    private ClearEditText editText;
    /**
     * Replaced in initData by the "modify" extra, which may be null, so the click handler checks
     * for null before comparing.
     */
    private String originalPhone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first because initData uses editText and modifyButton, which
        // initViews looks up.
        initViews();
        initData();

    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_modify_page;
    }

    protected void initViews() {
        editText = (ClearEditText) findViewById(R.id.clear_edit_text);
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        modifyButton = (Button) findViewById(R.id.btn_modify);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field instead of s so the digit check sees the current, trimmed
                // content.
                String source = editText.getText().toString().trim();
                String target = stripNonDigits(source);
                // Only rewrites when something was stripped. setText fires this watcher again, but
                // that second pass finds only digits and stops, so the rewrite cannot loop. For
                // example, "138-1234 5678" becomes "13812345678".
                if (!source.equals(target)) {
                    editText.setText(target);
                    // Moves the cursor to the end, since setText would otherwise leave it at the
                    // start.
                    editText.setSelection(target.length());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Removes every character outside 0-9 with a regex compiled on each call. An empty or
     * all-symbol input gives "".
     */
    public static String stripNonDigits(String source) throws PatternSyntaxException {
        Pattern pattern = Pattern.compile("[^0-9]");
        Matcher matcher = pattern.matcher(source);
        String withoutSpecialCharacters = matcher.replaceAll("").trim();
        return withoutSpecialCharacters;
    }

    protected void initData() {
        originalPhone = getIntent().getStringExtra("modify");
        // With no "modify" extra the field starts empty and nothing is selected or focused.
        if (originalPhone != null) {
            editText.setText(originalPhone);
            editText.setSelection(originalPhone.length());
            editText.requestFocus();
        }

        modifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String phone = editText.getText().toString().trim();
                // An empty field closes the page without setting a result.
                if (TextUtils.isEmpty(phone)) {
                    finish();
                } else if (originalPhone == null || !phone.equals(originalPhone)) {
                    // The length is checked before the format, so each problem gets its own toast.
                    if (phone.length() == 11) {

                        if (DensityUtils.isValidPhoneNumber(phone)) {
                            Intent intent = new Intent();
                            // The result is read again from the field, trimmed, which gives the
                            // same string as phone.
                            intent.putExtra("result", editText.getText().toString().trim());
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            ToastUtils.show(PhoneNumberModifyActivity.this, R.string.please_input_true_cellphone, 1);
                        }

                    } else {
                        ToastUtils.show(PhoneNumberModifyActivity.this, R.string.please_input_eleven_cellphone, 1);
                    }

                } else {
                    finish();
                }
            }
        });

    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // A "titleName" extra overrides the title. If it is missing or empty, the default modify
        // string is used.
        String titleName = getIntent().getStringExtra("titleName");
        if (TextUtils.isEmpty(titleName)) {
            mTitleBuilder.addTitleRes(R.string.modify);
        } else {
            mTitleBuilder.addTitle(titleName);
        }
    }


}
