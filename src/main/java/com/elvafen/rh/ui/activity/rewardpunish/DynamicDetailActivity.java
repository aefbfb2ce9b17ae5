/*
 * Shows one dynamic in full and lets the user like it, comment on it or reply to one of its
 * comments. The dynamic is a reward, punishment, praise or trample post, chosen by its sfl_type.
 * onCreate reads the bean from the intent, inflates a layout chosen by image count, binds the
 * bean's fields to it, wires the listeners and builds a two-page emoticon grid. The dynamicItem
 * field is the shared state: a like changes it in place, and a sent comment or a RESULT_OK from
 * the reward/punish screen refetches it, rebinds it and sets RESULT_OK for the caller. isReplying
 * and replyPrefix carry the reply target from a comment click to sendComment.
 */
package com.elvafen.rh.ui.activity.rewardpunish;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.CommentBean;
import com.elvafen.rh.bridge.DynamicItemBean;
import com.elvafen.rh.bridge.DynamicPersonInfoBean;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.bridge.PhotoBean;
import com.elvafen.rh.http.portBusiness.BusinessManager;
import com.elvafen.rh.http.portBusiness.ResponseCallback;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.utils.ImageLoaderUtils.Scheme;
import com.elvafen.rh.utils.AppConstants;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.HashUtils;
import com.elvafen.rh.utils.ImageLoaderUtils;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.NumberUtils;
import com.elvafen.rh.utils.SoftKeyboardUtils;
import com.elvafen.rh.utils.StringUtils;
import com.elvafen.rh.utils.TimeUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * 动态详情activity(四种动态类型公用)
 */
public class DynamicDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bean passed in as "dynamic_bean"; reloadDynamic replaces it and toggleLikeState changes its
     * like fields in place, and bindData reads whichever copy is current.
     */
    private DynamicItemBean dynamicItem;
    /**
     * Read from "village_id", 0 when absent, and only forwarded to CreateCommentActivity.
     */
    private long villageId;

    private ImageView senderHeaderImage;
    private TextView senderName;
    private TextView senderAction;
    private TextView createTime;
    private TextView contentText;
    private TextView flowerOrHammerText;
    private TextView sendCommentText;
    private TextView praiseOrPunishText;
    private ImageView zanImage;

    /**
     * Overlay that plays the one-shot like animation while zanImage is hidden; animHandler swaps
     * the two back.
     */
    private ImageView zanAnimImage;
    private PersonGridView toPersonGrid;
    private LinearLayout topToPersonBar;
    private TextView rewardPunishText;
    private TextView rangeAllText;
    private PersonLimitGridView bottomPersonGrid;
    private LinearLayout bottomToPersonBar;
    private TextView bottomRewardPunishText;
    /**
     * CommentListView that bindData fills and setListeners attaches the reply-on-click listener
     * to.
     */
    private CommentListView bottomCommentList;
    private LinearLayout commentBottomLayout;
    private TextView commentNumText;
    /**
     * Image views in slot order image0 to image{imageCount-1}; bindPictures pairs slot i with
     * pictures.get(i).
     */
    private List<ImageView> pictureViews = new ArrayList<>();
    private ScrollView scrollView;
    private LinearLayout commentInputView;
    private EditText editText;
    private Button sendBtn;
    /**
     * Set by a comment click and cleared by the comment counter click; sendComment reads it to
     * decide whether to prepend replyPrefix.
     */
    private boolean isReplying;// 是否正在回复
    private String replyPrefix;// 回复评论的前缀

    /**
     * Request code for CreateCommentActivity; onActivityResult refetches the dynamic only for this
     * code with RESULT_OK.
     */
    private final int REPLY_REQUEST_CODE = 1;
    /**
     * img_num capped at 9; it selects the layout resource and the number of image views looked up.
     */
    private int imageCount;
    private ImageView emoticonsNormal;
    private ViewPager expressionViewpager;
    /**
     * Names ee_1 to ee_35, each the name of a static field on SmileUtils that is read by
     * reflection when picked.
     */
    private List<String> emoticonNames;

    /**
     * 初始化界面标题
     */
    @Override
    protected void initTitle() {
        super.initTitle();
        // The title's back action hides the soft keyboard first, then closes the screen.
        mTitleBuilder.addTitleRes(R.string.detail, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoftKeyboardUtils.hideSoftKeyboard(getApplicationContext(), editText);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: bindData, setListeners and initEmoticons all use the bean and the views
        // that initViews looks up.
        initViews();
        bindData();
        setListeners();
        initEmoticons();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden on pause and again on resume, so coming back from the image pager
        // or the comment screen starts with it closed.
        SoftKeyboardUtils.hideSoftKeyboard(this, editText);
    }

    private void initViews() {

        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        dynamicItem = (DynamicItemBean) intent.getParcelableExtra("dynamic_bean");
        villageId = intent.getLongExtra("village_id", 0l);

        if (dynamicItem == null) {
            return;
        }
        scrollView = (ScrollView) findViewById(R.id.dynamic_detail_refresh_scrollview);
        commentInputView = (LinearLayout) findViewById(R.id.comment_input_view);
        // The comment bar starts hidden; showReplyInput reveals it, and a successful send or a
        // drag on the scroll view hides it again.
        commentInputView.setVisibility(View.GONE);

        // Example: img_num 12 gives 9, so the layout listitem_dynamic_image9 is used and only nine
        // images are shown.
        imageCount = dynamicItem.getImg_num() <= 9 ? dynamicItem.getImg_num() : 9;
        // The layout is resolved by name at runtime, so a listitem_dynamic_imageN layout has to
        // exist for every count N that can occur.
        int layoutResId =
                getResources().getIdentifier("listitem_dynamic_image" + imageCount, "layout", getPackageName());
        View dynamicView = LayoutInflater.from(this).inflate(layoutResId, null);
        FrameLayout contentContainer = (FrameLayout) findViewById(R.id.fl_dynamic_detail_content_container);
        contentContainer.addView(dynamicView);

        senderHeaderImage = (ImageView) dynamicView.findViewById(R.id.iv_sender_header_image);
        senderName = (TextView) dynamicView.findViewById(R.id.tv_sender_name);
        senderAction = (TextView) dynamicView.findViewById(R.id.tv_sender_action);
        createTime = (TextView) dynamicView.findViewById(R.id.tv_create_time);
        contentText = (TextView) dynamicView.findViewById(R.id.tv_content);
        flowerOrHammerText = (TextView) dynamicView.findViewById(R.id.tv_flower_or_hammer);
        sendCommentText = (TextView) dynamicView.findViewById(R.id.tv_send_comment);
        praiseOrPunishText = (TextView) dynamicView.findViewById(R.id.tv_praise_or_punish);
        zanImage = (ImageView) dynamicView.findViewById(R.id.iv_dynamic_zan);

        zanAnimImage = (ImageView) dynamicView.findViewById(R.id.iv_dynamic_zan1);
        topToPersonBar = (LinearLayout) dynamicView.findViewById(R.id.layout_top_to_person_bar);
        toPersonGrid = (PersonGridView) topToPersonBar.findViewById(R.id.pg_to_person_info);
        rewardPunishText = (TextView) topToPersonBar.findViewById(R.id.tv_reward_punish);
        rangeAllText = (TextView) topToPersonBar.findViewById(R.id.tv_range_all);

        bottomToPersonBar = (LinearLayout) dynamicView.findViewById(R.id.layout_bottom_to_person_bar);
        bottomPersonGrid = (PersonLimitGridView) bottomToPersonBar.findViewById(R.id.plg_praise_trample_to_person_info);
        bottomRewardPunishText = (TextView) bottomToPersonBar.findViewById(R.id.tv_bottom_reward_punish);
        // This first container is hidden and the field is reassigned below, so the field ends up
        // referring to the comment_container_bottom view.
        bottomCommentList = (CommentListView) dynamicView.findViewById(R.id.comment_container);
        bottomCommentList.setVisibility(View.GONE);

        commentBottomLayout = (LinearLayout) dynamicView.findViewById(R.id.ll_dynamic_comment_bottom);
        commentNumText = (TextView) dynamicView.findViewById(R.id.tv_comment_num);
        bottomCommentList = (CommentListView) dynamicView.findViewById(R.id.comment_container_bottom);

        // Views are found by the generated ids image0, image1 and so on, so a layout for N images
        // has to define those ids for its first N slots.
        for (int i = 0; i < imageCount; i++) {
            int imageViewId = getResources().getIdentifier("image" + i, "id", getPackageName());
            ImageView imageView = (ImageView) dynamicView.findViewById(imageViewId);
            pictureViews.add(imageView);
        }

        editText = (EditText) findViewById(R.id.et_dynamic_send_message);
        emoticonsNormal = (ImageView) findViewById(R.id.iv_emoticons_normal);
        sendBtn = (Button) findViewById(R.id.btn_send);
        expressionViewpager = (ViewPager) findViewById(R.id.vPager);

        final int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Caps the content text height at one screen height in pixels.
        contentText.setMaxHeight(screenHeight);
    }

    /**
     * Posts the typed text as a comment on this dynamic, prefixed with replyPrefix when replying
     * to a comment, then refetches the dynamic on success.
     */
    private void sendComment() {
        // With no network or blank text the method returns silently and the input keeps its text.
        boolean hasNetWork = NetworkUtils.isNetworkAvailable(this);
        if (!hasNetWork) {
            return;
        }

        Map<String, Object> requestData = new HashMap<>();
        String text = editText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }

        if (isReplying) {
            // The prefix and the text are sent as one content string; no separate reply target
            // goes with the request.
            String replyContent = replyPrefix + text;
            requestData.put("content", replyContent);
        } else {
            requestData.put("content", text);
        }
        // to_ids, to_range and sfl_ctype are the same constant values on every call from this
        // screen.
        requestData.put("message_id", dynamicItem.id);
        requestData.put("to_ids", "");
        requestData.put("to_range", 1);
        requestData.put("sfl_ctype", 2);
        // Panel and keyboard are hidden before the request, whatever its outcome.
        hideEmoticonPanel();
        BusinessManager.getInstance().followDynamic(requestData, new ResponseCallback(){
            @Override
            public void onSuccess(Object result) {
                handleSent((String) result);
            }

            // On error nothing changes: the typed text and the input bar stay as they were.
            @Override
            public void onError(Request call, ResponseException e) {
            }

            public void handleSent(String ret) {
                // Skips the view updates if the activity is closing by the time the response
                // arrives.
                if (isFinishing())
                    return;

                editText.setText("");
                commentInputView.setVisibility(View.GONE);
                // The comment list is not updated locally; reloadDynamic fetches it again with the
                // new comment.
                reloadDynamic();
                // 从服务器获取详情之后更新详情
            }
        });
    }

    /**
     * Hides both the keyboard and the emoticon pager; showEmoticonPanel differs only in making the
     * pager visible, so the pager replaces the keyboard instead of sharing the screen with it.
     */
    private void hideEmoticonPanel(){
        SoftKeyboardUtils.hideSoftKeyboard(this, editText);
        expressionViewpager.setVisibility(View.GONE);
    }

    private void showEmoticonPanel() {
        expressionViewpager.setVisibility(View.VISIBLE);
        SoftKeyboardUtils.hideSoftKeyboard(this, editText);
    }






    /**
     * Fills the views from dynamicItem in this order: header and recipients by type, text,
     * pictures, counters, then the comment section. It runs from onCreate and again after each
     * successful reload.
     */
    private void bindData() {
        int type = dynamicItem.getSfl_type();
        bindTypeLayout(type);
        bindContent();
        bindPictures();
        bindActionStats(type);

        if (dynamicItem.getComments() != null && dynamicItem.getComments().size() > 0) {
            commentBottomLayout.setVisibility(View.VISIBLE);
            // The heading counts the entries in the bean's comment list, not comment_num, so it
            // matches the comments actually listed.
            commentNumText.setText("全部回复（" + dynamicItem.getComments().size() + "）");
            // setComments is posted to the list with a 200 ms delay instead of running inline;
            // Integer.MAX_VALUE is passed as its limit argument.
            bottomCommentList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomCommentList.setComments(dynamicItem, getSupportFragmentManager(), Integer.MAX_VALUE);
                }
            }, 200);
        } else {
            commentBottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Routes the counters, like icon, send button, emoticon button and input field to onClick, and
     * adds two inline listeners: reply on a comment tap and hide input on scroll.
     */
    private void setListeners() {
        flowerOrHammerText.setOnClickListener(this);
        sendCommentText.setOnClickListener(this);
        zanImage.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
        emoticonsNormal.setOnClickListener(this);
        editText.setOnClickListener(this);

        // 点击评论内容的时候回复评论
        bottomCommentList.setCommentContentClickListener(new CommentListView.CommentClickListener(){

            @Override
            public void onCommentClick(View v, CommentBean comment) {
                // 回复评论的评论
                isReplying = true;
                // replyPrefix comes from the reply_to_somebody string formatted with the sender's
                // nickname; an anonymous comment (anonymous not 0) has its nickname passed through
                // maskFirstChar, and a missing sender gives an empty name.
                DynamicPersonInfoBean commentPerson = comment.getSender();
                if (comment.anonymous == 0){
                    replyPrefix = String.format(getResources().getString(R.string.reply_to_somebody), commentPerson==null?"":commentPerson.getNickname());

                }else {
                    replyPrefix = String.format(getResources().getString(R.string.reply_to_somebody), StringUtils.maskFirstChar(commentPerson==null?"":commentPerson.getNickname()));

                }
                // The prefix doubles as the input hint, and sendComment prepends the stored prefix
                // to the typed text.
                showReplyInput(replyPrefix);
            }
        });

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            // y is recorded on ACTION_DOWN and compared against on each ACTION_MOVE.
            float  y;
            float moveY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action){
                    case MotionEvent.ACTION_MOVE:
                        moveY = event.getY();
                        // A drag of 10 pixels or more from the touch-down point hides an open
                        // input bar and the keyboard: down at 300 and a move to 312 hides it, a
                        // move to 305 does not.
                        if (Math.abs(moveY-y)>=10){
                            if (commentInputView.getVisibility() == View.VISIBLE){
                                commentInputView.setVisibility(View.GONE);
                                SoftKeyboardUtils.hideSoftKeyboard(DynamicDetailActivity.this, editText);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        y = event.getY();
                        break;
                }
                // Returning false leaves the event to the ScrollView, so it still scrolls.
                return false;
            }
        });
    }

    /**
     * Builds 35 names and splits them over two grid pages, each ending with a delete entry.
     */
    private void initEmoticons() {
        int emoticoncount = 35;
        emoticonNames = buildEmoticonNames(emoticoncount);
        List<View> expressionPages = new ArrayList<View>();
        View expressionPage1 = createExpressionPage(1);
        View expressionPage2 = createExpressionPage(2);
        expressionPages.add(expressionPage1);
        expressionPages.add(expressionPage2);
        expressionViewpager.setAdapter(new ExpressionPagerAdapter(expressionPages));
    }


    @Override
    protected void onResume() {
        super.onResume();
        SoftKeyboardUtils.hideSoftKeyboard(this, editText);
    }




    private void bindTypeLayout(int type) {
        // Sets the sender header, the reward/punish labels and the recipient bars for types 0 to
        // 3; any other type value leaves these views as inflated.
        DynamicPersonInfoBean sender = dynamicItem.getSender();


        // A missing sender gets the male icon here and no gender icon below.
        int resId = sender != null && "MM".equalsIgnoreCase(sender.getSex()) ? R.drawable.icon_girl : R.drawable.icon_man;

        // setCompoundDrawables needs explicit bounds, so they are set to the drawable's minimum
        // size.
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // The gender icon is shown only when the sender's sex value is non-empty and not "0"; it
        // is the girl icon for "MM" in any case, otherwise the man icon.
        if (sender != null && !TextUtils.isEmpty(sender.getSex()) && !"0".equals(sender.getSex())) {
            senderName.setCompoundDrawables(null, null, drawable, null);
        }

        String photoUrl = sender == null ? "" : sender.userPhoto;
        switch (type) {
            case 0: // 赏
                topToPersonBar.setVisibility(View.VISIBLE);
                bottomToPersonBar.setVisibility(View.GONE);
                rewardPunishText.setBackgroundResource(R.drawable.shape_round_pink_bg);
                rewardPunishText.setText(R.string.award);
                senderAction.setBackgroundResource(R.drawable.shape_round_rect_pink_corner_3dp);
                senderAction.setText(String.format(getResources().getString(R.string.send_flowers_number),
                        dynamicItem.getSender_flowerorknife_num()));
                bindSenderImage(photoUrl, 0);
                senderName.setText(sender == null ? "" : sender.nickname);
                bindTopPersons();
                break;
            case 1: // 罚
                topToPersonBar.setVisibility(View.VISIBLE);
                bottomToPersonBar.setVisibility(View.GONE);
                rewardPunishText.setBackgroundResource(R.drawable.shape_round_yellow_bg);
                rewardPunishText.setText(R.string.punish);
                senderAction.setBackgroundResource(R.drawable.shape_round_rect_yellow_corner_3dp);
                senderAction.setText(String.format(getResources().getString(R.string.give_hammer_number),
                        dynamicItem.getSender_flowerorknife_num()));
                // Only the punishment type honours the anonymous flag: 1 replaces avatar and name
                // with the anonymous ones, while types 0, 2 and 3 show the sender.
                if (dynamicItem.anonymous != 1) {
                    bindSenderImage(photoUrl, 1);
                    senderName.setText(sender == null ? "" : sender.nickname);
                } else {
                    senderHeaderImage.setImageResource(R.drawable.img_niming_fang_nor);
                    senderName.setText(R.string.anonymous_user);
                }
                bindTopPersons();
                break;
            case 2: // 赞
                // Types 2 and 3 list recipients in the bottom bar instead; for type 2 the bar's
                // visibility is left to bindBottomPersons.
                topToPersonBar.setVisibility(View.GONE);
                bindSenderImage(photoUrl, 2);
                senderName.setText(sender == null ? "" : sender.nickname);
                senderAction.setBackgroundResource(R.drawable.shape_round_rect_pink_corner_3dp);
                senderAction.setText(R.string.perform_praise);
                bottomRewardPunishText.setBackgroundResource(R.drawable.shape_round_pink_bg);
                bottomRewardPunishText.setText(R.string.award);
                bindBottomPersons();
                break;
            case 3: // 踩
                topToPersonBar.setVisibility(View.GONE);
                bottomToPersonBar.setVisibility(View.VISIBLE);
                bindSenderImage(photoUrl, 3);
                senderName.setText(sender == null ? "" : sender.nickname);
                senderAction.setBackgroundResource(R.drawable.shape_round_rect_yellow_corner_3dp);
                senderAction.setText(R.string.perform_trample);
                bottomRewardPunishText.setBackgroundResource(R.drawable.shape_round_yellow_bg);
                bottomRewardPunishText.setText(R.string.punish);
                bindBottomPersons();
                break;
        }
    }

    /**
     * Shows the bottom bar only when the recipient list is non-empty, passing Integer.MAX_VALUE as
     * the grid's limit; a null or empty list hides it.
     */
    private void bindBottomPersons() {
        List<DynamicPersonInfoBean> to = dynamicItem.getTo();
        if (to != null && to.size() > 0) {
            bottomToPersonBar.setVisibility(View.VISIBLE);
            bottomPersonGrid.setPersonData(dynamicItem.to, Integer.MAX_VALUE);
        } else {
            bottomToPersonBar.setVisibility(View.GONE);
        }
    }

    private void bindTopPersons() {
        // to_range 0 lists the recipients in the grid; any other value hides the grid but keeps
        // its space (INVISIBLE) and shows the all-range label instead.
        if (dynamicItem.to_range == 0) {
            toPersonGrid.setVisibility(View.VISIBLE);

            toPersonGrid.setPersonData(dynamicItem.to);
            rangeAllText.setVisibility(View.GONE);
        } else {
            toPersonGrid.setVisibility(View.INVISIBLE);
            rangeAllText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pads the picture list so each of the imageCount slots has an entry, then loads each slot and
     * collects full-size URLs for the image pager.
     */
    private void bindPictures() {
        List<PhotoBean> pictures = dynamicItem.getPictures();
        if (pictures == null) {
            // A new empty list of capacity imageCount still has size 0, so with imageCount above 1
            // the loop treats the missing entries as empty; with imageCount 1 the size check below
            // skips to the defaults.
            pictures = new ArrayList<>(imageCount);
        } else {
            int picturesSize = pictures.size();
            if (picturesSize < imageCount) {
                // Example: imageCount 4 with 2 pictures adds 2 empty PhotoBean entries so indexes
                // 2 and 3 exist.
                for (int i = 0; i < imageCount - picturesSize; i++) {
                    PhotoBean bean = new PhotoBean();
                    pictures.add(bean);
                }
            }
        }
        // Shared by the click listeners below; it is filled before any slot can be tapped, so each
        // listener passes the pager the same full list.
        final List<String> imageUrls = new ArrayList<>();
        if (imageCount == 1) {
            if (pictureViews != null && pictureViews.size() > 0) {
                // Two-apostrophe placeholder, the same value resolveImageUrl treats as missing;
                // when the size check fails the slot keeps it and the 210 dp square.
                String imageUrl = "''";
                float width = 210;
                float height = 210;
                final ImageView imageView = pictureViews.get(0);
                if (pictures.size() == imageCount) {
                    PhotoBean photoBean = pictures.get(0);
                    if (imageView == null) {
                        return;
                    }
                    imageUrl = photoBean.getUrl();
                    int bitmapWidth = photoBean.getWidth();
                    int bitmapHeight = photoBean.getHeight();

                    // Scales the longer side to 210 dp and keeps the aspect ratio: 400x200 gives
                    // 210x105 and 300x600 gives 105x210; a zero or negative dimension keeps the
                    // square.
                    if (bitmapWidth > 0 && bitmapHeight > 0) {
                        if (bitmapWidth > bitmapHeight) {
                            height = bitmapHeight * 210F / bitmapWidth;
                        } else {
                            width = bitmapWidth * 210F / bitmapHeight;
                        }
                    }

                    // Only a null or placeholder URL is replaced, and only by a local cached file
                    // when the logged-in user sent the dynamic.
                    imageUrl = resolveImageUrl(0, imageUrl);
                }
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(DensityUtils.dip2px(this, width), DensityUtils.dip2px(this, height));
                imageView.setLayoutParams(params);
                // The pager gets the full-size URL, while the slot loads the URL as given,
                // thumbnail marker included.
                addImageUrl(imageUrls, imageUrl);
                ImageLoaderUtils.displayImageWithPlaceholder(imageUrl, imageView, R.drawable.bg_grey);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String [] images = new String[imageUrls.size()];
                        imageUrls.toArray(images);
                        openImagePager(0, images);
                    }
                });
            }
        } else {
            // Each slot captures its own position, so a tap opens the pager at that image.
            for (int i = 0; i < imageCount; i++) {
                ImageView imageView = pictureViews.get(i);
                // The bounds check covers the null-picture case, where the list is empty and every
                // slot gets an empty URL.
                PhotoBean photoBean = i < pictures.size() ? pictures.get(i) : null;
                String imageUrl = photoBean == null ? "" : photoBean.getUrl();
                imageUrl = resolveImageUrl(i, imageUrl);
                addImageUrl(imageUrls, imageUrl);
                ImageLoaderUtils.displayImageWithPlaceholder(imageUrl, imageView, R.drawable.bg_grey);
                final int imagePosition = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String [] images = new String[imageUrls.size()];
                        imageUrls.toArray(images);
                        openImagePager(imagePosition, images);
                    }
                });
            }
        }
    }

    /**
     * Removes every "_thumb" marker before adding, so a_thumb.jpg becomes a.jpg; null or empty
     * URLs are still added, which keeps list positions aligned with the slots.
     */
    private void addImageUrl(List<String> imageUrls, String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl) && imageUrl.contains("_thumb")){
            imageUrl = imageUrl.replace("_thumb","");
        }
        imageUrls.add(imageUrl);
    }

    /**
     * 解析图片名
     *
     * @param i 第几张
     * @param imageUrl image url
     * @return image url
     */
    private String resolveImageUrl(int i, String imageUrl) {
        // A local fallback is built only when the URL is null or the placeholder and the logged-in
        // user id equals the sender id; otherwise the URL comes back unchanged, null included.
        if (imageUrl == null || "''".equals(imageUrl)) {
            Long dynamicId = dynamicItem.getId();
            DynamicPersonInfoBean senderInfo = dynamicItem.getSender();
            Long senderId = senderInfo == null ? 0l : senderInfo.getUserID();
            LoginJsonBean loginInfo = ZJHApplication.getInstance().getLoginInfo();
            Long loginUserId = loginInfo == null ? 0L : loginInfo.getUserID();
            StringBuilder path = new StringBuilder();
            if (loginUserId.equals(senderId)) {
                // Example: dynamic 57 and slot 2 give IMAGE_DIR/57/image2.jpg; the returned file
                // URI points at CACHE_DIR plus the hash of that path, not at the path itself.
                path.append(AppConstants.Dirs.IMAGE_DIR).append("/").append(dynamicId).append("/image");
                path.append(i).append(".jpg");
                imageUrl = path.toString().trim();
                imageUrl = Scheme.FILE.toUri(AppConstants.Dirs.CACHE_DIR + "/" + HashUtils.hash(imageUrl));
            }
        }
        return imageUrl;
    }

    /**
     * Sets the time and the three counters: types 0 and 2 show the flower count with the praise
     * icons, 1 and 3 the hammer count with the punish icons. A count turns main_blue when above
     * zero and text_third otherwise, and a null formatted count shows "0".
     */
    private void bindActionStats(int type) {
        createTime.setText(TimeUtils.formatTime(dynamicItem.create_time * 1000));

        switch (type) {
            case 0:
            case 2:
                flowerOrHammerText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_flower, 0, 0, 0);
                flowerOrHammerText.setText(NumberUtils.formatCount(dynamicItem.flower_num) == null ? "0" : NumberUtils.formatCount(dynamicItem.flower_num));

                if (dynamicItem.flower_num != null && Float.valueOf(dynamicItem.flower_num) > 0) {
                    flowerOrHammerText.setTextColor(getResources().getColor(R.color.main_blue));
                } else {
                    flowerOrHammerText.setTextColor(getResources().getColor(R.color.text_third));
                }

                if (dynamicItem.is_like == 1) {
                    zanImage.setImageResource(R.drawable.icon_zan_yidian);
                    praiseOrPunishText.setTextColor (getResources().getColor(R.color.main_blue));
                } else {
                    zanImage.setImageResource(R.drawable.icon_zan_unselect);
                    praiseOrPunishText.setTextColor(getResources().getColor(R.color.text_third));
                }

                break;
            case 1:
            case 3:
                flowerOrHammerText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_chuizi, 0, 0, 0);
                flowerOrHammerText.setText(NumberUtils.formatCount(dynamicItem.knife_num) == null ? "0" : NumberUtils.formatCount(dynamicItem.knife_num));

                if (dynamicItem.knife_num != null && Float.valueOf(dynamicItem.knife_num) > 0) {
                    flowerOrHammerText.setTextColor(getResources().getColor(R.color.main_blue));
                } else {
                    flowerOrHammerText.setTextColor(getResources().getColor(R.color.text_third));
                }

                if (dynamicItem.is_like == 1) {
                    zanImage.setImageResource(R.drawable.icon_fa_yidian);
                    praiseOrPunishText.setTextColor(getResources().getColor(R.color.main_blue));
                } else {
                    zanImage.setImageResource(R.drawable.icon_fa);
                    praiseOrPunishText.setTextColor(getResources().getColor(R.color.text_third));
                }
                break;
        }
        sendCommentText.setText(NumberUtils.formatCount(dynamicItem.comment_num) == null ? "0" : NumberUtils.formatCount(dynamicItem.comment_num));
        praiseOrPunishText.setText(NumberUtils.formatCount(dynamicItem.like_num) == null ? "0" : NumberUtils.formatCount(dynamicItem.like_num));
        if (dynamicItem.comment_num != null && Float.valueOf(dynamicItem.comment_num.longValue()) > 0) {
            sendCommentText.setTextColor(getResources().getColor(R.color.main_blue));
        } else {
            sendCommentText.setTextColor(getResources().getColor(R.color.text_third));
        }
    }

    /**
     * Null or whitespace-only content hides the text view; otherwise the text is shown with its
     * emoticon codes rendered by SmileUtils.
     */
    private void bindContent() {
        String text = dynamicItem.content == null ? "" : dynamicItem.content.trim();
        if (!TextUtils.isEmpty(text)) {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(SmileUtils.buildSmiledText(this, text));
        } else {
            contentText.setVisibility(View.GONE);
        }
    }

    /**
     * type is not used; every type loads the URL with the same placeholder.
     */
    private void bindSenderImage(String senderImageUrlSuffix, int type) {

        ImageLoaderUtils.displayImageWithPlaceholder(senderImageUrlSuffix, senderHeaderImage, R.drawable.img_shangfaling_moren_nor);
    }

    /**
     * Updates the like icon and count on screen first, then sends the request; the icon stays
     * unclickable until the request returns.
     */
    private void likeDynamic() {
        // 只管点赞，不关注点赞成功不成功
        zanImage.setClickable(false);
        boolean hasNetWork = NetworkUtils.isNetworkAvailable(this);
        if (!hasNetWork) {
            return;
        }
        // Types 0 and 2 use the praise icons, 1 and 3 the punish icons; any other type changes
        // nothing before the request.
        int type = dynamicItem.getSfl_type();
        switch (type) {
            case 0:
            case 2:
                toggleLikeState(R.drawable.icon_zan_unselect, R.drawable.icon_zan_yidian, type);
                break;
            case 1:
            case 3:
                toggleLikeState(R.drawable.icon_fa, R.drawable.icon_fa_yidian, type);
                break;
        }

        // Shows the count already changed by toggleLikeState.
        praiseOrPunishText.setText(NumberUtils.formatCount(dynamicItem.like_num));

        BusinessManager.getInstance().likeDynamic(dynamicItem.id, new ResponseCallback(){
            @Override
            public void onSuccess(Object result) {
                handleLikeSuccess((String) result);
            }

            @Override
            public void onError(Request call, ResponseException e) {
                // Either outcome re-enables the icon unless the activity is closing; the local
                // toggle is kept either way.
                if (isFinishing()) {
                    return;
                }
                zanImage.setClickable(true);
            }

            public void handleLikeSuccess(String ret) {
                if (isFinishing()) {
                    return;
                }
                zanImage.setClickable(true);
            }
        });
    }

    /**
     * Flips is_like between 1 and 0 and moves like_num by one with it: liked with 5 becomes
     * unliked with 4, and the reverse. Only a like on type 0 or 2 plays the animation.
     */
    private void toggleLikeState(int unlikeDrawableId, int likeDrawableId, final int type) {
        // 点赞/取消点赞时改变状态和点赞数
        if (dynamicItem.is_like == 1) {
            zanImage.setImageResource(unlikeDrawableId);
            praiseOrPunishText.setTextColor(getResources().getColor(R.color.text_third));
            dynamicItem.like_num--;
            dynamicItem.is_like = 0;
        } else {
            zanImage.setImageResource(likeDrawableId);
            praiseOrPunishText.setTextColor(getResources().getColor(R.color.main_blue));
            dynamicItem.like_num++;
            dynamicItem.is_like = 1;
            if (type == 2 || type == 0) {
                zanImage.setVisibility(View.INVISIBLE);
                zanAnimImage.setVisibility(View.VISIBLE);

                // Glide plays select_ing in the overlay with a loop count of 1; once it is ready a
                // message goes to animHandler with a 700 ms delay to restore the static icon.
                Glide.with(this)
                        .load(Integer.valueOf(R.drawable.select_ing))
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .listener(new RequestListener<Integer, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, Integer model, Target<GlideDrawable> target,
                                    boolean isFirstResource) {
                                // Returning false keeps Glide's default handling, so the loaded
                                // animation is still set on the target.
                                return false;
                            }

                            @Override public boolean onResourceReady(GlideDrawable resource, Integer model,
                                    Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                                Message msg = Message.obtain();
                                msg.what = 1;
                                animHandler.sendMessageDelayed(msg, 700);
                                return false;
                            }
                        })
                        .into(new GlideDrawableImageViewTarget(zanAnimImage, 1));
            }
        }
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_dynamic_detail;
    }

    /**
     * Created on the main thread, so handleMessage runs there; message 1 swaps the overlay back to
     * the static like icon.
     */
    private Handler animHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                zanImage.setVisibility(View.VISIBLE);
                zanAnimImage.setVisibility(View.INVISIBLE);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REPLY_REQUEST_CODE with RESULT_OK triggers a refetch; other codes and results are
        // ignored.
        switch (requestCode) {
            case REPLY_REQUEST_CODE:
                if (resultCode != RESULT_OK) {
                    return;
                }
                if (dynamicItem != null) {
                    reloadDynamic();
                }
                break;
        }

    }

    /**
     * Opens ImagePagerActivity with the full-size URLs and the index that was tapped.
     */
    private void openImagePager(int position, String[] images) {
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", images);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }

    /**
     * Page 1 holds names 0 to 19 (ee_1 to ee_20) and page 2 the rest; both end with
     * delete_expression, and subList needs at least 20 names.
     */
    private View createExpressionPage(int index) {
        View view = View.inflate(this, R.layout.expression_gridview, null);
        ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
        List<String> data = new ArrayList<String>();
        if (index == 1) {
            data.addAll(emoticonNames.subList(0, 20));
        } else if (index == 2) {
            data.addAll(emoticonNames.subList(20, emoticonNames.size()));
        }
        data.add("delete_expression");
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, 1, data);
        gv.setAdapter(expressionAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String filename = expressionAdapter.getItem(position);
                try {
                    // 如果不是删除图标，执行插入view
                    if (!"delete_expression".equals(filename)) {
                        // The picked name is a public static field on SmileUtils; its String value
                        // is rendered and appended at the end of the text, not at the cursor.
                        Field field =
                                Class.forName("com.easemob.chatui.utils.SmileUtils").getField(filename);
                        editText.append(SmileUtils.getSmiledText(DynamicDetailActivity.this,
                                (String) field.get(null)));
                    } else { // 删除文字或者表情
                        if (!TextUtils.isEmpty(editText.getText())) {
                            // Deletes back from the cursor: if the text from the last "[" to the
                            // cursor is a known key, the whole key goes, otherwise one character.
                            // For ab[xy] with the cursor at the end, [xy] is removed if it is a
                            // key, else only ].
                            int selectionStart = editText.getSelectionStart();// 获取光标的位置
                            if (selectionStart > 0) {
                                String body = editText.getText().toString().substring(0, selectionStart);
                                int lastIndex = body.lastIndexOf("[");// 获取最后一个表情的位置
                                if (lastIndex != -1) {
                                    CharSequence cs = body.substring(lastIndex, selectionStart);
                                    if (SmileUtils.containsKey(cs.toString()))
                                        editText.getEditableText().delete(lastIndex, selectionStart);
                                    else
                                        editText.getEditableText().delete(selectionStart - 1, selectionStart);
                                } else {
                                    editText.getEditableText().delete(selectionStart - 1, selectionStart);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // A missing field or any other exception is printed and the tap is ignored.
                    e.printStackTrace();
                }

            }
        });
        return view;
    }

    /**
     * 初始化表情attr
     *
     * @param emoticonCount 表情数量
     */
    public List<String> buildEmoticonNames(int emoticonCount) {
        List<String> emoticons = new ArrayList<>();
        for (int i = 1; i <= emoticonCount; i++) {
            emoticons.add("ee_" + i);
        }

        return emoticons;
    }

    /**
     * 回复动态
     */
    private void showReplyInput(String hint) {
        commentInputView.setVisibility(View.VISIBLE);
        editText.setHint(hint);
        editText.requestFocus();
        expressionViewpager.setVisibility(View.GONE);
        SoftKeyboardUtils.showSoftKeyboard(this, editText);
        scrollToBottom();
    }

    private void scrollToBottom(){
        // fullScroll(FOCUS_DOWN) runs 200 ms later on the scroll view's queue, not inline.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        }, 200);
    }

    /**
     * Refetches the dynamic by id; a non-null result replaces dynamicItem, rebinds the views,
     * scrolls down and sets RESULT_OK so the opening screen can tell something changed. Errors and
     * null results leave the screen as it is.
     */
    public void reloadDynamic() {
        BusinessManager.getInstance().getDynamicDetail(dynamicItem.id, new ResponseCallback(){
            @Override
            public void onSuccess(Object result) {
                handleDynamicLoaded((DynamicItemBean) result);
            }

            public void handleDynamicLoaded(DynamicItemBean dynamicBean) {
                if (isFinishing())
                    return;
                if (dynamicBean == null) {
                    return;
                }

                dynamicItem = dynamicBean;
                bindData();
                scrollToBottom();
                setResult(RESULT_OK);
            }

            @Override
            public void onError(Request call, ResponseException e) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        // One handler for the clicks registered in setListeners, told apart by view id.
        switch (v.getId()) {
            case R.id.btn_send:
                sendComment();
                break;
            case R.id.iv_dynamic_zan:
                // Disabled here as well as inside likeDynamic, before its network check.
                zanImage.setClickable(false);
                likeDynamic();
                break;
            case R.id.tv_flower_or_hammer:
                // The reward/punish screen gets the current bean and village id; its RESULT_OK
                // comes back through onActivityResult.
                Intent intent = new Intent(this, CreateCommentActivity.class);
                intent.putExtra("dynamic_item_bean", dynamicItem);
                intent.putExtra("village_id", villageId);
                startActivityForResult(intent, REPLY_REQUEST_CODE);
                break;
            case R.id.tv_send_comment:
                // 回复动态
                isReplying = false;
                // Clearing isReplying makes sendComment post the text without a prefix.
                showReplyInput(getResources().getString(R.string.comments));

                break;
            case R.id.iv_emoticons_normal:
                showEmoticonPanel();
                break;
            case R.id.et_sendmessage:
                expressionViewpager.setVisibility(View.GONE);
                break;
            case R.id.et_dynamic_send_message:
                // 点击回复输入框的时候展示软键盘
                SoftKeyboardUtils.showSoftKeyboard(this, editText);
                expressionViewpager.setVisibility(View.GONE);
                break;
        }
    }

}
