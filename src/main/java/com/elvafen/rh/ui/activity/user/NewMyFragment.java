/*
 * Runs the "me" tab of the main screen: a profile header, money summaries, order badges, a village
 * and enterprise header, and a grid of entry rows that each open another screen, a web page, a
 * dialog or a permission request. onCreateView binds the views, fills the header from values
 * cached on ZJHApplication and wires every tappable view to onClick. Each onResume re-enables the
 * entries and asks PortBusinessApi for personal info and the property list, whose callbacks fill
 * the views and rebuild the villages shown in the picker. onClick disables the entries before
 * acting so one tap cannot start two screens, and picking a different village rewrites the
 * application's default village and property before asking MainActivity to refresh.
 */
package com.elvafen.rh.ui.activity.user;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.elvafen.rh.R;
import com.elvafen.rh.StatTracker;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.DefaultVillage;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.bridge.PersonalInfoBean;
import com.elvafen.rh.bridge.PropertyBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.http.services.DoorDataManager;
import com.elvafen.rh.http.services.VillageCottageService;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.BaseFragment;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.ui.activity.community.MoreTopicActivity;
import com.elvafen.rh.ui.activity.courtyard.CommodityDetailWebActivity;
import com.elvafen.rh.ui.activity.expressage.ExpressListActivity;
import com.elvafen.rh.ui.activity.opendoors.ShortcutHelper;
import com.elvafen.rh.ui.activity.property.ExamineMemberActivity;
import com.elvafen.rh.ui.activity.property.HouseKeeperActivity;
import com.elvafen.rh.ui.activity.property.MainFirstFragment;
import com.elvafen.rh.ui.activity.property.SwitchPropertyActivity;
import com.elvafen.rh.ui.activity.property.UserHouseActivity;
import com.elvafen.rh.ui.activity.property.park.ParkActivity;
import com.elvafen.rh.ui.activity.report.SuggestionActivity;
import com.elvafen.rh.ui.activity.setting.SettingsActivity;
import com.elvafen.rh.ui.activity.user.wallet.MyWalletActivity;
import com.elvafen.rh.ui.activity.webview.WebBrowserActivity;
import com.elvafen.rh.ui.view.RoundImageView;
import com.elvafen.rh.ui.view.dialog.CustomListDialogFragment;
import com.elvafen.rh.ui.view.dialog.ISimpleDialogListener;
import com.elvafen.rh.ui.view.dialog.OnListItemSelectedListener;
import com.elvafen.rh.ui.view.dialog.SimpleDialogFragment;
import com.elvafen.rh.ui.view.scan.ScanCodeActivity;
import com.elvafen.rh.utils.AndroidUtils;
import com.elvafen.rh.utils.AppConstants;
import com.elvafen.rh.utils.BitmapUtils;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.ImageLoaderUtils;
import com.elvafen.rh.utils.LoginChecker;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.SPUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class NewMyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * ButterKnife fills these views in onCreateView, so they are null until then and every method
     * that touches them must run after binding.
     */
    @BindView(R.id.iv_protrait) RoundImageView mIvProtrait;
    @BindView(R.id.tv_name) TextView mTvName;
    @BindView(R.id.iv_credit) ImageView mIvCredit;
    @BindView(R.id.tv_my_coupons) TextView mTvMyCoupons;
    @BindView(R.id.tv_my_balance_num) TextView mTvMyBalanceNum;
    @BindView(R.id.tv_my_bill_num) TextView mTvMyBillNum;
    @BindView(R.id.ll_my_coupons) RelativeLayout mLlMyCoupons;
    @BindView(R.id.ll_my_balance) RelativeLayout mLlMyBalance;
    @BindView(R.id.ll_my_bill) RelativeLayout mLlMyBill;
    @BindView(R.id.ll_house_list) LinearLayout mLlMyEstate;
    @BindView(R.id.txt_enterprise) TextView txtEnterprise;
    @BindView(R.id.ll_add_house) LinearLayout mAddHouse;
    @BindView(R.id.ll_add_member) LinearLayout mAddMember;
    @BindView(R.id.ll_examine_member) RelativeLayout mVerifymember;
    @BindView(R.id.rl_my_order) RelativeLayout mRlMyOrder;
    @BindView(R.id.rl_wait_pay) RelativeLayout mRlWaitPay;
    @BindView(R.id.rl_wait_send) RelativeLayout mRlWaitSend;
    @BindView(R.id.rl_has_receive) RelativeLayout mRlHasReceive;
    @BindView(R.id.ll_has_pay) LinearLayout mLlHasPay; //已完成
    @BindView(R.id.ll_my_car) RelativeLayout mLlCar;
    @BindView(R.id.ll_service_order) RelativeLayout mLlServiceOrder;
    @BindView(R.id.ll_my_express) LinearLayout mLlMyExpress;
    @BindView(R.id.ll_help_feed) RelativeLayout mLlHelpFeed;
    @BindView(R.id.ll_business_cooprate) LinearLayout mLlBusinessCooprate;
    @BindView(R.id.ll_invite_share) LinearLayout mLlInviteShare;
    @BindView(R.id.tv_my_order) TextView mTvMyOrder;
    @BindView(R.id.tv_setting) ImageView mSetting;
    @BindView(R.id.iv_sirenguanjia) ImageView mIvGuanJia;
    @BindView(R.id.iv_wait_pay) ImageView mIvWaitPay;
    @BindView(R.id.iv_wait_send) ImageView mIvWaitSend;
    @BindView(R.id.iv_has_receive) ImageView mIvHasReceive;
    @BindView(R.id.iv_has_pay) ImageView mIvHasPay;
    /**
     * Badge counters filled by setBadgeCount; they are hidden when the server count is zero or
     * negative.
     */
    @BindView(R.id.num_wait_pay) TextView num_wait_pay;
    @BindView(R.id.num_wait_send) TextView num_wait_send;
    @BindView(R.id.num_has_receive) TextView num_has_receive;
    @BindView(R.id.num_examine_member) TextView num_examine_member;
    /**
     * Village title in the header; tapping it opens the village picker, and updateVillageDrawable
     * gives it a drop-down arrow only when more than one village can be picked.
     */
    @BindView(R.id.first_fragment_top_textView) TextView mVillageName;
    @BindView(R.id.first_fragment_top_left_img) ImageView mLeftImg;
    @BindView(R.id.first_fragment_top_right_img) ImageView mRightImg;
    @BindView(R.id.rl_open_door_quick) RelativeLayout mRlOpenDoor; //快速开门
    @BindView(R.id.rl_my_topic) RelativeLayout rlMyTopic;
    @BindView(R.id.rl_setting) RelativeLayout rlSetting;

    /**
     * Residents count parsed in showPersonalInfo; it keeps its previous value when the server
     * sends an empty count.
     */
    private float residentCount;

    /**
     * Host context saved in onAttach; used for intents, permission checks and the activity casts
     * in onClick.
     */
    private Context context;
    /**
     * Host activity, cast and stored in initData; showVillagePicker calls refreshMineAndFirst on
     * it after a village change.
     */
    private MainActivity mainActivity;
    /**
     * Last value passed to setUserVisibleHint; onResume starts page tracking only when this is
     * true, so a hidden tab in a pager is not counted as shown.
     */
    private boolean userVisible;

    /**
     * Picker labels in the same order as ownedVillages, rebuilt together by filterOwnedVillages,
     * so picker position i maps to ownedVillages.get(i); null until a property list containing
     * villages has loaded.
     */
    private String[] villageNames;

    /**
     * Read once by initData; it must be set through setPendingLayout before the view is created to
     * have any effect.
     */
    private boolean pendingLayout = false;

    /**
     * Villages that have at least one cottage with status 2, as chosen by filterOwnedVillages;
     * these are the picker's choices.
     */
    private List<PropertyBean> ownedVillages = new ArrayList<>();

    /**
     * Binding must come before initData, which reads bound views, and before bindClickListeners,
     * which attaches to them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_fragment_my, container, false);
        ButterKnife.bind(this, view);
        initData();
        bindClickListeners();
        return view;
    }

    /**
     * Prepares the header once per created view, using only values cached in memory; the network
     * refresh happens later in onResume.
     */
    private void initData() {
        mainActivity = (MainActivity) getActivity();

        // When a layout is pending, one global layout listener waits on the name view and calls
        // onLayoutReady after the first layout pass.
        if (isPendingLayout()) {
            ViewTreeObserver vto = mTvName.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener inside its own callback makes it fire only once;
                    // devices below Jelly Bean only have the older, deprecated removal method.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        mTvName.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        mTvName.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    onLayoutReady();
                }
            });
        }

        // Shows the cached default village and property right away, so the header is not blank
        // while the network calls started in onResume are running.
        updateVillageInfo();
        refresh();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so later code can build intents and check permissions with the host even where
        // getActivity would be called repeatedly.
        this.context = context;
    }

    /**
     * Creates the fragment with an empty argument bundle; no arguments are read anywhere in this
     * class.
     */
    public static NewMyFragment newInstance() {
        Bundle args = new Bundle();
        NewMyFragment fragment = new NewMyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returning from any screen lands here, so this is where entries disabled by onClick become
     * tappable again and where data changed on other screens is reloaded.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (userVisible) {
            // Page tracking starts only when the tab is visible; onPause always ends it, matching
            // the start made here or in setUserVisibleHint.
            StatTracker.trackPageStart(getActivity(), "me");
        }
        setButtonsClickable(true);
        loadPersonalInfo();
        loadPropertyList();
    }

    /**
     * Re-reads only the values cached on ZJHApplication and makes no network call;
     * showVillagePicker calls it after storing a new village.
     */
    public void refresh() {
        // Update village info
        updateVillageInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        StatTracker.trackPageEnd(getActivity(), "me");
    }

    /**
     * Called when the tab is shown or hidden in a pager, so page time is tracked per visible tab
     * instead of per resume.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            StatTracker.trackPageStart(getActivity(), "me");
        } else {
            StatTracker.trackPageEnd(getActivity(), "me");
        }
    }

    /**
     * Fetches the profile; errors are ignored, so the views keep whatever they showed before.
     */
    private void loadPersonalInfo() {
        PortBusinessApi.getInstance().getPersonalInfo(new BusinessCallback<PersonalInfoBean>() {
            @Override
            public void onSuccess(PersonalInfoBean o) {
                handlePersonalInfo(o);
            }

            public void handlePersonalInfo(PersonalInfoBean personal) {
                // A null body is treated like no response and leaves every view unchanged.
                if (personal != null) {
                    showPersonalInfo(personal);
                }
            }

            @Override
            public void onError(Request call, ResponseException exception) {

            }
        });
    }

    //设置当前小区和企业信息
    private void updateVillageInfo() {
        // The header shows the default village's name, or a fixed fallback title when the name is
        // empty; with no default village the text is left as it is.
        DefaultVillage currentVillage = ZJHApplication.getInstance().getDefaultVillage();
        if (currentVillage != null) {
            mVillageName.setText(TextUtils.isEmpty(currentVillage.getVillageName()) ? "热河": currentVillage.getVillageName());
        }

        // The enterprise line shows the room address of the first cottage in the cached property;
        // without cottages the text keeps its previous value.
        PropertyBean cachedPropertyBean = ZJHApplication.getInstance().getPropertyBean();
        if (cachedPropertyBean != null) {
            if (cachedPropertyBean.getCottage() != null && !cachedPropertyBean.getCottage().isEmpty()) {
                txtEnterprise.setText(cachedPropertyBean.getCottage().get(0).getRoom_address());
            }

        }
    }

    //设置个人信息
    private void showPersonalInfo(PersonalInfoBean personal) {
        // Set user avatart
        if (!TextUtils.isEmpty(personal.getUser_avatar())) {
            // The avatar loads only for a non-empty URL; the placeholder is shown while it loads
            // or if loading fails.
            ImageLoaderUtils.displayImageWithPlaceholder(personal.getUser_avatar(), mIvProtrait, R.drawable.icon_morentouxiang_wode);
        }
        mTvName.setText(personal.getUser_nickname());

        // getActivity is null once the fragment is detached, and a late network callback may
        // arrive then, so the typeface is only applied while attached.
        if (getActivity() != null) {
            Typeface typeface = DensityUtils.getTypeface(getActivity());
            mTvMyBillNum.setTypeface(typeface);
            mTvMyBalanceNum.setTypeface(typeface);
            mTvMyCoupons.setTypeface(typeface);
        }

        // Set user bill
        setBillAmount(personal.getBill_amount());

        // Set user balance
        setBalance(personal.getBalance());

        // The coupon count goes through the same zero check and abbreviation as the money amounts.
        setCouponCount(personal.getCoupon_number());

        // Show badge
        setBadgeCount(num_wait_pay, personal.getUnpaid_goodsorder());
        // Each badge parses its string on its own; an empty count leaves that badge as it was.
        setBadgeCount(num_wait_send, personal.getUnsend_goodsorder());
        setBadgeCount(num_has_receive, personal.getUnreceive_goodsorder());
        setBadgeCount(num_examine_member, personal.getResidents_num());

        // With no residents count the method stops here and residentCount keeps its earlier value.
        if (TextUtils.isEmpty(personal.getResidents_num())) {
            return;
        }

        // Parses the same string setBadgeCount just used for the member badge, then widens the int
        // to the float field.
        residentCount = Integer.valueOf(personal.getResidents_num());

    }

    /**
     * Maps a numeric count onto a badge. Zero or negative hides the badge, 1 to 99 shows the
     * number, and 100 or more shows "99+". A null or empty count leaves the badge as it was. Any other
     * non-integer text makes Integer.valueOf throw.
     */
    private void setBadgeCount(TextView textView, String count) {
        if (TextUtils.isEmpty(count)) {
            return;
        }
        int unreadCount = Integer.valueOf(count);
        if (unreadCount > 0 && unreadCount < 100) {
            textView.setText(String.valueOf(unreadCount));
            textView.setVisibility(View.VISIBLE);
        } else if (unreadCount >= 100) {
            textView.setText("99+");
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * A non-zero count is shown through formatAmount and zero or empty shows "0"; text that is not
     * a number makes Double.valueOf throw NumberFormatException.
     */
    private void setCouponCount(String couponCount) {
        if (!TextUtils.isEmpty(couponCount) && Double.valueOf(couponCount) != 0) {
            mTvMyCoupons.setText(formatAmount(couponCount, "张"));
        } else {
            mTvMyCoupons.setText("0");
        }
    }

    /**
     * Any zero value, such as "0" or "0.0", is shown as "0.00"; other values keep the server's
     * text unless they exceed 10000.
     */
    private void setBalance(String balance) {
        if (!TextUtils.isEmpty(balance) && Double.valueOf(balance) != 0) {
            mTvMyBalanceNum.setText(formatAmount(balance, "元"));
        } else {
            mTvMyBalanceNum.setText("0.00");
        }
    }

    /**
     * An amount owed is shown in white; zero or empty shows a settled label in a highlight colour
     * instead, and the colour is set each time because the view is reused across refreshes.
     */
    private void setBillAmount(String billAmount) {
        if (!TextUtils.isEmpty(billAmount) && Double.valueOf(billAmount) != 0) {
            mTvMyBillNum.setTextColor(Color.parseColor("#ffffff"));
            mTvMyBillNum.setText(formatAmount(billAmount, "元"));
        } else {
            mTvMyBillNum.setText("全清");
            mTvMyBillNum.setTextColor(Color.parseColor("#FFE791"));
        }
    }

    /**
     * Keeps the caller's text as it is up to 10000 and abbreviates larger values to ten-thousands
     * with one decimal, cut off rather than rounded: 12345 gives 12345 / 10000 * 10 = 12.345, cast
     * to 12, divided by 10.0 to 1.2, shown as "1.2w+".
     */
    private SpannableString formatAmount(String amount, String unit) {
        Double amountDbl = Double.valueOf(amount);
        // Exactly 10000 is not greater than 10000, so it stays "10000"; negative values are never
        // abbreviated.
        if (amountDbl > 10000) {
            amount = ((int)(amountDbl / 10000 * 10)) / 10.0 + "w+";
        }
        SpannableString spannableAmount = new SpannableString(amount);
        return spannableAmount;
    }

    /**
     * Every entry sends its taps to this fragment's onClick, which tells them apart by view ID.
     */
    private void bindClickListeners() {
        mIvProtrait.setOnClickListener(this);
        mIvCredit.setOnClickListener(this);
        mRlOpenDoor.setOnClickListener(this);
        mLlHelpFeed.setOnClickListener(this);
        rlSetting.setOnClickListener(this);
        rlMyTopic.setOnClickListener(this);
        mLlBusinessCooprate.setOnClickListener(this);
        mLlInviteShare.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        mIvGuanJia.setOnClickListener(this);
        mLlMyBill.setOnClickListener(this);
        mLlMyBalance.setOnClickListener(this);
        mLlMyCoupons.setOnClickListener(this);
        mLlMyEstate.setOnClickListener(this);
        mAddHouse.setOnClickListener(this);
        mAddMember.setOnClickListener(this);
        mVerifymember.setOnClickListener(this);
        mLlCar.setOnClickListener(this);
        mLlServiceOrder.setOnClickListener(this);
        mLlMyExpress.setOnClickListener(this);
        mRlMyOrder.setOnClickListener(this);
        mRlWaitPay.setOnClickListener(this);
        mRlWaitSend.setOnClickListener(this);
        mRlHasReceive.setOnClickListener(this);
        mLlHasPay.setOnClickListener(this);
        mLeftImg.setOnClickListener(this);
        mRightImg.setOnClickListener(this);
        txtEnterprise.setOnClickListener(this);
        mVillageName.setOnClickListener(this);
    }

    /**
     * Each tap first disables the entries in setButtonsClickable; branches that stay on this
     * screen turn them back on themselves, while branches that start another screen leave them off
     * until onResume.
     */
    @Override
    public void onClick(View v) {

        setButtonsClickable(false);

        // One intent is shared by the branches that only need a target class and extras.
        Intent intent = new Intent();
        FragmentActivity activity = getActivity();

        switch (v.getId()) {

            case R.id.first_fragment_top_left_img:
                this.openHouseKeeper();
                break;

            case R.id.first_fragment_top_right_img: //扫一扫
                this.scanCode();
                break;

            // The picker is a dialog over this screen with no resume to follow, so the entries are
            // re-enabled before it opens.
            case R.id.first_fragment_top_textView:
                setButtonsClickable(true);
                showVillagePicker();
                break;

            case R.id.iv_protrait: //头像
                intent.setClass(context, UserDetailActivity.class);
                startActivity(intent);
                StatTracker.trackEvent(getActivity(), "me_information", null);
                break;
            // The enterprise line and the house list lead to the same check and screen.
            case R.id.txt_enterprise:
            case R.id.ll_house_list:
                openSwitchProperty();
                StatTracker.trackEvent(activity, "me_myhouse_list", null);
                break;
            // Login routing may stay on this screen when a login is needed, so the entries are
            // re-enabled before routing.
            case R.id.iv_credit:
                setButtonsClickable(true);
                // Assumes the host context is MainActivity; any other host would throw
                // ClassCastException here.
                LoginChecker.getInstance().routeUrlWithLogin((MainActivity) context, "ojzh://credit");
                break;
            case R.id.ll_help_feed: //帮助与反馈
                intent.setClass(activity, SuggestionActivity.class);
                startActivity(intent);
                StatTracker.trackEvent(activity, "me_more_help", null);
                break;
            case R.id.ll_invite_share: //邀请分享
                // The popup covers only part of this screen, so the entries are re-enabled right
                // after it opens.
                showInvitePopup(v);
                setButtonsClickable(true);
                StatTracker.trackEvent(activity, "me_more_share", null);
                break;
            // Creating a shortcut or asking for permission does not leave this screen, so the
            // entries are re-enabled first.
            case R.id.rl_open_door_quick: //快速开门
                setButtonsClickable(true);
                if (activity instanceof MainActivity) {
                    openDoorShortcut((MainActivity) activity);
                }
                StatTracker.trackEvent(activity, "me_more_opendoor", null);
                break;
            case R.id.rl_my_topic: //我的话题
                intent.setClass(activity, MoreTopicActivity.class);
                intent.putExtra("isMyTopic", true);
                startActivity(intent);
                break;
            case R.id.rl_setting: //设置
                intent.setClass(activity, SettingsActivity.class);
                startActivity(intent);
                StatTracker.trackEvent(activity, "me_set", null);
                break;
            case R.id.ll_business_cooprate: //商务合作
                callService();
                StatTracker.trackEvent(activity, "me_more_cooperation", null);
                break;
            case R.id.tv_setting: //设置
                intent.setClass(activity, SettingsActivity.class);
                startActivity(intent);
                StatTracker.trackEvent(activity, "me_set", null);
                break;
            case R.id.iv_sirenguanjia: //我的管家
                intent.setClass(context, HouseKeeperActivity.class);
                intent.putExtra("from", "me");
                startActivity(intent);
                StatTracker.trackEvent(getActivity(), "me_service", null);
                break;
            case R.id.ll_my_bill: //我的账单
                setButtonsClickable(true);
                LoginChecker.getInstance().routeUrlWithLogin(
                        (MainActivity) context, "ojzh://jiaofei/list");
                StatTracker.trackEvent(activity, "me_paybill", null);
                break;
            case R.id.ll_my_balance: //我的余额
                // Replaces the shared intent with one aimed straight at the wallet screen.
                intent = new Intent(activity, MyWalletActivity.class);
                startActivity(intent);
                StatTracker.trackEvent(activity, "me_wallet", null);
                break;
            case R.id.ll_my_coupons: //我的优惠券
                intent.setClass(getActivity(), WebBrowserActivity.class);
                intent.putExtra("extra_url", "https://h5.app.example/wechat/coupon/mycoupon/");
                // Started through the activity instead of the fragment, so any result goes to the
                // activity.
                getActivity().startActivity(intent);
                StatTracker.trackEvent(activity, "me_coupon", null);
                break;
            case R.id.ll_add_house: //新增房产
                intent.setClass(context, SelectCityActivity.class);
                // The fragment may already be detached when the tap is handled; isAdded guards
                // startActivity, which throws when the fragment is not attached.
                if (isAdded()) {
                    startActivity(intent);
                }
                StatTracker.trackEvent(activity, "me_myhouse_addhouse", null);
                break;
            case R.id.ll_add_member: //添加成员
                openUserHouse();
                StatTracker.trackEvent(activity, "me_myhouse_addpeople", null);
                break;
            case R.id.ll_examine_member: //成员审核
                openExamineMember();
                StatTracker.trackEvent(activity, "me_myhouse_addpeople_check", null);
                break;
            case R.id.ll_my_car: //停车
                openPark();
                StatTracker.trackEvent(activity, "me_more_mycar", null);
                break;
            case R.id.ll_service_order: //服务订单
                setButtonsClickable(true);
                // Here the host context is cast to BaseActivity, a looser requirement than the
                // MainActivity casts in the other login routes.
                LoginChecker.getInstance().routeUrlWithLogin((BaseActivity) context, "ojzh://enterprise/myservicelist");
                StatTracker.trackEvent(activity, "me_more_serviceorder", null);
                break;
            case R.id.ll_my_express: //代领快递
                intent.setClass(getActivity(), ExpressListActivity.class);
                startActivity(intent);
                StatTracker.trackEvent(activity, "me_more_express", null);
                break;
            // The five order entries pass codes 0 to 4 to openOrderList, matching all, awaiting
            // payment, awaiting shipping, awaiting receipt and completed.
            case R.id.rl_my_order: //全部订单
                this.openOrderList(0);
                StatTracker.trackEvent(activity, "me_order_all", null);
                break;
            case R.id.rl_wait_pay: //待付款
                this.openOrderList(1);
                StatTracker.trackEvent(activity, "me_order_nopaid", null);
                break;
            case R.id.rl_wait_send: //待发货
                this.openOrderList(2);
                StatTracker.trackEvent(activity, "me_order_noshipped", null);
                break;
            case R.id.rl_has_receive: //待收货
                this.openOrderList(3);
                StatTracker.trackEvent(activity, "me_order_shipped", null);
                break;
            case R.id.ll_has_pay: //已完成
                this.openOrderList(4);
                StatTracker.trackEvent(activity, "me_order_completed", null);
                break;
            // An unknown view ID does nothing, and the entries stay disabled until the next
            // onResume.
            default:
                break;
        }
    }

    /**
     * Lets the user switch between villages when there are at least two; without a network it only
     * shows a toast, and with fewer than two it silently does nothing.
     */
    private void showVillagePicker() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.show(getContext(), R.string.network_unavailable);
            return;
        }

        if (villageNames == null || villageNames.length < 2) {
            return;
        }

        final DefaultVillage currentVillage = ZJHApplication.getInstance().getDefaultVillage();
        CustomListDialogFragment.show(getActivity(), getString(R.string.please_select_village),
                villageNames, new OnListItemSelectedListener() {
            @Override
            public void onListItemSelected(String name, int position) {
                // Position maps straight into ownedVillages because villageNames was built from it
                // in the same order.
                final PropertyBean propertyBean = ownedVillages.get(position);

                //获取到点击选中的小区ID
                final long villageID = propertyBean.getVillage_id();
                final String villageName = propertyBean.getVillage_name();

                // The title is updated even when the same village is picked again.
                mVillageName.setText(villageName);

                // Picking the current village stops here, so no state is rewritten and nothing is
                // reloaded.
                if (villageID == currentVillage.getVillageID()) {
                    return;
                }

                ((MainActivity)getActivity()).onVillageChanged(villageID);

                // The new default village is built from the picked property's name, phone and ID,
                // replacing the one held by the application.
                final DefaultVillage newDefaultVillage = new DefaultVillage(villageName, propertyBean.getVillage_phone(), villageID);
                ZJHApplication.getInstance().setDefaultVillage(newDefaultVillage);

                // Both setters must run before refresh, which reads these cached values to redraw
                // the header and the enterprise line.
                ZJHApplication.getInstance().setPropertyBean(propertyBean);
                refresh();
                ((MainActivity)getActivity()).loadCourtyardAds();
                updateCurrentVillage();
                mainActivity.refreshMineAndFirst();
            }
        });
    }

    /**
     * Fetches the Bluetooth door keys again for the current user after a village change; the
     * callback is null, so this screen ignores the result.
     */
    private void updateCurrentVillage() {
        DoorDataManager.getInstance().fetchBluetoothKeys(ZJHApplication.getInstance().getUserID(), null);
    }

    /**
     * Without camera permission this only asks for it, and the user must tap again after granting;
     * with permission it opens the scanner.
     */
    private void scanCode() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[] {Manifest.permission.CAMERA}, 100);
        } else {
            Intent intent = new Intent();
            intent.setClass(getContext(), ScanCodeActivity.class);
            intent.putExtra("come_from_where", "reward");
            // Passes the static sequence value held by MainFirstFragment along with the scan
            // request.
            intent.putExtra("seq", MainFirstFragment.chargeSeq);
            startActivity(intent);
            StatTracker.trackEvent(getActivity(), "home_scan", null);
        }
    }

    /**
     * Opens the housekeeper screen from the header icon; unlike the housekeeper entry in onClick,
     * it sends no "from" extra.
     */
    private void openHouseKeeper() {
        Intent intent = new Intent();
        intent.setClass(getContext(), HouseKeeperActivity.class);
        startActivity(intent);
        StatTracker.trackEvent(getActivity(), "home_service", null);
    }

    /**
     * Asks for the launcher's shortcut permission with request code 101 when it is missing;
     * otherwise adds the door shortcut through ShortcutHelper.
     */
    private void openDoorShortcut(MainActivity activity) {

        if (ContextCompat.checkSelfPermission(context, "com.android.launcher.permission.INSTALL_SHORTCUT")
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[] {"com.android.launcher.permission.INSTALL_SHORTCUT"}, 101);
        } else {
            ShortcutHelper.createShortcuts(activity);
        }
    }

    /**
     * Placing the call uses ACTION_CALL, which needs CALL_PHONE, so without that permission this
     * only asks for it and re-enables the entries.
     */
    private void callService() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 100);
            setButtonsClickable(true);
        } else {
            // The dialog shows the service number and can be cancelled by the user; its buttons
            // come from string resources.
            SimpleDialogFragment.Builder simpleDialogBuilder = SimpleDialogFragment
                    .builder(getActivity(), getActivity().getSupportFragmentManager()).setMessage("400 000 0000").setCancelable(true);
            SimpleDialogFragment dialogFragment = (SimpleDialogFragment) simpleDialogBuilder.setPositiveButtonRes(R.string.phone_call)
                    .setNegativeButtonRes(R.string.cancel).show();
            // Both buttons re-enable the entries; the positive one first starts the call, which
            // leaves this screen.
            dialogFragment.setListener(new ISimpleDialogListener() {
                @Override
                public void onPositiveClick(int requestCode) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "400-0000000"));
                    startActivity(intent);
                    setButtonsClickable(true);
                }

                @Override
                public void onNegativeClick(int requestCode) {
                    setButtonsClickable(true);
                }
            });
        }
    }

    /**
     * Shows a full-width sharing sheet at the bottom of the screen and dims the window behind it
     * to half opacity.
     */
    private void showInvitePopup(View v) {
        View popupView = LayoutInflater.from(context).inflate(R.layout.popup_window_invite_share, null);

        LinearLayout llWx = (LinearLayout) popupView.findViewById(R.id.ll_wx);
        LinearLayout llFriend = (LinearLayout) popupView.findViewById(R.id.ll_friend);
        ImageView closeImg = (ImageView) popupView.findViewById(R.id.iv_close);

        final PopupWindow popupWindow;
        // The last argument makes the popup focusable, so it takes key events such as Back while
        // it is shown.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // On older platform versions a popup with no background does not close on outside taps;
        // setting an empty ColorDrawable makes the outside-touch setting work.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setAnimationStyle(R.style.PopupWindowFilter);
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        AndroidUtils.setWindowAlpha(getActivity(), 0.5f);
        // Every way of closing the popup, including the close icon, Back or an outside tap, goes
        // through this listener, which restores the window's full opacity.
        popupWindow.setOnDismissListener(new PopupDismissListener());

        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });


        // The two share rows send the link to a chat or to the timeline; they do not close the
        // popup.
        llWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWeChat(true);
            }
        });

        llFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWeChat(false);
            }
        });

    }

    /**
     * Sends the app's download page through the WeChat OpenSDK; true sends to a chat, false to the
     * timeline. When the app is not installed it shows a toast and sends nothing.
     */
    private void shareToWeChat(boolean isSession) { //true 分享到会话，false分享到朋友圈
        IWXAPI iWXAPI = WXAPIFactory.createWXAPI(getActivity(), AppConstants.wxAppId, false);
        // The app ID is registered on every call before the installed check and the send.
        iWXAPI.registerApp(AppConstants.wxAppId);

        if (!iWXAPI.isWXAppInstalled()) {
            ToastUtils.show(context, R.string.not_install_wx_app);
            return;
        }

        WXMediaMessage msgObj = new WXMediaMessage();

        // The launcher icon, scaled to 150 by 150 and encoded as PNG, becomes the share thumbnail.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

        WXWebpageObject webObj = new WXWebpageObject("http://webapp.app.example/share/index/down");
        msgObj.mediaObject = webObj;
        msgObj.title = "欢迎下载新版热河APP，更贴心，更懂您";
        // The text ends with the user's invite code from the login info, or a "none" placeholder
        // when the code is empty.
        msgObj.description = "使用热河APP立享私人管家一对一服务，限量优惠券，小院折扣商品，开门有礼等尊贵超值服务！注册请填邀请码：" +
                (TextUtils.isEmpty(ZJHApplication.getInstance().getLoginInfo().getUser_invitecode()) ? "暂无" : ZJHApplication.getInstance().getLoginInfo().getUser_invitecode());
        msgObj.thumbData = BitmapUtils.bitmapToPngBytes(Bitmap.createScaledBitmap(bitmap, 150, 150, true), true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds tags the request so its response can be told apart from
        // others.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msgObj;
        // With no scene set the SDK sends to a chat, so only the timeline case has to set one.
        if (!isSession) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        iWXAPI.sendReq(req);
    }

    private void openExamineMember() {
        Intent intent = new Intent();
        intent.setClass(context, ExamineMemberActivity.class);
        startActivity(intent);
    }

    private void openPark() {
        Intent intent = new Intent();
        intent.setClass(context, ParkActivity.class);
        startActivity(intent);
    }

    /**
     * Turns clickability on or off for 23 entries at once; the header images, village title,
     * enterprise line, settings row and topic row are not in this set and stay tappable.
     */
    private void setButtonsClickable(boolean status) {
        mIvProtrait.setClickable(status);
        mRlOpenDoor.setClickable(status);
        mIvCredit.setClickable(status);
        mLlHelpFeed.setClickable(status);
        mLlBusinessCooprate.setClickable(status);
        mLlInviteShare.setClickable(status);
        mSetting.setClickable(status);
        mIvGuanJia.setClickable(status);
        mLlMyBill.setClickable(status);
        mLlMyBalance.setClickable(status);
        mLlMyCoupons.setClickable(status);
        mLlMyEstate.setClickable(status);
        mAddHouse.setClickable(status);
        mAddMember.setClickable(status);
        mVerifymember.setClickable(status);
        mLlCar.setClickable(status);
        mLlServiceOrder.setClickable(status);
        mLlMyExpress.setClickable(status);
        mRlMyOrder.setClickable(status);
        mRlWaitPay.setClickable(status);
        mRlWaitSend.setClickable(status);
        mRlHasReceive.setClickable(status);
        mLlHasPay.setClickable(status);
    }

    /**
     * Adding a member needs at least one property: with none, a dialog offers to start binding
     * one; otherwise the whole list is handed to UserHouseActivity.
     */
    private void openUserHouse() {
        PortBusinessApi.getInstance().getCottages(new BusinessCallback<List<PropertyBean>>() {
            @Override
            public void onSuccess(List<PropertyBean> o) {
                handleCottages((List) o);
            }

            public void handleCottages(List<PropertyBean> propertyBean) {
                // A null or empty list means no property is bound yet.
                if (propertyBean == null || propertyBean.size() < 1) {
                    showConfirmDialog("提示", "此功能需要认证房产后才能使用，现在认证房产吗？",
                            true, R.string.confirm_to_bind, R.string.cancel, new ISimpleDialogListener() {
                                @Override
                                public void onPositiveClick(int requestCode) {
                                    Intent intent = new Intent();
                                    intent.setClass(context, SelectCityActivity.class);
                                    if (isAdded()) {
                                        startActivity(intent);
                                    }
                                }

                                @Override
                                public void onNegativeClick(int requestCode) {
                                    // Only cancelling re-enables the entries here; confirming
                                    // opens the city picker and leaves that to onResume.
                                    setButtonsClickable(true);
                                }
                            });
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(context, UserHouseActivity.class);
                Bundle bundle = new Bundle();
                // The list is sent as a Serializable extra, so the list object from the callback
                // must be serializable.
                bundle.putSerializable("property_bean", (Serializable) propertyBean);
                intent.putExtras(bundle);
                if (isAdded()) {
                    startActivity(intent);
                }
            }

            // On failure the entries are re-enabled and any loading dialog is closed, since no new
            // screen will open.
            @Override
            public void onError(Request call, ResponseException exception) {
                setButtonsClickable(true);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Opens the web order list with the status code added as the order_status query value.
     */
    private void openOrderList(int statusCode) {
        Intent intent = new Intent(getActivity(), CommodityDetailWebActivity.class);
        intent.putExtra("extra_url", "https://h5.app.example/shopping/order?order_status=" + statusCode);
        startActivity(intent);
    }

    /**
     * Same property check as openUserHouse, with enterprise wording; when properties exist it
     * opens the switch screen with request code 150 for a result.
     */
    private void openSwitchProperty() {
        PortBusinessApi.getInstance().getCottages(new BusinessCallback<List<PropertyBean>>() {
            @Override
            public void onSuccess(List<PropertyBean> o) {
                handleCottages((List) o);
            }

            public void handleCottages(List<PropertyBean> propertyBean) {
                if (propertyBean == null || propertyBean.size() < 1) {
                    showConfirmDialog("提示", "此功能需要认证企业才能使用，现在认证企业吗？",
                            true, R.string.confirm_to_bind, R.string.cancel, new ISimpleDialogListener() {
                                @Override
                                public void onPositiveClick(int requestCode) {
                                    Intent intent = new Intent();
                                    intent.setClass(context, SelectCityActivity.class);
                                    if (isAdded()) {
                                        startActivity(intent);
                                    }
                                }

                                @Override
                                public void onNegativeClick(int requestCode) {
                                    setButtonsClickable(true);
                                }
                            });
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(context, SwitchPropertyActivity.class);
                if (isAdded()) {
                    startActivityForResult(intent, 150);
                }
            }

            @Override
            public void onError(Request call, ResponseException exception) {
                dismissLoadingDialog();
                setButtonsClickable(true);
            }
        });
    }

    /**
     * Reloads the user's properties on each resume, hands them to VillageCottageService and
     * refreshes the header and the picker's villages.
     */
    private void loadPropertyList() {
        PortBusinessApi.getInstance().getCottages(new BusinessCallback<List<PropertyBean>>() {
            @Override
            public void onSuccess(List<PropertyBean> o) {
                handleCottages((List) o);
            }

            public void handleCottages(List<PropertyBean> list) {
                //缓存户主或租户信息到本地
                if (list != null && list.size() > 0) {
                    VillageCottageService.getInstance().processVillages(list);
                    DefaultVillage currentVillage = ZJHApplication.getInstance().getDefaultVillage();
                    if (currentVillage != null) {
                        mVillageName.setText(TextUtils.isEmpty(currentVillage.getVillageName()) ? "热河": currentVillage.getVillageName());
                    }

                    filterOwnedVillages(list);

                } else if (list != null && list.size() == 0) {//代表用户未认证房产
                    VillageCottageService.getInstance().processVillages(null);
                    mVillageName.setText("热河");
                    txtEnterprise.setText("请选择您的所属企业");
                }
                // Runs after a non-empty, empty or null list alike, so the arrow always matches
                // the current villageNames.
                updateVillageDrawable();
            }

            // A failed request clears the cache and shows the fallback header, but leaves
            // ownedVillages and villageNames and the arrow as they were.
            @Override
            public void onError(Request call, ResponseException exception) {
                VillageCottageService.getInstance().processVillages(null);
                mVillageName.setText("热河");
                txtEnterprise.setText("请选择您的所属企业");
            }
        });
    }

    /**
     * A late callback can arrive after the fragment is detached, and getContext is then null, so
     * nothing is changed.
     */
    private void updateVillageDrawable() {
        if (getContext() == null) {
            return;
        }
        // The arrow appears only when the picker has at least two choices, matching the check in
        // showVillagePicker; without it, 15dp of right padding takes its place in the layout.
        if (villageNames != null && villageNames.length > 1) {
            Drawable arrow = ContextCompat.getDrawable(getContext(), R.drawable.icon_drop_down_wh);
            // Bounds must be set by hand because setCompoundDrawables, unlike the intrinsic-bounds
            // variant, draws nothing without them.
            arrow.setBounds(0, 0, DensityUtils.dp2px(getActivity(), 12f), DensityUtils.dp2px(getActivity(), 12f));
            mVillageName.setCompoundDrawables(null, null, arrow, null);
            mVillageName.setPadding(0, 0, 0, 0);
            mVillageName.setCompoundDrawablePadding(DensityUtils.dp2px(getActivity(), 6));
        } else {
            mVillageName.setCompoundDrawables(null, null, null, null);
            mVillageName.setPadding(0, 0, DensityUtils.dp2px(getActivity(), 15f), 0);
        }
    }

    /**
     * Rebuilds ownedVillages and villageNames together, in the same order, from a fresh property
     * list.
     */
    private void filterOwnedVillages(List<PropertyBean> allVillages) {
        ownedVillages.clear();
        // For example, village A with cottage statuses 1, 2, 2 is kept once, B with only 1 is
        // dropped and C without cottages is skipped, giving the names [A] and therefore no picker.
        for (int i = 0, villagesSize = allVillages.size(); i < villagesSize; i++) {
            PropertyBean villageBean = allVillages.get(i);
            List<PropertyBean.CottageBean> cottages = villageBean.getCottage();
            if (cottages == null || cottages.size() == 0) {
                continue;
            }
            for (int j = 0, cottagesSize = cottages.size(); j < cottagesSize; j++) {
                PropertyBean.CottageBean cottageBean = cottages.get(j);
                // Null cottage entries are skipped instead of failing the whole village.
                if (cottageBean == null) {
                    continue;
                }
                // The break after the first matching cottage keeps a village from being added more
                // than once.
                if (cottageBean.getStatus() == 2) {
                    ownedVillages.add(allVillages.get(i));
                    break;
                }
            }
        }
        // Sized from the filtered list so picker positions line up with ownedVillages.
        villageNames = new String[ownedVillages.size()];
        for (int i = 0, size = ownedVillages.size(); i < size; i++) {
            villageNames[i] = ownedVillages.get(i).getVillage_name();
        }
    }

    /**
     * Reacts to preference changes: the balance, bill and coupon keys redraw their own figures,
     * while village data is stored under a key that ends with the user's ID.
     */
    SPUtils.PrefsChangeListener prefsListener = new SPUtils.PrefsChangeListener() {
        @Override
        public void onPrefsChanged(SharedPreferences sharedPreferences, String key) {
            LoginJsonBean loginInfo = ZJHApplication.getInstance().getLoginInfo();
            // Without login info there is no user ID to build the village key from, so every
            // change is ignored.
            if (loginInfo == null) {
                return;
            }
            if (key.equals("user_village_info" + loginInfo.getUserID())) {
                String newVillages = SPUtils.getInstance().getString("user_village_info" + loginInfo.getUserID(), "");
                if (!TextUtils.isEmpty(newVillages) && !newVillages.equals("[]")) {
                    List<PropertyBean> newVillageList = new Gson().fromJson(newVillages, new TypeToken<List<PropertyBean>>(){}.getType());
                }
            } else if (key.equals("user_balance_amount")) {
                // An empty default goes through the same path as zero and shows "0.00".
                String balance = SPUtils.getInstance().getString("user_balance_amount", "");
                setBalance(balance);
            } else if (key.equals("user_bill_amount")) {
                String billAmount = SPUtils.getInstance().getString("user_bill_amount", "");
                setBillAmount(billAmount);
            } else if (key.equals("user_available_coupon")) {
                String couponCount = SPUtils.getInstance().getString("user_available_coupon", "");
                setCouponCount(couponCount);
            }
        }
    };

    /**
     * Undoes the dimming started in showInvitePopup whenever the popup closes.
     */
    private class PopupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            AndroidUtils.setWindowAlpha(getActivity(), 1.0f);
        }
    }

    /**
     * Must be called before the view is created, because initData reads the flag only once.
     */
    public void setPendingLayout(boolean pendingLayout) {
        this.pendingLayout = pendingLayout;
    }

    public boolean isPendingLayout() {
        return this.pendingLayout;
    }

    /**
     * Called once after the first layout pass when pendingLayout was set; it does nothing here and
     * can be overridden.
     */
    public void onLayoutReady() { }

    /**
     * Only hands the call on to the base class; no state of this fragment is released here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
