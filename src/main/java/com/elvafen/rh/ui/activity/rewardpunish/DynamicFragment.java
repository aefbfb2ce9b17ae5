/*
 * Shows a paged, pull-to-refresh feed of reward and punishment posts for one village, with inline
 * comments, likes, an image viewer and a header that counts unread messages. Pages from
 * PortBusinessApi.getDynamicList are merged into the shared dynamicItems list by applyDynamicList,
 * rendered by the inner DynamicAdapter, and saved to a cache. That cache is read back when the
 * network is missing or a request fails. The row click handlers and sendComment share messageId,
 * replyPosition, isReplying and replyPrefix, and a successful send or result refetches just that
 * post with refreshItem. Posts added locally have their pictures saved, compressed and uploaded in
 * the background.
 */
package com.elvafen.rh.ui.activity.rewardpunish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.easemob.chatui.adapter.ExpressionAdapter;
import com.easemob.chatui.adapter.ExpressionPagerAdapter;
import com.easemob.chatui.utils.SmileUtils;
import com.easemob.chatui.widget.ExpandGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elvafen.rh.R;
import com.elvafen.rh.StatTracker;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.CommentBean;
import com.elvafen.rh.bridge.DynamicItemBean;
import com.elvafen.rh.bridge.DynamicListBean;
import com.elvafen.rh.bridge.DynamicPersonInfoBean;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.bridge.PhotoBean;
import com.elvafen.rh.db.bean.DynamicMessageBean;
import com.elvafen.rh.db.dao.DataObserver;
import com.elvafen.rh.db.dao.DynamicMessageDao;
import com.elvafen.rh.http.HttpExecutor;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.http.services.DynamicFeeds;
import com.elvafen.rh.http.services.ImageUploader;
import com.elvafen.rh.module.floatbutton.FloatButtonListener;
import com.elvafen.rh.module.floatbutton.FloatingActionButton;
import com.elvafen.rh.ui.activity.BaseFragment;
import com.elvafen.rh.ui.activity.property.EmployeeInfoDetailActivity;
import com.elvafen.rh.ui.view.CasualRoundCornerImageView;
import com.elvafen.rh.ui.view.RoundImageView;
import com.elvafen.rh.utils.ImageLoaderUtils.Scheme;
import com.elvafen.rh.utils.AndroidUtils;
import com.elvafen.rh.utils.AppConstants;
import com.elvafen.rh.utils.BitmapUtils;
import com.elvafen.rh.utils.DateUtils2;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.FileUtils;
import com.elvafen.rh.utils.ImageLoaderUtils;
import com.elvafen.rh.utils.KeyboardUtils;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.ScreenUtils2;
import com.elvafen.rh.utils.StringUtils;
import com.elvafen.rh.utils.ToastUtils;
import com.elvafen.rh.utils.concurrent.LocalAsyncTask;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class DynamicFragment extends BaseFragment
{
    public static final String TAG = "DynamicFragment";
    /**
     * Rows asked for per request. A reply with at least this many rows moves pageOffset on by this
     * amount, and a shorter reply marks the last page.
     */
    public static final Integer PAGE_SIZE = 15;
    /**
     * Set when a page comes back shorter than PAGE_SIZE, and cleared again by a refreshing load.
     * While it is true, reaching the end of the list starts no further request.
     */
    private boolean noMoreData;
    /**
     * True while the input bar was opened from a tapped comment rather than from a row's comment
     * counter. sendComment then prepends replyPrefix, and scrollToInput measures the tapped view
     * differently.
     */
    private boolean isReplying;
    /**
     * Reply text such as the reply_to_somebody format filled with the commenter's nickname, masked
     * when that comment is anonymous. It serves as the input hint and as the prefix of the sent
     * content.
     */
    private String replyPrefix;
    /**
     * Keyboard height minus status bar height, written by the layout listener in
     * prepareCommentInput. It is 0 until the first measurement, and scrollToInput subtracts it to
     * find where the input bar sits.
     */
    private int keyboardOffset;
    /**
     * Read once in initData and used by scrollToInput as the bottom reference for where a row must
     * end to stay above the keyboard and input bar.
     */
    private int screenHeight;
    private View headerView;
    private View headerContainer;
    private TextView headerText;
    private CasualRoundCornerImageView headerImage;

    /**
     * Stores the flag under "type", which initData reads into isMineType. That flag selects which
     * list the server and the cache return, and a true value keeps the unread-message header
     * hidden.
     */
    public static DynamicFragment newInstance(boolean type)
    {
        DynamicFragment dynamicFragment = new DynamicFragment();
        Bundle args = new Bundle();
        args.putBoolean("type", type);
        dynamicFragment.setArguments(args);
        return dynamicFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Kept in a field because initViews looks up every child view later, in onActivityCreated,
        // rather than here.
        rootView = inflater.inflate(R.layout.fragment_reward_dynamic,container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The order is required: initData needs the views found by initViews, bindClickListeners
        // needs the input views, and loadFirstPage needs the villageId read in initData.
        initViews();
        initData();
        bindClickListeners();

        loadFirstPage();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Stops the pull-up spinner started in initViews and unregisters the observer added in
        // initData, so DAO changes no longer post header updates to a destroyed view.
        if (loadingAnimation != null)
        {
            loadingAnimation.stop();
        }
        DynamicMessageDao.getInstance().removeObserver(dataObserver);
    }

    private void loadFirstPage()
    {
        // Nothing is requested until a positive village id is known. A later setVillageId call
        // triggers the load through refresh.
        if (villageId <= 0)
        {
            return;
        }
        // Only the offset is reset here. isRefreshing keeps its value, so with the initial false
        // the first page is appended to the empty list.
        pageOffset = 0;
        loadDynamics(0L, villageId);
    }

    /**
     * Supplied from outside through setFloatingButton. When it is null, onResume attaches nothing
     * and no ListScrollListener is created.
     */
    FloatingActionButton floatingButton;

    private void initViews()
    {
        commentInputBar = rootView.findViewById(R.id.layout_dynamic_comment_input_bar);
        commentEditText = (EditText) commentInputBar.findViewById(R.id.et_dynamic_send_message);
        emoticonsButton = (ImageView) commentInputBar.findViewById(R.id.iv_emoticons_normal);
        sendButton = (Button) commentInputBar.findViewById(R.id.btn_send);
        emoticonPager = (ViewPager) commentInputBar.findViewById(R.id.vPager);

        listView = (PullToRefreshListView) rootView.findViewById(R.id.pull_to_refresh);
        // Allows both pull directions. applyDynamicList narrows this to PULL_FROM_START once the
        // last page has arrived.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Restores both directions after the last page narrowed them. There is one
                // listener with no direction check, so a pull from either end reloads from the
                // first page with isRefreshing set, which clears the list when the reply arrives.
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                isRefreshing = true;
                pageOffset = 0;

                loadDynamics(0L, villageId);
            }
        });

        emptyView = (LinearLayout) rootView.findViewById(R.id.dynamic_listview_empty);
        pullUpLoadingLayout = (RelativeLayout) rootView.findViewById(R.id.pull_up_loading_layout);
        TextView pullLoadingTV = (TextView) rootView.findViewById(R.id.pull_up_loading);
        // The animation is the left compound drawable of the "loading" text, index 0 of
        // getCompoundDrawables. It is started at once and stays hidden with its layout until a
        // pull-up load shows it.
        Drawable[] compounds = pullLoadingTV.getCompoundDrawables();
        loadingAnimation = (AnimationDrawable) compounds[0];
        if (loadingAnimation != null)
        {
            loadingAnimation.start();
        }
    }

    private void initData()
    {
        // Registers for unread-message changes. onDestroyView removes the same observer instance.
        DynamicMessageDao.getInstance().addObserver(dataObserver);
        screenHeight = ScreenUtils2.getScreenHeight(getActivity());
        // getArguments must not be null, so the fragment is expected to be built through
        // newInstance.
        isMineType = getArguments().getBoolean("type");
        LoginJsonBean loginData = ZJHApplication.getInstance().getLoginInfo();
        if (loginData != null)
        {
            // Stays null when there is no login info. resolveImageUrl compares it with the sender
            // id to decide whether a local file path can stand in for a missing picture URL.
            userId = loginData.getUserID();
        }
        // inflater has to be set before initHeaderView and initFooterView, which both inflate with
        // it.
        hostActivity = getActivity();
        inflater = LayoutInflater.from(hostActivity);

        initHeaderView();
        refreshNewMessageHeader();
        initFooterView();

        // The adapter is set before any data exists. Its getCount and getItemAt tolerate a null
        // list, and dynamicItems starts as an empty list.
        adapter = new DynamicAdapter();
        listView.setAdapter(adapter);

        // Read after the views are ready, so the loadFirstPage call that follows in
        // onActivityCreated can use it.
        villageId = ZJHApplication.getInstance().getVillageId();

        initEmoticons();
    }

    private void initHeaderView()
    {
        // Inflated with a null parent and added as a list header, so it scrolls with the rows.
        // Only its inner container is shown or hidden.
        headerView = inflater.inflate(R.layout.layout_dynamic_new_message_header_view, null);
        headerContainer = headerView.findViewById(R.id.header_container);
        headerText = (TextView) headerView.findViewById(R.id.tv_simple_text);
        headerImage = (CasualRoundCornerImageView) headerView.findViewById(R.id.crc_sender_header_image);

        headerView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the message list with message_type set to true and hides the badge at
                // once. The next DAO change runs refreshNewMessageHeader again and can show it.
                Intent intent = new Intent(getActivity(), RewardNewMessageActivity.class);
                intent.putExtra("message_type", true);
                startActivity(intent);
                headerContainer.setVisibility(View.GONE);
            }
        });

        listView.getRefreshableView().addHeaderView(headerView);
        // Hidden until refreshNewMessageHeader finds unread messages.
        headerContainer.setVisibility(View.GONE);
    }

    private void refreshNewMessageHeader()
    {
        // The "mine" variant of the feed never shows the new-message badge.
        if (!isMineType)
        {
            try
            {
                // If the query throws, newMessages keeps its earlier value and the header is drawn
                // from that.
                newMessages = DynamicMessageDao.getInstance().queryUnread();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            if (newMessages != null && newMessages.size() > 0)
            {
                // Only the first unread message's sender photo is shown. The text is the count
                // followed by a fixed suffix, for example 3 unread rows give "3" plus the suffix.
                DynamicMessageBean messageBean = newMessages.get(0);
                headerContainer.setVisibility(View.VISIBLE);
                DynamicPersonInfoBean senderBean = messageBean.getSender();
                ImageLoaderUtils.displayImageWithPlaceholder(senderBean != null ? senderBean.getUserPhoto() : "", headerImage, R.drawable.icon_morentouxiang_40pt);
                headerText.setText(newMessages.size() + "条新消息");
            }
        }
    }

    private void initFooterView()
    {
        // Footer with the "no more" text, hidden until applyDynamicList receives a short page.
        footerView = inflater.inflate(R.layout.simple_text_view_center, null);
        TextView footerText = (TextView) footerView.findViewById(R.id.simple_text_view);
        footerText.setText(R.string.no_more);
        footerView.setVisibility(View.GONE);

        listView.getRefreshableView().addFooterView(footerView);
        // Turns off dividers next to the added header and footer rows.
        listView.getRefreshableView().setHeaderDividersEnabled(false);
        listView.getRefreshableView().setFooterDividersEnabled(false);
    }

    private void initEmoticons()
    {
        // Builds names ee_1 to ee_35. createEmojiPage splits them into 20 on the first page and 15
        // on the second.
        emojiNames = buildEmojiNames(35);

        List<View> pageViews = new ArrayList<View>();
        View pageOneView = createEmojiPage(1);
        View pageTwoView = createEmojiPage(2);
        pageViews.add(pageOneView);
        pageViews.add(pageTwoView);

        ExpressionPagerAdapter pagerAdapter = new ExpressionPagerAdapter(pageViews);
        emoticonPager.setAdapter(pagerAdapter);
    }

    private void bindClickListeners()
    {
        emptyView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tapping the empty placeholder brings the list back and retries the first page.
                // loadFirstPage does nothing without a positive villageId.
                showListView();
                loadFirstPage();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
        emoticonsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEmoticonPanel();
            }
        });
        commentEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the text field closes the emoji pager so it does not sit beside the soft
                // keyboard.
                emoticonPager.setVisibility(View.GONE);
            }
        });
    }

    private void sendComment()
    {
        // Without a network the tap is ignored and the typed text stays in the field.
        if (!NetworkUtils.isNetworkAvailable(getActivity()))
        {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        String userComment = commentEditText.getText().toString().trim();
        if (TextUtils.isEmpty(userComment))
        {
            return;
        }
        // A reply sends replyPrefix plus the text. For example a prefix "Reply X:" and the text
        // "ok" give "Reply X:ok".
        String content = (isReplying ? replyPrefix + userComment : userComment);

        // messageId was stored by showCommentInput when the bar was opened. The to_ids, to_range
        // and sfl_ctype values are sent fixed for every comment.
        params.put("message_id", messageId);
        params.put("to_ids", "");
        params.put("to_range", 1);
        params.put("sfl_ctype", 2);
        params.put("content", content);

        // The field is cleared and the bar closed before the request, so the user sees the send at
        // once. The error callback does nothing.
        commentEditText.setText("");
        hideInputBar();

        PortBusinessApi.getInstance().followDynamic(params, new BusinessCallback<String>()
        {
            @Override
            public void onSuccess(String result)
            {
                if (getActivity() == null)
                {
                    return;
                }
                // Refetches only the commented post. replyPosition is a hint that refreshItem
                // checks against the post id before replacing.
                refreshItem(messageId, replyPosition);
                StatTracker.trackEvent(getActivity(), "home_shangfa_comment_send", null);
            }

            @Override
            public void onError(Request call, ResponseException error)
            {

            }
        });
    }

    private void showEmoticonPanel()
    {
        emoticonPager.setVisibility(View.VISIBLE);
        // The keyboard is hidden while the emoji grid is shown. hideEmoticonPanel does the
        // reverse, so only one of the two is up at a time.
        KeyboardUtils.hideKeyboard(getActivity(), commentEditText);
    }

    private void hideEmoticonPanel()
    {
        emoticonPager.setVisibility(View.GONE);
        KeyboardUtils.showKeyboard(getActivity(), commentEditText);
    }

    /**
     * lastFetchTime is 0 for a load from the top and the last row's create_time for a pull-up
     * load. pageOffset is sent as well, and applyDynamicList decides from isRefreshing whether to
     * replace or append.
     */
    public void loadDynamics(final Long lastFetchTime, final Long villageId)
    {
        if (villageId == null || villageId <= 0)
        {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(hostActivity))
        {
            // Offline, the refresh spinner is closed at once and the cached list is shown after
            // 2000 ms, together with a no-network toast.
            dismissLoadingDialog();
            listView.onRefreshComplete();
            listView.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    loadCachedDynamicList();
                }
            }, 2000);
            ToastUtils.show(hostActivity, R.string.no_available_network);
            return;
        }

        // The null first argument, the flag isMineType and pageOffset go with each request.
        // PAGE_SIZE bounds how many rows come back.
        PortBusinessApi.getInstance().getDynamicList(null, villageId, lastFetchTime, PAGE_SIZE, isMineType, pageOffset, new BusinessCallback<DynamicListBean>()
        {
            @Override
            public void onSuccess(DynamicListBean result)
            {
                // Replies that arrive after the fragment has lost its activity are dropped, since
                // the handlers touch views and resources.
                if (getActivity() == null)
                {
                    return;
                }
                dismissLoadingDialog();
                listView.onRefreshComplete();
                // Hides the pull-up spinner. ListScrollListener refuses to start another load
                // while it is visible, so this ends that guard.
                pullUpLoadingLayout.setVisibility(View.GONE);

                if (result != null)
                {
                    applyDynamicList(result);
                    // The view choice uses the merged list, so an empty later page keeps earlier
                    // rows visible. Only a non-empty list is written to the cache.
                    if (dynamicItems.size() <= 0)
                    {
                        showEmptyView();
                    }
                    else
                    {
                        showListView();
                        cacheDynamicList();
                    }
                }
                else
                {
                    showEmptyView();
                }
            }

            @Override
            public void onError(Request call, ResponseException error)
            {
                if (getActivity() == null)
                {
                    return;
                }
                dismissLoadingDialog();
                listView.onRefreshComplete();
                // On failure the in-memory list is replaced by the cached one, whatever was loaded
                // before.
                loadCachedDynamicList();
                pullUpLoadingLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Merges one reply into dynamicItems. A refreshing load clears the list first, and the page
     * size then decides whether another page may follow.
     */
    private synchronized void applyDynamicList(DynamicListBean result)
    {
        // Set by pull-to-refresh and refresh(), cleared by a pull-up load. It is not reset here,
        // so every reply keeps clearing until a pull-up load sets it false.
        if (isRefreshing)
        {
            pageOffset = 0;
            if (dynamicItems != null)
            {
                dynamicItems.clear();
            }
            else
            {
                dynamicItems = new ArrayList<DynamicItemBean>();
            }

            noMoreData = false;
        }
        List<DynamicItemBean> items = result.getRows();
        if (items != null && items.size() > 0)
        {
            if (dynamicItems == null)
            {
                dynamicItems = new ArrayList<DynamicItemBean>();
            }
            dynamicItems.addAll(items);
            // For example, 15 rows on the first page move pageOffset from 0 to 15. A following
            // reply of 7 rows sets noMoreData, shows the footer and stops pull-from-end.
            if (items.size() >= PAGE_SIZE)
            {
                pageOffset += PAGE_SIZE;
                footerView.setVisibility(View.GONE);
            }
            else
            {
                noMoreData = true;
                footerView.setVisibility(View.VISIBLE);
                // Pull-from-end stays off until a pull-to-refresh restores BOTH.
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
        // Runs even when the reply had no rows, so a refresh that cleared the list is redrawn
        // empty.
        adapter.notifyDataSetChanged();
    }

    private void cacheDynamicList()
    {
        HttpExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // Runs on the HttpExecutor so disk writes stay off the UI thread. The save is
                // keyed by village and by isMineType.
                DynamicFeeds.DynamicCache.getInstance().saveItems(dynamicItems, villageId, isMineType);
            }
        });
    }

    private synchronized void loadCachedDynamicList()
    {
        // Replaces the list reference rather than merging. getCount treats a null list as empty.
        dynamicItems = DynamicFeeds.DynamicCache.getInstance().loadItems(villageId, isMineType);
        adapter.notifyDataSetChanged();
    }

    /**
     * Fills avatar, name, gender icon and the reward or punishment labels of a row. The type is
     * the item's sfl_type, and values 0 to 3 are handled.
     */
    private void bindItemHeader(ViewHolder holder, DynamicItemBean item, int type)
    {
        DynamicPersonInfoBean sender = item.getSender();
        String headerUrl = sender == null ? "" : sender.userPhoto;
        // Clears the previous image first, because rows are recycled and the new load may not
        // finish at once.
        ImageLoaderUtils.clearImage(holder.senderAvatar);
        // anonymous set to 1 shows the anonymous avatar and passes the nickname through
        // StringUtils.maskFirstChar instead of showing the real photo.
        if (item.anonymous != 1)
        {
            ImageLoaderUtils.displayImageWithPlaceholder(headerUrl, holder.senderAvatar, R.drawable.icon_morentouxiang_40pt);
            holder.senderName.setText(sender == null ? "" : sender.nickname);
        }
        else
        {
            holder.senderAvatar.setImageResource(R.drawable.icon_morentouxiangniming_40pt);
            holder.senderName.setText(StringUtils.maskFirstChar(sender == null ? "" : sender.nickname));
        }

        Drawable drawable;
        // "MM" in any letter case selects the girl icon, and any other value selects the man icon.
        // The bounds must be set because setCompoundDrawables, unlike the IntrinsicBounds variant,
        // uses them as given.
        if ("MM".equalsIgnoreCase(sender == null ? null : sender.getSex()))
        {
            drawable = getResources().getDrawable(R.drawable.icon_girl);
        }
        else
        {
            drawable = getResources().getDrawable(R.drawable.icon_man);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // The icon is attached only when the sex value is non-empty and not "0".
        if (sender != null && !TextUtils.isEmpty(sender.getSex()) && !"0".equals(sender.getSex()))
        {
            holder.senderName.setCompoundDrawables(null, null, drawable, null);
        }

        // Types 0 and 1 show a title label with the sender's count and the top recipient bar.
        // Types 2 and 3 show a single action label and the bottom recipient bar. Other values
        // leave the labels as the recycled row had them.
        switch (type)
        {
            case 0:
                setRewardLabel(holder, R.drawable.shape_round_pink_bg, R.string.award, R.drawable.shape_round_rect_pink_corner_3dp,
                        String.format(getResources().getString(R.string.send_flowers_number), DensityUtils.formatNumber(item.getSender_flowerorknife_num())));
                bindTopPersons(holder, item);
                break;
            case 1:
                setRewardLabel(holder, R.drawable.shape_round_yellow_bg, R.string.punish, R.drawable.shape_round_rect_yellow_corner_3dp,
                        String.format(getResources().getString(R.string.give_hammer_number), DensityUtils.formatNumber(item.getSender_flowerorknife_num())));
                bindTopPersons(holder, item);
                break;
            case 2:
                setSingleRewardLabel(holder, R.drawable.shape_round_rect_pink_corner_3dp, R.string.perform_praise);
                setBottomRewardLabel(holder, R.drawable.shape_round_pink_bg, R.string.award);
                bindBottomPersons(holder, item);
                break;
            case 3:
                setSingleRewardLabel(holder, R.drawable.shape_round_rect_yellow_corner_3dp, R.string.perform_trample);
                setBottomRewardLabel(holder, R.drawable.shape_round_yellow_bg, R.string.punish);
                bindBottomPersons(holder, item);
                break;
        }
    }

    /**
     * Used by types 2 and 3. It hides the top title label and top recipient bar and sets only the
     * action label.
     */
    private void setSingleRewardLabel(ViewHolder holder, int labelBg, int labelText)
    {
        holder.topRewardLabel.setVisibility(View.GONE);
        holder.actionLabel.setBackgroundResource(labelBg);
        holder.actionLabel.setText(labelText);
        holder.topPersonBar.setVisibility(View.GONE);
    }

    /**
     * Used by types 0 and 1. It shows the title label and puts the formatted count text in the
     * action label.
     */
    private void setRewardLabel(ViewHolder holder, int labelTitleBg, int labelTitleText, int labelBg, String labelText)
    {
        holder.topRewardLabel.setVisibility(View.VISIBLE);
        holder.topRewardLabel.setBackgroundResource(labelTitleBg);
        holder.topRewardLabel.setText(labelTitleText);
        holder.actionLabel.setBackgroundResource(labelBg);
        holder.actionLabel.setText(labelText);
    }

    /**
     * Shows the label above the bottom recipient grid with the given background and text.
     */
    private void setBottomRewardLabel(ViewHolder holder, int labelBg, int labelText)
    {
        holder.bottomRewardLabel.setVisibility(View.VISIBLE);
        holder.bottomRewardLabel.setBackgroundResource(labelBg);
        holder.bottomRewardLabel.setText(labelText);
    }

    /**
     * to_range 0 lists the recipients in the top grid. Any other value shows the "range all" text
     * instead.
     */
    private void bindTopPersons(ViewHolder holder, DynamicItemBean item)
    {
        holder.topPersonBar.setVisibility(View.VISIBLE);
        holder.bottomPersonBar.setVisibility(View.GONE);
        if (item.to_range == 0)
        {
            holder.topPersonGrid.setVisibility(View.VISIBLE);
            holder.topPersonGrid.setPersonData(item.to);
            holder.topRangeAllText.setVisibility(View.GONE);
        }
        else
        {
            // INVISIBLE rather than GONE, so the grid keeps its space and the bar's height does
            // not change between the two cases.
            holder.topPersonGrid.setVisibility(View.INVISIBLE);
            holder.topRangeAllText.setVisibility(View.VISIBLE);
        }
    }

    private void bindBottomPersons(ViewHolder holder, DynamicItemBean item)
    {
        holder.topPersonBar.setVisibility(View.GONE);
        // A null or empty recipient list hides the bottom bar entirely.
        if (item.to == null || item.to.size() <= 0)
        {
            holder.bottomPersonBar.setVisibility(View.GONE);
            return;
        }
        holder.bottomPersonBar.setVisibility(View.VISIBLE);
        // The bottom grid receives the recipients with 10 as a second argument. Its "more" click
        // opens the detail screen, set in bindClicks.
        holder.bottomPersonGrid.setPersonData(item.to, 10);
    }

    /**
     * Binds imageCount image views, which getView capped at 9. Missing pictures are padded with
     * empty PhotoBean objects so every view gets an entry. The click handlers open the pager with
     * every URL from this row.
     */
    private void bindImages(final ViewHolder holder, int imageCount, final DynamicItemBean item)
    {
        List<PhotoBean> pictues = item.getPictures();
        if (pictues == null)
        {
            // With no pictures and imageCount of 2 or more, this list is empty and the loop
            // below treats every missing index as a null entry.
            pictues = new ArrayList<PhotoBean>(imageCount);
        }
        else
        {
            int size = pictues.size();
            if (size < imageCount)
            {
                for (int i = 0; i < imageCount - size; i++)
                {
                    pictues.add(new PhotoBean());
                }
            }
        }

        final List<String> urls = new ArrayList<String>();
        // A single image is sized to its aspect ratio inside a 210 by 210 dp box. The URL stays
        // "''" unless the list holds exactly one entry.
        if (imageCount == 1)
        {
            if (holder.imageViews == null || holder.imageViews.size() <= 0)
            {
                return;
            }
            ImageView imageView = holder.imageViews.get(0);
            String url = "''";
            float imageViewWidth = 210;
            float imageViewHeight = 210;
            if (pictues.size() == imageCount)
            {
                PhotoBean photoBean = pictues.get(0);
                if (imageView == null)
                {
                    return;
                }
                url = photoBean.getUrl();
                int width = photoBean.getWidth();
                int height = photoBean.getHeight();
                // For example 800 by 400 gives a height of 400 * 210 / 800 = 105, so 210 by 105
                // dp. 300 by 600 gives a width of 105, and a square image stays at 210 by 210.
                if (width > 0 && height > 0)
                {
                    if (width > height)
                    {
                        imageViewHeight = (height * imageViewWidth / width);
                    }
                    else
                    {
                        imageViewWidth = (width * imageViewHeight / height);
                    }
                }
                // A null or "''" URL may be replaced by the local copy of the sender's own
                // picture.
                url = resolveImageUrl(item, 0, url);
            }
            // The sizes are in dp and are converted to pixels here. New LinearLayout params
            // replace whatever a recycled row had.
            imageView.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils2.dpToPx(getActivity(), imageViewWidth), ScreenUtils2.dpToPx(getActivity(), imageViewHeight)));
            addImageUrl(urls, url);
            ImageLoaderUtils.displayImageWithPlaceholder(url, imageView, R.drawable.bg_grey);
            imageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    String[] imageUrls = new String[urls.size()];
                    urls.toArray(imageUrls);

                    openImagePager(0, imageUrls);
                }
            });
        }
        else
        {
            for (int index = 0; index < imageCount; index++)
            {
                ImageView imageView = holder.imageViews.get(index);
                PhotoBean photoBean = index < pictues.size() ? pictues.get(index) : null;
                // A null padding entry passes "" to resolveImageUrl, which returns it unchanged.
                // Only null or "''" trigger the local-file lookup.
                String url = resolveImageUrl(item, index, photoBean == null ? "" : photoBean.getUrl());
                addImageUrl(urls, url);
                ImageLoaderUtils.displayImageWithPlaceholder(url, imageView, R.drawable.bg_grey);
                // The index is copied into a final local so each click opens the pager at its own
                // picture.
                final int imageviewIndex = index;
                imageView.setOnClickListener(new View.OnClickListener()

                {
                    @Override
                    public void onClick(View v)
                    {
                        String[] imageUrls = new String[urls.size()];
                        urls.toArray(imageUrls);
                        openImagePager(imageviewIndex, imageUrls);
                    }
                });
            }
        }
    }

    /**
     * The viewer gets full-size URLs: every "_thumb" is removed, for example "a_thumb.jpg" becomes
     * "a.jpg". The row itself still loads the original URL.
     */
    private void addImageUrl(List<String> urls, String url)
    {
        if (!TextUtils.isEmpty(url) && url.contains("_thumb"))
        {
            url = url.replace("_thumb", "");
        }
        urls.add(url);
    }


    /**
     * For a null or "''" URL on a post by the logged-in user, returns a file URI under
     * tempImagesDir. The file name is FileUtils.hashFileName of
     * tempCacheDir/itemId/image{index}.jpg, the same path that saveImages writes to. In every
     * other case the URL is returned unchanged.
     */
    private String resolveImageUrl(DynamicItemBean item, int currentIndex, String url)
    {
        if (url == null || "\'\'".equals(url))
        {
            Long itemId = item.getId();
            DynamicPersonInfoBean sender = item.getSender();
            Long senderId = sender == null ? 0L : sender.getUserID();
            StringBuilder urlBuilder = new StringBuilder();
            // A post whose sender is null compares against 0. A post by another user keeps the
            // null or "''" value.
            if (userId.equals(senderId))
            {
                url = Scheme.FILE.toUri((AppConstants.StoragePaths.tempImagesDir + "/" + FileUtils.hashFileName((urlBuilder.append(AppConstants.StoragePaths.tempCacheDir).append("/").append(itemId).append("/image").append(currentIndex)
                        .append(".jpg").toString().trim()))));
            }
        }
        return url;
    }

    private void bindStats(ViewHolder holder, DynamicItemBean item, int type)
    {
        // create_time is in seconds and is multiplied by 1000 to get milliseconds for the relative
        // time format.
        holder.createTime.setText(DateUtils2.formatRelativeTime(item.create_time * 1000));

        // Types 0 and 2 show the flower count and like icons, types 1 and 3 show the hammer count
        // and punish icons. The count text turns blue when it is above 0.
        switch (type)
        {
            case 0:
            case 2:
                holder.flowerOrHammerText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_flower, 0, 0, 0);
                holder.flowerOrHammerText.setText(DensityUtils.formatNumber(item.flower_num) == null ? "0" : DensityUtils.formatNumber(item.flower_num));
                if (item.flower_num != null && Float.valueOf(item.flower_num) > 0)
                {
                    holder.flowerOrHammerText.setTextColor(getResources().getColor(R.color.main_blue));
                }
                else
                {
                    holder.flowerOrHammerText.setTextColor(getResources().getColor(R.color.text_third));
                }
                if (item.is_like == 1)
                {
                    holder.likeIcon.setImageResource(R.drawable.icon_zan_yidian);
                    holder.likeCount.setTextColor(getResources().getColor(R.color.main_blue));
                }
                else
                {
                    holder.likeIcon.setImageResource(R.drawable.icon_zan_unselect);
                    holder.likeCount.setTextColor(getResources().getColor(R.color.text_third));
                }
                break;
            case 1:
            case 3:
                holder.flowerOrHammerText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_chuizi, 0, 0, 0);
                holder.flowerOrHammerText.setText(DensityUtils.formatNumber(item.knife_num) == null ? "0" : DensityUtils.formatNumber(item.knife_num));
                if (item.knife_num != null && Float.valueOf(item.knife_num) > 0)
                {
                    holder.flowerOrHammerText.setTextColor(getResources().getColor(R.color.main_blue));
                }
                else
                {
                    holder.flowerOrHammerText.setTextColor(getResources().getColor(R.color.text_third));
                }
                if (item.is_like == 1)
                {
                    holder.likeCount.setTextColor(getResources().getColor(R.color.main_blue));
                    holder.likeIcon.setImageResource(R.drawable.icon_fa_yidian);
                }
                else
                {
                    holder.likeIcon.setImageResource(R.drawable.icon_fa);
                    holder.likeCount.setTextColor(getResources().getColor(R.color.text_third));
                }
                break;
        }

        // formatNumber returning null is shown as "0". Comment and like counts are set for every
        // type.
        holder.commentCount.setText(DensityUtils.formatNumber(item.comment_num) == null ? "0" : DensityUtils.formatNumber(item.comment_num));
        holder.likeCount.setText(DensityUtils.formatNumber(item.like_num) == null ? "0" : DensityUtils.formatNumber(item.like_num));

        if (item.comment_num != null && Float.valueOf(item.comment_num) > 0)
        {
            holder.commentCount.setTextColor(getResources().getColor(R.color.main_blue));
        }
        else
        {
            holder.commentCount.setTextColor(getResources().getColor(R.color.text_third));
        }
    }

    /**
     * Shows the text with emoji spans and offers an expand toggle when it runs past 3 lines. The
     * per-item isShowContent flag remembers the toggle state across recycled rows.
     */
    private void bindContent(final ViewHolder holder, final DynamicItemBean bean)
    {
        String content = bean.content == null ? "" : bean.content.trim();
        if (!TextUtils.isEmpty(content))
        {
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(SmileUtils.buildSmiledText(getActivity(), content));
        }
        else
        {
            holder.contentText.setVisibility(View.GONE);
        }
        // The line count is only known after layout, so the check is posted to run once the
        // TextView has been laid out.
        if (holder.contentText.getLayout() == null)
        {
            holder.contentText.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (holder.contentText.getLineCount() > 3)
                    {
                        holder.expandText.setVisibility(View.VISIBLE);
                        // The flag is set to false the first time the text is found to be long,
                        // which marks the item as collapsed.
                        if (bean.isShowContent == null)
                        {
                            holder.expandText.setText(hostActivity.getResources().getString(R.string.dynamic_all_article));
                            bean.isShowContent = false;
                        }
                    }
                    else
                    {
                        holder.expandText.setVisibility(View.GONE);
                    }
                }
            });
        }

        // Rebound on each getView, so the listener always refers to the item currently shown in
        // this recycled row.
        holder.expandText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toggleContentExpand(holder.contentText, holder.expandText, bean.isShowContent != null && bean.isShowContent);
                // Flips the flag after toggling. A null flag counts as collapsed, so the first tap
                // expands.
                bean.isShowContent = bean.isShowContent == null || !bean.isShowContent ? true : false;
            }
        });
    }

    /**
     * Expanding calls setMaxHeight with the screen height, which replaces the 3-line limit with a
     * pixel limit. Collapsing sets 3 lines again. The label switches between "fewer" and "all".
     */
    private void toggleContentExpand(TextView contentText, TextView expandText, boolean isExpanded)
    {
        if (!isExpanded)
        {
            contentText.setMaxHeight(getResources().getDisplayMetrics().heightPixels);
            expandText.setText(getString(R.string.dynamic_fewer_article));
        }
        else
        {
            contentText.setMaxLines(3);
            expandText.setText(getString(R.string.dynamic_all_article));
        }
    }

    /**
     * Reattaches every click handler for the row on each bind, capturing the current item,
     * position and type, because holders and views are reused.
     */
    private void bindClicks(final ViewHolder holder, final DynamicItemBean bean, final int position, final int type, final View convertView)
    {
        holder.topPersonGrid.setOnItemClickListener(new PersonGridView.PersonClickListener()
        {

            @Override
            public void onPersonClick(DynamicPersonInfoBean person)
            {
                openEmployeeDetail(person.getUserID());
            }
        });
        holder.flowerOrHammerText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The flower or hammer counter opens the create screen for this post.
                // replyPosition is remembered so onActivityResult can refresh the row.
                openCreateComment(position, bean);
            }
        });


        holder.commentCount.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The comment counter starts a plain comment, not a reply. The whole row view is
                // passed so scrollToInput can keep it above the keyboard.
                isReplying = false;
                prepareCommentInput(convertView);
                showCommentInput(bean, position, getResources().getString(R.string.comments));
                StatTracker.trackEvent(getActivity(), "home_shangfa_comment", null);
            }
        });

        holder.likeIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                togglePraise(holder, bean, type);
            }
        });

        holder.likeCount.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                togglePraise(holder, bean, type);
            }
        });

        holder.commentList.setCommentContentClickListener(new CommentListView.CommentClickListener()
        {
            @Override
            public void onCommentClick(View view, CommentBean comment)
            {
                // Tapping a comment starts a reply. The tapped comment view, not the whole row, is
                // what scrollToInput keeps visible.
                isReplying = true;
                DynamicPersonInfoBean sender = comment.getSender();
                if (comment.anonymous == 0)
                {
                    replyPrefix = String.format(getResources().getString(R.string.reply_to_somebody), sender == null ? "" : sender.getNickname());
                }
                else
                {
                    replyPrefix = String.format(getResources().getString(R.string.reply_to_somebody), StringUtils.maskFirstChar(sender == null ? "" : sender.getNickname()));
                }
                prepareCommentInput(view);
                showCommentInput(bean, position, replyPrefix);
            }
        });
        holder.bottomPersonGrid.setOnItemClickListener(new PersonLimitGridView.OnItemClickListener()
        {
            @Override
            public void onItemClick(DynamicPersonInfoBean person)
            {
                openEmployeeDetail(person.getUserID());
            }
        });
        holder.bottomPersonGrid.setonMoreClickListener(new PersonLimitGridView.OnMoreClickListener()
        {
            @Override
            public void onClick(View view)
            {
                openDynamicDetail(bean);
            }
        });
    }

    /**
     * Stores which post and position the next send applies to, shows the bar with the hint text,
     * and focuses the field. hideEmoticonPanel then raises the keyboard.
     */
    private void showCommentInput(DynamicItemBean bean, int position, String preText)
    {
        this.messageId = bean.id;
        this.replyPosition = position;

        commentInputBar.setVisibility(View.VISIBLE);
        commentEditText.setHint(preText);
        commentEditText.requestFocus();
        hideEmoticonPanel();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The keyboard is hidden whenever the fragment pauses.
        KeyboardUtils.hideKeyboard(getActivity(), commentEditText);
    }

    private void openCreateComment(int position, DynamicItemBean item)
    {
        replyPosition = position;
        Intent intent = new Intent(hostActivity, CreateCommentActivity.class);
        intent.putExtra("dynamic_item_bean", item);
        intent.putExtra("village_id", villageId);
        // Started from the host activity with request code 2. onActivityResult in this fragment
        // handles the same code by refreshing the post at replyPosition.
        getActivity().startActivityForResult(intent, 2);
        StatTracker.trackEvent(getActivity(), "home_shangfa_article_flower", null);
    }

    public void openEmployeeDetail(Long to2EmployeeId)
    {
        Intent intent = new Intent(hostActivity, EmployeeInfoDetailActivity.class);
        if (to2EmployeeId != null)
        {
            // The id is sent as a string and left out when null.
            intent.putExtra("userId2Employee", String.valueOf(to2EmployeeId));
        }
        hostActivity.startActivity(intent);
    }

    private void openDynamicDetail(DynamicItemBean item)
    {
        Intent intent = new Intent(getActivity(), DynamicDetailActivity.class);
        intent.putExtra("dynamic_bean", item);
        intent.putExtra("village_id", item.village_id);
        startActivity(intent);
    }

    private void openImagePager(int index, String[] imageUrls)
    {
        Intent intent = new Intent(hostActivity, ImagePagerActivity.class);
        intent.putExtra("image_urls", imageUrls);
        intent.putExtra("image_index", index);
        hostActivity.startActivity(intent);
    }

    /**
     * Updates the icon and count at once and then sends the like to the server. likeIcon stays
     * unclickable until either callback runs, so repeated taps on it cannot stack requests.
     */
    private void togglePraise(final ViewHolder holder, final DynamicItemBean dynamicItemBean, int type)
    {
        holder.likeIcon.setClickable(false);
        if (!NetworkUtils.isNetworkAvailable(getActivity()))
        {
            // Offline, the click is re-enabled and nothing changes, not even the local count.
            holder.likeIcon.setClickable(true);
            return;
        }

        // Types 0 and 2 use the like icons, types 1 and 3 the punish icons, matching bindStats.
        switch (type)
        {
            case 0:
            case 2:
                applyPraiseState(holder, dynamicItemBean, R.drawable.icon_zan_unselect, R.drawable.icon_zan_yidian);
                break;
            case 1:
            case 3:
                applyPraiseState(holder, dynamicItemBean, R.drawable.icon_fa, R.drawable.icon_fa_yidian);
                break;
        }
        holder.likeCount.setText(DensityUtils.formatNumber(dynamicItemBean.like_num));
        // Only the click state depends on the result. The local change to is_like and like_num is
        // kept whether the request succeeds or fails.
        PortBusinessApi.getInstance().likeDynamic(dynamicItemBean.id, new BusinessCallback<String>()
        {
            @Override
            public void onSuccess(String result)
            {
                if (getActivity() == null)
                {
                    return;
                }
                holder.likeIcon.setClickable(true);
            }

            @Override
            public void onError(Request call, ResponseException error)
            {
                if (getActivity() == null)
                {
                    return;
                }
                holder.likeIcon.setClickable(true);
            }
        });
    }

    /**
     * Flips is_like on the item, moves like_num by one and recolours the counter. resId is the
     * unselected icon and resId2 the selected one.
     */
    private void applyPraiseState(final ViewHolder holder, final DynamicItemBean dynamicItemBean, int resId, int resId2)
    {
        if (dynamicItemBean == null)
        {
            return;
        }
        StatTracker.trackEvent(getActivity(), "home_shangfa_article_praise", null);
        if (dynamicItemBean.is_like == 1)
        {
            holder.likeIcon.setImageResource(resId);
            holder.likeCount.setTextColor(getResources().getColor(R.color.text_third));
            Long preLikes = dynamicItemBean.like_num;
            dynamicItemBean.like_num = dynamicItemBean.like_num - 1;
            dynamicItemBean.is_like = 0;
        }
        else
        {
            holder.likeIcon.setImageResource(resId2);
            holder.likeCount.setTextColor(getResources().getColor(R.color.main_blue));
            if (dynamicItemBean.like_num != null)
            {
                Long preLikes = dynamicItemBean.like_num;
                dynamicItemBean.like_num = dynamicItemBean.like_num + 1;
            }
            else
            {
                // A null count becomes 1 when liked.
                dynamicItemBean.like_num = 1L;
            }

            dynamicItemBean.is_like = 1;
            // For sfl_type 0 or 2, liking plays the animated drawable in likeAnimIcon over the
            // hidden static icon. The 1 given to GlideDrawableImageViewTarget is the loop count.
            if (dynamicItemBean.getSfl_type() == 2 || dynamicItemBean.getSfl_type() == 0)
            {
                holder.likeIcon.setVisibility(View.INVISIBLE);
                holder.likeAnimIcon.setVisibility(View.VISIBLE);
                Glide.with(this).load(Integer.valueOf(R.drawable.select_ing)).diskCacheStrategy(DiskCacheStrategy.SOURCE).listener(new RequestListener<Integer, GlideDrawable>()
                {
                    @Override
                    public boolean onException(Exception e, Integer model, Target<GlideDrawable> target, boolean isFirstResource)
                    {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, Integer model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource)
                    {
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = holder;
                        // Sent 700 ms after the animation is ready. The handler then swaps back to
                        // the static icon using the holder carried in obj.
                        handler.sendMessageDelayed(message, 700);
                        return false;
                    }
                }).into(new GlideDrawableImageViewTarget(holder.likeAnimIcon, 1));
            }
        }
    }

    // Swaps the animated praise icon back to the static one after the animation has played
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // what set to 1 is the only message sent to this handler, by applyPraiseState.
            if (msg.what == 1)
            {
                ViewHolder holder = (ViewHolder) msg.obj;
                holder.likeIcon.setVisibility(View.VISIBLE);
                holder.likeAnimIcon.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Fetches one post by id and replaces it in dynamicItems. Errors and replies after detachment
     * are ignored.
     */
    public void refreshItem(final Long messageId, final int position)
    {
        PortBusinessApi.getInstance().getDynamicDetail(messageId, new BusinessCallback<DynamicItemBean>()
        {
            @Override
            public void onSuccess(DynamicItemBean result)
            {
                if (getActivity() == null)
                {
                    return;
                }
                if (result != null)
                {
                    // Replaces the item in place. The given position is used if it still holds
                    // this post; otherwise the post is looked up by id, and skipped if gone.
                    int index = -1;
                    if (position >= 0 && position < dynamicItems.size() && dynamicItems.get(position) != null && messageId != null && messageId.equals(dynamicItems.get(position).getId()))
                    {
                        index = position;
                    }
                    for (int i = 0; index < 0 && messageId != null && i < dynamicItems.size(); i++)
                    {
                        if (dynamicItems.get(i) != null && messageId.equals(dynamicItems.get(i).getId()))
                        {
                            index = i;
                        }
                    }
                    if (index >= 0)
                    {
                        dynamicItems.set(index, result);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(Request call, ResponseException error)
            {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case 2:
                // Any result other than RESULT_OK leaves the list as it is.
                if (resultCode != Activity.RESULT_OK)
                {
                    return;
                }
                if (dynamicItems != null)
                {
                    int size = dynamicItems.size();
                    // Bounds check on the stored position. For example, with size 5 positions 0 to
                    // 4 pass and 5 is skipped.
                    if (size - 1 >= replyPosition)
                    {
                        DynamicItemBean itemBean = dynamicItems.get(replyPosition);
                        if (itemBean != null)
                        {
                            refreshItem(itemBean.getId(), replyPosition);
                        }
                    }
                }
                break;
        }
    }

    /**
     * A null id is ignored. Otherwise the new village is stored and the list reloads from the top
     * through refresh.
     */
    public void setVillageId(Long villageId)
    {
        if (villageId == null)
            return;
        this.villageId = villageId;
        refresh();
    }

    /**
     * Marks the load as refreshing so the reply replaces the list, scrolls back to the first row
     * and loads page one. listView must already exist, so this is for use after onActivityCreated.
     */
    public void refresh()
    {
        isRefreshing = true;
        pageOffset = 0;
        if (listView.getRefreshableView() != null)
        {
            listView.getRefreshableView().setSelection(0);
            loadDynamics(0L, villageId);
        }
    }

    /**
     * Puts a locally created post at the top, scrolls to it and starts saving and uploading its
     * pictures. pageOffset is left unchanged.
     */
    public void addNewDynamic(DynamicItemBean itemBean)
    {
        if (itemBean == null)
            return;
        dynamicItems.add(0, itemBean);
        adapter.notifyDataSetChanged();
        listView.getRefreshableView().smoothScrollToPosition(0);
        uploadImagesOf(itemBean);
    }

    private void uploadImagesOf(DynamicItemBean itemBean)
    {
        // userId here holds the post's id, or 0 when it is null. It names the folder the pictures
        // go to and the post refreshed after upload.
        Long userId = itemBean.id == null ? 0 : itemBean.id;
        List<PhotoBean> photoBeans = itemBean.getPictures();
        if (photoBeans != null && photoBeans.size() > 0)
        {
            List<String> imageUrls = new ArrayList<String>();
            for (PhotoBean photoBean : photoBeans)
            {
                if (photoBean == null)
                {
                    continue;
                }
                // Beans that are null are skipped. The remaining URLs keep their order, which
                // decides the image{i}.jpg names.
                imageUrls.add(photoBean.getUrl());
            }
            ImageSaveTask task = new ImageSaveTask(userId, imageUrls);
            task.execute();
        }
    }

    /**
     * The list and the empty placeholder are shown one at a time.
     */
    private void showEmptyView()
    {
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void showListView()
    {
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    private void hideInputBar()
    {
        emoticonPager.setVisibility(View.GONE);
        commentInputBar.setVisibility(View.GONE);
        // Closes the emoji pager, the input bar and the keyboard together. Scrolling and a send
        // both use it.
        KeyboardUtils.hideKeyboard(getActivity(), commentEditText);
    }

    public void setFloatingButton(FloatingActionButton floatingButton)
    {
        this.floatingButton = floatingButton;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (null != floatingButton)
        {
            // ListScrollListener is created only here and handed to the floating button with empty
            // show and hide callbacks. scrollToInput calls onResume again to do this once more
            // after its own scroll.
            floatingButton.attachToListView(listView.getRefreshableView(), new FloatButtonListener()
            {
                @Override
                public void onShow()
                {

                }

                @Override
                public void onHide()
                {

                }
            }, new ListScrollListener());
        }
    }

    /**
     * doInBackground saves the pictures off the UI thread. onPostExecute then queues the upload on
     * LocalAsyncTask, so the upload starts only after every save has finished.
     */
    private class ImageSaveTask extends AsyncTask<Void, Void, Void>
    {
        private Long userId;
        private List<String> imageUrls;

        public ImageSaveTask(Long userId, List<String> imageUrls)
        {
            super();
            this.userId = userId;
            this.imageUrls = imageUrls;
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            saveImages(userId, imageUrls);
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            uploadAfterSave(result);
        }

        protected void uploadAfterSave(Void result)
        {
            // Moves the upload off the UI thread again, since compressImages decodes and writes
            // bitmaps.
            LocalAsyncTask localAsyncTask = LocalAsyncTask.getInstance();
            localAsyncTask.post2(new Runnable()
            {

                @Override
                public void run()
                {
                    uploadImages(userId, imageUrls);
                }
            });
        }
    }

    /**
     * Copies each picture that exists locally into tempCacheDir/userId/image{i}.jpg. Here i is the
     * index in the whole list, so a missing file leaves a gap in the numbering.
     */
    private void saveImages(Long userId, List<String> urls)
    {
        if (urls == null)
            return;

        int imageSize = urls.size();
        for (int i = 0; i < imageSize; i++)
        {
            String url = urls.get(i);
            if (url.startsWith("file://"))
            {
                url = Scheme.FILE.stripScheme(url);
            }
            File file = new File(url);
            if (file.exists())
            {
                String filename = "image" + i + ".jpg";
                String targetPath = (AppConstants.StoragePaths.tempCacheDir + "/" + userId);
                Bitmap bitmap = BitmapUtils.loadCompressedBitmap(url);
                FileUtils.saveBitmap(targetPath + "/" + filename, bitmap, null);
            }
        }
    }

    /**
     * Uploads the compressed files under the "sfl" name with the post id. After success or error
     * alike, onAfter refreshes that post and calls uploadAll.
     */
    private void uploadImages(final Long userId, List<String> urls)
    {
        if (urls == null)
            return;
        try
        {
            ImageUploader.uploadImages("sfl", userId, compressImages(userId, urls), new BusinessCallback<String>()
            {
                @Override
                public void onSuccess(String result)
                {

                }

                @Override
                public void onError(Request call, ResponseException error)
                {
                }

                @Override
                public void onAfter()
                {
                    if (getActivity() == null)
                    {
                        return;
                    }
                    // The post is looked up by id, and position 0 is only a hint, matching where
                    // addNewDynamic inserted it.
                    refreshItem(userId, 0);
                    ImageUploader.uploadAll();
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Writes each existing local picture again as a JPEG into the same
     * tempCacheDir/userId/image{i}.jpg path that saveImages used, which replaces that file. It
     * returns the files that exist afterwards, in list order.
     */
    private List<File> compressImages(Long userId, List<String> urls) throws IOException
    {
        List<File> files = new ArrayList<File>();
        int imageSize = urls.size();
        for (int i = 0; i < imageSize; i++)
        {
            String url = urls.get(i);
            if (url.startsWith("file://"))
            {
                url = Scheme.FILE.stripScheme(url);
            }
            File file = new File(url);
            if (file.exists())
            {
                String filename = "image" + i + ".jpg";
                String targetPath = (AppConstants.StoragePaths.tempCacheDir + "/" + userId);
                // Decoded with the arguments 480, 800 and 50, then saved and recycled at once so
                // only one bitmap is held at a time.
                Bitmap bitmap = BitmapUtils.decodeSampledBitmap(url, 480, 800, 50);
                BitmapUtils.saveBitmapAsJpeg(targetPath, bitmap, filename);
                if (bitmap != null && !bitmap.isRecycled())
                {
                    bitmap.recycle();
                }
                file = new File(targetPath, filename);
                if (file.exists())
                {
                    files.add(file);
                }
            }
        }
        return files;
    }

    /**
     * Handles scroll-based paging, the primary and secondary callbacks and closing the input bar.
     */
    private class ListScrollListener implements AbsListView.OnScrollListener
    {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState)
        {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
            {
                // getCount here is the ListView's count, which includes the header and footer
                // rows, so this matches when the footer position becomes visible.
                if (view.getLastVisiblePosition() == (view.getCount() - 1))
                {
                    if (noMoreData)
                    {
                        return;
                    }
                    // A visible pull-up spinner means a page request is still running, so a second
                    // one is not started.
                    if (pullUpLoadingLayout.getVisibility() == View.VISIBLE)
                    {
                        return;
                    }
                    // Cleared so the reply is appended rather than replacing the list.
                    isRefreshing = false;

                    int lastPosition = dynamicItems.size();
                    if (lastPosition > 0)
                    {
                        DynamicItemBean lastItem = dynamicItems.get(lastPosition - 1);
                        if (lastItem != null)
                        {
                            // The last row's create_time goes with pageOffset in the request. An
                            // empty list or a null last row starts no load.
                            loadDynamics(lastItem.create_time, villageId);
                            pullUpLoadingLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // On each idle state the callback learns whether the list is back at its first
                // row.
                if (listView.getRefreshableView().getFirstVisiblePosition() == 0)
                {
                    if (scrollCallback != null)
                    {
                        scrollCallback.onPrimaryAction();
                    }
                }
                else
                {
                    if (scrollCallback != null)
                    {
                        scrollCallback.onSecondaryAction();
                    }
                }
            }
            // Runs on every scroll state change, not just idle. That is why scrollToInput detaches
            // this listener during its own smooth scroll.
            hideInputBar();
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
        {

        }
    }

    /**
     * Page 1 takes names 0 to 19 and page 2 takes 20 to the end, with 35 names giving 15. Each
     * page ends with the delete key.
     */
    private View createEmojiPage(int page)
    {
        View view = View.inflate(getActivity(), R.layout.expression_gridview, null);
        ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
        List<String> data = new ArrayList<String>();
        if (page == 1)
        {
            data.addAll(this.emojiNames.subList(0, 20));
        }
        else if (page == 2)
        {
            data.addAll(this.emojiNames.subList(20, this.emojiNames.size()));
        }
        data.add("delete_expression");
        final ExpressionAdapter gridAdapter = new ExpressionAdapter(getActivity(), 1, data);
        gv.setAdapter(gridAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                String filename = gridAdapter.getItem(position);
                try
                {
                    if (!"delete_expression".equals(filename))
                    { // 不是删除键，显示表情
                        // 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
                        Class clz = Class.forName("com.easemob.chatui.utils.SmileUtils");
                        // Reads the public static String field named by the item from SmileUtils
                        // and appends its emoji span at the end of the text.
                        Field field = clz.getField(filename);
                        String text = (String) field.get(null);
                        commentEditText.append(SmileUtils.getSmiledText(getActivity(), text));
                    }
                    else
                    {
                        // 删除文字或者表情
                        if (!TextUtils.isEmpty(commentEditText.getText()))
                        {

                            // Deletes backwards from the cursor. If the text before the cursor,
                            // taken from its last "[", is a key known to SmileUtils, the whole
                            // emoji token is removed, otherwise one character. A cursor at 0
                            // deletes nothing.
                            int selectionStart = commentEditText.getSelectionStart();
                            if (selectionStart > 0)
                            {
                                String body = commentEditText.getText().toString().substring(0, selectionStart);
                                int lastIndex = body.lastIndexOf("[");
                                if (lastIndex != -1)
                                {

                                    CharSequence selectedBody = body.substring(lastIndex, selectionStart);
                                    if (SmileUtils.containsKey(selectedBody.toString()))
                                    {
                                        commentEditText.getEditableText().delete(lastIndex, selectionStart);
                                    }
                                    else
                                    {
                                        commentEditText.getEditableText().delete(selectionStart - 1, selectionStart);
                                    }
                                }
                                else
                                {
                                    commentEditText.getEditableText().delete(selectionStart - 1, selectionStart);
                                }
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    /**
     * Returns size names from ee_1 up to ee_size, in order.
     */
    public List<String> buildEmojiNames(int size)
    {
        List<String> names = new ArrayList<String>();
        for (int i = 1; i <= size; i++)
        {
            names.add("ee_" + i);
        }
        return names;
    }

    /**
     * 准备输入界面
     *
     * @param container
     */
    private void prepareCommentInput(View container)
    {
        // The host must be a DynamicActivity, otherwise this cast throws. Its
        // prepareForCommentInput runs before the bar is shown.
        DynamicActivity activity = (DynamicActivity) getActivity();
        activity.prepareForCommentInput();
        commentInputBar.setVisibility(View.VISIBLE);
        final int containerY[] = new int[2];
        commentInputBar.getLocationOnScreen(containerY);
        // Each call adds another layout listener. When the visible frame is shorter than the root
        // view by more than a third, that difference is taken as the keyboard.
        commentInputBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                Rect r = new Rect();
                commentInputBar.getWindowVisibleDisplayFrame(r);
                int screenHeight = commentInputBar.getRootView().getHeight();
                // For example, a root 1920 px tall with a visible frame 1000 px tall gives 920.
                // That is above 640, so keyboardOffset becomes 920 minus the status bar height.
                int keyboardHeight = screenHeight - (r.bottom - r.top);
                if (keyboardHeight > screenHeight / 3)
                {
                    keyboardOffset = (keyboardHeight - DensityUtils.getStatusBarHeight(getActivity()));
                    keyboardShown = true;
                }
            }
        });
        scrollToInput(container);
    }

    /**
     * Set once a keyboard has been measured. scrollToInput then waits 300 ms instead of 500.
     */
    private boolean keyboardShown = false;

    /**
     * After a delay that lets the keyboard appear, scrolls the list so the bottom of the given
     * view sits above the keyboard and input bar. containerTop is read now, before the delay.
     */
    private void scrollToInput(final View container)
    {
        int delay = keyboardShown ? 300 : 500;
        final int containerY[] = new int[2];
        container.getLocationOnScreen(containerY);
        final int containerTop = containerY[1];
        listView.getRefreshableView().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {

                int containerHeight;
                // A whole row is measured with unspecified specs. A tapped comment view uses its
                // laid-out height.
                if (!isReplying)
                {
                    container.measure(0, 0);
                    containerHeight = container.getMeasuredHeight();
                }
                else
                {
                    containerHeight = container.getHeight();
                }

                int navigationBarHeight = AndroidUtils.getNavigationBarHeight((Context) getActivity());
                int containerBottom = containerTop + containerHeight - navigationBarHeight;
                // For example, screenHeight 1920, keyboardOffset 860 and a 120 px bar give a limit
                // of 940. A row from 900 to 1200 with no navigation bar scrolls by 260 px over 200
                // ms.
                int bottomLimit = (screenHeight - keyboardOffset - commentInputBar.getHeight());
                if (containerBottom > bottomLimit)
                {
                    // The scroll listener is removed first because its hideInputBar would close
                    // the bar during this scroll. onResume 300 ms later hands a new
                    // ListScrollListener to the floating button.
                    listView.getRefreshableView().setOnScrollListener(null);
                    listView.getRefreshableView().smoothScrollBy((containerBottom - bottomLimit), 200);
                    listView.getRefreshableView().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            onResume();
                        }
                    }, 300);
                }
            }
        }, delay);
    }

    /**
     * On each unread-message change, waits 1000 ms and then rebuilds the header badge from a fresh
     * query.
     */
    private DataObserver dataObserver = new DataObserver()
    {

        @Override
        public void onChangeOnUiThread(List<DataObserver.Change> modifications)
        {
            headerView.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    refreshNewMessageHeader();
                }
            }, 1000);

        }
    };

    /**
     * Package-visible and set from outside. ListScrollListener calls it on idle scrolls when it is
     * not null.
     */
    DynamicNewMainFragment.DynamicActionListener scrollCallback;
    private Activity hostActivity;
    private LayoutInflater inflater;
    private View rootView;
    private PullToRefreshListView listView;
    private LinearLayout emptyView;
    private RelativeLayout pullUpLoadingLayout;
    private AnimationDrawable loadingAnimation;
    private View commentInputBar;
    private EditText commentEditText;
    private ImageView emoticonsButton;
    private Button sendButton;
    private ViewPager emoticonPager;
    private View footerView;
    private List<String> emojiNames;
    private DynamicAdapter adapter;
    private Long userId;
    private Long villageId;
    private Long messageId;
    private int replyPosition;
    private boolean isRefreshing;
    private boolean isMineType;
    /**
     * The single list shared by the adapter, paging, caching, refreshItem and addNewDynamic.
     * loadCachedDynamicList can replace it.
     */
    private List<DynamicItemBean> dynamicItems = new ArrayList<DynamicItemBean>();
    private int pageOffset = 0;
    private List<DynamicMessageBean> newMessages = null;
    private int loadCount = 0;
    private final int refreshType = 1;

    /**
     * Row positions map one to one onto dynamicItems. The view type is the picture count so
     * recycled rows keep their layout.
     */
    public class DynamicAdapter extends BaseAdapter
    {

        @Override
        public Object getItem(int position)
        {
            return getItemAt(position);
        }

        @Override
        public int getCount()
        {
            return dynamicItems == null ? 0 : dynamicItems.size();
        }

        public DynamicItemBean getItemAt(int position)
        {
            return dynamicItems == null ? null : dynamicItems.get(position);
        }

        @Override
        public int getItemViewType(int position)
        {
            // The row layout depends on img_num, so img_num is the view type. It is capped at 9,
            // matching the layout chosen in getView.
            return Math.min(dynamicItems.get(position).img_num, 9);
        }

        @Override
        public int getViewTypeCount()
        {
            // Covers view types 0 to 9 returned by getItemViewType.
            return 10;
        }

        @Override
        public long getItemId(int position)
        {
            return position;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A null item returns the recycled view as is, without binding.
            final DynamicItemBean item = dynamicItems.get(position);
            if (item == null)
            {
                return convertView;
            }

            int type = item.getSfl_type();
            ViewHolder holder = null;
            // Counts above 9 are capped, matching getItemViewType, so a recycled view always has
            // as many image views as this row needs.
            int imageCount = item.getImg_num() <= 9 ? item.getImg_num() : 9;
            if (convertView == null)
            {
                // The layout is chosen by name, listitem_dynamic_image0 to
                // listitem_dynamic_image9, looked up through getIdentifier.
                int resId = hostActivity.getResources().getIdentifier("listitem_dynamic_image" + imageCount, "layout", hostActivity.getPackageName());
                convertView = inflater.inflate(resId, null);
                holder = new ViewHolder();
                holder.senderAvatar = (RoundImageView) convertView.findViewById(R.id.iv_sender_header_image);
                holder.senderName = (TextView) convertView.findViewById(R.id.tv_sender_name);
                holder.actionLabel = (TextView) convertView.findViewById(R.id.tv_sender_action);
                holder.createTime = (TextView) convertView.findViewById(R.id.tv_create_time);
                holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
                holder.expandText = (TextView) convertView.findViewById(R.id.tv_dynamic_all_article);
                holder.flowerOrHammerText = (TextView) convertView.findViewById(R.id.tv_flower_or_hammer);
                holder.commentCount = (TextView) convertView.findViewById(R.id.tv_send_comment);
                holder.likeCount = (TextView) convertView.findViewById(R.id.tv_praise_or_punish);
                holder.likeIcon = (ImageView) convertView.findViewById(R.id.iv_dynamic_zan);
                holder.likeAnimIcon = (ImageView) convertView.findViewById(R.id.iv_dynamic_zan1);

                holder.topPersonBar = (LinearLayout) convertView.findViewById(R.id.layout_top_to_person_bar);
                holder.topRewardLabel = (TextView) holder.topPersonBar.findViewById(R.id.tv_reward_punish);
                holder.topPersonGrid = (PersonGridView) holder.topPersonBar.findViewById(R.id.pg_to_person_info);
                holder.topRangeAllText = (TextView) holder.topPersonBar.findViewById(R.id.tv_range_all);

                holder.bottomPersonBar = (LinearLayout) convertView.findViewById(R.id.layout_bottom_to_person_bar);
                holder.bottomRewardLabel = (TextView) holder.bottomPersonBar.findViewById(R.id.tv_bottom_reward_punish);
                holder.bottomPersonGrid = (PersonLimitGridView) holder.bottomPersonBar.findViewById(R.id.plg_praise_trample_to_person_info);
                holder.commentList = (CommentListView) convertView.findViewById(R.id.comment_container);
                // Image views are found by the ids image0 up to image{count-1} and stored in that
                // order, and bindImages relies on that order.
                for (int i = 0; i < imageCount; i++)
                {
                    int imageResId = getResources().getIdentifier("image" + i, "id", hostActivity.getPackageName());
                    ImageView imageView = (ImageView) convertView.findViewById(imageResId);
                    holder.imageViews.add(imageView);
                }
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            // Binds header, text, images, comments, counts and then clicks, so the click handlers
            // capture the state of this bind.
            bindItemHeader(holder, item, type);
            bindContent(holder, item);
            bindImages(holder, imageCount, item);
            holder.commentList.setComments(item, getChildFragmentManager());
            bindStats(holder, item, type);
            bindClicks(holder, item, position, type, convertView);
            return convertView;
        }
    }

    /**
     * Holds the views found once per inflated row and is stored as the row's tag. imageViews
     * starts empty and is filled only when the row is inflated.
     */
    public static class ViewHolder
    {
        public List<ImageView> imageViews = new ArrayList<ImageView>();
        public RoundImageView senderAvatar;
        public TextView senderName;
        public TextView actionLabel;
        public TextView createTime;
        public TextView contentText;
        public TextView flowerOrHammerText;
        public TextView commentCount;
        public TextView likeCount;
        public ImageView likeIcon;
        public ImageView likeAnimIcon;
        public TextView expandText;

        public LinearLayout topPersonBar;
        public TextView topRewardLabel;

        public TextView topRangeAllText;
        public PersonGridView topPersonGrid;

        public LinearLayout bottomPersonBar;
        public TextView bottomRewardLabel;
        public PersonLimitGridView bottomPersonGrid;

        public CommentListView commentList;
    }

}
