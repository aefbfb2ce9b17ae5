/*
 * Shows one frequently asked question, taken from a ThemeDetailBean passed under EXTRA_QUESTION:
 * its name as a text hint and its HTML body in a WebView. Below them, a tappable phrase opens
 * SuggestionActivity. onCreate binds the views before showDetail and setupSuggestLink, because
 * both use them.
 */
package com.elvafen.rh.ui.activity.report;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.SuggestionQuestionBeans;
import com.elvafen.rh.ui.activity.BaseActivity;

/**
 * 问题详情界面
 *
 */
public class QuestionDetailActivity extends BaseActivity {

    private SuggestionQuestionBeans.DetailBean.ThemeDetailBean themeDetail;
    private WebView webView;
    private TextView suggestView;
    private TextView hintView;
    public static String EXTRA_QUESTION = "detail_question";

    @Override
    protected int getContentRes() {
        return R.layout.activity_question_detail;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitle("常见问题");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themeDetail = (SuggestionQuestionBeans.DetailBean.ThemeDetailBean) getIntent().getSerializableExtra(EXTRA_QUESTION);
        bindViews();
        showDetail();
        setupSuggestLink();
    }


    private void showDetail() {
        // Without the extra, the page shows only the feedback link.
        if (themeDetail == null) return;
        // The question field is rendered as UTF-8 HTML with no base URL; a null value becomes an
        // empty page.
        webView.loadDataWithBaseURL(null, themeDetail.getQuestion() == null ? "" : themeDetail.getQuestion(), "text/html; charset=UTF-8", "UTF-8", null);
        hintView.setText(themeDetail.getQuestion_name() == null ? "" : themeDetail.getQuestion_name());
    }

    private void bindViews() {
        webView = (WebView) findViewById(R.id.question_detail_textview);
        hintView = (TextView) findViewById(R.id.question_detail_hint);
        suggestView = (TextView) findViewById(R.id.question_detail_suggest);
    }

    private void setupSuggestLink() {
        SpannableString suggestContent = new SpannableString("还没有解决您大问题？去反馈");
        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Colors the link with main_blue and underlines it, on top of the default link
                // style.
                ds.setColor(getResources().getColor(R.color.main_blue));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                startActivity(new Intent(QuestionDetailActivity.this, SuggestionActivity.class));
            }
        };
        // Indices 10 to 13 cover the last three of the 13 characters, so only that tail is
        // clickable; changing the text means updating these bounds.
        suggestContent.setSpan(span1, 10, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        suggestView.setText(suggestContent);
        // LinkMovementMethod is what lets the TextView pass taps on to the ClickableSpan.
        suggestView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
