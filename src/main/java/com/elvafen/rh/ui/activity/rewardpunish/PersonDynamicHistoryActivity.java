/*
 * Shows one person's reward and punish posts in a pull-to-refresh list, paged by creation time.
 * initData reads the person and village ids from the intent's bundle, sets the adapter and asks
 * for the first page. A pull-down asks again from a zero cursor and replaces the list; a pull-up
 * passes the last row's create_time and appends. requestDynamics and its callback share the
 * isLoadingMore flag and dynamicList with the adapter, which renders each row through bindItem and
 * its helpers by post type and by whether the post has images. A short page turns off pull-up and
 * shows the no-more footer, and tapping a row opens the detail screen.
 */
package com.elvafen.rh.ui.activity.rewardpunish;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatui.utils.SmileUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elvafen.rh.R;
import com.elvafen.rh.StatTracker;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.DynamicItemBean;
import com.elvafen.rh.bridge.DynamicListBean;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.bridge.PhotoBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.CombineImageView;
import com.elvafen.rh.utils.DateUtils2;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.ScreenUtils2;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * The title bar is built through the inherited mTitleBuilder, and the content layout is named by
 * getContentRes.
 */
public class PersonDynamicHistoryActivity extends BaseActivity {

    private PullToRefreshListView listView;
    private DynamicHistoryAdapter adapter;
    /**
     * Backing list for the adapter: handleDynamics either appends to it or swaps the whole
     * reference, and the adapter reads the field on every call, so both paths show after
     * notifyDataSetChanged.
     */
    private List<DynamicItemBean> dynamicList = new ArrayList<>();
    private TextView reloadText;

    private Long senderId;  // 待查询人的account_id
    /**
     * Village filter sent with every page request; both ids stay null if the intent carries no
     * person_bean bundle.
     */
    private Long villageId;

    /**
     * No-more footer, added once to the inner ListView and made visible only after a page shorter
     * than the page size.
     */
    private View footerView;
    /**
     * Set by the refresh listener before each request and read in handleDynamics: true appends the
     * returned page, false replaces the list.
     */
    public boolean isLoadingMore = false;

    private LayoutInflater inflater;

    @Override
    protected void initTitle() {
        super.initTitle();
        // One click listener serves both title buttons: the left one finishes, and the right one
        // opens the message screen with message_type false and logs a tracking event.
        mTitleBuilder.addMainTitle(0, "我的赏罚令", R.drawable.icon_notice, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.title_ib_left:
                        finish();
                        break;
                    case R.id.title_ib_right:
                        Intent intent = new Intent(PersonDynamicHistoryActivity.this, RewardNewMessageActivity.class);
                        intent.putExtra("message_type", false);
                        startActivity(intent);
                        StatTracker.trackEvent(PersonDynamicHistoryActivity.this, "home_shangfa_shangfaling_news", null);
                        break;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        initData();
    }

    private void initViews() {
        inflater = LayoutInflater.from(this);

        listView = (PullToRefreshListView) findViewById(R.id.person_dynamic_history_listview);
        reloadText = (TextView) findViewById(R.id.tv_touch_reload);
        // The divider is half a dp, converted to pixels.
        listView.getRefreshableView().setDividerHeight(DensityUtils.dpToPx(this, 0.5f));
        // BOTH enables pull-down (reload) and pull-up (next page); handleDynamics narrows this to
        // PULL_FROM_START when a page comes back short.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isLoadingMore = false;
                // A zero cursor asks for the newest page of 15.
                requestDynamics(0L, 15);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isLoadingMore = true;
                // The oldest loaded row's create_time is the cursor for the next page, read from
                // the last element, so at least one row must already be loaded.
                Long lastCommentTime = dynamicList.get(dynamicList.size() - 1).getCreate_time();
                requestDynamics(lastCommentTime, 15);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Inner ListView positions run one ahead of dynamicList because the
                // pull-to-refresh header sits at position 0. With 15 rows, a tap at position 1
                // opens index 0, and a tap on the footer at position 16 gives 15, which this check
                // rejects.
                if (position - 1 >= dynamicList.size())
                    return;

                DynamicItemBean bean = dynamicList.get(position - 1);
                if (bean == null)
                    return;
                Intent intent = new Intent(PersonDynamicHistoryActivity.this, DynamicDetailActivity.class);
                // The bean goes as a Parcelable extra and its village id as a separate extra;
                // request code 1 is what onActivityResult checks on return.
                intent.putExtra("dynamic_bean", (Parcelable) dynamicList.get(position - 1));
                intent.putExtra("village_id", bean.village_id);
                startActivityForResult(intent, 1);
            }
        });

        initFooter();
    }

    private void initFooter() {
        footerView = inflater.inflate(R.layout.simple_text_view_center, null);
        ((TextView) footerView.findViewById(R.id.simple_text_view)).setText(R.string.no_more);
        // Hidden until a short page arrives; it is added as a footer so it stays below the
        // adapter's rows.
        footerView.setVisibility(View.GONE);
        listView.getRefreshableView().addFooterView(footerView);
        // Turning off header and footer dividers keeps the extra rows from drawing the half-dp
        // line.
        listView.getRefreshableView().setHeaderDividersEnabled(false);
        listView.getRefreshableView().setFooterDividersEnabled(false);
    }

    private void initData() {
        LoginJsonBean loginUser;
        // 被查询人的sender_id在intent中传递过来
        Intent intent = getIntent();
        // All person data arrives in one bundle under person_bean; without it, senderId and
        // villageId stay null and the title-button check is skipped.
        Bundle bundle = intent.getBundleExtra("person_bean");
        if (bundle != null) {
            senderId = bundle.getLong("sender_id");
            villageId = bundle.getLong("village_id");
            String senderName = bundle.getString("sender_name");
            loginUser = ZJHApplication.getInstance().getLoginInfo();
            if (loginUser != null) {
                long userId = loginUser.getUserID();
                View v = mTitleBuilder.findViewById2(R.id.title_ib_right);
                // The Long senderId is unboxed to compare with the logged-in user's id, so the
                // right title button is shown and clickable only on one's own history; with no
                // logged-in user, the button keeps its layout visibility.
                if (senderId != userId) {
                    v.setVisibility(View.INVISIBLE);
                    v.setClickable(false);
                } else {
                    v.setVisibility(View.VISIBLE);
                    v.setClickable(true);
                }
            }
        }
        // The adapter is created before the first request, which handleDynamics notifies when a
        // page arrives.
        adapter = new DynamicHistoryAdapter();
        listView.setAdapter(adapter);

        // setRefreshing only shows the spinner (the library calls onPullDownToRefresh after a
        // user's pull), so the first page is asked for here, as a manual refresh would.
        listView.setRefreshing();
        requestDynamics(0L, 15);

    }

    private void requestDynamics(Long createTime, Integer pageSize) {
        // Every request passes the same person and village ids plus the cursor and page size; the
        // trailing false and 0 arguments are the same for each page.
        PortBusinessApi.getInstance().getDynamicList(senderId, villageId, createTime, pageSize, false, 0, new BusinessCallback<DynamicListBean>() {
            @Override
            public void onSuccess(DynamicListBean result) {
                DynamicListBean dynamicListBean = result;
                handleDynamics(dynamicListBean);
            }

            @Override
            public void onError(Request response, ResponseException e) {
                // A callback that lands after the screen has started finishing touches no views.
                if (isFinishing())
                    return;

                // Ends the spinner for either pull direction.
                listView.onRefreshComplete();

                // A failed reload or load-more leaves rows already shown in place; only an empty
                // list swaps in the tap-to-reload text.
                if (dynamicList.isEmpty()) {
                    reloadText.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }

            }

            public void handleDynamics(DynamicListBean dynamicListBean) {
                if (isFinishing())
                    return;

                listView.onRefreshComplete();
                // A null body hides the list and shows the reload text, even if rows were loaded
                // before.
                if (dynamicListBean == null) {
                    reloadText.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    return;
                }

                List<DynamicItemBean> rows = dynamicListBean.getRows();
                // Null rows leave the list, mode and footer as they were, although the spinner was
                // already stopped above.
                if (rows == null)
                    return;
                if (isLoadingMore) {
                    dynamicList.addAll(rows);
                } else {
                    // Replacing the reference drops all old rows; since the adapter reads
                    // dynamicList on each call, it picks up the new list.
                    dynamicList = rows;
                }

                if (dynamicList == null || dynamicList.size() == 0) {
                    reloadText.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    reloadText.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
                // A page shorter than requested marks the end. With pageSize 15 and 9 rows
                // returned, pull-up is turned off and the no-more footer shown; a full page of 15
                // restores BOTH and hides the footer, since more may follow.
                if (rows.size() < pageSize) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    footerView.setVisibility(View.VISIBLE);
                } else {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                    footerView.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Adapter over dynamicList with two row layouts, chosen by whether a post has images; each
     * row's child views are looked up once and kept as an ItemViewHolder in the view's tag.
     */
    public class DynamicHistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dynamicList.size();
        }

        public DynamicItemBean getItemAt(int position) {
            return dynamicList.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the item id.
            return position;
        }

        /**
         * Any nonzero img_num gives type 1, the image layout. ListView hands getView only a
         * convertView of the same type, so the cached holder always matches the row's layout.
         */
        @Override
        public int getItemViewType(int position) {
            // 返回0表示无图片
            return (getItemAt(position).img_num == 0) ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            return 4;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ItemViewHolder holder;
            // A new row is inflated for its type and its child views cached in a holder stored as
            // the tag; a recycled row reuses that holder.
            if (convertView == null) {
                holder = new ItemViewHolder();
                view = inflateItemView(position, parent);
                holder.itemLayout = (LinearLayout) view.findViewById(R.id.person_dynamic_history_item_layout);
                holder.timeView = (TextView) view.findViewById(R.id.person_dynamic_history_time);
                holder.imageView = (CombineImageView) view.findViewById(R.id.person_dynamic_history_images);
                holder.contentView = (TextView) view.findViewById(R.id.person_dynamic_history_content);
                holder.rewardTag = (TextView) view.findViewById(R.id.tv_reward_punish);
                holder.punishTag = (TextView) view.findViewById(R.id.tv_reward_punish1);
                holder.rangeAllView = (TextView) view.findViewById(R.id.tv_range_all);
                holder.praisePersonsView = (PersonLimitGridView) view.findViewById(R.id.person_dynamic_history_praise_persons);
                holder.flowerView = (TextView) view.findViewById(R.id.person_dynamic_history_flower);
                holder.commentView = (TextView) view.findViewById(R.id.person_dynamic_history_comment);
                holder.praiseView = (TextView) view.findViewById(R.id.person_dynamic_history__praise_number);
                holder.actionLayout = (LinearLayout) view.findViewById(R.id.person_dynamic_history_action);
                holder.spaceView = view.findViewById(R.id.space);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ItemViewHolder) view.getTag();
            }

            DynamicItemBean bean = getItemAt(position);
            // create_time is multiplied by 1000L, turning seconds into the milliseconds that
            // formatDateTime is given.
            setTwoLineText(holder.timeView, DateUtils2.formatDateTime(bean.getCreate_time() * 1000L));
            // Empty content clears the text of a recycled row.
            if (!TextUtils.isEmpty(bean.getContent()))
                holder.contentView.setText(SmileUtils.buildSmiledText(PersonDynamicHistoryActivity.this, bean.getContent()));
            else
                holder.contentView.setText("");
            // The spacer below each row is hidden on the last row only.
            if (position == getCount() - 1) {
                holder.spaceView.setVisibility(View.GONE);
            } else {
                holder.spaceView.setVisibility(View.VISIBLE);
            }

            // Type 0 binds as a row without images and type 1 as a row with images; the default
            // case is handled like type 0.
            switch (getItemViewType(position)) {
                case 0:
                    bindItem(bean, holder, true);
                    break;
                case 1:
                    bindItem(bean, holder, false);
                    break;
                default:
                    bindItem(bean, holder, true);
                    break;
            }

            return view;
        }

        /**
         * Picks the layout by the same view type that getView uses, so the holder's lookups find
         * matching views; attachToRoot is false, so the list's layout params apply without
         * attaching the row.
         */
        private View inflateItemView(int position, ViewGroup parent) {
            View view;
            switch (getItemViewType(position)) {
                case 0:
                    view = inflater.inflate(R.layout.activity_person_dynamic_history_image0, parent, false);
                    break;
                case 1:
                    view = inflater.inflate(R.layout.activity_person_dynamic_history_image1, parent, false);
                    break;
                default:
                    view = inflater.inflate(R.layout.activity_person_dynamic_history_image0, parent, false);
            }
            return view;
        }

    }

    /**
     * Binds everything except time and content: the label and counters by sfl_type, the
     * recipients, the action bar and, only in the image layout, the picture grid.
     */
    private void bindItem(DynamicItemBean bean, ItemViewHolder holder, boolean withoutImage) {
        // 0打赏，1惩罚，2赞说说，3捶说说。
        switch (bean.sfl_type) {
            // Types 0 and 1 use the fixed-size label on rewardTag; in the layout without images,
            // punishTag is hidden so only that label shows.
            case 0:
                bindLabel(holder, R.drawable.shape_round_pink_bg, R.string.award);
                bindAwardActions(bean, holder);
                if (withoutImage)
                    holder.punishTag.setVisibility(View.INVISIBLE);
                break;

            case 1:
                bindLabel(holder, R.drawable.shape_round_yellow_bg, R.string.punish);
                bindPunishActions(bean, holder);
                if (withoutImage)
                    holder.punishTag.setVisibility(View.INVISIBLE);
                break;

            // Types 2 and 3 use the wrap-content label, on punishTag in the layout without images
            // and on rewardTag in the image layout.
            case 2:
                if (withoutImage)
                    styleLabelView(R.drawable.shape_round_rect_pink_corner_3dp, R.string.perform_praise, holder.punishTag);
                else
                    styleLabelView(R.drawable.shape_round_rect_pink_corner_3dp, R.string.perform_praise, holder.rewardTag);
                bindAwardActions(bean, holder);
                break;

            case 3:
                if (withoutImage)
                    styleLabelView(R.drawable.shape_round_rect_yellow_corner_3dp, R.string.perform_trample, holder.punishTag);
                else
                    styleLabelView(R.drawable.shape_round_rect_yellow_corner_3dp, R.string.perform_trample, holder.rewardTag);
                bindPunishActions(bean, holder);
                break;
        }

        bindPraisePersons(bean, holder);
        // The action bar shows for types 0 and 1 in both layouts, and for other types only in the
        // image layout.
        if (withoutImage && bean.sfl_type != 0 && bean.sfl_type != 1) {
            holder.actionLayout.setVisibility(View.GONE);
        } else {
            holder.actionLayout.setVisibility(View.VISIBLE);
        }

        // Comment and like counts are formatted the same way for every type, after the type
        // helpers have set the icons.
        holder.commentView.setText(DensityUtils.formatCount(bean.getComment_num()));
        holder.praiseView.setText(DensityUtils.formatCount(bean.getLike_num()));

        // Rows without images stop here and are given no picture URLs.
        if (withoutImage) {
            return;
        }

        // URLs are gathered in the order of getPictures; a null picture list gives an empty URL
        // list, passed with the post id.
        List<String> picUrls = new ArrayList<>();
        if (bean.getPictures() != null) {
            for (PhotoBean pic : bean.getPictures()) {
                picUrls.add(pic.getUrl());
            }
        }
        holder.imageView.setImageUrls(bean.id, picUrls);
    }

    /**
     * When to_range is 0 the recipients are listed, at most two people; any other value shows the
     * range-all text instead. INVISIBLE keeps the grid's space in the row while it is hidden.
     */
    private void bindPraisePersons(DynamicItemBean bean, ItemViewHolder holder) {
        if (bean.to_range == 0) {
            holder.praisePersonsView.setVisibility(View.VISIBLE);
            holder.praisePersonsView.setPersonData(bean.getTo(), 2);
            holder.rangeAllView.setVisibility(View.GONE);
        } else {
            holder.praisePersonsView.setVisibility(View.INVISIBLE);
            holder.rangeAllView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Punish-style counters: the icon_chuizi_gray icon with knife_num, and the icon_tucao_gray
     * icon on the praise counter.
     */
    private void bindPunishActions(DynamicItemBean bean, ItemViewHolder holder) {
        holder.flowerView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_chuizi_gray, 0, 0, 0);
        holder.flowerView.setText(DensityUtils.formatCount(bean.knife_num));
        // 是否赞过
        if (bean.is_like == 1) {
            holder.praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tucao_gray, 0, 0, 0);
        } else {
            holder.praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tucao_gray, 0, 0, 0);
        }
    }

    /**
     * Fixed label: 30dp square, padding given in raw pixels through setPadding, and 13sp text. It
     * also resets wrap-content params that a recycled rewardTag may still carry from
     * styleLabelView.
     */
    private void bindLabel(ItemViewHolder holder, int bgResID, int textID) {
        ViewGroup.LayoutParams lp = holder.rewardTag.getLayoutParams();
        lp.width = ScreenUtils2.dip2px(this, 30);
        lp.height = ScreenUtils2.dip2px(this, 30);
        holder.rewardTag.setLayoutParams(lp);
        holder.rewardTag.setPadding(12, 2, 12, 2);
        holder.rewardTag.setBackgroundResource(bgResID);
        holder.rewardTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        holder.rewardTag.setText(textID);
        holder.rewardTag.setVisibility(View.VISIBLE);
    }

    // 自适应宽高的标签样式
    private void styleLabelView(int bgResID, int textID, TextView view) {
        // WRAP_CONTENT sizes the label to its text and undoes the 30dp square that bindLabel may
        // have left on a recycled rewardTag.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(lp);
        view.setPadding(12, 2, 12, 2);
        view.setBackgroundResource(bgResID);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        view.setText(textID);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Award-style counters: the icon_flower_gray icon with flower_num, and the icon_zan_gray icon
     * on the praise counter.
     */
    private void bindAwardActions(DynamicItemBean bean, ItemViewHolder holder) {
        holder.flowerView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_flower_gray, 0, 0, 0);
        holder.flowerView.setText(DensityUtils.formatCount(bean.flower_num));
        // 是否赞过
        if (bean.is_like == 1) {
            holder.praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_zan_gray, 0, 0, 0);
        } else {
            holder.praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_zan_gray, 0, 0, 0);
        }
    }

    /**
     * Child views of one row, found once when the row is inflated and reached through the view's
     * tag when the row is reused.
     */
    public class ItemViewHolder {
        public LinearLayout itemLayout;
        public TextView timeView;
        public CombineImageView imageView;
        public TextView contentView;
        public TextView rewardTag;
        public TextView punishTag;
        public TextView rangeAllView;
        public PersonLimitGridView praisePersonsView;
        public TextView flowerView;
        public TextView praiseView;
        public TextView commentView;
        public LinearLayout actionLayout;
        public View spaceView;
    }

    /**
     * 设置两行文字
     */
    public void setTwoLineText(TextView textView, String dateString) {
        // An empty date string returns before the view is touched.
        if (TextUtils.isEmpty(dateString))
            return;
        try {
            // Splits on a space into date and time. The date comes first in bold at 16dip, then a
            // newline, then the time at 14dip in the text_third color. A string with no space
            // throws at dates[1], which the catch logs, and the view is left unchanged.
            String dates[] = dateString.split(" ");
            SpannableStringBuilder stylesBuilder = new SpannableStringBuilder();
            String date = dates[0];
            String hour = dates[1];
            SpannableString dateString1 = new SpannableString(date);
            dateString1.setSpan(new AbsoluteSizeSpan(16, true), 0, date.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            dateString1.setSpan(new StyleSpan(Typeface.BOLD), 0, date.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            stylesBuilder.append(dateString1).append("\n");
            SpannableString hourString = new SpannableString(hour);
            hourString.setSpan(new AbsoluteSizeSpan(14, true), 0, hour.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            hourString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_third)), 0, hour.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            stylesBuilder.append(hourString);
            textView.setText(stylesBuilder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 从详情页返回且结果为OK时刷新界面
        if (requestCode != 1)
            return;
        // Only an OK result from the detail screen started with request code 1 gets past here, and
        // it puts the list back into its refreshing state.
        if (resultCode != RESULT_OK)
            return;
        listView.setRefreshing();

    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_person_dynamic_history_list;
    }
}
