/*
 * Lists the questionnaires of one survey type and opens OwnerSurveyActivity for the one tapped.
 * The type comes from the EXTRA_SURVEY_ID extra in onCreate. loadQuestions fetches the list
 * through PortBusinessApi in onCreate and again in each onResume, so coming back from a survey
 * refreshes it. A non-empty result goes to showQuestions, which sets up the RecyclerView; an empty
 * result or an error only sets the description text. When opened with is_from_card, the first
 * questionnaire opens at once and this page finishes.
 */
package com.elvafen.rh.ui.activity.property;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.QuestionNaire;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.module.recyclerview.model.CommonAdapter;
import com.elvafen.rh.module.recyclerview.model.MultiItemTypeAdapter;
import com.elvafen.rh.module.recyclerview.model.ViewHolder;
import com.elvafen.rh.module.recyclerview.view.ListDividerDecoration;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.util.List;

import okhttp3.Request;

public class QuestionSurveyActivity extends BaseActivity {
    @BindView(R.id.list_question)
    RecyclerView mListQuestion;
    @BindView(R.id.tv_question_des)
    TextView mTvDes;

    /**
     * Survey type sent with the questionnaire request; 0 when the extra is absent.
     */
    private int surveyType = 0;
    /**
     * Needed because each addItemDecoration call adds another decoration rather than replacing the
     * last one.
     */
    private boolean mDividerAdded = false;
    @Override
    protected int getContentRes() {
        return R.layout.activity_question;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        surveyType = getIntent().getIntExtra(OwnerSurveyActivity.EXTRA_SURVEY_ID, 0);
        loadQuestions();
    }

    private void showQuestions(final List<QuestionNaire> list) {
        // The caller only passes a non-empty list, so list.get(0) is in range. finish() does not
        // end this method, and the list below is still built.
        if (getIntent().getBooleanExtra("is_from_card", false)) {
            Intent intent = new Intent();
            intent.setClass(this, OwnerSurveyActivity.class);
            intent.putExtra(OwnerSurveyActivity.EXTRA_BEAN, list.get(0));
            startActivity(intent);
            finish();
        }
        // A new layout manager and adapter are created on each load and replace the previous ones
        // with the fresh list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mListQuestion.setLayoutManager(linearLayoutManager);
        QuestionAdapter adapter = new QuestionAdapter(this, R.layout.item_question, list);
        mListQuestion.setAdapter(adapter);
        // showQuestions runs on every successful load, including each onResume, so the divider
        // decoration is added only on the first load.
        if (!mDividerAdded) {
            mListQuestion.addItemDecoration(new ListDividerDecoration(this, LinearLayoutManager.VERTICAL,
                    R.drawable.shape_divider_bg_with_border_grey));
            mDividerAdded = true;
        }
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent();
                intent.setClass(QuestionSurveyActivity.this, OwnerSurveyActivity.class);
                // position indexes the list captured for this load, which is the same list the
                // adapter shows.
                intent.putExtra(OwnerSurveyActivity.EXTRA_BEAN, list.get(position));
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    class QuestionAdapter extends CommonAdapter<QuestionNaire> {

        /**
         * Instantiates a new Common adapter.
         *
         * @param context  the context
         * @param layoutId the layout id
         * @param datas    the datas
         */
        public QuestionAdapter(Context context, int layoutId, List<QuestionNaire> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, List<QuestionNaire> data, int position) {
            // Each row shows only the questionnaire title.
            holder.setText(R.id.tv_question_title, data.get(position).getQu_title());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadQuestions();
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitle("问卷调查");
    }

    /**
     * 获取问卷数据
     */
    private void loadQuestions(){
        // Without a network a toast is shown and neither the request nor the loading dialog
        // starts, so a list shown by an earlier load stays on screen.
        if (!NetworkUtils.isNetworkAvailable(this)){
            ToastUtils.show(this, R.string.network_unavailable);
            return;
        }
        showLoadingDialog();
        PortBusinessApi.getInstance().getQuestionnaireQuestions(surveyType, new BusinessCallback<List<QuestionNaire>>() {
            @Override
            public void onSuccess(List<QuestionNaire> responseObj) {
                dismissLoadingDialog();
                // Only a non-empty list is shown; null or empty gets the no-questionnaire text and
                // leaves rows from an earlier load in place.
                if (responseObj != null && responseObj.size() > 0){
                    showQuestions(responseObj);
                } else {
                    mTvDes.setText("您暂没有需要填写的问卷");

                }

            }

            @Override
            public void onError(Request response, ResponseException responseException) {
                // An error shows the same text as an empty result.
                dismissLoadingDialog();
                mTvDes.setText("您暂没有需要填写的问卷");
            }
        });
    }
}
