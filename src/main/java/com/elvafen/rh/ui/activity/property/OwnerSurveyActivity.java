/*
 * Runs a questionnaire as a pager with one fragment per question. onCreate takes the sheet id from
 * a passed QuestionNaire or from a bare id extra, and loadQuestions fetches that sheet.
 * showQuestions keeps a deep copy with its contents emptied as the shared answer store, which
 * pages reach through getQuestions. The pages themselves are built from the original. goToPage,
 * validatePage and validateAll let the pages move forward and check answers against that copy, so
 * questions stays null until a load succeeds.
 */
package com.elvafen.rh.ui.activity.property;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.QuestionNaire;
import com.elvafen.rh.bridge.Questions;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 填写一份业主问卷：按问卷表 id（qv_id）取出问题，每题一页 OwnerSurveyFragment，答案写入本页共享的 Questions，
 * 最后一页提交。
 */
public class OwnerSurveyActivity extends BaseActivity {

    /** int: the questionnaire id (qu_id) a list of questionnaires is filtered by. */
    public static final String EXTRA_SURVEY_ID = "extra_survey_id";
    /** QuestionNaire picked from a list. */
    public static final String EXTRA_BEAN = "extra_bean";
    /** QuestionNaire, when it is the only one waiting. */
    public static final String EXTRA_QUESTIONNAIRE = "extra_questionnaire";
    /** Integer: the questionnaire sheet id (qv_id) from a link. */
    public static final String EXTRA_QUESTION_ID = "extra_question_id";

    private ViewPager viewPager;
    private TextView welcomeView;
    /** The answers: a copy of the loaded questions whose content starts empty. */
    private Questions questions;
    /**
     * Rebuilt on each successful load. The adapter reads this list directly, so it must be filled
     * before notifyDataSetChanged.
     */
    private final List<Fragment> pages = new ArrayList<>();
    private SurveyPagerAdapter pagerAdapter;

    @Override
    protected int getContentRes() {
        return R.layout.activity_owner_survey;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitle("问卷调查");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewPager = (ViewPager) findViewById(R.id.vp_owner_survey);
        welcomeView = (TextView) findViewById(R.id.tv_survey_welcome);
        pagerAdapter = new SurveyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // EXTRA_BEAN wins when both objects are present. The title and welcome text come only from
        // such an object.
        QuestionNaire questionnaire = (QuestionNaire) getIntent().getSerializableExtra(EXTRA_BEAN);
        if (questionnaire == null) {
            questionnaire = (QuestionNaire) getIntent().getSerializableExtra(EXTRA_QUESTIONNAIRE);
        }
        int sheetId;
        if (questionnaire != null) {
            sheetId = questionnaire.getQv_id();
            if (!TextUtils.isEmpty(questionnaire.getQu_title())) {
                mTitleBuilder.setCenterText(questionnaire.getQu_title());
            }
            welcomeView.setText(questionnaire.getQu_welcome() == null ? "" : questionnaire.getQu_welcome());
        } else {
            // Without an object, a missing id extra defaults to 0 and the request is still sent
            // with it.
            sheetId = getIntent().getIntExtra(EXTRA_QUESTION_ID, 0);
        }
        loadQuestions(sheetId);
    }

    private void loadQuestions(int sheetId) {
        // Offline returns before any dialog, leaving the pager empty and the welcome text
        // unchanged.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, R.string.network_unavailable);
            return;
        }
        showLoadingDialog();
        PortBusinessApi.getInstance().getQuestionnaireDetail(sheetId, new BusinessCallback<Questions>() {
            @Override
            public void onSuccess(Questions result) {
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                // An empty or missing question list shows the same message as a failed request,
                // and the pager stays empty.
                if (result == null || result.getQuestions() == null || result.getQuestions().isEmpty()) {
                    welcomeView.setText("您暂没有需要填写的问卷");
                    return;
                }
                showQuestions(result);
            }

            @Override
            public void onError(Request request, ResponseException error) {
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                welcomeView.setText("您暂没有需要填写的问卷");
            }
        });
    }

    private void showQuestions(Questions loaded) {
        // The pages show the loaded text (each question's content is its description); the shared
        // copy collects the answers, so its content starts empty.
        questions = mGson.fromJson(mGson.toJson(loaded), Questions.class);
        for (Questions.QuestionsBean bean : questions.getQuestions()) {
            bean.setContent(null);
        }
        pages.clear();
        // Page numbers are 1-based. Three questions give fragments 1, 2 and 3 at pager positions
        // 0, 1 and 2, while validatePage takes 0-based indexes.
        for (int i = 1; i <= loaded.getQuestions().size(); i++) {
            pages.add(OwnerSurveyFragment.newInstance(i, loaded));
        }
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(0);
    }

    public Questions getQuestions() {
        return questions;
    }

    /**
     * -1 moves to the next page (staying on the last one); any other value is a page index.
     */
    public void goToPage(int page) {
        // With 4 pages and position 3, next is 4, which is not below 4, so the pager stays put.
        // Any other out-of-range value is ignored as well.
        if (page == -1) {
            int next = viewPager.getCurrentItem() + 1;
            if (next < pages.size()) {
                viewPager.setCurrentItem(next);
            }
        } else if (page >= 0 && page < pages.size()) {
            viewPager.setCurrentItem(page);
        }
    }

    /** Whether the question at this 0-based index has an answer. */
    public boolean validatePage(int index) {
        // Returns false before the answers exist and for an out-of-range index, so no page passes
        // before a load.
        if (questions == null || questions.getQuestions() == null
                || index < 0 || index >= questions.getQuestions().size()) {
            return false;
        }
        // An answer is the content written into the shared copy, and an empty string counts as
        // unanswered.
        return !TextUtils.isEmpty(questions.getQuestions().get(index).getContent());
    }

    public boolean validateAll() {
        if (questions == null || questions.getQuestions() == null) {
            return false;
        }
        // Stops at the first unanswered question. An empty question list would return true.
        for (int i = 0; i < questions.getQuestions().size(); i++) {
            if (!validatePage(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the pre-built instances from pages rather than creating fragments in getItem.
     */
    private class SurveyPagerAdapter extends FragmentStatePagerAdapter {
        SurveyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }
    }
}
