/*
 * Drives the home tab. It shows the selected village's name, a looping banner carousel with dot
 * indicators, a grid of home services, service cards, a notice marquee, topics, articles and a
 * housekeeper chat entry, and it reacts to charging commands that arrive by broadcast. On first
 * load the flow runs fetchPropertyList, filterVillagesWithCottage, applyVillages,
 * loadCardsForVillage and finally fetchHomeData, whose response fills the banners and services and
 * then the topic and article sections through updateHomeVisibility. The chosen village is kept
 * both in the application object and in villageId, and cached home data from the application is
 * shown before any request answers. Preference changes, resume and visibility changes re-enter the
 * same chain, and onDestroy undoes every registration made in onActivityCreated.
 */
package com.elvafen.rh.ui.activity.property;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.easemob.chat.EMChatManager;
import com.easemob.chatui.activity.CommunityNoticeActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ChatSdkHelper;
import com.elvafen.rh.StatTracker;
import com.elvafen.rh.bridge.ArticleListBean;
import com.elvafen.rh.bridge.DefaultVillage;
import com.elvafen.rh.bridge.FirstMainBean;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.bridge.PropertyBean;
import com.elvafen.rh.bridge.RegisterMobileBean;
import com.elvafen.rh.bridge.ServiceBean;
import com.elvafen.rh.bridge.TopicColumnBean;
import com.elvafen.rh.db.bean.CommunityMessageBean2;
import com.elvafen.rh.db.bean.MainServiceCardBean;
import com.elvafen.rh.db.dao.CommunityMessage2Dao;
import com.elvafen.rh.db.dao.DataObserver;
import com.elvafen.rh.db.dao.MainServiceCardDao;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.http.services.UserDataService;
import com.elvafen.rh.http.services.VillageCottageService;
import com.elvafen.rh.module.recyclerview.model.MultiItemTypeAdapter;
import com.elvafen.rh.ui.adapter.MainServiceAdapter;
import com.elvafen.rh.ui.adapter.ServiceAdapter;
import com.elvafen.rh.ui.activity.BaseFragment;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.ui.activity.community.MoreTopicActivity;
import com.elvafen.rh.ui.activity.community.TopicDetailsActivity;
import com.elvafen.rh.ui.activity.community.holder.ArticleViewHolder;
import com.elvafen.rh.ui.activity.community.holder.TopicViewHolder;
import com.elvafen.rh.ui.activity.courtyard.CommodityDetailWebActivity;
import com.elvafen.rh.ui.activity.message.ChatBrowserActivity;
import com.elvafen.rh.ui.activity.webview.CommunityDetailWebviewActivity;
import com.elvafen.rh.ui.activity.webview.WebBrowserActivity;
import com.elvafen.rh.ui.view.ViewPagerTransform;
import com.elvafen.rh.ui.view.XCRoundRectImageView;
import com.elvafen.rh.ui.view.dialog.CustomListDialogFragment;
import com.elvafen.rh.ui.view.dialog.ISimpleDialogListener;
import com.elvafen.rh.ui.view.dialog.OnListItemSelectedListener;
import com.elvafen.rh.ui.view.dialog.UpdateDialog;
import com.elvafen.rh.ui.view.marquee.ComplexViewMF;
import com.elvafen.rh.ui.view.marquee.MarqueeFactory;
import com.elvafen.rh.ui.view.marquee.MarqueeItemClickListener;
import com.elvafen.rh.ui.view.marquee.MarqueeView;
import com.elvafen.rh.ui.view.scan.ScanCodeActivity;
import com.elvafen.rh.utils.AndroidUtils;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.ImageLoaderUtils;
import com.elvafen.rh.utils.SPUtils;
import com.elvafen.rh.utils.LoginChecker;
import com.elvafen.rh.utils.ToastUtils;
import com.elvafen.rh.utils.UrlRouter;
import com.elvafen.rh.utils.DialogHelper;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.ScreenUtils2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFirstFragment extends BaseFragment {

    /**
     * Static, so it is shared by every instance. The charging-state broadcast writes it, and it is
     * passed on as the "seq" extra when the charging screen or the scanner is opened.
     */
    public static String chargeSeq;


    /**
     * The arguments are an empty Bundle, so the fragment needs nothing from its caller and reads
     * all its data from the application object.
     */
    public static MainFirstFragment newInstance() {
        MainFirstFragment fragment = new MainFirstFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Set in onActivityCreated and used by nearly every method: as context, as the host for tab
     * switching and as the receiver owner. Any code that runs before onActivityCreated would see
     * null here.
     */
    private MainActivity mainActivity;
    /**
     * 轮播业务模块
     */
    private BannerAutoScrollHandler bannerHandler;
    /**
     * Holds no list of its own and reads the banners field directly, so replacing banners must
     * always be followed by a notify on this adapter, which setBanners does.
     */
    private BannerPagerAdapter bannerAdapter;
    @BindView(R.id.first_fragment_viewPager)
    ViewPagerTransform mPager;
    @BindView(R.id.first_fragment_dot_layout)
    LinearLayout mDotLayout;

    /**
     * 顶部业务模块
     */
    @BindView(R.id.first_fragment_top_layout)
    RelativeLayout mTopLayout;
    @BindView(R.id.first_fragment_top_left_img)
    ImageView mLeftImg;
    @BindView(R.id.first_fragment_top_right_img)
    ImageView mRightImg;
    @BindView(R.id.first_fragment_top_textView)
    TextView mVillageName;
    @BindView(R.id.first_fragment_bottom_layout)
    RelativeLayout mBottomLayout;
    @BindView(R.id.first_fragment_ScrollView)
    PullToRefreshScrollView mScrollView;
    /**
     * 管家服务
     */
    @BindView(R.id.rcv_main_service)
    RecyclerView mRcvMainService;
    /*底部*/
    @BindView(R.id.ll_no_net)
    LinearLayout mLLNoNet;
    @BindView(R.id.ll_card_service_none)
    LinearLayout mLLCardNone;
    @BindView(R.id.marqueeView)
    MarqueeView<LinearLayout, MainServiceCardBean> marqueeView;
    @BindView(R.id.rcv_main_card_service)
    RecyclerView mRcvCardService;
    /*数据源*/
    //我的住宅地址
    private String[] villageNames;
    /**
     * Villages that own at least one cottage with status 2, in server order. Index i here matches
     * villageNames[i], and the village picker relies on this to map a selected row back to a
     * property.
     */
    private List<PropertyBean> villageProperties = new ArrayList<>();
    /**
     * Backing list of the service grid adapter. Every path that fills it ends with the 更多 entry,
     * so the grid always holds at least one item.
     */
    private List<ServiceBean> homeServices = new ArrayList<>();
    /**
     * Backing list of the card adapter. After each card response it is refilled from the DAO's
     * valid cards, not from the raw response.
     */
    private List<MainServiceCardBean> cardServices = new ArrayList<>();
    /**
     * Shared by the pager adapter, the dot indicator and the auto-scroll runnable. Null or empty
     * means the single placeholder banner is shown.
     */
    private List<FirstMainBean.BannerBean> banners;
    /**
     * 广播接收者
     */
    private BroadcastReceiver commandReceiver;
    private BroadcastReceiver chargingStateReceiver;
    private ServiceAdapter mainServiceAdapter;
    private MainServiceAdapter cardServiceAdapter;
    private LoginJsonBean loginInfo;
    /**
     * Set once the low-balance dialog has been shown. Nothing in this class clears it, so the
     * warning appears at most once per fragment instance.
     */
    private boolean balanceWarningShown = false;
    /**
     * True until the first card request answers, with success or error. While it is true,
     * "index_card" commands are ignored, so a reload cannot overlap the initial load.
     */
    private boolean cardLoadPending = true;
    /**
     * The last home response, or the cached one from the application. Null means the topic and
     * article sections are not rebuilt.
     */
    private FirstMainBean homeData;
    /**
     * Id of the village whose home data is shown. It is 0 when no village is available, as set by
     * resetVillageName.
     */
    private long villageId;
    private int reservedCounter = 0;
    /**
     * Time in milliseconds of the last accepted applyVillages call, used to drop repeated calls
     * that arrive within 100 ms.
     */
    private long lastRefreshTime = 0;

    /**
     * “充电中......”部分
     */
    @BindView(R.id.btn_charge_state)
    public RelativeLayout mBtnChargeState;
    /**
     * Pile id from the latest charging-state broadcast, forwarded when the charging button is
     * tapped.
     */
    private String pileId;

    /**
     * 话题
     */
    @BindView(R.id.ll_topic_main)
    LinearLayout mLlTopic;
    @BindView(R.id.ll_container_topic_title)
    RelativeLayout mLlContainerTopicTitle;
    @BindView(R.id.ll_container_item_topic)
    LinearLayout
            mLlContainerItemTopic;

    /**
     * 文章
     */
    @BindView(R.id.ll_container_article)
    LinearLayout mLlArticle;
    @BindView(R.id.ll_container_article_list)
    LinearLayout mLlArticleList;
    @BindView(R.id.ll_chat_contenter)
    LinearLayout mLlChatContenter;
    @BindView(R.id.tv_is_unread)
    TextView mTvIsUnread;
    @BindView(R.id.tv_call_chat)
    TextView mTvCallChat;
    @BindView(R.id.tv_houser_keeper_detail)
    TextView mTvHouserKeeperDetail;
    /**
     * Copy of the articles last rendered, rebuilt from homeData each time showArticles runs.
     */
    private List<ArticleListBean.RowsBean> articles = new ArrayList<>();


    /**
     * Items fed to the marquee. It is never empty after setNoticeItems, because an empty input is
     * replaced by one placeholder notice.
     */
    private final List<MainServiceCardBean> noticeItems = new ArrayList<>();


    /**
     * Mirrors the last setUserVisibleHint value, so onResume starts page tracking only while the
     * tab is visible.
     */
    private boolean visibleToUser;
    private DataObserver dataObserver;
    /**
     * A tap on any marquee item opens the announcement conversation screen, whichever item was
     * tapped, and logs a tracking event. The position and data arguments are not used.
     */
    private MarqueeItemClickListener<LinearLayout, MainServiceCardBean> noticeClickListener = new MarqueeItemClickListener<LinearLayout, MainServiceCardBean>() {
        @Override
        public void bind(LinearLayout layout, MainServiceCardBean data, int position) {
            Intent i = new Intent(mainActivity, CommunityNoticeActivity.class);
            i.putExtra("im_from_where", "ojzh-gonggao");
            startActivity(i);
            StatTracker.trackEvent(mainActivity, "home_tiandingnews", null);
        }
    };
    /**
     * Index of the enabled dot. It is reset to 0 whenever the dots are rebuilt, so it always
     * points at an existing child.
     */
    private int currentDotIndex = 0;

    /**
     * Listens to shared preference writes for the whole life of the fragment. It does nothing
     * before loginInfo is known, because the village keys carry the user id as a suffix.
     */
    SPUtils.PrefsChangeListener prefsListener = new SPUtils.PrefsChangeListener() {
        @Override
        public void onPrefsChanged(SharedPreferences prefs, String key) {
            if (loginInfo == null) {
                return;
            }
            // Reacts only when "user_open_failed" changed and now reads false. Writing true fires
            // this listener again, but that second pass reads true and stops, so there is no loop.
            if (key.equals("user_open_failed") && !SPUtils.getInstance().getBoolean("user_open_failed", false)) {
                SPUtils.getInstance().putBoolean("user_open_failed", true);
                onSwitchHook();
            }
            // Writes to either the village-list key or the cottage key of the current user lead to
            // a reload from the cached village JSON. For example, user 42 reacts to
            // "user_village_info42" and "cottage_info42".
            if (key.equals("user_village_info" + loginInfo.getUserID()) || key.equals("cottage_info" + loginInfo.getUserID())) {
                reloadVillageFromPrefs();
            }

        }
    };

    /**
     * Self-reposting 5-second tick created in initViews. onDestroy removes it together with all
     * handler messages.
     */
    public Runnable bannerRunnable;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_first_main, container, false);
        // Binding has to happen here, before onActivityCreated, because loadHomeData already
        // writes to mVillageName and the dot layout.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        // loadHomeData runs before initViews, so banners and homeServices already hold cached data
        // when the adapters are created and the pager picks its start page. showDefaultServices
        // copes with the adapter still being null at this point. The listener and the receivers
        // are registered last and released in onDestroy.
        loadHomeData();
        initViews();
        loadInitialData();
        bindListeners();
        SPUtils.getInstance().registerListener(prefsListener);
        showCrashDialogIfNeeded();
        registerReceivers();
    }


    /**
     * 刷新是否有未读消息
     */
    private void refreshUnreadBadge() {
        // Nothing is counted until the chat SDK is logged in, and in that case the badge keeps its
        // previous visibility.
        if (!ChatSdkHelper.getInstance().isLogined()) {
            return;
        }
        // The total is the unread messages of the two chat conversations plus every stored
        // community message whose body is not marked outmoded (isOutModed != 1). For example, 2 +
        // 1 unread messages and 3 live stored messages give 6, and the badge is shown.
        int unReadMsgCountAnnouncement = EMChatManager.getInstance().getConversation("ojzh-gonggao").getUnreadMsgCount();
        int count = 0;
        int unReadMsgCountDailyspecials = EMChatManager.getInstance().getConversation("ojzh-zaobao").getUnreadMsgCount();
        count = count + unReadMsgCountAnnouncement + unReadMsgCountDailyspecials;
        List<CommunityMessageBean2> communityMessageDaoBeenList = CommunityMessage2Dao.getInstance().queryAll();
        for (int i = 0; i < communityMessageDaoBeenList.size(); i++) {
            CommunityMessageBean2 communityMessageDaoBean = communityMessageDaoBeenList.get(i);
            CommunityMessageBean2.MessageBodyBean messageBody = communityMessageDaoBean.getMessage_body();
            int messageType = communityMessageDaoBean.getMessage_type();
            int isOutModed = messageBody.getIsOutModed();
            if (messageType == 1) {
                if (isOutModed != 1) {
                    count++;
                }
            } else {
                if (isOutModed != 1) {
                    count++;
                }
            }
        }
        // The badge is visible only for a positive total.
        mTvIsUnread.setVisibility(count <= 0 ? View.GONE : View.VISIBLE);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (visibleToUser) {
            StatTracker.trackPageStart(getActivity(), "home");
        }
        refreshUnreadBadge();
        // "bind_cottage" is a one-shot flag. It is cleared before the reload, so whichever of
        // onResume and setUserVisibleHint sees it first triggers the only reload.
        if (SPUtils.getInstance().getBoolean("bind_cottage", false)) {
            SPUtils.getInstance().putBoolean("bind_cottage", false);
            reloadOnNetwork();
        }
        refreshVillageName();

    }


    @Override
    public void onPause() {
        super.onPause();
        // Ends page tracking every time, even when onResume did not start it because the tab was
        // not visible.
        StatTracker.trackPageEnd(getActivity(), "home");
    }

    /**
     * Fragment重新显示时刷新首页小区名
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only becoming shown triggers a server refresh of the title; hiding does nothing.
        if (!hidden) {
            refreshVillageName();
        }
    }

    /**
     * Asks the server for the cottage list and updates the title from the application's default
     * village only after processVillages has refreshed it. Null data and errors leave the current
     * title untouched.
     */
    private void refreshVillageName() {
        PortBusinessApi.getInstance().getCottages(new BusinessCallback<List<PropertyBean>>() {
            @Override
            public void onSuccess(List<PropertyBean> data) {
                if (data != null && data.size() > 0) {
                    VillageCottageService.getInstance().processVillages(data);
                    DefaultVillage village = ZJHApplication.getInstance().getDefaultVillage();
                    if (village != null) {
                        // An empty village name falls back to the fixed default label.
                        mVillageName.setText(TextUtils.isEmpty(village.getVillageName()) ? "热河" : village.getVillageName());
                    }
                } else if (data != null && data.size() == 0) {
                    VillageCottageService.getInstance().processVillages(null);
                    mVillageName.setText("热河");
                }
            }

            @Override
            public void onError(Request call, ResponseException error) {

            }
        });
    }

    /**
     * Page tracking starts and ends with visibility, and the one-shot "bind_cottage" flag is
     * consumed here in the same way as in onResume.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            StatTracker.trackPageStart(getActivity(), "home");
            if (SPUtils.getInstance().getBoolean("bind_cottage", false)) {
                SPUtils.getInstance().putBoolean("bind_cottage", false);
                reloadOnNetwork();
            }
        } else {
            StatTracker.trackPageEnd(getActivity(), "home");
        }
    }

    /**
     * 注册广播
     */
    private void registerReceivers() {
        //充电状态广播
        IntentFilter packageFilter = new IntentFilter();
        // Charging state arrives on this explicit action. The receiver only toggles the charging
        // button and remembers the pile id and sequence for the next tap.
        packageFilter.addAction("com.elvafen.rh.ui.activity.property.MY_BROADCAST");
        chargingStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //充电状态
                boolean chargingState = intent.getBooleanExtra("charging_state", false);
                // A missing extra leaves pileId or chargeSeq null. A missing "charging_state"
                // reads as false and hides the button.
                pileId = intent.getStringExtra("pile_id");
                //充电ID
                chargeSeq = intent.getStringExtra("seq");

                if (chargingState) {
                    mBtnChargeState.setVisibility(View.VISIBLE);
                } else {
                    mBtnChargeState.setVisibility(View.GONE);
                }
            }
        };
        mainActivity.registerReceiver(chargingStateReceiver, packageFilter);

        // Handles commands keyed by "cmd_value", each with a JSON "cmd_body". Malformed JSON only
        // prints a stack trace, and the command is dropped.
        commandReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //扫码充电页面在前台时不处理
                ActivityManager manager = (ActivityManager) mainActivity.getSystemService(Context.ACTIVITY_SERVICE);
                // Only the top task is inspected. When the class name of its top activity contains
                // "SweepCodeChargeActivity", the command is left to that screen.
                List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
                String topActivity = runningTaskInfos.get(0).topActivity.getClassName();
                if (topActivity.contains("SweepCodeChargeActivity")) {
                    return;
                }

                String cmd = intent.getStringExtra("cmd_value");
                if ("charge_end".equals(cmd)) {
                    String cmdBody = intent.getStringExtra("cmd_body");
                    try {
                        JSONObject cmdJsonObj = new JSONObject(cmdBody);
                        // optDouble yields NaN when "money" is missing. The value is formatted
                        // into the charge-over string resource and shown in the loading dialog.
                        float money = (float) cmdJsonObj.optDouble("money");
                        mBtnChargeState.setVisibility(View.GONE);
                        DialogHelper.getInstance().showLoading(mainActivity, getString(R.string.charge_over_alert, money));

                        // Clearing "is_charging" tells readers of that preference that the session
                        // is over.
                        SPUtils.getInstance().putBoolean("is_charging", false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("charge_base".equals(cmd)) {
                    String cmdBody = intent.getStringExtra("cmd_body");
                    try {
                        JSONObject cmdJsonObj = new JSONObject(cmdBody);
                        float user_money = (float) cmdJsonObj.optDouble("user_money");
                        // The threshold is a balance below 5. For example, 4.5 shows the dialog
                        // once, and later commands skip it because balanceWarningShown stays true.
                        // The positive button opens the wallet page in the in-app browser; the
                        // negative button does nothing.
                        if (user_money < 5 && !balanceWarningShown) {
                            balanceWarningShown = true;
                            showConfirmDialog(getResources().getString(R.string.balance_insufficient1), null, false, R.string.confirm, R.string.cancel, new ISimpleDialogListener() {
                                @Override
                                public void onPositiveClick(int requestCode) {
                                    Intent intent = new Intent(mainActivity, WebBrowserActivity.class);
                                    intent.putExtra("extra_url", "https://h5.community.example/wallet");
                                    startActivity(intent);
                                }

                                @Override
                                public void onNegativeClick(int requestCode) {

                                }


                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("charge_stop".equals(cmd)) {
                    String cmdBody = intent.getStringExtra("cmd_body");


                    try {
                        JSONObject cmdJsonObj = new JSONObject(cmdBody);
                        // optInt gives 0 when "stop_reason" is absent, so an absent reason shows
                        // the first entry of the array.
                        int stop_reason = cmdJsonObj.optInt("stop_reason");
                        SPUtils.getInstance().putBoolean("is_charging", false);
                        String[] stopReasons = context.getResources().getStringArray(R.array.charge_stop_reason);
                        // Reason 1 shows nothing, and values outside the array are skipped. Any
                        // other value indexes the string array; for example, 3 shows the fourth
                        // entry of charge_stop_reason.
                        if (stop_reason != 1 && stop_reason >= 0 && stop_reason < stopReasons.length) {
                            ToastUtils.show(mainActivity, stopReasons[stop_reason]);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else if ("index_card".equals(cmd)) {
                    String cmdBody = intent.getStringExtra("cmd_body");
                    try {
                        JSONObject cmdJsonObj = new JSONObject(cmdBody);
                        int cardStatus = cmdJsonObj.optInt("card_status");
                        // A card_status of 1 reloads the cards, but only after the first card
                        // request has answered.
                        if (cardStatus == 1 && !cardLoadPending) {
                            //卡片有更新
                            loadCardServices();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // The action name is the package name followed by a fixed suffix, so only broadcasts built
        // with this app's package name reach the receiver.
        final IntentFilter commandFilter = new IntentFilter(mainActivity.getPackageName() + "_easemob.new.cmd");
        mainActivity.registerReceiver(commandReceiver, commandFilter);
    }

    /**
     * 是否弹出crash提示弹窗
     */
    private void showCrashDialogIfNeeded() {
        // 是否为崩溃,是否为新的版本号如果同时满足, 则显示更新提示.
        final boolean isCrash = SPUtils.getInstance().getBoolean("IsCrashed", false);
        // The dialog needs both a recorded crash and a new app version. The flag is cleared after
        // showing, so the dialog appears once.
        if (isCrash && AndroidUtils.isNewVersion(getContext())) {
            UpdateDialog dialog = new UpdateDialog(mainActivity);
            dialog.show();
            SPUtils.getInstance().putBoolean("IsCrashed", false);
        }
    }


    /**
     * 获取首页数据
     */
    public void loadHomeData() {
        // Reads what the application has cached, so the page is filled before any request returns.
        homeData = ZJHApplication.getInstance().getFirstMainBean();
        DefaultVillage village = ZJHApplication.getInstance().getDefaultVillage();

        if (homeData != null) {
            if (village != null) {
                mVillageName.setText(TextUtils.isEmpty(village.getVillageName()) ? "热河" : village.getVillageName());
            }
            banners = homeData.getBanner();
            // Dots are built from the cached banner count, and they stay hidden with 0 or 1
            // banner.
            createDotIndicator(banners == null ? 0 : banners.size());

            if (homeData.getHome_service() != null) {
                homeServices.clear();
                homeServices.addAll(homeData.getHome_service());
                // The 更多 entry is appended last, so it always sits at the end of the grid.
                homeServices.add(new ServiceBean("更多", "ojzh://moreService"));
            } else {
                showDefaultServices();
            }


            // Cached data without village_doorcontrol is discarded, both in the application and in
            // this field, so topics and articles are never built from it. The services and banners
            // taken above stay on screen.
            if (homeData.getVillage_doorcontrol() == null) {
                ZJHApplication.getInstance().setFirstMainBean(null);//离线数据
                homeData = null;
            }
        } else {
            showDefaultServices();
        }
    }

    /**
     * 首次进入时请求小区列表
     */
    private void loadInitialData() {
        loginInfo = ZJHApplication.getInstance().getLoginInfo();
        // Without a logged-in user id the village chain never starts, and the cached or default
        // content stays.
        if (loginInfo == null || loginInfo.getUserID() == null) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            // The no-network placeholder replaces the bottom area only when there are no cards to
            // show.
            if (cardServices == null || cardServices.size() == 0) {
                mLLNoNet.setVisibility(View.VISIBLE);
                mBottomLayout.setVisibility(View.GONE);
            }
            ToastUtils.show(getContext(), R.string.network_unavailable);
            return;
        }
        fetchPropertyList();
    }


    /**
     * 初始化服务
     */
    private void initViews() {
        refreshUnreadBadge();
        // mutate() gives this view its own copy of the background state, so setting full opacity
        // does not change other views that share the drawable.
        mTopLayout.getBackground().mutate().setAlpha(255);
        // Four services per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mainActivity, 4);
        mainServiceAdapter = new ServiceAdapter(mainActivity, R.layout.item_main_service, homeServices, true);
        mRcvMainService.setHasFixedSize(false);
        mRcvMainService.setLayoutManager(gridLayoutManager);
        mRcvMainService.setAdapter(mainServiceAdapter);
        initCardList();

        ViewGroup.LayoutParams layoutParams = mPager.getLayoutParams();
        // The pager is 30 dp narrower than the screen and keeps a 12 dp gap between pages, so
        // neighbouring banners show at the edges.
        layoutParams.width = ScreenUtils2.getScreenWidth(mainActivity) - DensityUtils.dpToPx(mainActivity, 30);
        mPager.setLayoutParams(layoutParams);
        bannerAdapter = new BannerPagerAdapter();
        mPager.setPageMargin(DensityUtils.dpToPx(mainActivity, 12));
        mPager.setAdapter(bannerAdapter);
        if (banners != null && banners.size() != 0) {
            // Starting at banners.size() puts the pager on a page that maps to banner 0 and leaves
            // pages to its left. For example, 3 banners start at item 3, and 3 % 3 = 0.
            mPager.setCurrentItem(banners.size());
        }
        bannerHandler = new BannerAutoScrollHandler(this);
        // Runs every 5 seconds. When there is more than one banner it schedules a page advance 5
        // seconds later, so with the first tick at 5 s the first advance comes at 10 s, then 15 s
        // and so on.
        bannerRunnable = new Runnable() {
            @Override
            public void run() {
                if (banners != null && banners.size() > 1) {
                    bannerHandler.sendEmptyMessageDelayed(-12345, 5000L);
                }
                bannerHandler.postDelayed(this, 5000L);
            }
        };
        bannerHandler.postDelayed(bannerRunnable, 5000L);
        DensityUtils.setTextStyle(mVillageName);
    }


    private void initCardList() {
        // Nested scrolling is off, so the list scrolls with the outer pull-to-refresh ScrollView
        // instead of on its own.
        mRcvCardService.setNestedScrollingEnabled(false);
        mRcvCardService.setLayoutManager(new LinearLayoutManager(mainActivity));
        cardServiceAdapter = new MainServiceAdapter(mainActivity, cardServices);
        mRcvCardService.setAdapter(cardServiceAdapter);

        cardServiceAdapter.setOnItemClickListener(new MultiItemTypeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                //拦截无效点击
                if (position < 0 || position >= cardServices.size()) {
                    return;
                }

                final MainServiceCardBean card = cardServices.get(position);
                // The template number goes through Integer.valueOf. Templates 4 and 9 never reach
                // the click handler; every other template goes through the login check.
                final Integer templateNo = Integer.valueOf(card.getTemplate_no());
                if (templateNo != 4 && templateNo != 9) {
                    // 模板4和9的卡片不响应点击
                    LoginChecker.getInstance().handleCardClick(mainActivity, card);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }


    /**
     * 其他事件
     */
    private void bindListeners() {
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the selected page matters; it keeps the dot indicator in step with the
                // carousel.
                onBannerPageChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Tapping the no-network placeholder retries the village chain.
        mLLNoNet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadOnNetwork();
            }
        });
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down refreshes only the home data for the current villageId, not the
                // village list or the cards. Pull-up does nothing.
                fetchHomeData(villageId);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });
    }

    /**
     * 重新请求小区列表
     */
    public void reloadOnNetwork() {
        // Re-reads the login info so a login made after creation is picked up. Without a user id
        // or a network, nothing is requested.
        loginInfo = ZJHApplication.getInstance().getLoginInfo();
        if (loginInfo == null || loginInfo.getUserID() == null) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            fetchPropertyList();
        } else {
            ToastUtils.show(getContext(), R.string.network_unavailable);
        }
    }

    /**
     * 获取住宅地址信息
     */
    private void fetchPropertyList() {
        // Start of the village chain; handleVillages takes the response.
        PortBusinessApi.getInstance().getCottages(new BusinessCallback<List<PropertyBean>>() {
            @Override
            public void onSuccess(List<PropertyBean> data) {
                handleVillages(data);
            }

            private void handleVillages(final List<PropertyBean> response) {
                // A null host means the fragment is not attached, so only the section visibility
                // is updated.
                if (mainActivity == null) {
                    updateHomeVisibility();
                    return;
                }
                // An empty list still loads cards with village id 0, so the card, notice and home
                // parts refresh.
                if (response == null || response.size() < 1) {
                    loadCardsForVillage(0);
                    return;
                }
                // processVillages receives the full response before the local filter drops
                // villages that have no status-2 cottage.
                VillageCottageService.getInstance().processVillages(response);
                filterVillagesWithCottage(response);
            }

            @Override
            public void onError(Request call, ResponseException error) {

                // On error the refresh spinner stops, and unless the host is gone the grid falls
                // back to the single 更多 entry.
                updateHomeVisibility();
                mScrollView.onRefreshComplete();
                if (mainActivity == null) {
                    return;
                }
                showDefaultServices();

            }
        });
    }

    /**
     * Reloads the cards without touching the notices or the home data; the "index_card" command
     * uses it. The cards shown are what getValidCards returns after the response has been saved,
     * so any filtering done by the DAO applies.
     */
    public void loadCardServices() {
        PortBusinessApi.getInstance().getServiceCards(new BusinessCallback<List<MainServiceCardBean>>() {
            @Override
            public void onSuccess(List<MainServiceCardBean> data) {
                mScrollView.onRefreshComplete();
                cardLoadPending = false;
                // 更新到内存
                cardServices.clear();
                // 更新本地缓存
                MainServiceCardDao.getInstance().saveCards(data);
                // 从数据库重新获取有效的卡片
                List<MainServiceCardBean> validCards = MainServiceCardDao.getInstance().getValidCards();
                // 更新内存
                cardServices.addAll(validCards);
                cardServiceAdapter.notifyDataSetChanged();
                if (cardServices.size() == 0) {
                    return;
                }
            }

            @Override
            public void onError(Request call, ResponseException error) {
                mScrollView.onRefreshComplete();
                // Errors also clear cardLoadPending, so later "index_card" commands are not
                // blocked.
                cardLoadPending = false;
            }
        });
    }

    /**
     * 获取首页数据
     */
    private void fetchHomeData(final long villageId) {
        // Requests home data for the given village. Success and error both stop the
        // pull-to-refresh spinner.
        PortBusinessApi.getInstance().getMoreServices(villageId, new BusinessCallback<FirstMainBean>() {
            @Override
            public void onSuccess(FirstMainBean data) {
                handleHomeData(data);
            }

            private void handleHomeData(final FirstMainBean response) {
                mScrollView.onRefreshComplete();
                // A null context means the fragment left its activity while the request ran, so
                // the response is dropped and not cached.
                if (getContext() == null) {
                    return;
                }
                // The order matters here. updateBanners compares the old banners field against the
                // new response, and rebuildHomeServices reads the application cache before
                // setFirstMainBean replaces it with this response.
                homeData = response;
                updateBanners();
                rebuildHomeServices();
                ZJHApplication.getInstance().setFirstMainBean(homeData);
                updateHomeVisibility();
            }

            @Override
            public void onError(Request call, ResponseException error) {
                mScrollView.onRefreshComplete();
                // On error the marquee falls back to the placeholder notice.
                setNoticeItems(null);
                updateHomeVisibility();
            }
        });
    }

    /**
     * The "no cards" placeholder is shown only when there are no cards and there is either no home
     * data or no topic and no article in it. Otherwise the lists become visible and the topics and
     * articles are rebuilt. The housekeeper row is decided separately below.
     */
    private void updateHomeVisibility() {
        if ((cardServices == null || cardServices.size() == 0) && (homeData == null || (homeData.getTopic() == null || homeData.getTopic().size() == 0) && (homeData.getArticle() == null || homeData.getArticle().size() == 0))) {
            mLLCardNone.setVisibility(View.VISIBLE);
            mRcvCardService.setVisibility(View.GONE);
            mLlTopic.setVisibility(View.GONE);
            mLlArticle.setVisibility(View.GONE);
            mBottomLayout.setVisibility(View.GONE);
        } else {
            mLLCardNone.setVisibility(View.GONE);
            mRcvCardService.setVisibility(View.VISIBLE);

            //请求首页话题 和 文章
            mLlTopic.setVisibility(View.VISIBLE);
            mLlArticle.setVisibility(View.VISIBLE);
            mBottomLayout.setVisibility(View.VISIBLE);

            showTopics();
            showArticles();
        }

        //管家聊天
        if (homeData == null || homeData.getService_manager() == null || TextUtils.isEmpty(homeData.getService_manager().getService_num()) || TextUtils.isEmpty(homeData.getService_manager().getServuce_point())) {
            mLlChatContenter.setVisibility(View.GONE);
        } else {
            String serviceNum = homeData.getService_manager().getService_num();
            String servicePoint = homeData.getService_manager().getServuce_point();
            SpannableString spannableString = new SpannableString("服务次数" + serviceNum + "次 " + "评分" + servicePoint);
            // With service_num "12" and a rating of "4.8" the text is "服务次数12次 评分4.8". The first
            // span covers indexes 4 to 6, right after the four-character prefix, and the second
            // span covers the last three characters, so both numbers are tinted main_blue.
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_blue)), 4, serviceNum.length() + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_blue)), spannableString.length() - servicePoint.length(), spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mTvHouserKeeperDetail.setText(spannableString);
            mLlChatContenter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置公告
     */
    private void setNoticeItems(List<MainServiceCardBean> list) {
        noticeItems.clear();
        // A non-empty list is copied as it is. Null or empty stops the flipping and leaves exactly
        // one placeholder item.
        if (list != null && list.size() != 0) {
            noticeItems.addAll(list);
        } else {
            marqueeView.stopFlipping();
            //如果没有公告垫底一条无公告
            noticeItems.add(new MainServiceCardBean("暂无最新公告"));
        }
        applyNoticeMarquee();
    }

    /**
     * 公告内容显示
     */
    private void applyNoticeMarquee() {
        // A new factory is built on every call so the marquee picks up the current items. Flipping
        // runs only with two or more items, since a single item has nothing to flip to.
        MarqueeFactory<LinearLayout, MainServiceCardBean> mf = new ComplexViewMF(mainActivity);
        mf.setItems(noticeItems);
        marqueeView.setMarqueeFactory(mf);
        if (noticeItems.size() > 1) {
            marqueeView.startFlipping();
        } else {
            marqueeView.stopFlipping();
        }
        marqueeView.setOnItemClickListener(noticeClickListener);
    }

    /**
     * 文章
     */
    private void showArticles() {
        //数据没有回来的时候不显示文章列表
        if (homeData == null) {
            // When homeData is null the section is left as it is.
            return;
        }
        if (homeData.getArticle() == null || homeData.getArticle().size() == 0) {
            mLlArticle.setVisibility(View.GONE);
        } else {
            mLlArticle.setVisibility(View.VISIBLE);
            articles.clear();
            // Old rows are removed before adding new ones, so repeated calls do not duplicate
            // articles. Each row is a freshly inflated holder bound to its index.
            mLlArticleList.removeAllViews();
            articles.addAll(homeData.getArticle());
            for (int i = 0; i < articles.size(); i++) {
                ArticleViewHolder articleViewHolder = new ArticleViewHolder(View.inflate(mainActivity, R.layout.item_article_list, null), mainActivity, true);
                articleViewHolder.bindData(articles, i);
                mLlArticleList.addView(articleViewHolder.getRootView());
            }
        }
    }

    /**
     * 话题
     */
    private void showTopics() {
        // When homeData is null the section is left as it is.
        if (homeData == null) {
            return;
        }
        List<TopicColumnBean> topics = homeData.getTopic();
        if (topics == null || topics.size() == 0) {
            mLlTopic.setVisibility(View.GONE);
        } else {
            mLlTopic.setVisibility(View.VISIBLE);
            // Old cells are removed first so repeated calls do not stack topics.
            mLlContainerItemTopic.removeAllViews();
            for (int i = 0; i < topics.size(); i++) {
                LinearLayout linearLayout = new LinearLayout(mainActivity);
                // Each topic cell is half of the screen width minus 15 dp. For example, 1080 px at
                // density 3 gives (1080 - 45) / 2 = 517 px.
                int itemWidth = (ScreenUtils2.getScreenWidth(mainActivity) - AndroidUtils.dpToPx((Context) mainActivity, 15)) / 2;
                linearLayout.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                TopicViewHolder topicViewHolder = new TopicViewHolder(View.inflate(mainActivity, R.layout.item_home_topic_layout, null), true);
                topicViewHolder.bindData(topics, i, mainActivity);
                linearLayout.addView(topicViewHolder.getRootView());
                mLlContainerItemTopic.addView(linearLayout);
            }
        }
    }

    /**
     * 筛选有效的小区（至少有一个 status==2 的 cottage）
     */
    private void filterVillagesWithCottage(final List<PropertyBean> response) {
        // A village is kept once, on the first cottage it has with status 2. Villages with no
        // cottages and null cottages are skipped. The result goes into villageProperties, which
        // applyVillages then receives.
        villageProperties.clear();
        final int villageCount = response.size();
        for (int i = 0; i < villageCount; i++) {
            List<PropertyBean.CottageBean> cottageList = response.get(i).getCottage();
            if (cottageList == null || cottageList.size() == 0) {
                updateHomeVisibility();
                continue;
            }
            int cottageCount = cottageList.size();
            for (int j = 0; j < cottageCount; j++) {
                PropertyBean.CottageBean cottage = cottageList.get(j);
                if (cottage == null) {
                    updateHomeVisibility();
                    continue;
                }
                if (cottage.getStatus() == 2) {
                    villageProperties.add(response.get(i));
                    break;
                }
            }
        }
        applyVillages(villageProperties);
    }

    /**
     * Picks the default village from the filtered list, publishes it to the application and the
     * host, rebuilds villageNames for the picker, and starts card and home loading for that
     * village.
     */
    private void applyVillages(List<PropertyBean> villages) {
        // 100毫秒内的重复刷新直接忽略
        long now = System.currentTimeMillis();
        // Calls within 100 ms of the last accepted call are ignored. For example, with calls at
        // 1000 ms and 1050 ms only the first runs, while a call at 1100 ms runs as well.
        if (now - lastRefreshTime < 100) return;
        lastRefreshTime = now;

        // 从服务器的新数据重新确定默认小区。
        DefaultVillage savedVillage = ZJHApplication.getInstance().getDefaultVillage();

        final int villageCount = villageProperties.size();

        // With no village, everything bound to a village is cleared: the title goes back to the
        // app name with villageId 0, the placeholder banner shows, the dots hide and the
        // application state is nulled. Cards then load with id 0.
        if (villageCount < 1) {
            villageNames = null;
            resetVillageName();
            bannerAdapter.setBanners(null);
            createDotIndicator(0);
            ZJHApplication.getInstance().setDefaultVillage(null);
            ZJHApplication.getInstance().setFirstMainBean(null);
            ZJHApplication.getInstance().setPropertyBean(null);
            homeData = null;
            bannerAdapter.notifyDataSetChanged();
            loadCardsForVillage(0);
            return;
        }

        villageNames = null;
        villageNames = new String[villages.size()];
        int size = villages.size();

        // The saved default is kept when its id matches a listed village, and the phone number
        // from the saved object is reused. If the loop reaches the last entry without a match, the
        // first village becomes the default.
        if (savedVillage != null) {
            int tempSize = villages.size();
            for (int i = 0; i < tempSize; i++) {
                PropertyBean property = villages.get(i);
                String name = property.getVillage_name();
                villageNames[i] = name;
                // 正确比对小区ID
                if (savedVillage.getVillageID().equals(property.getVillage_id())) {
                    mVillageName.setText(name);
                    villageId = savedVillage.getVillageID();
                    ZJHApplication.getInstance().setDefaultVillage(
                            new DefaultVillage(name, savedVillage.getVillagePhone(),
                                    Long.valueOf(villageId)));
                    //同步基础房产
                    ZJHApplication.getInstance().setPropertyBean(property);
                    mainActivity.refreshMineAndFirst();
                    break;
                } else if (i == tempSize - 1) {
                    // 之前保存的小区不在列表中, 取第一个小区
                    PropertyBean villageBean = villages.get(0);
                    mVillageName.setText(villageBean.getVillage_name());
                    villageId = villageBean.getVillage_id();
                    ZJHApplication.getInstance().setPropertyBean(villageBean);
                    mainActivity.refreshMineAndFirst();
                    ZJHApplication.getInstance().setDefaultVillage(new DefaultVillage(villageBean.getVillage_name(), villageBean.getVillage_phone(), Long.valueOf(villageId)));
                }
            }
        } else {
            //没有默认小区 取第一个小区为默认小区
            PropertyBean villageBean = villages.get(0);
            mVillageName.setText(villageBean.getVillage_name());
            villageId = villages.get(0).getVillage_id();
            ZJHApplication.getInstance().setDefaultVillage(new DefaultVillage(villageBean.getVillage_name(), villageBean.getVillage_phone(), villageBean.getVillage_id()));
            ZJHApplication.getInstance().setPropertyBean(villageBean);
            mainActivity.refreshMineAndFirst();
        }
        // Names are filled for every index here, because the matching loop above stops early on a
        // match.
        for (int i = 0; i < size; i++) {
            villageNames[i] = villages.get(i).getVillage_name();
        }
        updateVillageDropdown();
        // Continues the chain: cards first, then home data for the chosen village.
        loadCardsForVillage(villageId);
    }

    /**
     * 刷新首页调用的方法
     */
    public void loadCardsForVillage(long villageId) {
        // The card request carries no village. villageId is only forwarded to fetchHomeData, which
        // runs after both success and error, so the home part always loads.
        PortBusinessApi.getInstance().getServiceCards(new BusinessCallback<List<MainServiceCardBean>>() {
            @Override
            public void onSuccess(List<MainServiceCardBean> data) {
                cardLoadPending = false;
                // 更新到内存
                cardServices.clear();
                // 更新本地缓存
                MainServiceCardDao.getInstance().saveCards(data);
                // 从数据库重新获取有效的卡片
                List<MainServiceCardBean> validCards = MainServiceCardDao.getInstance().getValidCards();
                // 更新内存
                cardServices.addAll(validCards);

                // 获取首页卡片
                List<MainServiceCardBean> homeCards = MainServiceCardDao.getInstance().getHomeCards();
                // Notices come from the DAO's home cards after the save, so the marquee and the
                // card list are refreshed from the same stored data.
                setNoticeItems(homeCards);
                cardServiceAdapter.notifyDataSetChanged();
                // 更新卡片后加载首页数据
                fetchHomeData(villageId);
            }

            @Override
            public void onError(Request call, ResponseException error) {
                cardLoadPending = false;
                fetchHomeData(villageId);
            }
        });
    }

    /**
     * 重建首页服务列表
     */
    private void rebuildHomeServices() {
        // Services come from the first source that exists: home_service in the response, then
        // basics_service of the application's cached home data, then the single default entry. The
        // cache still holds the previous response at this point, because it is updated after this
        // call.
        homeServices.clear();
        List<ServiceBean> homeServiceList = homeData.getHome_service();
        //没有home_service时使用基础服务
        if (homeServiceList != null) {
            homeServices.addAll(homeServiceList);
        } else {
            if (ZJHApplication.getInstance().getFirstMainBean() != null && ZJHApplication.getInstance().getFirstMainBean().getBasics_service() != null) {
                homeServices.addAll(ZJHApplication.getInstance().getFirstMainBean().getBasics_service());
            } else {
                showDefaultServices();
                return;
            }
        }
        homeServices.add(new ServiceBean("更多", "ojzh://moreService"));
        mainServiceAdapter.notifyDataSetChanged();
    }


    /**
     * 默认展示服务
     */
    private void showDefaultServices() {
        // The adapter null check covers the call from loadHomeData, which runs before initViews
        // creates the adapter.
        homeServices.clear();
        //只显示 更多 一个图标
        homeServices.add(new ServiceBean("更多", "ojzh://moreService"));
        if (mainServiceAdapter != null) {
            mainServiceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新轮播图, 数据未变化时不刷新
     */
    private void updateBanners() {
        if (homeData == null) {
            return;
        }
        // The host receives the new data even when the banners are unchanged.
        mainActivity.updateHomeData(homeData);
        // Banners are compared element by element with equals. An identical list returns early, so
        // the pager keeps its page and the dots keep their state.
        if (banners != null && homeData.getBanner() != null && banners.size() == homeData.getBanner().size()) {
            boolean unchanged = true;
            int size = banners.size();
            for (int i = 0; i < size; i++) {
                if (!banners.get(i).equals(homeData.getBanner().get(i))) {
                    unchanged = false;
                    break;
                }
            }
            if (unchanged) {
                return;
            }
        }
        // Dots are rebuilt first. Then setBanners swaps the shared banners field and forces the
        // pages to be rebuilt.
        createDotIndicator(homeData.getBanner() != null ? homeData.getBanner().size() : 0);
        bannerAdapter.setBanners(homeData.getBanner());
    }

    /**
     * 小区多于一个时显示下拉箭头
     */
    private void updateVillageDropdown() {
        // The arrow appears only when the picker can open, that is with two or more villages,
        // which matches the check in showVillageSelector. Without the arrow the title gets 15 dp
        // of padding on each side instead.
        if (villageNames != null && villageNames.length > 1) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_drop_down_bk);
            drawable.setBounds(0, 0, DensityUtils.dpToPx(mainActivity, 12), DensityUtils.dpToPx(mainActivity, 12));
            mVillageName.setCompoundDrawables(null, null, drawable, null);
            mVillageName.setPadding(0, 0, 0, 0);
            mVillageName.setCompoundDrawablePadding(DensityUtils.dpToPx(mainActivity, 6));
            return;
        }
        mVillageName.setCompoundDrawables(null, null, null, null);
        mVillageName.setPadding(DensityUtils.dpToPx(mainActivity, 15), 0, DensityUtils.dpToPx(mainActivity, 15), 0);
    }

    /**
     * One handler serves every bound view and dispatches on the view id.
     */
    @OnClick({R.id.first_fragment_top_left_img, R.id.first_fragment_top_right_img, R.id.first_fragment_top_textView,
            R.id.btn_charge_state, R.id.tv_topic_more, R.id.tv_article_more, R.id.ll_card_service_none,
            R.id.tv_call_chat, R.id.rl_notice})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_charge_state:
                openChargeState();
                break;
            case R.id.first_fragment_top_left_img:
                openHouseKeeper();
                break;
            case R.id.first_fragment_top_right_img:
                openScanCode();
                break;
            case R.id.first_fragment_top_textView:
                showVillageSelector();
                break;
            case R.id.ll_card_service_none:
                showServiceTab();
                break;
            // Opens the same announcement screen as a marquee tap, but without a tracking event.
            case R.id.rl_notice: {
                Intent intent = new Intent(mainActivity, CommunityNoticeActivity.class);
                intent.putExtra("im_from_where", "ojzh-gonggao");
                startActivity(intent);
                break;
            }
            case R.id.tv_article_more:
                showArticleTab();
                break;
            case R.id.tv_call_chat:
                callHouseKeeperChat();
                break;
            case R.id.tv_topic_more:
                openMoreTopics();
                break;
            default:
                break;
        }
    }

    /**
     * 联系管家
     */
    private void callHouseKeeperChat() {
        // Assumes a logged-in user. When a photo path is present it is prefixed with the API host
        // to form a full URL; otherwise null is sent.
        LoginJsonBean login = ZJHApplication.getInstance().getLoginInfo();
        String photoUrl = !TextUtils.isEmpty(login.getUserPhoto()) ? "https://api.community.example" + login.getUserPhoto() : null;
        PortBusinessApi.getInstance().registerMobile(login.getNickname(), login.getAccount(), null, photoUrl, new BusinessCallback<RegisterMobileBean>() {
            @Override
            public void onSuccess(RegisterMobileBean data) {
                if (data == null) {
                    return;
                }
                // The chat page opens only when the response names a manager. No manager and a
                // failed request both show the same toast.
                if (!TextUtils.isEmpty(data.getManagerUsername())) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), ChatBrowserActivity.class);
                    intent.putExtra("extra_url", "https://butler.service.example/login?username=" + ZJHApplication.getInstance().getLoginInfo().getAccount() + "&type=user");
                    startActivity(intent);
                } else {
                    ToastUtils.show(mainActivity, "\u60a8\u8fd8\u672a\u5206\u914d\u5bf9\u5e94\u7684\u7ba1\u5bb6\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\u4eba\u5458\u518d\u8fdb\u884c\u8be5\u64cd\u4f5c");
                }
            }

            @Override
            public void onError(Request call, ResponseException error) {
                ToastUtils.show(mainActivity, "\u60a8\u8fd8\u672a\u5206\u914d\u5bf9\u5e94\u7684\u7ba1\u5bb6\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\u4eba\u5458\u518d\u8fdb\u884c\u8be5\u64cd\u4f5c");
            }
        });
    }

    private void showServiceTab() {
        // Tab index 1 of the host.
        mainActivity.switchTab(1);
    }

    private void showArticleTab() {
        // Tab index 3 of the host, followed by a tracking event.
        mainActivity.switchTab(3);
        StatTracker.trackEvent(mainActivity, "home_article_all", null);
    }

    private void openMoreTopics() {
        startActivity(new Intent(mainActivity, MoreTopicActivity.class));
        StatTracker.trackEvent(mainActivity, "home_huati_all", null);
    }

    /**
     * pileId and chargeSeq come from the last charging broadcast and are null if none has arrived.
     */
    private void openChargeState() {
        Intent intent = new Intent(getContext(), SweepCodeChargeActivity.class);
        intent.putExtra("from_where", true);
        intent.putExtra("pile_id", pileId);
        intent.putExtra("seq", chargeSeq);
        startActivity(intent);
    }

    private void openScanCode() {
        // 0 is PackageManager.PERMISSION_GRANTED. Without the camera permission the method asks
        // for it with request code 100 and returns, so the scanner opens only on a later tap once
        // the permission is granted.
        if (ContextCompat.checkSelfPermission(mainActivity, "android.permission.CAMERA") != 0) {
            ActivityCompat.requestPermissions(mainActivity, new String[]{"android.permission.CAMERA"}, 100);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(getContext(), ScanCodeActivity.class);
        intent.putExtra("come_from_where", "reward");
        intent.putExtra("seq", chargeSeq);
        startActivity(intent);
        StatTracker.trackEvent(getActivity(), "home_scan", null);
    }

    private void openHouseKeeper() {
        Intent intent = new Intent();
        intent.setClass(getContext(), HouseKeeperActivity.class);
        startActivity(intent);
        StatTracker.trackEvent(getActivity(), "home_service", null);
    }

    /**
     * 选择小区
     */
    private void showVillageSelector() {
        // Needs a network and at least two villages. Otherwise tapping the title does nothing
        // beyond the no-network toast.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.show(getContext(), R.string.network_unavailable);
            return;
        }
        if (villageNames != null && villageNames.length >= 2) {
            CustomListDialogFragment.show(mainActivity, getString(R.string.please_select_village), villageNames, new OnListItemSelectedListener() {
                @Override
                public void onListItemSelected(String value, int position) {
                    // position indexes villageProperties, because villageNames was built from the
                    // same list in the same order.
                    PropertyBean property = villageProperties.get(position);
                    long selectedId = property.getVillage_id();
                    String name = property.getVillage_name();
                    mVillageName.setText(name);
                    // Choosing the current village again only resets the title.
                    if (selectedId == villageId) {
                        return;
                    }
                    villageId = selectedId;
                    // Cards and home data load asynchronously, while the new default village and
                    // property are published and the host refreshes.
                    loadCardsForVillage(villageId);
                    DefaultVillage village = new DefaultVillage(name, property.getVillage_phone(), villageId);
                    ZJHApplication.getInstance().setDefaultVillage(village);
                    ZJHApplication.getInstance().setPropertyBean(property);
                    mainActivity.refreshMineAndFirst();
                    mainActivity.onVillageChanged();
                    syncUserVillage();
                }
            });
        }
    }

    private void syncUserVillage() {
        // Refreshes the stored user data for the current user id, boxed through Long.valueOf.
        UserDataService.getInstance().refresh(Long.valueOf(ZJHApplication.getInstance().getUserID()), null);
    }

    /**
     * 轮播图点击
     */
    private void bindBannerClick(final FirstMainBean.BannerBean banner, ImageView view, final int type, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view of a real banner whose list has since become empty is stale, so the
                // click is ignored.
                if (banner != null && (banners == null || banners.size() == 0)) {
                    return;
                }
                Properties properties = new Properties();
                // The order sent to tracking is 1-based.
                properties.put("order", position + 1);
                StatTracker.trackEvent(getContext(), "home_rotarymap", properties);
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    ToastUtils.show(getContext(), R.string.network_unavailable);
                    return;
                }
                // Placeholder clicks: type 0, with no default village, opens the share page, and
                // type 1 hands the click to the host. Both then stop at the null check below. Type
                // 2 is a real banner and goes on to the switch.
                if (type == 0) {
                    Intent intent = new Intent(getContext(), WebBrowserActivity.class);
                    intent.putExtra("extra_url", "http://webapp.share.example/share/index/one");
                    startActivity(intent);
                } else if (type == 1) {
                    mainActivity.onOneMinuteBannerClick();
                }
                if (banner == null) {
                    return;
                }
                Intent intent = new Intent();
                String linkUrl = banner.getAd_linkurl();
                // ad_puttype picks the target. Type 1 does nothing, 2 and 5 open web pages, 3 goes
                // to the host's ad handler, 4 goes to UrlRouter, 8 opens topic detail, 9 opens
                // community detail and 10 opens the share page without a title. Any other value
                // shows a toast.
                switch (banner.getAd_puttype()) {
                    case 1:
                        break;
                    case 2: {
                        // Type 2 links that are not one of the two listing endpoints open the
                        // share page. Listing links get user and village parameters and open the
                        // commodity page.
                        if (!linkUrl.contains("advertisement/getyardgoodslist") && !linkUrl.contains("advertisement/getseckilllist")) {
                            intent.setClass(getContext(), WebWeiXinShareActivity.class);
                            intent.putExtra("extra_url", linkUrl);
                            mainActivity.startActivity(intent);
                            break;
                        }
                        // Parameters are added only when missing. "a?x=1" becomes
                        // "a?x=1&userId=7&village_id=3", and "a" becomes
                        // "a?userId=7&village_id=3". A link without "?" that already contains
                        // userId is left as it is.
                        if (linkUrl.contains("?")) {
                            if (!linkUrl.contains("userId")) {
                                linkUrl = linkUrl + "&userId=" + ZJHApplication.getInstance().getUserID();
                            }
                            if (!linkUrl.contains("village_id")) {
                                linkUrl = linkUrl + "&village_id=" + ZJHApplication.getInstance().getVillageId();
                            }
                        } else if (!linkUrl.contains("userId")) {
                            linkUrl = linkUrl + "?userId=" + ZJHApplication.getInstance().getUserID() + "&village_id=" + ZJHApplication.getInstance().getVillageId();
                        }
                        intent.setClass(getContext(), CommodityDetailWebActivity.class);
                        intent.putExtra("extra_url", linkUrl);
                        mainActivity.startActivity(intent);
                        return;
                    }
                    case 3:
                        mainActivity.handleAdLink(linkUrl);
                        break;
                    case 4:
                        UrlRouter.with(getContext(), loginInfo).open(mainActivity, linkUrl);
                        break;
                    case 5: {
                        intent.setClass(getContext(), CommodityDetailWebActivity.class);
                        // Uses the same parameter rules as type 2, but every type 5 link opens the
                        // commodity page.
                        if (linkUrl.contains("?")) {
                            if (!linkUrl.contains("userId")) {
                                linkUrl = linkUrl + "&userId=" + ZJHApplication.getInstance().getUserID();
                            }
                            if (!linkUrl.contains("village_id")) {
                                linkUrl = linkUrl + "&village_id=" + ZJHApplication.getInstance().getVillageId();
                            }
                        } else if (!linkUrl.contains("userId")) {
                            linkUrl = linkUrl + "?userId=" + ZJHApplication.getInstance().getUserID() + "&village_id=" + ZJHApplication.getInstance().getVillageId();
                        }
                        intent.putExtra("extra_url", linkUrl);
                        mainActivity.startActivity(intent);
                        break;
                    }
                    case 8: {
                        intent.setClass(mainActivity, TopicDetailsActivity.class);
                        // The topic id is whatever remains once the topic prefix is removed; for
                        // example, a link ending in "/42" gives 42. Integer.valueOf throws
                        // NumberFormatException if that remainder is not numeric.
                        intent.putExtra("topic_id", Integer.valueOf(linkUrl.replace("ojzh://topic/", "")));
                        mainActivity.startActivity(intent);
                        break;
                    }
                    case 9: {
                        intent.setClass(mainActivity, CommunityDetailWebviewActivity.class);
                        intent.putExtra("extra_url", linkUrl);
                        mainActivity.startActivity(intent);
                        break;
                    }
                    case 10: {
                        intent.setClass(mainActivity, WebWeiXinShareActivity.class);
                        intent.putExtra("noTitle", true);
                        intent.putExtra("extra_url", linkUrl);
                        mainActivity.startActivity(intent);
                        break;
                    }
                    default:
                        ToastUtils.show(mainActivity, "\u8be5\u6682\u4e0d\u652f\u6301\u6b64\u64cd\u4f5c\uff0c\u8bf7\u5347\u7ea7\u5230\u6700\u65b0\u7248\u672c\uff01");
                        break;
                }
            }
        });
    }

    /**
     * 创建轮播指示点
     */
    private void createDotIndicator(int count) {
        mDotLayout.removeAllViews();
        currentDotIndex = 0;
        // Zero or one banner needs no indicator.
        if (count <= 1) {
            mDotLayout.setVisibility(View.GONE);
            return;
        }
        mDotLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            // Dots are 20 by 20 pixels with an 8 pixel gap, sized in pixels rather than dp. Only
            // the first dot starts enabled, and the enabled state marks the current banner.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
            if (i != 0) {
                params.leftMargin = 8;
                dot.setEnabled(false);
            } else {
                dot.setEnabled(true);
            }
            dot.setLayoutParams(params);
            dot.setBackgroundResource(R.drawable.dot_selector);
            mDotLayout.addView(dot);
        }
    }

    @Override
    public void onDestroy() {
        // Drops both the self-reposting runnable and any pending advance messages, so the handler
        // stops touching the pager.
        bannerHandler.removeCallbacksAndMessages(null);
        if (dataObserver != null) {
            CommunityMessage2Dao.getInstance().removeObserver(dataObserver);
        }
        SPUtils.getInstance().unregisterListener(prefsListener);
        // Each receiver is set to null after it is unregistered, so a repeated call skips it.
        if (commandReceiver != null) {
            mainActivity.unregisterReceiver(commandReceiver);
            commandReceiver = null;
        }
        if (chargingStateReceiver != null) {
            mainActivity.unregisterReceiver(chargingStateReceiver);
            chargingStateReceiver = null;
        }
        super.onDestroy();
    }


    /**
     * Empty hook that the preference listener calls.
     */
    public void onSwitchHook() {
    }

    /**
     * Rebuilds villageProperties from the JSON cached under the user's key, where an empty string
     * or "[]" means no villages. Because it goes through applyVillages, the 100 ms guard applies.
     * Afterwards the host is asked to load its advertisements.
     */
    private void reloadVillageFromPrefs() {
        int oldCount = villageProperties.size();
        String json = SPUtils.getInstance().getString("user_village_info" + loginInfo.getUserID(), "");
        villageProperties.clear();
        if (!TextUtils.isEmpty(json) && !json.equals("[]")) {
            Gson gson = new Gson();
            List<PropertyBean> cached = gson.fromJson(json, new TypeToken<List<PropertyBean>>() {
            }.getType());
            villageProperties.addAll(cached);
        }
        applyVillages(villageProperties);
        mainActivity.loadAdvertisement();
    }


    private void resetVillageName() {
        // The title shows the app name, and villageId becomes 0, the value that means no village.
        mVillageName.setText(getString(R.string.app_name));
        villageId = 0;
    }

    /**
     * 适配轮播点引导
     */
    private void onBannerPageChanged(int position) {
        if (banners == null || banners.size() <= 1) {
            return;
        }
        // A pager position maps to a dot by modulo; for example, position 7 with 3 banners selects
        // dot 1.
        int newIndex = position % banners.size();
        mDotLayout.getChildAt(newIndex).setEnabled(true);
        mDotLayout.getChildAt(currentDotIndex).setEnabled(false);
        currentDotIndex = newIndex;
    }

    /**
     * Endless pager. With banners it reports Integer.MAX_VALUE pages and maps each position onto a
     * banner by modulo; without banners it shows one placeholder page.
     */
    private class BannerPagerAdapter extends PagerAdapter {

        private int remainingRebuilds = 0;

        /**
         * Replaces the fragment's banners field, not an adapter copy, and then forces a rebuild.
         */
        private void setBanners(List<FirstMainBean.BannerBean> data) {
            banners = data;
            notifyDataSetChanged();
        }

        /**
         * After a data change, the next remainingRebuilds lookups return POSITION_NONE, so
         * ViewPager destroys and re-creates its pages instead of keeping views bound to the old
         * banners.
         */
        @Override
        public int getItemPosition(Object object) {
            // 刷新后前 getCount() 次查询返回 POSITION_NONE, 让页面重建
            if (remainingRebuilds > 0) {
                remainingRebuilds--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public void notifyDataSetChanged() {
            // The counter is set to the current page count before the superclass starts asking for
            // item positions.
            remainingRebuilds = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A single banner also yields the endless count, so one image repeats in both
            // directions.
            return (banners != null && banners.size() >= 1) ? Integer.MAX_VALUE : 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Each page gets a fresh rounded image view, added to the container and returned as the
         * page key that isViewFromObject compares against.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            XCRoundRectImageView iv = new XCRoundRectImageView(getContext());
            container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (banners != null && banners.size() >= 1) {
                // For example, position 1000004 with 3 banners uses banner 1000004 % 3 = 2.
                final int index = position % banners.size();
                final FirstMainBean.BannerBean currentBanner = banners.get(index);
                if (currentBanner != null) {
                    ImageLoaderUtils.displayImageWithPlaceholder(currentBanner.getAd_coverpic(), iv, R.drawable.bg_load_failed_1);
                    bindBannerClick(currentBanner, iv, 2, index);
                }
            } else {
                int bannerPosition = position;
                // The placeholder's click type is fixed when the page is created: type 0 without a
                // default village, type 1 with one.
                if (ZJHApplication.getInstance().getDefaultVillage() == null) {
                    bindBannerClick(null, iv, 0, bannerPosition);
                } else {
                    bindBannerClick(null, iv, 1, bannerPosition);
                }
                iv.setImageResource(R.drawable.banner_oneminute);
            }
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }


    /**
     * Static and holding only a weak reference, so queued messages do not keep the fragment alive.
     * Message -12345 advances the pager one page.
     */
    private static final class BannerAutoScrollHandler extends Handler {

        private WeakReference<MainFirstFragment> fragmentRef;

        private BannerAutoScrollHandler(MainFirstFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MainFirstFragment fragment = fragmentRef.get();
            // Once the fragment has been collected, messages are ignored.
            if (fragment == null) {
                return;
            }
            if (msg.what == -12345) {
                fragment.mPager.setCurrentItem(fragment.mPager.getCurrentItem() + 1);
            }
        }
    }

}
