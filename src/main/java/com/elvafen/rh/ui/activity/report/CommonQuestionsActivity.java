/*
 * Lists frequently asked question themes and opens the first detail of a tapped theme in
 * QuestionDetailActivity. The data comes from a SuggestionQuestionBeans passed in the Intent. When
 * the gotoDetail flag is set, it comes from the server instead, and the last element of the
 * returned list is used. Both paths fill questionBeans and details, then call setupList before
 * bindItemClick, because the click listener goes on the list view that setupList looks up. The
 * adapter reads the shared details field directly, so details must be set before setupList
 * installs the adapter.
 */
package com.elvafen.rh.ui.activity.report;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.SuggestionQuestionBeans;
import com.elvafen.rh.bridge.SuggestionQuestionBeans.DetailBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.io.Serializable;
import java.util.List;

import okhttp3.Request;

/**
 * 常见问题合集
 *
 */
public class CommonQuestionsActivity extends BaseActivity {
    private SuggestionQuestionBeans questionBeans;
    private ListView listView;
    /**
     * Shared by the adapter and the click listener; each list position maps directly to the same
     * index here.
     */
    private List<DetailBean> details;
    public QuestionAdapter adapter;
    /**
     * Intent key for the SuggestionQuestionBeans that callers pass when gotoDetail is not set.
     */
    public static String EXTRA_BEANS = "beans";

    @Override
    protected int getContentRes() {
        return R.layout.activity_common_questions;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitle("常见问题");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent();
    }

    private void handleIntent() {
        if (getIntent().getBooleanExtra("gotoDetail", false)) {
            loadQuestionsFromServer();
        } else {
            // This path expects the caller to have put a bean under EXTRA_BEANS.
            questionBeans = (SuggestionQuestionBeans) getIntent().getSerializableExtra(EXTRA_BEANS);
            details = questionBeans.getDetail();
            setupList();
            bindItemClick();
        }
    }

    private void bindItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Items without theme details (null or empty) do nothing.
                if (details.get(position).getTheme_detail() == null
                        || details.get(position).getTheme_detail().isEmpty()) return;
                Intent intent = new Intent(getBaseContext(), QuestionDetailActivity.class);
                // Only the first theme detail is shown, even when a theme has several.
                intent.putExtra(QuestionDetailActivity.EXTRA_QUESTION, (Serializable) details.get(position).getTheme_detail().get(0));
                startActivity(intent);

            }
        });
    }

    private void setupList() {
        TextView hintView = (TextView) findViewById(R.id.common_question_textView);
        listView = (ListView) findViewById(R.id.common_ex_listView);
        // A missing menu_detail shows an empty hint rather than the text null.
        hintView.setText(questionBeans.getMenu_detail() == null ? "" : questionBeans.getMenu_detail());
        adapter = new QuestionAdapter();
        listView.setAdapter(adapter);
    }

    private void loadQuestionsFromServer() {
        // Without a network the screen stays empty apart from the toast.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, R.string.please_check_network_connect);
            return;
        }
        showLoadingDialog();
        PortBusinessApi.getInstance().getSuggestionQuestions(new BusinessCallback<List<SuggestionQuestionBeans>>() {

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(List<SuggestionQuestionBeans> data) {
                showQuestions(data);
            }

            public void showQuestions(List<SuggestionQuestionBeans> beans) {
                // Skips all UI work if the activity is already closing, including dismissing the
                // dialog.
                if (isFinishing()) return;
                dismissLoadingDialog();
                // A null or empty reply leaves the list unset after the dialog closes.
                if (beans == null || beans.size() == 0) return;
                // Uses the last entry; e.g. with three beans, index 2 is shown.
                questionBeans = beans.get(beans.size() - 1);
                details = questionBeans.getDetail();
                setupList();
                bindItemClick();

            }


            @Override
            public void onError(Request call, ResponseException e) {
                // Only the loading dialog is closed; no list or message appears.
                dismissLoadingDialog();

            }
        });
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        TextView label;
        ImageView rightIcon;
        View spaceView;
    }

    private class QuestionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 while details is null, so the list stays empty before any data arrives.
            return details == null ? 0 : details.size();
        }

        @Override
        public Object getItem(int position) {
            return details.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {// 显示每个数据
            ViewHolder holder = null;
            // A new row is inflated only when no recycled view is offered; otherwise its holder is
            // read back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(CommonQuestionsActivity.this).inflate(
                        R.layout.common_group_item, parent, false);
                holder.label = (TextView) convertView
                        .findViewById(R.id.common_left_tv_item);
                holder.rightIcon = (ImageView) convertView.findViewById(R.id.common_right_image_item);
                holder.spaceView = convertView.findViewById(R.id.view_space);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final DetailBean detailBean = details.get(position);
            if (detailBean == null) return null;
            holder.spaceView.setVisibility(View.VISIBLE);
            // A null theme shows as empty text.
            holder.label.setText(detailBean.getTheme() == null ? "" : detailBean.getTheme());
            holder.label.setTextColor(Color.parseColor("#333333"));
            holder.label.setTextSize(15);
            return convertView;
        }
    }
}
