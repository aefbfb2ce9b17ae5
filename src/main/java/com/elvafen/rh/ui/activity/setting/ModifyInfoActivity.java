/*
 * Edits one profile field chosen by the modify_type extra and returns it to the caller. Types 1 to
 * 3 set a title and use the text field prefilled from modify_content. Type 4 shows the sex panel,
 * where each of three rows stores one value in sex and updates the three check boxes. The title
 * bar's confirm action calls submit, which takes the text or the sex value, rejects an empty one
 * with a toast, and otherwise returns it under modify_content with RESULT_OK.
 */
package com.elvafen.rh.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.SmoothCheckBox;
import com.elvafen.rh.utils.ToastUtils;

/**
 * 修改个人信息的页面
 */
public class ModifyInfoActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.et_for_modify)
    EditText mEtForModify;
    @BindView(R.id.iv_modify)
    ImageView mIvModify;
    @BindView(R.id.rl_common)
    RelativeLayout mRlCommon;
    @BindView(R.id.sex_man)
    SmoothCheckBox mSexMan;
    @BindView(R.id.rl_man)
    RelativeLayout mRlMan;
    @BindView(R.id.sex_woman)
    SmoothCheckBox mSexWoman;
    @BindView(R.id.rl_woman)
    RelativeLayout mRlWoman;
    @BindView(R.id.sex_baomi)
    SmoothCheckBox mSexBaomi;
    @BindView(R.id.rl_baomi)
    RelativeLayout mRlBaomi;
    @BindView(R.id.title_container)
    RelativeLayout mTitleContainer;
    @BindView(R.id.ll_sex_modify)
    LinearLayout mLlSexModify;

    private int modifyType;
    private String content;
    /**
     * Holds the chosen sex literal; it is set from content in initData and by the three select
     * methods.
     */
    private String sex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initListeners();
        // initData calls mTitleBuilder.setCenterText and uses the bound views, so it must run
        // after super.onCreate and ButterKnife.bind.
        initData();
    }

    private void initData() {
        modifyType = getIntent().getIntExtra("modify_type",0);
        content = getIntent().getStringExtra("modify_content");
        // Any other type, including the default 0, leaves the title text unchanged and falls into
        // the text-editing branch below.
        switch (modifyType){
            case 1:
                mTitleBuilder.setCenterText("设置昵称");
                break;
            case 2:
                mTitleBuilder.setCenterText("设置姓名");
                break;
            case 3:
                mTitleBuilder.setCenterText("设置签名");
                break;
            case 4:
                mTitleBuilder.setCenterText("设置性别");
                break;
        }
        if(modifyType != 4){
            mRlCommon.setVisibility(View.VISIBLE);
            mLlSexModify.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(content)){
                mEtForModify.setText(content);
                mEtForModify.setSelection(content.length());
            }
        }else {
            // With empty content, the panel visibility is not changed and sex stays null, so
            // submit refuses until a sex row is tapped. Any content other than the two literal
            // values is treated as the secret choice.
            if(!TextUtils.isEmpty(content)){
                mRlCommon.setVisibility(View.GONE);
                mLlSexModify.setVisibility(View.VISIBLE);
                sex = content;
                if("男".equals(sex)){
                    selectMan();
                }else if("女".equals(sex)){
                    selectWoman();
                }else {
                    selectSecret();
                }
            }
        }
    }

    private void initListeners() {
        mEtForModify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String inputCon = s.toString();
                // The clear icon is shown only while the field holds text.
                if(inputCon.length()>0){
                    mIvModify.setVisibility(View.VISIBLE);
                }else {
                    mIvModify.setVisibility(View.GONE);
                }
            }
        });
        mIvModify.setOnClickListener(this);
        mRlBaomi.setOnClickListener(this);
        mRlMan.setOnClickListener(this);
        mRlWoman.setOnClickListener(this);
        // The check boxes do not take clicks themselves; taps go to their rows, whose select
        // methods keep all three boxes in step.
        mSexBaomi.setClickable(false);
        mSexMan.setClickable(false);
        mSexWoman.setClickable(false);
    }

    @Override
    protected void initTitle() {
        super.initTitle();

        // The right-hand title action uses confirm_done, and its listener is the only caller of
        // submit.
        mTitleBuilder.initTitleBar(0, null, null, getString(R.string.string_null),
                0, 0, getString(R.string.confirm_done), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submit();
                    }
                }, null);
    }

    private void submit(){
        if(modifyType != 4){
            content = mEtForModify.getText().toString().trim();
        }else {
            content = sex;
        }

        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(this,"修改内容不能为空");
            return;
        }
        // Reusing the launching intent means its original extras, such as modify_type, go back to
        // the caller along with the new modify_content.
        Intent intent = getIntent();
        intent.putExtra("modify_content", content);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_modify:
                // Clearing the text triggers the watcher, which then hides this icon.
                mEtForModify.setText("");
                break;
            case R.id.rl_baomi:
                selectSecret();
                break;
            case R.id.rl_man:
                selectMan();
                break;
            case R.id.rl_woman:
                selectWoman();
                break;
        }
    }

    /**
     * Each select method checks exactly one box and unchecks the other two, so the boxes match the
     * value just stored in sex.
     */
    private void selectWoman() {
        sex = "女";
        mSexBaomi.setChecked(false, false);
        mSexMan.setChecked(false, false);
        mSexWoman.setChecked(true, false);
    }

    private void selectMan() {
        sex = "男";
        mSexBaomi.setChecked(false, false);
        mSexMan.setChecked(true, false);
        mSexWoman.setChecked(false, false);
    }

    private void selectSecret() {
        sex = "保密";
        mSexBaomi.setChecked(true, false);
        mSexMan.setChecked(false, false);
        mSexWoman.setChecked(false, false);
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_modify_info_page;
    }
}
