/*
 * Runs the property service screen. It first asks the server whether the butler feature is open
 * for the current village, and only then greets the user, loads the suggestion question categories
 * into a horizontal title strip, and lists the selected category's detail items below. The
 * questions and details lists are shared state that both adapters read directly; choosing a title
 * rewrites the choose flags in questions and refills details. Order matters: initViews creates the
 * detail adapter that the question callback later notifies. The call, chat and repair entries
 * start other activities and record analytics events whose names are prefixed by fromMe.
 */
package com.elvafen.rh.ui.activity.property;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.elvafen.rh.R;
import com.elvafen.rh.StatTracker;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.DefaultVillage;
import com.elvafen.rh.bridge.HasGuanJiaBean;
import com.elvafen.rh.bridge.PropertyBean;
import com.elvafen.rh.bridge.SuggestionQuestionBeans;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.report.QuestionDetailActivity;
import com.elvafen.rh.ui.view.HorizontalListView;
import com.elvafen.rh.ui.view.dialog.ISimpleDialogListener;
import com.elvafen.rh.ui.view.dialog.SimpleDialogFragment;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

/**
 * 超级管家
 */
public class HouseKeeperActivity extends BaseActivity
        implements View.OnClickListener {


    /**
     * Each annotated view field is assigned by ButterKnife.bind in onCreate and is null before
     * that call.
     */
    @BindView(R.id.tv_house_keeper_name)
    TextView mTvHouseKeeperName;
    @BindView(R.id.tv_house_keeper)
    TextView mTvHouseKeeper;
    @BindView(R.id.tv_house_keeper_fix)
    TextView mTvHouseKeeperFix;
    @BindView(R.id.hzl_problem_title)
    HorizontalListView mHzlProblemTitle;
    @BindView(R.id.listview_house_keeper)
    RecyclerView mListviewHouseKeeper;
    @BindView(R.id.iv_goto_house_keeper)
    ImageView mIvGotoHouseKeeper;

    /**
     * Created only after a non-empty question list arrives, so it stays null until then.
     */
    private QuestionTitleAdapter titleAdapter;
    /**
     * Created in initViews, which runs before loadQuestions so the success callback has an adapter
     * to notify.
     */
    private DetailAdapter detailAdapter;
    /**
     * Question categories shown as titles; each entry's choose flag marks whether its title is
     * drawn as selected.
     */
    private List<SuggestionQuestionBeans> questions = new ArrayList<>();
    /**
     * Copy of the selected category's detail list; DetailAdapter indexes into it by row position.
     */
    private List<SuggestionQuestionBeans.DetailBean> details = new ArrayList<>();

    /**
     * True only when the launching intent carries "from" equal to "me"; it picks the "me_" or
     * "home_" prefix for analytics event names.
     */
    private boolean fromMe;

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with trackPageEnd in onPause under the same page name, so time on this screen is
        // measured between resume and pause.
        StatTracker.trackPageStart(this, "service");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatTracker.trackPageEnd(this, "service");
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // Sets a back icon, the title text and a right-hand call icon whose click handler calls
        // callCustomerService.
        mTitleBuilder.initTitleBar(R.drawable.icon_back, null, null, "超级前台", R.drawable.icon_call, 0, null, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callCustomerService();
            }
        }, null);
    }

    /**
     * Dials the village service phone after a confirm dialog, but only once CALL_PHONE has been
     * granted.
     */
    private void callCustomerService() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // Without the permission, this call only requests it with request code 100 and shows
            // no dialog, so nothing is dialed here.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 100);
        } else {
            DefaultVillage defaultVillage = ZJHApplication.getInstance().getDefaultVillage();
            // No default village means there is no number to show, so the method does nothing.
            if (defaultVillage == null) {
                return;
            }

            // A null or empty phone shows a toast instead of a dialog.
            if (defaultVillage.getVillagePhone() == null || defaultVillage.getVillagePhone().isEmpty()) {
                ToastUtils.show(this, "还未设置客服电话！");
                return;
            }
            // Held in a final local so the anonymous dialog listener below can use it; the dialog
            // title displays the number itself.
            final String phone = defaultVillage.getVillagePhone();
            ((SimpleDialogFragment) SimpleDialogFragment.builder(this, getSupportFragmentManager())
                    .setTitle(phone)
                    .setCanceledOnTouchOutside(true)
                    .setPositiveButtonRes(R.string.phone_call)
                    .setNegativeButtonRes(R.string.cancel)
                    .show())
                    .setListener(new ISimpleDialogListener() {
                        @Override
                        public void onPositiveClick(int which) {
                            // ACTION_CALL places the call directly rather than opening the dialer,
                            // which is why CALL_PHONE is checked above.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                            startActivity(intent);
                            //统计
                            StatTracker.trackEvent(HouseKeeperActivity.this, fromMe ? "me_service_phone" : "home_service_phone", null);
                        }

                        @Override
                        public void onNegativeClick(int which) {

                        }
                    });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // The butler check starts before fromMe is read; fromMe keeps its default of false when
        // there is no intent.
        loadHouseKeeper();
        if (getIntent() != null) {
            // Calling equals on the literal copes with a missing extra, which gives false.
            fromMe = "me".equals(getIntent().getStringExtra("from"));
        }
    }


    /**
     * Gates the whole screen: views, questions and click listeners are set up only when the server
     * reports the feature as open.
     */
    private void loadHouseKeeper() {
        PortBusinessApi.getInstance().getButler(ZJHApplication.getInstance().getVillageId(), new BusinessCallback<HasGuanJiaBean>() {
            @Override
            public void onSuccess(HasGuanJiaBean model) {
                HasGuanJiaBean bean = model;
                // A null bean or a closed flag shows an alert whose positive button finishes the
                // activity.
                if (bean != null && bean.isIs_open()) {
                    // initViews must come before loadQuestions because the question callback calls
                    // detailAdapter.notifyDataSetChanged.
                    initViews();
                    loadQuestions();
                    bindListeners();
                } else {
                    showAlertDialog("当前项目暂未开通此功能", "如有疑问请咨询物业服务中心", new ISimpleDialogListener() {
                        @Override
                        public void onPositiveClick(int which) {
                            finish();
                        }

                        @Override
                        public void onNegativeClick(int which) {

                        }
                    });
                }
            }

            @Override
            public void onError(Request response, ResponseException exception) {
                // Any request error is treated like a closed feature and shows the same alert.
                showAlertDialog("当前项目暂未开通此功能", "如有疑问请咨询物业服务中心", new ISimpleDialogListener() {
                    @Override
                    public void onPositiveClick(int which) {
                        finish();
                    }

                    @Override
                    public void onNegativeClick(int which) {

                    }
                });
            }
        });
    }


    private void initViews() {
        // The greeting is "Hi," followed by the logged-in user's real name.
        mTvHouseKeeperName.setText("Hi," + ZJHApplication.getInstance().getLoginInfo().getTruename());
        detailAdapter = new DetailAdapter();
        mListviewHouseKeeper.setLayoutManager(new LinearLayoutManager(this));
        mListviewHouseKeeper.setAdapter(detailAdapter);
    }

    /**
     * Fetches the question categories; with no network it shows a toast and returns before the
     * loading dialog is shown.
     */
    private void loadQuestions() {
        if (!NetworkUtils.isNetworkAvailable(HouseKeeperActivity.this)) {
            ToastUtils.show(HouseKeeperActivity.this, R.string.please_check_network_connect);
            return;
        }
        showLoadingDialog();
        PortBusinessApi.getInstance().getSuggestionQuestions(new BusinessCallback<List<SuggestionQuestionBeans>>() {
            @Override
            public void onSuccess(List<SuggestionQuestionBeans> model) {
                // The raw List cast passes the callback's model straight through to the typed
                // helper.
                handleQuestions((List)model);
            }

            private void handleQuestions(List<SuggestionQuestionBeans> questions) {
                // If the activity is already finishing, the views and dialog are left alone.
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                // A null or empty result leaves the lists and the title strip as they were, after
                // the loading dialog is dismissed.
                if (questions == null || questions.isEmpty()) {
                    return;
                }
                HouseKeeperActivity.this.questions.clear();
                HouseKeeperActivity.this.questions.addAll(questions);

                HouseKeeperActivity.this.details.clear();
                // The first category is selected by default: its details fill the list and its
                // title is flagged as chosen.
                HouseKeeperActivity.this.details.addAll(HouseKeeperActivity.this.questions.get(0).getDetail());
                HouseKeeperActivity.this.questions.get(0).setChoose(true);

                // A new title adapter is attached on each successful load; it reads the questions
                // field directly.
                titleAdapter = new QuestionTitleAdapter();
                mHzlProblemTitle.setAdapter(titleAdapter);
                detailAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Request response, ResponseException exception) {
                // On error only the loading dialog is closed, so the title strip and the list stay
                // empty.
                dismissLoadingDialog();
            }
        });

    }

    /**
     * Called only after the butler check succeeds, so the entries cannot be clicked while the
     * feature is unconfirmed.
     */
    private void bindListeners() {
        mTvHouseKeeper.setOnClickListener(this);
        mTvHouseKeeperFix.setOnClickListener(this);
        mIvGotoHouseKeeper.setOnClickListener(this);
        mHzlProblemTitle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Leaves exactly the clicked index chosen; for example, clicking position 2 of 4
                // titles gives flags false, false, true, false.
                int size = questions.size();
                for (int i = 0; i < size; i++) {
                    if (i == position) {
                        questions.get(i).setChoose(true);
                    } else {
                        questions.get(i).setChoose(false);
                    }
                    if (i == 0) {
                        StatTracker.trackEvent(HouseKeeperActivity.this, fromMe ? "me_service_opendoor" : "home_service_opendoor", null);
                    } else if (i == 1) {
                        StatTracker.trackEvent(HouseKeeperActivity.this, fromMe ? "me_service_shop" : "home_service_shop", null);
                    }
                }
                // The details are refilled from the clicked category, then both adapters are
                // notified so the list and the title highlight redraw together.
                details.clear();
                details.addAll(questions.get(position).getDetail());
                detailAdapter.notifyDataSetChanged();
                titleAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches the three click targets bound in bindListeners by view id.
        switch (v.getId()) {
            case R.id.iv_goto_house_keeper:
                startActivity(new Intent(this, MyChatActivity.class));
                StatTracker.trackEvent(this, fromMe ? "me_service_Uonline" : "home_service_Uonline", null);
                break;
            case R.id.tv_house_keeper:
                //有变化的自定义配置
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("name", ZJHApplication.getInstance().getLoginInfo().truename);
                hashMap.put("昵称", ZJHApplication.getInstance().getLoginInfo().nickname);
                hashMap.put("avatar", ZJHApplication.getInstance().getLoginInfo().userPhoto);
                // A sex value of "1" maps to one label and any other value to the other.
                hashMap.put("gender", ZJHApplication.getInstance().getLoginInfo().sex.equals("1") ? "女" : "男");
                hashMap.put("tel", ZJHApplication.getInstance().getLoginInfo().account);
                DefaultVillage defaultVillage = ZJHApplication.getInstance().getDefaultVillage();
                if (defaultVillage != null) {
                    // Uses the village name, or a placeholder when there is no default village.
                    hashMap.put("项目", defaultVillage.getVillageName());
                } else {
                    hashMap.put("项目", "未认证项目！");
                }

                PropertyBean propertyBean = ZJHApplication.getInstance().getPropertyBean();
                if (propertyBean != null && propertyBean.getCottage() != null && !propertyBean.getCottage().isEmpty()) {
                    // Uses the room address of the first cottage entry, or a placeholder when
                    // there is no property bean or the cottage list is empty.
                    hashMap.put("企业", propertyBean.getCottage().get(0).getRoom_address());
                } else {
                    hashMap.put("企业", "未绑定企业！");
                }

                HashMap<String, String> hashMap1 = new HashMap<>();
                hashMap1.put("name", "update name");
                // The chat client is identified by the login account, and updateClientInfo sends
                // the profile map built above.
                Intent intent = new MQIntentBuilder(HouseKeeperActivity.this)
                        .setCustomizedId(ZJHApplication.getInstance().getLoginInfo().getAccount())
                        .updateClientInfo(hashMap)//修改顾客资料
                        .build();
                startActivity(intent);
                break;
            case R.id.tv_house_keeper_fix:
                startActivity(new Intent(this, CreateRepairActivity.class));
                StatTracker.trackEvent(this, fromMe ? "me_service_repire" : "home_service_repire", null);
                break;
        }
    }


    @Override
    protected int getContentRes() {
        // Layout resource used for this screen's content.
        return R.layout.activity_house_keeper;
    }


    /**
     * Caches the title TextView in the row's tag so recycled rows skip findViewById.
     */
    private static class TitleViewHolder {
        TextView title;
    }

    /**
     * Draws one title per question category from the shared questions list; item ids are simply
     * positions.
     */
    private class QuestionTitleAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return questions.size();
        }

        @Override
        public Object getItem(int position) {
            return questions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            TitleViewHolder holder;
            if (convertView == null) {
                holder = new TitleViewHolder();
                // Inflates with a null parent on first use; recycled views reuse the holder stored
                // in their tag.
                view = LayoutInflater.from(HouseKeeperActivity.this).inflate(R.layout.item_common_question_title, null);
                holder.title = (TextView) view.findViewById(R.id.tv_title);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (TitleViewHolder) convertView.getTag();
            }

            holder.title.setText(questions.get(position).getMenu_name());
            // A chosen category gets the blue stroke and text, and every other one the gray stroke
            // and somber text color.
            if (questions.get(position).isChoose()) {
                holder.title.setBackgroundResource(R.drawable.shape_round_rect_main_blue_stroke_14dp);
                holder.title.setTextColor(ContextCompat.getColor(HouseKeeperActivity.this, R.color.norm_blue));
            } else {
                holder.title.setBackgroundResource(R.drawable.shape_round_rect_main_gray_stroke_14dp);
                holder.title.setTextColor(ContextCompat.getColor(HouseKeeperActivity.this, R.color.norm_somber));

            }

            return view;
        }
    }


    /**
     * Holds one detail row: root receives clicks, and space is a separator shown above every row
     * but the first.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        View root;
        TextView text;
        ImageView icon;
        View space;

        public ItemViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            text=(TextView) itemView.findViewById(R.id.common_left_tv_item);
            icon=(ImageView) itemView.findViewById(R.id.common_right_image_item);
            space=itemView.findViewById(R.id.view_space);
        }
    }


    /**
     * Single-view-type adapter whose positions index directly into the shared details list.
     */
    private class DetailAdapter extends RecyclerView.Adapter {


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((ItemViewHolder) holder, position);

        }

        public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(HouseKeeperActivity.this).inflate(R.layout.common_group_item, parent, false));
        }

        public void bindItemViewHolder(ItemViewHolder holder, final int position) {

            // The right-hand icon is hidden on every row before anything else is bound.
            holder.icon.setVisibility(View.GONE);

            final SuggestionQuestionBeans.DetailBean detailBean = details.get(position);
            // For a null entry the method returns early, so text, spacing and click listener keep
            // whatever an earlier binding of this holder set.
            if (detailBean == null) {
                return;
            }

            // Only the first row hides its separator.
            if (position == 0) {
                holder.space.setVisibility(View.GONE);
            } else {
                holder.space.setVisibility(View.VISIBLE);
            }

            holder.text.setText(detailBean.getTheme() == null ? "" : detailBean.getTheme());
            // All rows use blue 15sp text.
            holder.text.setTextColor(getResources().getColor(R.color.norm_blue));
            holder.text.setTextSize(15f);

            //子条目点击
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener uses the position captured at bind time and reads details when
                    // clicked; a theme with no detail entries does nothing.
                    if (details.get(position).getTheme_detail() == null || details.get(position).getTheme_detail().isEmpty()) {
                        return;
                    }
                    Intent intent = new Intent(getBaseContext(), QuestionDetailActivity.class);
                    // Only the first theme_detail entry is passed, cast to Serializable for the
                    // extra.
                    intent.putExtra(QuestionDetailActivity.EXTRA_QUESTION, (Serializable) details.get(position).getTheme_detail().get(0));
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return details == null ? 0 : details.size();
        }
    }
}
