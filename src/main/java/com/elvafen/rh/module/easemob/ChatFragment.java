/*
 * Runs a chat screen on top of the Easemob SDK. It builds an input bar with text, voice, emoji,
 * camera, gallery and location controls, loads an EMConversation, and shows it through a
 * ChatMessageAdapter in a RecyclerView. Each send path builds an EMMessage, adds it to the
 * conversation and refreshes the adapter. A non-empty page_type argument switches on page mode:
 * the fragment uses a single-chat conversation with mToUser, clears the adapter and sends the page
 * type as a query. Queries are added locally as outgoing text, answered through
 * PortBusinessApi.keywordReply, and the reply's options are listed for the user to pick.
 * onActivityCreated runs the setup steps in a fixed order, because later steps read fields that
 * earlier ones set.
 */
package com.elvafen.rh.module.easemob;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.chatui.activity.CommunityNoticeActivity;
import com.easemob.chatui.activity.ForwardMessageActivity;
import com.easemob.chatui.activity.VillagePersonsActivity;
import com.easemob.chatui.adapter.ExpressionAdapter;
import com.easemob.chatui.adapter.ExpressionPagerAdapter;
import com.easemob.chatui.adapter.VoicePlayClickListener;
import com.easemob.chatui.utils.CommonUtils;
import com.easemob.chatui.utils.SmileUtils;
import com.easemob.chatui.widget.ExpandGridView;
import com.easemob.chatui.widget.PasteEditText;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.easemob.util.PathUtil;
import com.easemob.util.VoiceRecorder;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.ActivityMessageBean;
import com.elvafen.rh.bridge.DefaultVillage;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.http.services.ContactService;
import com.elvafen.rh.http.services.VillageCottageService;
import com.elvafen.rh.module.business.worksheet.WorkSheetFlowManager;
import com.elvafen.rh.module.recyclerview.view.WrapContentLinearLayoutManager;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.BaseFragment;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.ui.activity.courtyard.ShoppingMallActivity;
import com.elvafen.rh.ui.activity.property.CreateRepairActivity;
import com.elvafen.rh.ui.activity.property.MyChatActivity;
import com.elvafen.rh.ui.activity.property.SelectCottageActivity;
import com.elvafen.rh.ui.activity.property.ThingsPassApplyActivity;
import com.elvafen.rh.ui.activity.property.VisitorApplicationActivity;
import com.elvafen.rh.ui.activity.property.park.ParkActivity;
import com.elvafen.rh.ui.activity.property.payment.PropertyBillActivity;
import com.elvafen.rh.ui.activity.rewardpunish.DynamicActivity;
import com.elvafen.rh.ui.activity.setting.InviteShareActivity;
import com.elvafen.rh.ui.activity.user.MapActivity;
import com.elvafen.rh.ui.activity.user.wallet.MyWalletActivity;
import com.elvafen.rh.ui.activity.webview.GiftBoxWebActivity;
import com.elvafen.rh.ui.activity.webview.WebBrowserActivity;
import com.elvafen.rh.ui.view.dialog.ISimpleDialogListener;
import com.elvafen.rh.ui.view.dialog.SimpleDialogFragment;
import com.elvafen.rh.ui.widgets.imageselect.MultiSelectImageActivity;
import com.elvafen.rh.utils.AppConstants;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.LoginChecker;
import com.elvafen.rh.utils.Logger;
import com.elvafen.rh.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every button in the bar, dispatching on view id in onClick, and
 * as the SDK event listener through onEvent; the event registration is renewed in onResume and
 * onHiddenChanged and dropped in onStop.
 */
public class ChatFragment extends BaseFragment implements View.OnClickListener, EMEventListener {
    /**
     * Holds "ee_1" through "ee_35" from buildEmojiNames; createExpressionGrid splits it into a
     * 20-name first page and a 15-name second page.
     */
    private List<String> emojiNames;
    private View rootView;
    /**
     * Set by loadConversation or initPageMode. initConversation skips both for chat type 3, so it
     * stays null in that case; fetchWelcomeMessage returns early on null.
     */
    private EMConversation conversation;
    private ListView replyListView;
    /**
     * The same list object backs replyAdapter and the item click handler, which indexes it by
     * position; showReplyOptions clears and refills it in place rather than replacing it.
     */
    private List<ActivityMessageBean.ActivityMessageItemBean> replyOptions;
    private ActivityMessageAdapter replyAdapter;
    private TextView replyCancelButton;
    private LinearLayout replyListLayout;
    private ClipboardManager clipboardManager;
    /**
     * Set from outside the fragment. setUserVisibleHint sends it once as a query and then sets it
     * to null, so later visibility changes do not send it again.
     */
    public String extraText;
    /** The id of the voice message now playing, set by VoicePlayClickListener. */
    public String playMsgId;
    private RelativeLayout titleBarLayout;
    private TextView backButton;
    /**
     * 点击输入框后滚动到底部的延迟
     */
    private static final int SCROLL_BOTTOM_DELAY = 350;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView mMessageListView;
    /**
     * Created in setupMessageList, after initRefreshLayout has already run, and never created for
     * chat type 3; refreshMessages, refreshMessagesUi and hideMorePanel check it for null.
     */
    private ChatMessageAdapter messageAdapter;
    private PasteEditText mEditTextContent;
    private View mKeyboardModeBtn;

    /**
     * The three argument keys are read back in initData; a non-empty pageType puts the new
     * fragment in page mode.
     */
    public static ChatFragment newInstance(String toUser, int chatType, String pageType) {
        ChatFragment fragment = new ChatFragment();
        Bundle mArgs = new Bundle();
        mArgs.putString("to_user", toUser);
        mArgs.putInt("chat_type", chatType);
        mArgs.putString("page_type", pageType);
        fragment.setArguments(mArgs);
        return fragment;
    }

    private RelativeLayout mEditTextLayout;
    private View mVoiceModeBtn;
    private View mSendBtn;
    private TextView mPressToSpeakBtn;

    private Animation mSlideInAnimation, mSlideOutAnimation;

    private ViewPager mExeptionPager;
    private LinearLayout mExeptionContainer;

    private LinearLayout mButtonContainer;

    private BaseActivity hostActivity;
    /**
     * Built with uiHandler, so the recorder's level messages reach the mic image while recording.
     */
    private VoiceRecorder voiceRecorder;
    /**
     * Fourteen frames; uiHandler picks one by the level in msg.what.
     */
    private Drawable[] recordDrawables;
    /**
     * Cleared once a load returns fewer than 20 older messages; after that, pull-to-refresh only
     * shows the no-more-messages toast.
     */
    private boolean hasMoreMessages = true;
    private InputMethodManager inputMethodManager;
    /**
     * A SCREEN_DIM_WAKE_LOCK acquired on record press and released on release, on a failed start,
     * and in onPause, each time only if held.
     */
    private PowerManager.WakeLock wakeLock;

    private boolean isLoadingMore;
    /**
     * 按住说话layout
     */
    private View mRecordingContainer;
    private ImageView mRecordMicImage;
    private TextView mRecordHintLabel;

    private ImageView mEmoticonNormalBtn;
    private ImageView mEmoticonCheckedBtn;

    /**
     * Passed into ChatMessageAdapter; handleNewMessage calls onPrimary on it when a message
     * arrives from "ojzh-guanjia1" in the current chat.
     */
    private ChatCallback guanjiaListener;
    /**
     * 聊天类型
     */
    private int mChatType;

    /**
     * 与消息发送方聊天
     */
    private String mToUser;
    // 拍照 相册 位置
    private ImageView mTakePictureBtn;

    private LoginJsonBean userBean;
    /**
     * Set by takePicture just before the camera starts; read when request 6 returns.
     */
    private File cameraImageFile;
    private View morePanel;
    /**
     * Request code sent with the CALL_PHONE permission request in callVillagePhone.
     */
    private static final int LOC_CALL_CODE = 100;
    private ImageView phoneButton;

    /**
     * Lets setUserVisibleHint call WorkSheetFlowManager.openSheet only on the first visible
     * callback; onActivityCreated sets it in page mode, so there that call never happens.
     */
    private boolean hasShownWelcome = false;
    private String pageType;
    /**
     * True when the page_type argument is non-empty; it decides whether the bar is added to the
     * host, which conversation is loaded, and how new messages reach the adapter.
     */
    private boolean isPageMode;
    private TextView titleView;
    /**
     * Inflated on its own in initViews, not part of rootView; outside page mode it is handed to
     * the host through addBottomBar, and its controls are found through it.
     */
    private LinearLayout bottomBar;

    /**
     * Its update() runs on back, in hideReplyList and in openCampus.
     */
    private Updatable backListener;
    private ImageView pictureButton;
    private ImageView locationButton;
    private Button moreButton;

    /**
     * setUserVisibleHint reads this view's visibility to decide whether to fetch a welcome
     * message.
     */
    public View getContentLayout() {
        return rootView.findViewById(R.id.content_layout);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false, since the framework attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_chat, container, false);
        mSlideInAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.slide_in_from_top);
        mSlideOutAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.slide_out_to_top);

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Runs before the early return, so the manager hears about hidden as well as visible
        // states.
        WorkSheetFlowManager.getInstance().setVisibleView(isVisibleToUser);

        if (!isVisibleToUser) {
            return;
        }


        // 如果不是固定请求，并且当前界面为打开时，开始请求欢迎语
        if (!isPageMode && getContentLayout().getVisibility() == View.VISIBLE) {
            fetchWelcomeMessage();
        }

        // the text an ad link handed over is the user's query, asked once
        if (!TextUtils.isEmpty(extraText)) {
            // Goes through the same path as a picked reply option: a local outgoing message, then
            // a keyword-reply request.
            sendReplyOption(extraText);
            extraText = null;
        }


        // Flipped before openSheet, so every later visible callback skips this block.
        if (!hasShownWelcome) {
            hasShownWelcome = true;
            WorkSheetFlowManager.getInstance().openSheet(hostActivity, null);

        }
    }

    /**
     * The response is JSON whose "text" field becomes a received message tagged
     * message_source=welcome_words. If the conversation's last message carries that tag it is
     * removed first, so repeated fetches keep one welcome at the end. Example: last message
     * tagged, new text "Hi": the old one goes, "Hi" is added. Nothing happens on an empty body or
     * a failed call.
     */
    private void fetchWelcomeMessage() {
        if (conversation == null) {
            return;
        }
        ContactService.getInstance().fetchToken(new BusinessCallback<String>() {
            @Override
            public void onSuccess(String response) {
                handleWelcomeText(response);
            }

            public void handleWelcomeText(String response) {
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                String text = "";
                try {
                    JSONObject root = new JSONObject(response);
                    if (root.has("text")) {
                        text = root.getString("text");
                        // 移除旧的欢迎语
                        EMMessage lastMessage = conversation.getLastMessage();
                        if (lastMessage != null) {
                            // The lookup without a default throws EaseMobException when the
                            // attribute is absent; text is already set by then, so the catch falls
                            // through and the new welcome is still added with nothing removed.
                            String welcomeText = lastMessage.getStringAttribute("message_source");
                            if (welcomeText.equalsIgnoreCase("welcome_words")) {
                                conversation.removeMessage(lastMessage.getMsgId());
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }

                // Stays empty when the JSON has no "text" key, when it fails to parse, or when the
                // field itself is empty.
                if (text.isEmpty()) {
                    return;
                }
                EMMessage message = createReceivedMessage(text);
                // The tag is what the next fetch looks for when removing the old welcome.
                message.setAttribute("message_source", "welcome_words");

                conversation.addMessage(message);
                // Welcome fetching runs only outside page mode, where the adapter reads the
                // conversation's own list, so adding to the conversation is enough before
                // scrolling.
                messageAdapter.scrollToBottom();


            }

            @Override
            public void onError(Request request, ResponseException e) {

            }
        });
    }

    @Override

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        Logger.logDebug("ChatFragment", Logger.getCallerThreadAndMethod());


        initData();

        initViews();

        setClickListeners();

        setupReplyList();

        initVoiceAndEmoji();


        setupInputListeners();


        initRefreshLayout();


        initConversation();

        // Marking the welcome as shown here stops setUserVisibleHint from opening the sheet in
        // page mode.
        if(isPageMode){
            hasShownWelcome = true;
        }


    }

    private void initData() {
        // Assumes the host is a BaseActivity; initViews and hideReplyList cast it the same way.
        hostActivity = (BaseActivity) getActivity();

        userBean = ZJHApplication.getInstance().getLoginInfo();
        clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);


        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Keeps the soft keyboard closed when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");

        if (getArguments() != null) {
            // Without any arguments the fields keep their defaults: chat type 0, no recipient, not
            // page mode.
            mChatType = getArguments().getInt("chat_type", 1);
            mToUser = getArguments().getString("to_user");
            pageType = getArguments().getString("page_type");
            isPageMode = !TextUtils.isEmpty(pageType);
        }

    }

    private void initViews() {

        mRecordingContainer = rootView.findViewById(R.id.recording_container);
        mRecordMicImage = (ImageView) rootView.findViewById(R.id.mic_image);
        mRecordHintLabel = (TextView) rootView.findViewById(R.id.recording_hint);
        mMessageListView = (RecyclerView) rootView.findViewById(R.id.list);

        phoneButton=(ImageView)rootView.findViewById(R.id.iv_phone);
        titleView=(TextView)rootView.findViewById(R.id.tv_title_center);
        DensityUtils.adjustTitleView(titleView);

        // A null parent leaves the bar detached, which is why every input control below is looked
        // up on bottomBar.
        bottomBar=(LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.chat_bottom_bar, null);

        mEditTextContent = (PasteEditText) bottomBar.findViewById(R.id.et_sendmessage);
        mKeyboardModeBtn = bottomBar.findViewById(R.id.btn_set_mode_keyboard);
        mEditTextLayout = (RelativeLayout) bottomBar.findViewById(R.id.edittext_layout);
        mVoiceModeBtn = bottomBar.findViewById(R.id.btn_set_mode_voice);
        mSendBtn = bottomBar.findViewById(R.id.btn_send);
        mPressToSpeakBtn = (TextView) bottomBar.findViewById(R.id.tv_press_to_speak);
        mExeptionPager = (ViewPager) bottomBar.findViewById(R.id.vPager);
        mExeptionContainer = (LinearLayout) bottomBar.findViewById(R.id.ll_face_container);
        mButtonContainer = (LinearLayout) bottomBar.findViewById(R.id.ll_btn_container);


        locationButton=(ImageView)bottomBar.findViewById(R.id.btn_location);
        mEmoticonNormalBtn = (ImageView) bottomBar.findViewById(R.id.iv_emoticons_normal);
        mEmoticonCheckedBtn = (ImageView) bottomBar.findViewById(R.id.iv_emoticons_checked);
        moreButton=(Button)bottomBar.findViewById(R.id.btn_more);

        mTakePictureBtn = (ImageView) bottomBar.findViewById(R.id.btn_take_picture);
        pictureButton=(ImageView)bottomBar.findViewById(R.id.btn_picture);

        morePanel=bottomBar.findViewById(R.id.more);




        // In page mode the bar is never attached to the host; hideBottomBar still runs in both
        // modes, and hideReplyList later shows it again through showBottomBar(true).
        if(!isPageMode){
            ((BaseActivity)getActivity()).addBottomBar(bottomBar);

        }
        ((BaseActivity)getActivity()).hideBottomBar();


        replyListLayout= (LinearLayout) rootView.findViewById(R.id.ll_reply_list_layout);
        replyListView= (ListView) rootView.findViewById(R.id.lv_reply_message_list);
        replyCancelButton= (TextView) rootView.findViewById(R.id.btn_reply_message_cancel);

        // Start with the plain emoji icon shown and the checked icon hidden; every panel switch
        // below keeps these two as a pair.
        mEmoticonNormalBtn.setVisibility(View.VISIBLE);
        mEmoticonCheckedBtn.setVisibility(View.INVISIBLE);

        backButton=(TextView)rootView.findViewById(R.id.ib_back);
        titleBarLayout= (RelativeLayout) rootView.findViewById(R.id.title_bar_layout);
    }

    /**
     * Every listener is this fragment, so each button is handled by its id in onClick.
     */
    private void setClickListeners() {
        mEmoticonNormalBtn.setOnClickListener(this);
        mEmoticonCheckedBtn.setOnClickListener(this);
        mVoiceModeBtn.setOnClickListener(this);
        mKeyboardModeBtn.setOnClickListener(this);
        mSendBtn.setOnClickListener(this);
        mTakePictureBtn.setOnClickListener(this);
        pictureButton.setOnClickListener(this);
        locationButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        replyCancelButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        phoneButton.setOnClickListener(this);
    }

    /**
     * Without CALL_PHONE it only requests the permission and returns, so the user taps again once
     * it is granted. With it, the default village's phone is shown in a confirm dialog, and the
     * positive button starts ACTION_CALL with a "tel:" URI. A null or empty phone shows a toast;
     * no default village does nothing.
     */
    private void callVillagePhone(){
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, LOC_CALL_CODE);

        } else {
            DefaultVillage dv = ZJHApplication.getInstance().getDefaultVillage();
            if (dv != null) {
                if(dv.getVillagePhone()!=null&&!dv.getVillagePhone().isEmpty()){
                    final String phone=dv.getVillagePhone();
                    SimpleDialogFragment dialogFragment = (SimpleDialogFragment) SimpleDialogFragment
                            .builder(getActivity(), getActivity().getSupportFragmentManager())
                            .setTitle(phone)
                            .setCancelable(true)
                            .setPositiveButtonRes(R.string.phone_call)
                            .setNegativeButtonRes(R.string.cancel)
                            .show();
                    dialogFragment.setListener(new ISimpleDialogListener() {
                        @Override
                        public void onPositiveClick(int id) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                            startActivity(intent);
                        }

                        @Override
                        public void onNegativeClick(int id) {

                        }
                    });


                }else{
                    ToastUtils.show(getActivity(),"还未设置客服电话！");
                }


            }
        }

    }

    /**
     * Option types: 1 sends the option text as a new query; 2 treats the text as a keyword for an
     * in-app screen; 3 treats it as a URL for the web browser. Any other type only hides the list.
     * Types 2 and 3 also call hideReplyList to restore the host's bar; type 1 leaves it hidden
     * while the next options load.
     */
    private void setupReplyList() {
        // both modes: an ad's query (extraText) gets its options on the chat page too
        replyOptions = new ArrayList<>();
        replyAdapter = new ActivityMessageAdapter(getActivity(), replyOptions);
        replyListView.setAdapter(replyAdapter);
        replyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActivityMessageBean.ActivityMessageItemBean item = replyOptions.get(position);


                // Hidden before the switch, so the list closes even for an unknown option type or
                // a null item.
                replyListLayout.setVisibility(View.GONE);




                if(item==null){
                    return;
                }
                switch (item.getOption_type()) {
                    case 1:
                        handleReplyOption(item);
                        break;
                    case 2:
                        hideReplyList();
                        String content=item.getOption_content();
                        // Keywords are matched exactly and case-sensitively; "wallet" and "pay"
                        // open the same screen, and an unknown keyword opens nothing.
                        if(content.equals("payment")){
                            openPropertyBill();
                        }else if(content.equals("repair")){
                            openRepair();
                        }else if(content.equals("visitor")){
                            openVisitor();

                        }else if(content.equals("park")){
                            openPark();
                        }else if(content.equals("wallet")){
                            openWallet();
                        }else if(content.equals("inandout")){
                            openThingsPass();
                        }else if(content.equals("shangfaling")){
                            openDynamic();
                        }else if(content.equals("xiaoyuan")){
                            openCampus();
                        }else if(content.equals("coupon")){
                            openCoupon();
                        }else if(content.equals("notice")){
                            openNotice();
                        }else if(content.equals("village_data")){
                            openVillageData();
                        }else if(content.equals("pay")){
                            openWallet();
                        }else if(content.equals("share")){
                            openShare();
                        }else if(content.equals("neighbor")){
                            openNeighbors();
                        }else if(content.equals("topic")){
                            openTopic();
                        }else if(content.equals("mall")){
                            startActivity(new Intent(getContext(), ShoppingMallActivity.class));
                        }
                        break;
                    case 3:
                        openWebOption(item);
                        hideReplyList();
                        break;
                }
            }
        });
    }

    /**
     * Loads the fourteen mic frames, builds two emoji pages from 35 names, and hooks the
     * press-to-speak button to VoiceTouchListener; the recorder is given uiHandler, which shows
     * its level messages.
     */
    private void initVoiceAndEmoji() {
        recordDrawables = new Drawable[]{
                ContextCompat.getDrawable(hostActivity, R.drawable.record_animate_01),
                ContextCompat.getDrawable(hostActivity, R.drawable.record_animate_02),
                ContextCompat.getDrawable(hostActivity, R.drawable.record_animate_03),
                ContextCompat.getDrawable(hostActivity, R.drawable.record_animate_04),
                ContextCompat.getDrawable(hostActivity, R.drawable.record_animate_05),
                ContextCompat.getDrawable(hostActivity, R.drawable.record_animate_06),
                ContextCompat.getDrawable(hostActivity, R.drawable.record_animate_07),
                ContextCompat.getDrawable(hostActivity, R.drawable.record_animate_08),

                ContextCompat.getDrawable(hostActivity, R.drawable.record_animate_09),
                ContextCompat.getDrawable(hostActivity, R.drawable.record_animate_10),
                ContextCompat.getDrawable(hostActivity, R.drawable.record_animate_11),
                ContextCompat.getDrawable(hostActivity, R.drawable.record_animate_12),
                ContextCompat.getDrawable(hostActivity, R.drawable.record_animate_13),
                ContextCompat.getDrawable(hostActivity, R.drawable.record_animate_14),
        };
        // 35 names split 20 and 15 across the two grids.
        emojiNames = buildEmojiNames(35);
        List<View> views = new ArrayList<>();
        View view1 = createExpressionGrid(1);
        View view2 = createExpressionGrid(2);
        views.add(view1);
        views.add(view2);
        mExeptionPager.setAdapter(new ExpressionPagerAdapter(views));

        mEditTextLayout.requestFocus();
        voiceRecorder = new VoiceRecorder(uiHandler);
        mPressToSpeakBtn.setOnTouchListener(new VoiceTouchListener());
    }

    /**
     * Tapping the text box collapses the more panel, the emoji grid and the button row, then
     * scrolls the list to the end SCROLL_BOTTOM_DELAY ms later rather than at once.
     */
    private void setupInputListeners() {

        mEditTextContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                morePanel.setVisibility(View.GONE);
                mEmoticonNormalBtn.setVisibility(View.VISIBLE);
                mEmoticonCheckedBtn.setVisibility(View.INVISIBLE);
                mExeptionContainer.setVisibility(View.GONE);
                mButtonContainer.setVisibility(View.GONE);
                mEditTextContent.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                mMessageListView.smoothScrollToPosition(messageAdapter.getMessageCount());
                            }
                        },
                        SCROLL_BOTTOM_DELAY);

            }
        });
        // Only onTextChanged acts: any text shows Send and hides More, and empty text does the
        // reverse, the same rule showTextInputMode applies when switching back to text.
        mEditTextContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    moreButton.setVisibility(View.GONE);
                    mSendBtn.setVisibility(View.VISIBLE);
                } else {
                    moreButton.setVisibility(View.VISIBLE);
                    mSendBtn.setVisibility(View.GONE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * messageAdapter is still null when onActivityCreated calls this; setupMessageList sets the
     * real adapter on the list later. A pull waits 1000 ms and then loads up to 20 older messages,
     * or shows a toast when nothing more can load.
     */
    private void initRefreshLayout() {
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.chat_swipe_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.blue, R.color.orange,
                R.color.orange, R.color.orange);
        final WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(hostActivity);

        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mMessageListView.setLayoutManager(layoutManager);

        mMessageListView.setAdapter(messageAdapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Loads only when the first item is fully in view, no load is marked as
                        // running, and older messages remain; the anchor is the first message the
                        // adapter shows.
                        if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0 && !isLoadingMore && hasMoreMessages) {
                            List<EMMessage> messages;
                            try {
                                // Type 1 uses the single-chat loader and every other type the
                                // group loader, each asking for 20 messages older than the anchor.
                                if (mChatType == 1)
                                    messages = conversation.loadMoreMsgFromDB(messageAdapter.getMessage(0).getMsgId(),
                                            20);
                                else {
                                    messages = conversation.loadMoreGroupMsgFromDB(messageAdapter.getMessage(0).getMsgId(),
                                            20);
                                }
                            } catch (Exception e1) {
                                // A failed load, for example with an empty adapter or no
                                // conversation, stops the spinner here and returns before the
                                // shared stop below.
                                swipeRefreshLayout.setRefreshing(false);
                                return;
                            }
                            // Scrolls to the last of the newly loaded older messages. Example: 7
                            // returned, so the list goes to position 6 and hasMoreMessages turns
                            // false; exactly 20 keeps it true; 0 turns it false.
                            if (messages.size() > 0) {
                                messageAdapter.notifyDataSetChanged();
                                messageAdapter.refreshAndScrollTo(messages.size() - 1);

                                if (messages.size() != 20)
                                    hasMoreMessages = false;
                            } else {
                                hasMoreMessages = false;
                            }
                            isLoadingMore = false;

                        } else {
                            if (getActivity() != null) {
                                ToastUtils.show(getActivity(), R.string.no_more_messages, Toast.LENGTH_SHORT);
                            }
                        }
                        // Stops the spinner on every path except the exception, which stopped it
                        // already.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 1000);

            }
        });

    }

    /**
     * The "ojzh-gonggao" chat hides the input bar. Chat type 3 gets no conversation and no
     * adapter, so the list stays empty.
     */
    private void initConversation() {

        if ("ojzh-gonggao".equals(mToUser)) {
            bottomBar.setVisibility(View.GONE);
        }
        if (mChatType != 3) {


            if(isPageMode){
                initPageMode();

            }else {
                loadConversation();
            }


            setupMessageList();

        }


    }

    /**
     * Maps the chat type to an EMConversationType and marks every message read. When fewer than 20
     * messages are in memory but more exist in storage, it loads 20 older than the first one held,
     * or from a null id when none are held. Example: 5 in memory, 100 stored, so 20 more load.
     * IllegalStateException is printed and swallowed.
     */
    private void loadConversation() {

        // Outside page mode the bar is shown and the reply list starts hidden.
        replyListLayout.setVisibility(View.GONE);
        bottomBar.setVisibility(View.VISIBLE);
        try {
            if (mChatType == 1) {

                conversation = EMChatManager.getInstance().getConversationByType(
                        mToUser,EMConversation.EMConversationType.Chat);


            } else if (mChatType == 2) {
                // 获取当前conversation对象
                conversation = EMChatManager.getInstance().getConversationByType(
                        mToUser,EMConversation.EMConversationType.GroupChat);
            } else if (mChatType == 3) {

                conversation = EMChatManager.getInstance().getConversationByType(
                        mToUser,EMConversation.EMConversationType.ChatRoom);
            }
            // 把此会话的未读数置为0
            conversation.markAllMessagesAsRead();
            final List<EMMessage> msgs = conversation.getAllMessages();
            int msgCount = msgs != null ? msgs.size() : 0;
            if (msgCount < conversation.getAllMsgCount() && msgCount < 20) {
                String msgId = null;
                if (msgs != null && msgs.size() > 0) {
                    msgId = msgs.get(0).getMsgId();
                }
                if (mChatType == 1) {
                    conversation.loadMoreMsgFromDB(msgId, 20);
                } else {
                    conversation.loadMoreGroupMsgFromDB(msgId, 20);
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * The adapter gets this fragment and guanjiaListener. Page mode clears the adapter's own list
     * and sends pageType as the first query; otherwise it reloads from the conversation and
     * scrolls down. Touching the list collapses the input panels and returns false, so scrolling
     * still works.
     */
    protected void setupMessageList() {

        messageAdapter = new ChatMessageAdapter(hostActivity, mToUser, guanjiaListener, this);
        mMessageListView.setAdapter(messageAdapter);


        if (isPageMode) {

            messageAdapter.clearMessages();
            sendReplyOption(pageType);
        } else {
            messageAdapter.refreshAndScroll();
        }


        mMessageListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                morePanel.setVisibility(View.GONE);
                mEmoticonNormalBtn.setVisibility(View.VISIBLE);
                mEmoticonCheckedBtn.setVisibility(View.INVISIBLE);
                mExeptionContainer.setVisibility(View.GONE);
                mButtonContainer.setVisibility(View.GONE);
                return false;
            }
        });
    }

    /**
     * Opens the work sheet only while the open chat is with "ojzh-guanjia1", even though the
     * triggering message may belong to another chat.
     */
    private void showGuanjiaBanner() {
        if ("ojzh-guanjia1".equals(mToUser)) {

            WorkSheetFlowManager.getInstance().openSheet(hostActivity, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4) { // 消息长按菜单
            switch (resultCode) {

                case 1: // 复制
                    // 获取长按的message
                    EMMessage copyMsg = messageAdapter.getMessage(data.getIntExtra("position", -1));

                    clipboardManager.setText(((TextMessageBody) copyMsg.getBody()).getMessage());
                    break;
                case 2: // 删除
                    EMMessage deleteMsg = messageAdapter.getMessage(data.getIntExtra("position", -1));
                    conversation.removeMessage(deleteMsg.getMsgId());
                    // Scrolls to the row above the deleted one: position 5 deleted, position 4
                    // shown; with no position extra it uses the message count minus one.
                    messageAdapter.refreshAndScrollTo(data.getIntExtra("position", messageAdapter.getMessageCount()) - 1);


                    break;
                case 3: // 转发

                    // 获取转发的message
                    EMMessage forwardMsg = messageAdapter.getMessage(data.getIntExtra("position", 0));

                    Intent intent = new Intent(getActivity(), ForwardMessageActivity.class);
                    intent.putExtra("forward_msg_id", forwardMsg.getMsgId());
                    startActivity(intent);

                    break;
                default:
                    break;
            }
        }

        if (requestCode == 85) { // 工单支付
            onModuleResult(resultCode, data);
        }

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 5) { // 清空消息
                EMChatManager.getInstance().clearConversation(mToUser);
                messageAdapter.scheduleRefresh();

            } else if (requestCode == 6) { // 发送照片
                if (cameraImageFile != null && cameraImageFile.exists()) {
                    sendImage(cameraImageFile.getAbsolutePath());
                }

            } else if (requestCode == 7) { // 发送本地图片
                if (data != null) {

                    // Only the first selected path is used; it is turned into a file Uri and
                    // resolved again by handlePickedImage.
                    ArrayList<String> paths = (ArrayList<String>) data.getSerializableExtra(MultiSelectImageActivity.EXTRA_SELECTED_PATHS);
                    if (paths != null && paths.size() > 0) {
                        Uri uri = Uri.fromFile(new File(paths.get(0)));
                        handlePickedImage(uri);
                    }
                }

            } else if (requestCode == 8) { // 地图
                handleLocationResult(data);

            } else if (requestCode == 9 || requestCode == 16
                    || requestCode == 17 || requestCode == 18
                    || requestCode == 21 || requestCode == 19) { // 重发消息
                resetMessageStatus(data);

            } else if (requestCode == 20) {
                // 粘贴
                if (!TextUtils.isEmpty(clipboardManager.getText())) {
                    String pasteText = clipboardManager.getText().toString();
                    // A pasted text starting with "EASEMOBIMG" is an image path with that prefix;
                    // stripping it leaves the path that sendImage takes. Other pasted text is
                    // ignored here.
                    if (pasteText.startsWith("EASEMOBIMG")) {
                        // 把图片前缀去掉，还原成正常的path
                        sendImage(pasteText.replace("EASEMOBIMG", ""));
                    }

                }
            } else if (requestCode == 22) {
                messageAdapter.scheduleRefresh();
            } else if (requestCode == 24) { // 移入黑名单
                EMMessage deleteMsg = messageAdapter.getMessage(data.getIntExtra("position", -1));
                // Blacklists the sender of the message at the returned position.
                addToBlacklist(deleteMsg.getFrom());
            } else if (requestCode == 25){

                handleVideoResult(data);

            }else {
                // 消息有变动
                if (conversation != null)
                    if (conversation.getMsgCount() > 0) {
                        messageAdapter.scheduleRefresh();
                        getActivity().setResult(Activity.RESULT_OK);
                    }
            }
        }
    }

    /**
     * Missing coordinates default to 0. A null or empty address shows a toast and sends nothing;
     * otherwise the more panel is toggled and the location is sent with an empty image path.
     */
    private void handleLocationResult(Intent data) {
        double latitude = data.getDoubleExtra("extra_latitude", 0);
        double longitude = data.getDoubleExtra("extra_longitude", 0);
        String locationAddress = data.getStringExtra("extra_address");
        if (locationAddress != null && !locationAddress.equals("")) {
            toggleMorePanel();
            sendLocation(latitude, longitude, "", locationAddress);
        } else {
            String st = getResources().getString(R.string.unable_to_get_loaction);
            if (getActivity() != null) {
                ToastUtils.show(getActivity(), st, Toast.LENGTH_SHORT);
            }

        }
    }

    /**
     * Writes a JPEG thumbnail at quality 100 to the image path, named "thvideo" plus the current
     * millis, falling back to a bundled icon when none can be made. The stream is closed and the
     * bitmap recycled in finally. Sending runs even if writing failed; "dur" is divided by 1000
     * with integer division, so 12500 becomes 12.
     */
    private void handleVideoResult(Intent data) {
        int duration = data.getIntExtra("dur", 0);
        String videoPath = data.getStringExtra("path");
        File file = new File(PathUtil.getInstance().getImagePath(), "thvideo" + System.currentTimeMillis());
        Bitmap bitmap = null;
        FileOutputStream fos = null;
        try {
            if (!file.getParentFile().exists()) {
                if (!file.getParentFile().mkdirs()) {

                    Logger.logError("ChatFragment", "mkdirs fail!");
                }

            }
            bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 3);
            if (bitmap == null) {
                EMLog.d("chatactivity", "problem load video thumbnail bitmap,use default icon");
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_panel_video_icon);
            }

            fos = new FileOutputStream(file);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bitmap != null) {
                bitmap.recycle();
            }

        }
        sendVideo(videoPath, file.getAbsolutePath(), duration / 1000);
    }

    /**
     * Opens the picker in select mode 1; the result returns as request 7.
     */
    public void pickImage() {
        Intent intent = new Intent(getActivity(), MultiSelectImageActivity.class);
        intent.putExtra(MultiSelectImageActivity.EXTRA_SELECT_MODE, 1);
        startActivityForResult(intent, 7);
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        switch (event.getEvent()) {
            case EventNewMessage:
                handleNewMessage(event);
                break;
            case EventDeliveryAck:
                refreshMessagesUi();
                break;
            case EventReadAck:
                refreshMessagesUi();
                break;
            case EventOfflineMessage:
                refreshMessagesUi();
                break;

            default:
                break;
        }
    }

    /**
     * For group and chat-room messages the conversation key is the recipient (the group or room
     * id); for single chats it is the sender. Only messages of the open chat refresh the list,
     * while the work-order check runs for every message.
     */
    private void handleNewMessage(EMNotifierEvent event) {
        EMMessage message = (EMMessage) event.getData();
        String username = null;
        String tempU = message.getFrom();
        if (message.getChatType() == EMMessage.ChatType.GroupChat || message.getChatType() == EMMessage.ChatType.ChatRoom) {
            tempU = message.getTo();
        }

        username = tempU;
        // 如果是当前会话的消息，刷新聊天页面
        if (username.equals(getToUser())) {

            refreshMessages();
            if ("ojzh-guanjia1".equals(username) && guanjiaListener != null) {
                guanjiaListener.onPrimary();
            }

        }

        // 小管家的消息就在这处理
        if (isWorkOrderMessage(message)) {
            showGuanjiaBanner();
        }


    }

    /**
     * Returns the bar to the button row: emoji icon reset, emoji grid hidden and the more panel
     * collapsed.
     */
    private void showKeyboardMode() {
        mEmoticonNormalBtn.setVisibility(View.VISIBLE);
        mEmoticonCheckedBtn.setVisibility(View.INVISIBLE);
        mButtonContainer.setVisibility(View.VISIBLE);
        mExeptionContainer.setVisibility(View.GONE);
        morePanel.setVisibility(View.GONE);
    }

    /**
     * Opens the more panel with the emoji grid in place of the button row and marks the emoji
     * button as checked.
     */
    private void showEmojiMode() {
        morePanel.setVisibility(View.VISIBLE);

        mEmoticonNormalBtn.setVisibility(View.INVISIBLE);
        mEmoticonCheckedBtn.setVisibility(View.VISIBLE);
        mButtonContainer.setVisibility(View.GONE);
        mExeptionContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the map in view mode 1; the picked place returns as request 8.
     */
    public void openLocationPicker() {
        Intent intent = new Intent(getActivity(), MapActivity.class);
        intent.putExtra("view_mode", 1);
        startActivityForResult(intent, 8);
    }


    /**
     * Refresh and scroll to the end on the UI thread; does nothing before the adapter exists or
     * for chat type 3.
     */
    private void refreshMessages() {

        if(messageAdapter==null){
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageAdapter.refreshAndScroll();
            }
        });
    }

    /**
     * Like refreshMessages, but only schedules a refresh and does not scroll.
     */
    private void refreshMessagesUi() {

        if(messageAdapter==null){
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageAdapter.scheduleRefresh();
            }
        });
    }

    @Override
    public void onResume() {

        super.onResume();

        if (messageAdapter != null&&!isPageMode) {
            messageAdapter.scheduleRefresh();
        }
        EMChatManager.getInstance().registerEventListener(this, new EMNotifierEvent.Event[]{
                EMNotifierEvent.Event.EventNewMessage,
                EMNotifierEvent.Event.EventOfflineMessage,
                EMNotifierEvent.Event.EventDeliveryAck,
                EMNotifierEvent.Event.EventReadAck
        });

        if (conversation != null) {
            conversation.markAllMessagesAsRead();
        }


        // 独立聊天页中没有ViewPager触发可见回调，需手动触发
        if(getActivity() instanceof MyChatActivity){
            setUserVisibleHint(true);
        }


    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (messageAdapter != null&&!isPageMode) {
            messageAdapter.scheduleRefresh();
        }
        EMChatManager.getInstance().registerEventListener(this, new EMNotifierEvent.Event[]{
                EMNotifierEvent.Event.EventNewMessage,
                EMNotifierEvent.Event.EventOfflineMessage,
                EMNotifierEvent.Event.EventDeliveryAck,
                EMNotifierEvent.Event.EventReadAck
        });

    }

    @Override
    public void onStop() {
        EMChatManager.getInstance().unregisterEventListener(this);

        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (wakeLock.isHeld())
            wakeLock.release();
        if (VoicePlayClickListener.sIsPlaying && VoicePlayClickListener.sCurrentPlayListener != null) {
            // 停止语音播放
            VoicePlayClickListener.sCurrentPlayListener.stopPlayVoice();
        }

        try {
            // 停止录音
            if (voiceRecorder.isRecording()) {
                voiceRecorder.discardRecording();
                mRecordingContainer.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_emoticons_normal:
                mMessageListView.smoothScrollToPosition(messageAdapter.getMessageCount());
                showEmojiMode();

                hideSoftKeyboard();
                break;
            case R.id.iv_emoticons_checked:

                showKeyboardMode();

                break;
            case R.id.btn_more:
                mMessageListView.smoothScrollToPosition(messageAdapter.getMessageCount());
                toggleMorePanel();
                break;




            case R.id.btn_take_picture:
                takePicture();
                break;
            case R.id.btn_picture:
                pickImage();
                break;
            case R.id.btn_location:
                openLocationPicker();
                break;
            case R.id.btn_send:
                // sendText ignores empty text, so tapping Send with nothing typed does nothing.
                sendText(mEditTextContent.getText().toString());
                break;
            case R.id.btn_set_mode_voice:

                showVoiceMode();
                break;
            case R.id.btn_set_mode_keyboard:

                showTextInputMode();
                break;

            case R.id.ib_back:
                if(backListener!=null){
                    backListener.update();
                }


                MyChatActivity activity = (MyChatActivity) getActivity();
                activity.finish();


                break;
            case R.id.btn_reply_message_cancel:
                hideReplyList();
                break;
            case R.id.iv_phone:

                callVillagePhone();


                break;

            case R.id.et_sendmessage:
                hideMorePanel();
                break;
            default:
                break;
        }
    }

    /**
     * Notifies backListener, shows the host's bottom bar again, and hides the reply list.
     */
    private void hideReplyList() {
        if(backListener!=null){
            backListener.update();
        }

        ( (BaseActivity)  getActivity()).showBottomBar(true);
        replyListLayout.setVisibility(View.GONE);
    }


    /**
     * Press starts recording with the hint reset. Moving above the button's top edge (negative y)
     * switches the hint to release-to-cancel. Releasing there discards; releasing elsewhere stops
     * and sends when the length is above 0. A length of -1011 shows the permission message, and
     * any other value shows too-short. Other actions, such as cancel, discard the recording.
     */
    class VoiceTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    if (!CommonUtils.isExitsSdcard()) {
                        String st4 = getResources().getString(R.string.Send_voice_need_sdcard_support);
                        ToastUtils.show(getActivity(), st4, Toast.LENGTH_SHORT);
                        return false;
                    }

                    try {
                        mPressToSpeakBtn.setText(R.string.button_release_to_send);
                        v.setPressed(true);
                        // The wake lock is taken here; ACTION_UP, the catch below and onPause
                        // release it.
                        wakeLock.acquire();
                        // Stops any voice message that is playing before recording starts.
                        if (VoicePlayClickListener.sIsPlaying) {
                            VoicePlayClickListener.sCurrentPlayListener.stopPlayVoice();
                        }
                        mRecordingContainer.setVisibility(View.VISIBLE);
                        mRecordHintLabel.setText(getString(R.string.move_up_to_cancel));
                        mRecordHintLabel.setBackgroundColor(Color.TRANSPARENT);

                        voiceRecorder.startRecording(null, mToUser, getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                        v.setPressed(false);
                        if (wakeLock.isHeld())
                            wakeLock.release();
                        if (voiceRecorder != null)
                            voiceRecorder.discardRecording();
                        mRecordingContainer.setVisibility(View.INVISIBLE);

                        ToastUtils.show(getActivity(), R.string.recoding_fail, Toast.LENGTH_SHORT);
                        return false;
                    }

                    return true;
                case MotionEvent.ACTION_MOVE: {
                    // Stops parent views from taking over the gesture while the finger moves.
                    mPressToSpeakBtn.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getY() < 0) {
                        mRecordHintLabel.setText(getString(R.string.release_to_cancel));
                        mRecordHintLabel.setBackgroundResource(R.drawable.recording_text_hint_bg);
                    } else {
                        mRecordHintLabel.setText(getString(R.string.move_up_to_cancel));
                        mRecordHintLabel.setBackgroundColor(Color.TRANSPARENT);
                    }
                    return true;
                }
                case MotionEvent.ACTION_UP:
                    v.setPressed(false);
                    mPressToSpeakBtn.setText(R.string.button_push_to_talk);
                    mRecordingContainer.setVisibility(View.INVISIBLE);
                    if (wakeLock.isHeld())
                        wakeLock.release();

                    // Negative y means the finger was lifted above the button, so the take is
                    // dropped.
                    if (event.getY() < 0) {
                        // discard the recorded audio.
                        voiceRecorder.discardRecording();

                    } else {
                        // stop recording and send voice file
                        String st1 = getResources().getString(R.string.Recording_without_permission);
                        // The three strings are read before stopping, so each branch below can
                        // show its message.
                        String st2 = getResources().getString(R.string.The_recording_time_is_too_short);
                        String st3 = getResources().getString(R.string.send_failure_please);
                        try {
                            int length = voiceRecorder.stopRecoding();
                            if (length > 0) {
                                // The length goes over as a string; sendVoice parses it back with
                                // Integer.parseInt.
                                sendVoice(voiceRecorder.getVoiceFilePath(), voiceRecorder.getVoiceFileName(mToUser),
                                        Integer.toString(length), false);
                            } else if (length == -1011) {
                                ToastUtils.show(getActivity(), st1, Toast.LENGTH_SHORT);
                            } else {
                                ToastUtils.show(getActivity(), st2, Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.show(getActivity(), st3, Toast.LENGTH_SHORT);
                        }

                    }
                    return true;
                default:
                    mRecordingContainer.setVisibility(View.INVISIBLE);
                    if (voiceRecorder != null)
                        voiceRecorder.discardRecording();
                    return false;
            }
        }

    }

    /**
     * Clamps the level in msg.what into the frame range 0 to 13. Examples: 20 gives 13, -2 gives
     * 0, 5 gives 5. Messages arriving before the frames are loaded are ignored.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (recordDrawables == null) {
                return;
            }
            // 根据音量等级切换图片
            int maxIndex = recordDrawables.length - 1;
            int index = msg.what < 0 ? 0 : msg.what > maxIndex ? maxIndex : msg.what;
            mRecordMicImage.setImageDrawable(recordDrawables[index]);
        }
    };

    /**
     * 显示或隐藏图标按钮页
     */
    private void toggleMorePanel() {
        if (morePanel.getVisibility() == View.GONE) {
            EMLog.d("ChatFragment", "more gone");
            hideSoftKeyboard();
            morePanel.setVisibility(View.VISIBLE);
            mButtonContainer.setVisibility(View.VISIBLE);
            mExeptionContainer.setVisibility(View.GONE);
        } else {
            if (mExeptionContainer.getVisibility() == View.VISIBLE) {
                mExeptionContainer.setVisibility(View.GONE);
                mButtonContainer.setVisibility(View.VISIBLE);
                mEmoticonNormalBtn.setVisibility(View.VISIBLE);
                mEmoticonCheckedBtn.setVisibility(View.INVISIBLE);
            } else {
                morePanel.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Always refreshes and scrolls the list, then closes the more panel if it is open and resets
     * the emoji icons.
     */
    private void hideMorePanel() {
        if (messageAdapter != null)
            messageAdapter.refreshAndScroll();
        if (morePanel.getVisibility() == View.VISIBLE) {
            morePanel.setVisibility(View.GONE);

            mEmoticonNormalBtn.setVisibility(View.VISIBLE);
            mEmoticonCheckedBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 照相获取图片
     */
    public void takePicture() {
        if (!CommonUtils.isExitsSdcard()) {
            String st = getResources().getString(R.string.sd_card_does_not_exist);
            if (getActivity() != null) {
                ToastUtils.show(getActivity(), st);
            }

            return;
        }
        File dir = new File(AppConstants.StoragePaths.captureDir);

        if (!dir.exists()) {
            if(!dir.mkdirs()){

                Logger.logError("ChatFragment","mkdirs fail!");
            }

        }

        cameraImageFile = new File(dir,
                "/IMG_" + System.currentTimeMillis() + ".jpg");
        if(!cameraImageFile.getParentFile().mkdirs()){

            Logger.logError("ChatFragment","mkdirs fail!");
        }

        startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
                        MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraImageFile)),
                6);
    }


    /**
     * 显示语音图标按钮
     *
     */
    private void showVoiceMode() {

        hideSoftKeyboard();

        mEditTextLayout.setVisibility(View.GONE);

        morePanel.setVisibility(View.GONE);
        mVoiceModeBtn.setVisibility(View.GONE);
        mKeyboardModeBtn.setVisibility(View.VISIBLE);
        mSendBtn.setVisibility(View.GONE);

        moreButton.setVisibility(View.VISIBLE);
        mPressToSpeakBtn.setVisibility(View.VISIBLE);
        mEmoticonNormalBtn.setVisibility(View.VISIBLE);
        mEmoticonCheckedBtn.setVisibility(View.INVISIBLE);
        mButtonContainer.setVisibility(View.VISIBLE);
        mExeptionContainer.setVisibility(View.GONE);
    }

    /**
     * Restores the text box and focuses it; Send or More is shown by whether the box already holds
     * text, the same rule the text watcher uses.
     */
    private void showTextInputMode() {
        mEditTextLayout.setVisibility(View.VISIBLE);

        morePanel.setVisibility(View.GONE);

        mKeyboardModeBtn.setVisibility(View.GONE);
        mVoiceModeBtn.setVisibility(View.VISIBLE);
        mEditTextContent.requestFocus();
        mPressToSpeakBtn.setVisibility(View.GONE);
        if (TextUtils.isEmpty(mEditTextContent.getText())) {
            moreButton.setVisibility(View.VISIBLE);
            mSendBtn.setVisibility(View.GONE);
        } else {
            moreButton.setVisibility(View.GONE);
            mSendBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Page 1 takes names 0 to 19, page 2 takes 20 to the end, and any other page number gets only
     * the delete key, which is appended to every page. Taps act only while the keyboard-mode
     * button is hidden, that is, while the text box is shown.
     */
    private View createExpressionGrid(int page) {
        View view = View.inflate(getActivity(), R.layout.expression_gridview, null);
        ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
        List<String> list = new ArrayList<>();
        if (page == 1) {
            list.addAll(emojiNames.subList(0, 20));
        } else if (page == 2) {
            list.addAll(emojiNames.subList(20, emojiNames.size()));
        }
        list.add("delete_expression");


        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(getActivity(), 1, list);
        gv.setAdapter(expressionAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                String filename = expressionAdapter.getItem(position);
                try {

                    // 文字输入框可见时，才可输入表情
                    // 按住说话可见，不让输入表情
                    if (mKeyboardModeBtn.getVisibility() != View.VISIBLE) {

                        // A reference comparison; it matches because the delete entry in the list
                        // is this same string literal.
                        if (filename != "delete_expression") { // 不是删除键，显示表情
                            // 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类

                            Class clz = Class.forName("com.easemob.chatui.utils.SmileUtils");
                            // The name is looked up as a public static field on SmileUtils, whose
                            // value is the text getSmiledText turns into the emoji span.
                            Field field = clz.getField(filename);

                            mEditTextContent.append(SmileUtils.getSmiledText(getActivity(),
                                    (String) field.get(null)));
                        } else { // 删除文字或者表情
                            if (!TextUtils.isEmpty(mEditTextContent.getText())) {

                                int selectionStart = mEditTextContent.getSelectionStart();// 获取光标的位置
                                if (selectionStart > 0) {
                                    String body = mEditTextContent.getText().toString();
                                    String tempStr = body.substring(0, selectionStart);
                                    int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
                                    if (i != -1) {
                                        CharSequence cs = tempStr.substring(i, selectionStart);
                                        // Deletes a whole emoji when the text from the last "[" to
                                        // the cursor is a SmileUtils key, otherwise one character.
                                        // Example: "x[y" with the cursor at 3 removes "[y" if that
                                        // is a key, else only "y".
                                        if (SmileUtils.containsKey(cs.toString()))
                                            mEditTextContent.getEditableText().delete(i, selectionStart);
                                        else
                                            mEditTextContent.getEditableText().delete(selectionStart - 1, selectionStart);
                                    } else {
                                        // With no "[" before the cursor, one character is removed:
                                        // "ab" with the cursor at 2 becomes "a".
                                        mEditTextContent.getEditableText().delete(selectionStart - 1, selectionStart);
                                    }
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        return view;
    }

    /**
     * Builds names from "ee_1" to "ee_" plus count: count 3 gives ee_1, ee_2, ee_3, and count 0
     * gives an empty list.
     */
    public List<String> buildEmojiNames(int count) {
        List<String> names = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            names.add("ee_" + i);
        }
        return names;
    }

    /**
     * sendText
     *
     * @param content message content
     */
    public void sendText(String content) {

        if (content != null && content.length() > 0) {
            EMMessage message = createTextMessage(content);
            if(message==null){

                ToastUtils.show(getActivity(),"发送失败,请重试");
                return;
            }
            attachQueueName(message);
            conversation.addMessage(message);

            messageAdapter.refreshAndScroll();
            mEditTextContent.setText("");
            hideSoftKeyboard();
            showKeyboardMode();

            if (getActivity() != null) {
                getActivity().setResult(Activity.RESULT_OK);
            }

        }
    }

    /**
     * Type 2 marks the message as group chat and type 3 as chat room; other types keep the SDK's
     * default. The nickname is userBean.nickname when a photo is set and userBean.account
     * otherwise, so a user without a photo sends the account name. Both attributes are skipped
     * when empty.
     */
    private EMMessage createTextMessage(String content) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        if (message == null) {
            return null;
        }

        if (mChatType == 2) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else {
            if (mChatType == 3) {
                message.setChatType(EMMessage.ChatType.ChatRoom);
            }
        }



        if (userBean != null) {
            String nickName = TextUtils.isEmpty(userBean.userPhoto) ? userBean.account : userBean.nickname;
            if (!TextUtils.isEmpty(nickName)) {
                message.setAttribute("userNickname", nickName);
            }
            if(!TextUtils.isEmpty(userBean.userPhoto)){
                message.setAttribute("extra_msg_field_avatarUrl", userBean.userPhoto);
            }


        }


        TextMessageBody body = new TextMessageBody(content);


        message.addBody(body);

        message.setReceipt(mToUser);
        return message;
    }

    /**
     * Acts only for the "ojzh-guanjia1" chat, using the current cottage's name as the queue name,
     * or an empty name when there is no cottage or it has no name.
     */
    public void attachQueueName(EMMessage emMessage) {
        if (!"ojzh-guanjia1".equals(mToUser)) {
            return;
        }
        String cottageName = "";
        SelectCottageActivity.CottageVo vo = VillageCottageService.getInstance().getCurrentCottage();
        if (vo != null) {
            cottageName = vo.getName() == null ? "" : vo.getName();
        }
        if ("https://api.community.example".contains("test")) {
            //测试环境
            cottageName = cottageName + "test";
        }
        putQueueName(emMessage, cottageName);
    }

    /**
     * Writes queueName into the message's "weichat" JSON attribute, keeping any fields it already
     * held.
     */
    private void putQueueName(EMMessage emMessage, String queueName) {

        try {
            JSONObject obj = getWeichatJson(emMessage);
            obj.put("queueName", queueName);
            emMessage.setAttribute("weichat", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Parses an existing "weichat" attribute or starts an empty object; when the existing value
     * fails to parse it returns null.
     */
    private JSONObject getWeichatJson(EMMessage msg) {
        JSONObject jsonObj = null;
        try {

            String weichat = msg.getStringAttribute("weichat", null);
            if (weichat == null) {
                jsonObj = new JSONObject();
            } else {
                jsonObj = new JSONObject(weichat);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    /**
     * 发送语音
     */
    private void sendVoice(String filePath, String fileName, String length,
                           boolean isResend) {
        if (!(new File(filePath).exists())) {
            return;
        }
        try {
            final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
            // 如果是群聊，设置chattype,默认是单聊
            if (mChatType == 2)
                message.setChatType(EMMessage.ChatType.GroupChat);
            else if (mChatType == 3)
                message.setChatType(EMMessage.ChatType.ChatRoom);
            if (userBean != null) {
                String nickName = TextUtils.isEmpty(userBean.userPhoto) ? userBean.account : userBean.nickname;
                message.setAttribute("userNickname", nickName);
                message.setAttribute("extra_msg_field_avatarUrl", userBean.userPhoto);
            }
            message.setReceipt(mToUser);
            int len = Integer.parseInt(length);
            VoiceMessageBody body = new VoiceMessageBody(new File(filePath),
                    len);
            message.addBody(body);
            conversation.addMessage(message);
            messageAdapter.refreshAndScroll();
            getActivity().setResult(Activity.RESULT_OK);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 发送图片
     *
     * @param filePath 图片路径
     */
    private void sendImage(String filePath) {
        final String to = mToUser;


        final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
        // 如果是群聊，设置chattype,默认是单聊
        if (mChatType == 2)
            message.setChatType(EMMessage.ChatType.GroupChat);
        else if (mChatType == 3)
            message.setChatType(EMMessage.ChatType.ChatRoom);

        if (userBean != null) {
            String nickName = TextUtils.isEmpty(userBean.userPhoto) ? userBean.account : userBean.nickname;
            if (!TextUtils.isEmpty(nickName)) {
                message.setAttribute("userNickname", nickName);
            }
            message.setAttribute("extra_msg_field_avatarUrl", userBean.userPhoto);
        }
        message.setReceipt(to);
        ImageMessageBody body = new ImageMessageBody(new File(filePath));

        message.addBody(body);
        conversation.addMessage(message);

        showKeyboardMode();

        mMessageListView.setAdapter(messageAdapter);
        messageAdapter.refreshAndScroll();

        getActivity().setResult(Activity.RESULT_OK);


    }

    /**
     * 发送视频消息
     */
    private void sendVideo(String filePath, String thumbPath, int length) {
        final File videoFile = new File(filePath);
        if (!videoFile.exists()) {
            return;
        }
        try {
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VIDEO);
            // 如果是群聊，设置chattype,默认是单聊
            if (mChatType == 2)
                message.setChatType(EMMessage.ChatType.GroupChat);
            else if (mChatType == 3)
                message.setChatType(EMMessage.ChatType.ChatRoom);
            message.setReceipt(mToUser);
            VideoMessageBody body = new VideoMessageBody(videoFile, thumbPath, length, videoFile.length());
            message.addBody(body);
            conversation.addMessage(message);
            mMessageListView.setAdapter(messageAdapter);
            messageAdapter.refreshAndScroll();
            getActivity().setResult(Activity.RESULT_OK);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 内部方法，根据返回的uri得到filePath
     *
     * @param uri 图片uri
     */
    private void handlePickedImage(Uri uri) {

        Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
        String st8 = getResources().getString(R.string.cant_find_pictures);
        if (cursor != null) {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            String filePath = cursor.getString(columnIndex);
            cursor.close();
            if (filePath == null || filePath.equals("null")) {
                if (getActivity() != null) {
                    ToastUtils.show(getActivity(), st8);
                }

                return;
            }
            sendImage(filePath);
        } else {
            File file = new File(uri.getPath());
            if (!file.exists()) {
                if (getActivity() != null) {
                    ToastUtils.show(getActivity(), st8);
                }

                return;
            }
            sendImage(file.getAbsolutePath());
        }

    }

    /**
     * 发送位置信息
     */
    private void sendLocation(double latitude, double longitude, String imagePath, String locationAddress) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.LOCATION);
        // 如果是群聊，设置chattype,默认是单聊
        if (mChatType == 2)
            message.setChatType(EMMessage.ChatType.GroupChat);
        else if (mChatType == 3)
            message.setChatType(EMMessage.ChatType.ChatRoom);
        if (userBean != null) {
            String nickName = TextUtils.isEmpty(userBean.userPhoto) ? userBean.account : userBean.nickname;
            message.setAttribute("userNickname", nickName);
            message.setAttribute("extra_msg_field_avatarUrl", userBean.userPhoto);
        }
        LocationMessageBody locBody = new LocationMessageBody(locationAddress, latitude, longitude);
        message.addBody(locBody);
        message.setReceipt(mToUser);
        conversation.addMessage(message);
        mMessageListView.setAdapter(messageAdapter);
        messageAdapter.refreshAndScroll();
        getActivity().setResult(Activity.RESULT_OK);

    }

    /**
     * 重发消息
     *
     * @param data 携带消息位置的intent
     */
    private void resetMessageStatus(Intent data) {

        int position = data.getIntExtra("position", 0);
        EMMessage resendMessage = conversation.getMessage(position);

        resendMessage.status = EMMessage.Status.CREATE;

        messageAdapter.refreshAndScrollTo(position);
    }


    /**
     * Skips when the window's soft-input mode is exactly SOFT_INPUT_STATE_HIDDEN, and also when no
     * view has focus, since the window token comes from the focused view.
     */
    public void hideSoftKeyboard() {
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 将对方加入到黑名单
     *
     * @param username 对方用户名
     */
    private void addToBlacklist(final String username) {

        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setMessage(getString(R.string.Is_moved_into_blacklist));
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EMContactManager.getInstance().addUserToBlackList(username, false);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pd.dismiss();
                            if (getActivity() != null) {
                                ToastUtils.show(getActivity(), R.string.Move_into_blacklist_success, Toast.LENGTH_SHORT);
                            }

                        }
                    });
                } catch (EaseMobException e) {
                    e.printStackTrace();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pd.dismiss();
                            if (getActivity() != null) {
                                ToastUtils.show(getActivity(), R.string.Move_into_blacklist_failure, Toast.LENGTH_SHORT);
                            }

                        }
                    });
                }
            }
        }).start();

    }

    public String getToUser() {
        return mToUser;
    }

    /**
     * Sends a copy of a message (text, picture or location) to this chat; other kinds are not
     * forwarded.
     */
    public void forwardMessage(EMMessage msg) {
        if (msg == null) {
            return;
        }
        if (msg.getType() == EMMessage.Type.TXT) {
            sendText(((TextMessageBody) msg.getBody()).getMessage());
        } else if (msg.getType() == EMMessage.Type.IMAGE) {
            String path = ((ImageMessageBody) msg.getBody()).getLocalUrl();
            // An image is forwarded only when its local file is still on disk.
            if (path != null && new File(path).exists()) {
                sendImage(path);
            }
        } else if (msg.getType() == EMMessage.Type.LOCATION) {
            LocationMessageBody body = (LocationMessageBody) msg.getBody();
            sendLocation(body.getLatitude(), body.getLongitude(), "", body.getAddress());
        }
    }

    public RecyclerView getRecyclerView() {
        return mMessageListView;
    }

    /**
     * A missing attribute defaults to "", so only messages tagged "workorder_processed" count.
     */
    private boolean isWorkOrderMessage(EMMessage message) {
        String messageSource = message.getStringAttribute("message_source", "");
        return messageSource.equals("workorder_processed");
    }


    /**
     * Page mode always uses a single-chat conversation with mToUser, whatever the chat type.
     */
    private void initPageMode() {
        conversation = EMChatManager.getInstance().getConversationByType(
                mToUser,EMConversation.EMConversationType.Chat);

    }


    /**
     * Options with empty text are ignored.
     */
    private void handleReplyOption(ActivityMessageBean.ActivityMessageItemBean item) {

        final String text = item.getOption_content();
        if (TextUtils.isEmpty(text)) {
            return;
        }

        sendReplyOption(text);
    }

    /**
     * Builds an outgoing text from the user's id (0 when not logged in) to "ojzh-guanjia1" with a
     * random UUID id, status SUCCESS and marked read, adds it to the conversation and shows it,
     * then asks for a keyword reply to the same text.
     */
    private void sendReplyOption(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }


        Long userId = 0L;
        if (userBean != null) {
            userId = userBean.getUserID();
        }


        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setChatType(EMMessage.ChatType.Chat);
        message.setFrom(DensityUtils.toStringId(userId));
        message.setTo("ojzh-guanjia1");
        message.setMsgId(UUID.randomUUID().toString());
        message.status = EMMessage.Status.SUCCESS;

        message.setUnread(false);

        message.addBody(new TextMessageBody(text));

        conversation.addMessage(message);
        showAddedMessage(message);

        requestAutoReply(text);


    }

    /**
     * Outside page mode the adapter shows the conversation's own list, which already holds the
     * message, so it is reloaded from it; in page mode the adapter keeps a list of its own.
     */
    private void showAddedMessage(EMMessage message) {
        if (isPageMode) {
            messageAdapter.appendMessage(message);
            messageAdapter.scrollToBottom();
        } else {
            messageAdapter.refreshAndScroll();
        }
    }

    /**
     * Empty reply text adds nothing.
     */
    private void appendReceivedText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        EMMessage message = createReceivedMessage(text);

        conversation.addMessage(message);
        showAddedMessage(message);
    }

    /**
     * Mirrors sendReplyOption with sender and receiver swapped, so the text shows as coming from
     * "ojzh-guanjia1"; no status is set.
     */
    private EMMessage createReceivedMessage(String text) {
        Long userId = 0L;
        if (userBean != null) {
            userId = userBean.getUserID();
        }


        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setChatType(EMMessage.ChatType.Chat);
        message.setFrom("ojzh-guanjia1");
        message.setTo(DensityUtils.toStringId(userId));
        message.setMsgId(UUID.randomUUID().toString());
        message.setUnread(false);

        message.addBody(new TextMessageBody(text));
        return message;
    }

    /**
     * The callback checks that the fragment is still attached and ignores null responses; errors
     * are dropped, leaving the current options as they were.
     */
    private void requestAutoReply(String text) {


        PortBusinessApi.getInstance().keywordReply(text, new BusinessCallback<ActivityMessageBean>() {
            @Override
            public void onSuccess(ActivityMessageBean response) {
                handleReply(response);
            }

            public void handleReply(ActivityMessageBean response) {
                if (getActivity() == null) {
                    return;
                }

                if(response==null){
                    return;
                }

                // The options are still shown even when the reply text is empty and no message is
                // added.
                appendReceivedText(response.getReply_content());
                showReplyOptions(response);
            }
            @Override
            public void onError(Request request, ResponseException e) {
            }
        });


    }


    /**
     * A null or empty option list hides the list through hideReplyList. Otherwise the list shows,
     * the host's bar is hidden, and replyOptions is refilled in place, so the click handler
     * indexes the same items the adapter shows.
     */
    private void showReplyOptions(ActivityMessageBean response) {

        List<ActivityMessageBean.ActivityMessageItemBean> dataList = response.getReply_option();
        if (dataList == null || dataList.size() < 1) {

            hideReplyList();
            return;
        }

        replyListLayout.setVisibility(View.VISIBLE);

        ( (BaseActivity)  getActivity()).showBottomBar(false);

        replyOptions.clear();
        replyOptions.addAll(dataList);

        replyAdapter.setItems(replyOptions);


    }

    /**
     * The option text is passed unchanged as the page URL.
     */
    private void openWebOption(ActivityMessageBean.ActivityMessageItemBean item) {
        String url = item.getOption_content();
        Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
        intent.putExtra("extra_url", url);
        startActivity(intent);
    }

    /**
     * Also used by onActivityResult for request 85, whatever the result code.
     */
    public void onModuleResult(int resultCode, Intent data) {
        WorkSheetFlowManager.getInstance().handlePayResult(hostActivity, resultCode, data);
    }

    public void setBackListener(Updatable listener) {
        backListener = listener;
    }

    private void openPropertyBill(){
        Intent intent=new Intent(getActivity(),PropertyBillActivity.class);
        startActivity(intent);
    }

    private void openVisitor(){
        Intent intent=new Intent(getActivity(),VisitorApplicationActivity.class);
        startActivity(intent);
    }
    private void openRepair() {
        Intent intent=new Intent(getActivity(),CreateRepairActivity.class);
        startActivity(intent);
    }

    private void openWallet() {
        Intent intent=new Intent(getActivity(),MyWalletActivity.class);
        startActivity(intent);
    }


    private void openPark() {
        Intent intent=new Intent(getActivity(),ParkActivity.class);
        startActivity(intent);
    }

    private void openThingsPass() {
        Intent intent=new Intent(getActivity(),ThingsPassApplyActivity.class);
        startActivity(intent);
    }

    private void openDynamic(){
        Intent intent=new Intent(getActivity(), DynamicActivity.class);
        startActivity(intent);
    }

    private void openNotice() {
        Intent intent=new Intent(getActivity(),CommunityNoticeActivity.class);
        startActivity(intent);
    }


    private void openVillageData(){

        LoginChecker.getInstance().routeUrlWithLogin(hostActivity,
                "zjh://DataCommunityMainActivity");
    }

    /**
     * Switches tabs only when the host is MainActivity, but notifies backListener whatever the
     * host.
     */
    private void openCampus(){

        if(getActivity() instanceof MainActivity){

            ((MainActivity)getActivity()).showYouxuanPage();
        }
        if(backListener!=null){
            backListener.update();
        }
    }

    private void openShare(){
        Intent intent=new Intent( getActivity(),InviteShareActivity.class);
        startActivity(intent);
    }

    /**
     * Does nothing when the host is not MainActivity.
     */
    private void openTopic(){
        if(getActivity() instanceof MainActivity){
            ((MainActivity) getActivity()).showOnePointPage();
        }
    }

    private void openNeighbors(){
        Intent intent=new Intent(getActivity(), VillagePersonsActivity.class);
        startActivity(intent);
    }

    /**
     * Adds "?village_id=" and the id when the village id is non-zero; id 42 gives the base URL
     * followed by "?village_id=42", and id 0 leaves the URL as is.
     */
    private void openCoupon(){
        Intent intent=new Intent(getActivity(),GiftBoxWebActivity.class);

        long villageId= ZJHApplication.getInstance().getVillageId();
         String url="https://h5.community.example/wechat/coupon/index/";
         if(villageId!=0l){
             url=url+"?village_id="+villageId;
         }
        intent.putExtra("extra_url",url);
        startActivity(intent);
    }

}
