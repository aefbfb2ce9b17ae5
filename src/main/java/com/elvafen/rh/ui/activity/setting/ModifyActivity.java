/*
 * Single-line edit screen that returns the entered text to its caller. setupInput reads the
 * starting text and an optional maximum length from the intent, prefills the field with the cursor
 * at the end, and wires the confirm button. addTextWatcher passes every change through
 * StringUtils.removeWhitespace, and initTitle uses the titleName extra or falls back to a string
 * resource. The confirm button returns RESULT_OK with the trimmed text under result only when that
 * text is non-empty and differs from the starting text; otherwise it just finishes.
 */
package com.elvafen.rh.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.ClearEditText;
import com.elvafen.rh.utils.StringUtils;

public class ModifyActivity extends BaseActivity {

    private ClearEditText editText;
    private Button confirmButton;
    private String originalText = "";
    /**
     * Re-entry guard: the watcher's own setText call fires afterTextChanged again.
     */
    private boolean isFormatting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setupInput();
        addTextWatcher();
    }

    protected void initViews() {
        editText = (ClearEditText) findViewById(R.id.clear_edit_text);
        confirmButton = (Button) findViewById(R.id.btn_modify);
    }

    protected void setupInput() {
        originalText = getIntent().getStringExtra("modify");
        // -1 means no limit; any other value installs a LengthFilter that replaces the field's
        // existing filters.
        int length = getIntent().getIntExtra("length", -1);
        if (length != -1) {
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(length);
            editText.setFilters(filters);
        }
        if (!TextUtils.isEmpty(originalText)) {
            editText.setText(originalText);
            int pos = editText.getText().length();
            editText.setSelection(pos);
            editText.requestFocus();
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with starting text abc, entering abc finishes without a result, while
                // abd returns abd; empty input also finishes without setting a result.
                String text = editText.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    finish();
                } else {
                    if (originalText != null && text.equals(originalText)) {
                        finish();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("result", text);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * 输入变化时重新格式化输入内容
     */
    private void addTextWatcher() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (!TextUtils.isEmpty(text)) {
                    if (isFormatting) {
                        return;
                    }
                    // The setText below re-enters this method, and the flag makes that nested call
                    // return at once, so the text is rewritten once per edit. The cursor is put at
                    // the end after every rewrite.
                    isFormatting = true;
                    String result = StringUtils.removeWhitespace(text);
                    editText.setText(result);
                    editText.setSelection(result.length());
                    isFormatting = false;
                }
            }
        });
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        String titleName = getIntent().getStringExtra("titleName");
        if (TextUtils.isEmpty(titleName)) {
            mTitleBuilder.addTitleRes(R.string.modify);
        } else {
            mTitleBuilder.addTitle(titleName);
        }
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_modify_page;
    }
}
