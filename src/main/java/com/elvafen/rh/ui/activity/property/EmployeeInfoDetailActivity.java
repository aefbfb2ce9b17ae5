/*
 * Shows a staff member's detail page: a business card, a service count, a ranking and a paged list
 * of user evaluations. onCreate finds the views, wires the pull-to-refresh and tap-to-reload
 * listeners, and then calls loadData. loadData reads the user id from the intent, queries the
 * employee, and uses the returned star id to call loadEvaluates at offset 0. Each evaluations
 * response fills the card on offset 0, appends rows to both evaluateList and evaluateContainer,
 * and sets the pull mode by whether a full page came back. The fields isPullDown, starId and
 * userId are shared between the listeners and the callbacks.
 */
package com.elvafen.rh.ui.activity.property;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.elvafen.rh.R;
import com.elvafen.rh.bridge.BusinessCardBean;
import com.elvafen.rh.bridge.EmployeeQueryBean;
import com.elvafen.rh.bridge.MouthEvaluateBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.EmployeeInfoView;
import com.elvafen.rh.utils.DateUtils2;
import com.elvafen.rh.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 业务人员信息详情界面。
 *
 */
public class EmployeeInfoDetailActivity extends BaseActivity {
    /**
     * Rows requested per page; a response with fewer rows than this is treated as the last page.
     */
    public static final Integer PAGE_SIZE = 20;
    private LinearLayout evaluateContainer;
    private PullToRefreshScrollView scrollView;
    /**
     * Holds every evaluation loaded so far. Its size is the offset for the next pull-up page, and
     * its emptiness decides whether the reload view shows.
     */
    private List<MouthEvaluateBean.UserEvaluateBean> evaluateList = new ArrayList<MouthEvaluateBean.UserEvaluateBean>();
    /**
     * Set by the pull listeners and read when the response arrives, not when the request is sent;
     * true makes the response replace the rows instead of appending them.
     */
    private boolean isPullDown;
    private LinearLayout touchReloadLayout;
    /**
     * Set from the employee query; loadEvaluates sends its string form.
     */
    private Long starId;
    private EmployeeInfoView businessCardView;
    private TextView serviceTimesView;//服务次数
    private TextView starsRankView;
    /**
     * Read from the intent in loadData and passed with every evaluation request.
     */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views must be found before the listeners are bound and before loadData runs, since both
        // use these fields.
        findViews();
        bindListeners();
        loadData();
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitle(getString(R.string.employee_detail),false);
    }

    private void findViews() {
        scrollView = (PullToRefreshScrollView) findViewById(R.id.prlv_employee_info_detail);
        businessCardView = (EmployeeInfoView) findViewById(R.id.eiv_employee_info_card);
        touchReloadLayout = (LinearLayout) findViewById(R.id.ll_emploee_info_touch_reload);
        evaluateContainer = (LinearLayout) findViewById(R.id.ll_user_evaluate_container);
        serviceTimesView = (TextView) findViewById(R.id.tv_employee_info_service_times);
        starsRankView = (TextView) findViewById(R.id.tv_employee_info_stars_rank);
    }

    private void bindListeners() {
        //设置上拉下拉加载更多监听
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                isPullDown = true;
                // Posting to the Handler defers the load until after the pull callback has
                // returned.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        loadEvaluates(0l);//下拉刷新加载从头开始加载
                        // The pull indicator is released as soon as the request is issued, not
                        // when the response arrives; the loading dialog covers the wait.
                        scrollView.onRefreshComplete();
                    }
                });
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                isPullDown = false;
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The offset equals the number of rows already held, so after one full
                        // page of 20 the next request starts at 20.
                        Long count = evaluateList == null ? 0 : (long) evaluateList
                                .size();
                        loadEvaluates(count);//上拉加载更多从最后一个开始
                        scrollView.onRefreshComplete();
                    }
                });
            }
        });
        //点击重新加载
        touchReloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideReloadView();
                if (scrollView.isRefreshing()) {
                    scrollView.onRefreshComplete();
                }
                // isPullDown keeps its last value here, so the last pull direction decides whether
                // this response clears the existing rows.
                loadEvaluates(0l);
            }
        });
    }

    /**
     * 加载从offset开始的评价列表数据。
     *
     * @param offset 评价起始偏移位置。
     */
    private void loadEvaluates(final Long offset) {
        showLoadingDialog();
        // The star id, page size, offset and user id go to the server, and the result comes back
        // through the callback below.
        PortBusinessApi.getInstance().getSignEvaluate(starId + "", PAGE_SIZE,
                offset, userId, new BusinessCallback<MouthEvaluateBean>() {
                    @Override
                    public void onSuccess(MouthEvaluateBean o) {
                        onEvaluatesLoaded(o);
                    }

                    public void onEvaluatesLoaded(MouthEvaluateBean evaluates) {
                        dismissLoadingDialog();
                        // The dialog is dismissed before this check so that it closes even when
                        // the screen is finishing, and a finishing activity then ignores the data.
                        if (isFinishing()) {
                            return;
                        }
                        if (evaluates == null) {
                            return;
                        }
                        // The card is rebuilt only for requests at offset 0; later pages leave it
                        // as it is.
                        if (offset == 0){
                            BusinessCardBean businessCardBean = new BusinessCardBean();
                            businessCardBean.setIDPhoto(evaluates.getUserPhoto());
                            businessCardBean.setTruename(evaluates.getTruename());
                            businessCardBean.setSex(evaluates.getSex());
                            businessCardBean.setRolename(evaluates.getName());
                            businessCardBean.setStarlevel(evaluates.getStarlevel());
                            businessCardBean.setUserMobile(evaluates.getUser_phone() + "");
                            if (!TextUtils.isEmpty(evaluates.getStarID() + "")) {
                                businessCardBean.setUid((long) evaluates.getStarID());
                            }
                            businessCardView.setBusinessCardBean(businessCardBean);
                        }
                        if (isPullDown) {
                            // A pull-down reload clears both the list and the container before the
                            // new page is appended, which keeps the two in step.
                            evaluateList.clear();
                            evaluateContainer.removeAllViews();
                        }
                        if (!TextUtils.isEmpty(evaluates.getWorkorder_num()+"")) {
                            serviceTimesView.setText("(" + evaluates.getWorkorder_num() + ")");
                        }
                        // A negative ranking leaves the rank text unchanged.
                        if (evaluates.getRanking() >= 0) {
                            starsRankView.setText("(" + String.valueOf(evaluates.getRanking()) + ")");
                        }
                        List<MouthEvaluateBean.UserEvaluateBean> evaluateBeans = evaluates.getUser_evaluate();
                        if (evaluateBeans != null) {
                            // The list and the container grow together, one row view per bean, so
                            // evaluateList.size() matches the number of rows shown.
                            evaluateList.addAll(evaluates.getUser_evaluate());
                            for (int i = 0; i < evaluateBeans.size(); i++) {
                                MouthEvaluateBean.UserEvaluateBean eb = evaluateBeans.get(i);
                                EvaluateViewHolder viewHolder = new EvaluateViewHolder();
                                // create_time is multiplied by 1000 to give milliseconds before it
                                // is formatted, so 60 becomes 60000.
                                viewHolder.timeView.setText(DateUtils2.formatDateTimeWithSeconds(eb.getCreate_time()*1000l));
                                viewHolder.contentView.setText(eb.getEvaluate() == null ? "" : eb.getEvaluate().trim());
                                // Star levels are shown rounded down to the nearest half star.
                                viewHolder.ratingBar.setRating(roundToHalfStar(eb.getStarlevel()));
                                evaluateContainer.addView(viewHolder.itemView);
                            }
                        }
                        //显示“已全部加载完”
                        if (evaluateBeans == null || evaluateBeans.size() < PAGE_SIZE) {
                            // A short or missing page ends paging: pull-up is disabled, and a
                            // footer is appended only when rows exist. For example, 7 rows with
                            // PAGE_SIZE 20 ends paging, while exactly 20 rows keeps both
                            // directions open.
                            scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            if (evaluateContainer.getChildCount() > 0) {
                                evaluateContainer.addView(View.inflate(
                                        EmployeeInfoDetailActivity.this,
                                        R.layout.layout_show_all, null));
                            }
                        } else {
                            // A full page may have more rows after it, so pull-up is turned back
                            // on.
                            scrollView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        //判断数据是否加载成功，失败显示点击刷新按钮，成功隐藏
                        if (evaluateList.size() <= 0) {
                            // If no rows are held after a load, the tap-to-reload view is shown;
                            // otherwise it is hidden.
                            showReloadView();
                        } else {
                            hideReloadView();
                        }
                    }

                    @Override
                    public void onError(Request call, ResponseException e) {
                        // The error is only logged here; the dialog is then dismissed on every
                        // failure.
                        Logger.logInfo("e", e.toString());
                        dismissLoadingDialog();
                        if (isFinishing()) {
                            return;
                        }
                        // On failure with nothing loaded the reload view is shown so the user can
                        // retry; items already loaded stay in place.
                        if (evaluateList.size() <= 0) {
                            showReloadView();
                        }
                    }
                });
    }

    /**
     * 加载数据。
     */
    private void loadData() {
        // Without this extra nothing is requested and the page stays empty.
        userId = getIntent().getStringExtra("userId2Employee");
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        showLoadingDialog();
        PortBusinessApi.getInstance().getEmployee(userId, new BusinessCallback<EmployeeQueryBean>() {
            @Override
            public void onSuccess(EmployeeQueryBean o) {
                onEmployeeQueried(o);
            }

            public void onEmployeeQueried(EmployeeQueryBean employee) {
                dismissLoadingDialog();
                if (isFinishing()) {
                    return;
                }
                if (employee == null) {
                    return;
                }
                // starId is kept for every later evaluation request; a zero id starts no
                // evaluation load.
                starId = Long.valueOf(employee.getStarID());
                if (0L != starId) {
                    loadEvaluates(0l);
                }
            }

            @Override
            public void onError(Request call, ResponseException e) {
                // Success also closes the dialog; loadEvaluates opens its own dialog and its
                // callback closes it. When starId is zero, no such load is started.
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 将数值向下取整到半颗星。
     */
    private float roundToHalfStar(float value) {
        // 整数除法，先得到整数部分
        double rounded = (float) ((int) Math.floor(value * 10) / 10);
        // rounded holds the whole part. For 3.7, floor(37) is 37 and integer division by 10 gives
        // 3, so rounded is 3.0 and halfUp is 3.5.
        double halfUp = 0.5 + rounded;
        // Values at or above halfUp keep the half star, so 3.7 gives 3.5, while 3.2 is below 3.5
        // and gives 3.0.
        return (float) (value < halfUp ? rounded : halfUp);
    }

    /**
     * 显示重新加载界面。
     */
    private void showReloadView() {
        evaluateContainer.setVerticalGravity(View.GONE);
        // Shows the reload layout; it is called when a load leaves no evaluation in the list.
        touchReloadLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏重新加载界面。
     */
    private void hideReloadView() {
        evaluateContainer.setVerticalGravity(View.VISIBLE);
        // Hides the reload layout; it is called on tap and whenever a load leaves rows in the
        // list.
        touchReloadLayout.setVisibility(View.GONE);
    }

    @Override
    protected int getContentRes() {
        // The layout resource of this screen, holding the views looked up in findViews.
        return R.layout.activity_employee_info_detail;
    }

    /**
     * 评价视图容器。
     */
    private class EvaluateViewHolder {
        /**
         * Each holder inflates a fresh item layout with no parent; after filling its three child
         * views, the caller adds itemView to evaluateContainer.
         */
        private View itemView = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.item_employee_evaluate, null, false);
        private TextView contentView = (TextView) itemView
                .findViewById(R.id.tv_item_evaluate_detail_content);
        private TextView timeView = (TextView) itemView
                .findViewById(R.id.tv_employee_evalutate_detail_item_time);
        private RatingBar ratingBar = (RatingBar) itemView
                .findViewById(R.id.tv_item_evaluate_detail_ratingbar);
    }
}
