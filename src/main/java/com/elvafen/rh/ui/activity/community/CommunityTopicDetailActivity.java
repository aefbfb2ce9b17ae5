/*
 * Shows one community topic passed in the launch intent. It inflates a layout chosen by the
 * topic's image count into a container, then fills in the sender, text, pictures, counts and
 * comment list, and offers a bottom input bar for commenting or replying. onCreate runs a fixed
 * sequence: bind the views and build viewHolder, fill it, optionally open the input from intent
 * extras, then wire the listeners, and every later step reads the viewHolder built first. Liking
 * and commenting go through PortBusinessApi callbacks, and after a comment is posted the topic is
 * fetched again and every display step reruns on the new bean. isReplying and replyPrefix link the
 * reply path to sendComment.
 */
package com.elvafen.rh.ui.activity.community;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.easemob.chatui.adapter.ExpressionAdapter;
import com.easemob.chatui.adapter.ExpressionPagerAdapter;
import com.easemob.chatui.utils.SmileUtils;
import com.easemob.chatui.widget.ExpandGridView;
import com.easemob.chatui.widget.PasteEditText;
import com.elvafen.rh.R;
import com.elvafen.rh.bridge.CommentBean;
import com.elvafen.rh.bridge.CommunityTopicBean;
import com.elvafen.rh.bridge.DynamicPersonInfoBean;
import com.elvafen.rh.bridge.PhotoBean;
import com.elvafen.rh.bridge.SenderInfoBean;
import com.elvafen.rh.db.dao.CommunityMessageDao;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.rewardpunish.ImagePagerActivity;
import com.elvafen.rh.utils.DateUtils2;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.ImageLoaderUtils;
import com.elvafen.rh.utils.KeyboardUtils;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.ScreenUtils2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * Fields here hold the fixed scroll and input-bar views; views of the topic itself sit in
 * viewHolder, because their layout is picked at runtime.
 */
public class CommunityTopicDetailActivity extends BaseActivity {

  @BindView(R.id.sv_community_detail_scrollview) ScrollView mDetailScrollview;
  @BindView(R.id.fl_community_detail_content_container) FrameLayout mContentContainer;
  @BindView(R.id.et_dynamic_send_message) PasteEditText mSendMessage;
  @BindView(R.id.iv_emoticons_normal) ImageView mEmoticonsNormal;
  @BindView(R.id.edittext_layout) LinearLayout mEdittextLayout;
  @BindView(R.id.btn_send) Button mSendButton;
  /**
   * Emoticon pager; showEmoticonPanel shows it, and the keyboard and input paths hide it.
   */
  @BindView(R.id.vPager) ViewPager mPager;
  /**
   * Shown by showInputBar and hidden after a successful post; the scroll touch listener hides the
   * pager and keyboard only while this bar is visible.
   */
  @BindView(R.id.community_detail_input_view) LinearLayout mBottomInputBar;

  /**
   * Built once in initData from the inflated topic layout; every show method and click listener
   * reads its views from here.
   */
  private ViewHolder viewHolder;
  /**
   * Current topic; toggleLike changes its like fields in place, and reloadTopic replaces it with a
   * freshly fetched copy.
   */
  private CommunityTopicBean topicBean;
  /**
   * Set by replyToComment and cleared by showCommentInput; sendComment reads it to decide whether
   * to prepend replyPrefix.
   */
  private boolean isReplying = false;
  /**
   * Formatted reply hint, which is also used as the text prefix of a reply when it is sent.
   */
  private String replyPrefix = "";

  @Override protected int getContentRes() {
    return R.layout.activity_community_topic_detail;
  }

  @Override protected void initTitle() {
    super.initTitle();
    // The title click hides the keyboard attached to mSendMessage, then closes the activity.
    mTitleBuilder.addTitleRes(R.string.comment_detail, new View.OnClickListener() {
      @Override public void onClick(View v) {
        KeyboardUtils.hideKeyboard(getApplicationContext(), mSendMessage);
        finish();
      }
    });
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The order matters: initData binds the views and creates viewHolder, and initContent,
    // setClickListeners and the input setup all dereference what it creates.
    initData();
    initContent();
    openCommentFromIntent();
    setClickListeners();
    initInputListeners();
    setScrollTouchListener();
  }

  private void initData() {
    // Binding must come before inflateTopicView, because that adds the topic layout into the bound
    // mContentContainer.
    ButterKnife.bind(this);
    topicBean = getIntent().getParcelableExtra("topic_bean");
    if (topicBean == null) {
      return;
    }
    // inflate the topic view
    viewHolder = inflateTopicView();
  }

  /**
   * Sets every topic view from the current topicBean. It runs at creation and again from
   * reloadTopic after a comment is posted, so each step sets state on views that already exist.
   */
  private void initContent() {
    showSenderInfo();
    showContent();
    showPictures();
    showStats();
    showCommentList();
  }

  /**
   * Opens the comment input when the intent asks for it.
   */
  private void openCommentFromIntent() {
    // A comment_type of 0 (the default) or below only shows the topic; 1 opens a new comment
    // input; any other positive value replies to the comment_bean extra.
    final int type = getIntent().getIntExtra("comment_type", 0);
    if (type <= 0) {
      return;
    }
    // Runs 300 ms later on the UI thread rather than inline in onCreate. requestFocus is false on
    // this path, so the field gains focus but the keyboard is not shown.
    mBottomInputBar.postDelayed(new Runnable() {
      @Override public void run() {
        // direct to comment
        if (type == 1) {
          showCommentInput(false);
        } else {
          CommentBean bean = getIntent().getParcelableExtra("comment_bean");
          replyToComment(bean, false);
        }
      }
    }, 300);
  }

  private ViewHolder inflateTopicView() {
    // Caps the count at 9 and picks a layout named after it: 4 images give
    // listitem_community_image4, 12 give listitem_community_image9, and 0 gives
    // listitem_community_image0.
    int imageCount = topicBean.getImg_num() > 9 ? 9 : topicBean.getImg_num();
    int communityImageLayoutId = getResources().getIdentifier("listitem_community_image" + (imageCount), "layout", getPackageName());
    // Inflated with attachToRoot false so the container supplies the layout params, then added to
    // the container explicitly below.
    View contentView = LayoutInflater.from(this).inflate(communityImageLayoutId, mContentContainer, false);
    ViewHolder viewHolder = new ViewHolder(contentView);
    // Collects the views with ids image0 to image(n-1) in index order, so imageViews.get(i)
    // matches picture i; the layout for count n must define those ids.
    for (int i = 0; i < imageCount; i++) {
      int resId = getResources().getIdentifier("image" + i, "id", this.getPackageName());
      ImageView imageView = (ImageView) contentView.findViewById(resId);
      viewHolder.imageViews.add(imageView);
    }
    mContentContainer.addView(contentView);
    return viewHolder;
  }

  private void showContent() {
    viewHolder.mContent.setText(topicBean.getContent());
  }

  private void showSenderInfo() {
    SenderInfoBean senderInfoBean = topicBean.getSender();
    if (senderInfoBean != null) {
      viewHolder.mSenderName.setText(senderInfoBean.getNickname());
      ImageLoaderUtils.displayImageWithPlaceholder(senderInfoBean.getUserPhoto(), viewHolder.mSenderHeaderImage, R.drawable.img_shangfaling_moren_nor);
    }
    String[] communityTypeNames = getResources().getStringArray(R.array.community_tab_items);
    // type_id is 1-based against the tab item array; a value of 0 or above the array length
    // leaves the text unset.
    if (topicBean.getType_id() >= 1 && topicBean.getType_id() <= communityTypeNames.length) {
      viewHolder.mSenderAction.setText(communityTypeNames[topicBean.getType_id() - 1]);
    }

    // Green is the default; type_id 2, 3 and 4 pick yellow, pink and sky blue, and any other value
    // keeps green.
    int background = R.drawable.shape_round_rect_tender_green_corner_3dp;
    switch (topicBean.getType_id()) {
      case 2:
        background = R.drawable.shape_round_rect_yellow_corner_3dp;
        break;
      case 3:
        background = R.drawable.shape_round_rect_pink_corner_3dp;
        break;
      case 4:
        background = R.drawable.shape_round_rect_sky_blue_corner_3dp;
        break;
    }
    viewHolder.mSenderAction.setBackgroundResource(background);
  }

  private void showPictures() {
    List<PhotoBean> pictures = topicBean.getPictures();
    // URLs are added in display order as the click handlers are set up, so each handler opens the
    // pager on the shared list at its own index.
    final List<String> imageUrls = new ArrayList<>();
    int imageCount = pictures == null ? 0 : pictures.size();
    // With several pictures the layout's grid sizes are kept; only a single picture gets its size
    // from its own aspect ratio.
    if (imageCount > 1) {
      for (int i=0; i<imageCount; i++) {
        PhotoBean photoBean = pictures.get(i);
        if (photoBean != null) {
          ImageView imageView = viewHolder.imageViews.get(i);
          ImageLoaderUtils.displayImageWithPlaceholder(photoBean.getUrl(), imageView, R.drawable.bg_grey);
          setupPictureClick(i, photoBean, imageUrls, imageView);
        }
      }
    } else if (imageCount == 1) {
      PhotoBean photoBean = pictures.get(0);
      ImageView imageView = viewHolder.imageViews.get(0);
      imageView.setLayoutParams(buildImageLayoutParams(photoBean));
      ImageLoaderUtils.displayImageWithPlaceholder(photoBean.getUrl(), imageView, R.drawable.bg_grey);
      setupPictureClick(0, photoBean, imageUrls, imageView);
    }
  }

  private void setupPictureClick(final int index, final PhotoBean photoBean, final List<String> finalImageUrls, ImageView imageView) {
    addImageUrl(finalImageUrls, photoBean.getUrl());
    imageView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The list is copied to an array when the image is tapped, after all pictures have been
        // added, so every click sees the full list.
        String[] imageUrls = new String[finalImageUrls.size()];
        finalImageUrls.toArray(imageUrls);
        openImagePager(index, imageUrls);
      }
    });
  }

  private LinearLayout.LayoutParams buildImageLayoutParams(PhotoBean photoBean) {
    // Fits the photo into a 210 dp box and keeps its aspect ratio: 800x400 becomes 210x105 dp and
    // 300x600 becomes 105x210 dp. A width or height of zero or less falls back to a 210 dp square.
    float width = 210, height = 210;
    int photoWidth = photoBean.getWidth();
    int photoHeight = photoBean.getHeight();
    if (photoWidth > 0 && photoHeight > 0) {
      if (photoWidth > photoHeight) {
        width = 210;
        height = (210f * photoHeight) / photoWidth;
      } else {
        width = (210f * photoWidth) / photoHeight;
        height = 210;
      }
    }
    return new LinearLayout.LayoutParams(
        ScreenUtils2.dpToPx(this, width),
        ScreenUtils2.dpToPx(this, height));
  }

  private void addImageUrl(List<String> images, String imageUrl) {
    // Strips the _thumb marker so the pager receives the full-size URL, e.g. a/b_thumb.jpg becomes
    // a/b.jpg; an empty or null URL is added unchanged.
    if (!TextUtils.isEmpty(imageUrl) && imageUrl.contains("_thumb")) {
      imageUrl = imageUrl.replace("_thumb", "");
    }
    images.add(imageUrl);
  }

  private void openImagePager(int index, String[] imageUrls) {
    Intent intent = new Intent(this, ImagePagerActivity.class);
    // Hands over the whole URL array and the tapped position under these two extra keys.
    intent.putExtra("image_urls", imageUrls);
    intent.putExtra("image_index", index);
    startActivity(intent);
  }

  private void showStats() {
    // create_time is treated as seconds; multiplying by 1000L turns it into milliseconds in long
    // arithmetic.
    viewHolder.mCreateTime.setText(DateUtils2.formatRelativeTime(topicBean.getCreate_time() * 1000L));
    viewHolder.mSendComment.setText(DensityUtils.formatCount(topicBean.getComment_num()));
    // An is_like of 1 means liked and gives the blue icon and text; any other value shows the
    // unselected style.
    if (topicBean.getIs_like() == 1) {
      viewHolder.mPraiseOrPunish.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dianzan_nor, 0, 0, 0);
      viewHolder.mPraiseOrPunish.setTextColor(ContextCompat.getColor(CommunityTopicDetailActivity.this, R.color.main_blue));
    } else {
      viewHolder.mPraiseOrPunish.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dianzan_unselected, 0, 0, 0);
      viewHolder.mPraiseOrPunish.setTextColor(ContextCompat.getColor(CommunityTopicDetailActivity.this, R.color.praise_normal_color));
    }
    viewHolder.mPraiseOrPunish.setText(DensityUtils.formatCount(topicBean.getLike_num()));
  }

  private void setClickListeners() {
    viewHolder.mPraiseOrPunish.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The button is disabled before the request; the callback's onAfter in toggleLike enables
        // it again.
        viewHolder.mPraiseOrPunish.setClickable(false);
        if (!NetworkUtils.isNetworkAvailable(CommunityTopicDetailActivity.this)) {
          return;
        }
        toggleLike(viewHolder.mPraiseOrPunish, topicBean);
      }
    });
    viewHolder.mSendComment.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Passing true also shows the keyboard, unlike the path driven by the intent.
        showCommentInput(true);
      }
    });
  }

  private void showCommentInput(boolean requestFocus) {
    // With isReplying cleared, sendComment posts the text without a reply prefix.
    isReplying = false;
    showInputBar(getResources().getString(R.string.comments), requestFocus);
  }

  /**
   * Changes the icon, color, count and the bean's is_like before the request, so the UI flips at
   * once. The same likeTopic call is made both to like and to unlike.
   */
  private void toggleLike(final TextView mPraiseOrPunish, final CommunityTopicBean topic) {
    if (topic.getIs_like() == 1) {
      mPraiseOrPunish.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dianzan_unselected, 0, 0, 0);
      mPraiseOrPunish.setTextColor(ContextCompat.getColor(this, R.color.praise_normal_color));
      topic.setLike_num(topic.getLike_num() - 1); // update for ui
      topic.setIs_like(0); // update for ui
    } else {
      mPraiseOrPunish.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dianzan_nor, 0, 0, 0);
      mPraiseOrPunish.setTextColor(ContextCompat.getColor(this, R.color.main_blue));
      topic.setLike_num(topic.getLike_num() + 1); // update for ui
      topic.setIs_like(1); // update for ui
    }
    mPraiseOrPunish.setText(DensityUtils.formatCount(topic.getLike_num()));
    PortBusinessApi.getInstance().likeTopic(topic.getTopic_id(), new BusinessCallback<String>() {
      @Override public void onSuccess(String s) {
        CommunityMessageDao.getInstance().notifyTopicChanged(topic);
      }

      @Override public void onError(Request call, ResponseException e) {
      }

      @Override public void onAfter() {
        // Leaves the view untouched once the activity is finishing.
        if (isFinishing()){
          return;
        }
        // make sure the praise button is clickable after the request is done
        mPraiseOrPunish.setClickable(true);
      }
    });
  }

  private void showCommentList() {
    // The runnable reads topicBean when it runs, 100 ms later, not when it is posted.
    viewHolder.mCommentContainer.postDelayed(new Runnable() {
      @Override public void run() {
        viewHolder.mCommentContainer.setComments(topicBean, Integer.MAX_VALUE);
      }
    }, 100);
    viewHolder.mCommentContainer.setCommentContentClickListener(new CommentList.OnCommentContentClickListener() {
      @Override public void onCommentContentClick(View view, CommentBean comment) {
        // Tapping a comment's text starts a reply to that comment and shows the keyboard.
        replyToComment(comment, true);
      }
    });
  }

  private void replyToComment(CommentBean comment, boolean requestFocus) {
    isReplying = true;
    DynamicPersonInfoBean senderBean = comment.getSender();
    // Fills the reply_to_somebody format with the sender's nickname, or with an empty string when
    // the comment has no sender.
    replyPrefix = String.format(getResources().getString(R.string.reply_to_somebody), senderBean == null ? "" : senderBean.getNickname());
    showInputBar(replyPrefix, requestFocus);
  }

  /**
   * Shows the bar with the given hint and hides the emoticon pager. The field is focused in both
   * cases, but the keyboard opens only when requestFocus is true.
   */
  private void showInputBar(String tipText, boolean requestFocus) {
    mBottomInputBar.setVisibility(View.VISIBLE);
    mSendMessage.setHint(tipText);
    mSendMessage.requestFocus();
    mPager.setVisibility(View.GONE);
    if (requestFocus) {
      KeyboardUtils.showKeyboard(this, mSendMessage);
    }
    scrollToBottom();
  }

  private void scrollToBottom() {
    // Runs 200 ms later on the UI thread; fullScroll with FOCUS_DOWN moves to the bottom of the
    // ScrollView.
    mDetailScrollview.postDelayed(new Runnable() {
      @Override public void run() {
        mDetailScrollview.fullScroll(View.FOCUS_DOWN);
      }
    }, 200);
  }

  private void initInputListeners() {
    initEmoticonPager();
    setEmoticonClickListener();
    setInputClickListener();
    setSendListener();
  }

  private void setSendListener() {
    mSendButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        sendComment();
      }
    });
  }

  private void sendComment() {
    // With no network, or with text that is blank after trimming, nothing is sent and the field is
    // left as it is.
    if (!NetworkUtils.isNetworkAvailable(this)) {
      return;
    }

    String content = mSendMessage.getText().toString().trim();
    if (TextUtils.isEmpty(content)) {
      return;
    }
    if (isReplying) {
      // A reply is sent as the prefix followed by the typed text, using the prefix set by the most
      // recent replyToComment.
      content = replyPrefix + content;
    }

    hideEmoticonPanel();
    // This dialog is dismissed in the callback's onAfter.
    showLoadingDialog();
    PortBusinessApi.getInstance().commentTopic(topicBean.getTopic_id(), content, new BusinessCallback<String>() {
      @Override public void onSuccess(String s) {
        if (isFinishing()){
          return;
        }
        // After a successful post the field is cleared, the bar hidden, and the topic fetched
        // again to show the new comment and count.
        mSendMessage.setText("");
        mBottomInputBar.setVisibility(View.GONE);
        reloadTopic();
      }

      @Override public void onError(Request call, ResponseException e) {
      }

      @Override public void onAfter() {
        dismissLoadingDialog();
      }
    });
  }

  private void reloadTopic() {
    // Fetches the topic by id; a non-null result replaces topicBean, and initContent redraws every
    // view from it before scrolling to the bottom. A null result keeps the current topic.
    PortBusinessApi.getInstance().getTopicDetail(topicBean.getTopic_id(), new BusinessCallback<CommunityTopicBean>() {
      @Override public void onSuccess(CommunityTopicBean topicBean) {
        if (isFinishing()){
          return;
        }
        if (topicBean == null) return;
        // Qualified with the outer class because the callback parameter of the same name hides the
        // field.
        CommunityTopicDetailActivity.this.topicBean = topicBean;
        initContent();
        scrollToBottom();
        CommunityMessageDao.getInstance().notifyTopicChanged(topicBean);
      }

      @Override public void onError(Request call, ResponseException e) {
      }
    });
  }

  private void setInputClickListener() {
    mSendMessage.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // show keyboard
        mPager.setVisibility(View.GONE);
        KeyboardUtils.showKeyboard(CommunityTopicDetailActivity.this, mSendMessage);
        scrollToBottom();
      }
    });
  }

  private void setEmoticonClickListener() {
    mEmoticonsNormal.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // show emoji pager
        showEmoticonPanel();
      }
    });
  }

  private void showEmoticonPanel() {
    // Showing the pager hides the keyboard so only one of them is open; hideEmoticonPanel hides
    // both.
    mPager.setVisibility(View.VISIBLE);
    KeyboardUtils.hideKeyboard(this, mSendMessage);
  }

  private void hideEmoticonPanel() {
    mPager.setVisibility(View.GONE);
    KeyboardUtils.hideKeyboard(this, mSendMessage);
  }

  /**
   * init emoji pager
   */
  private void initEmoticonPager() {
    // The 35 names are split into two pages, the first 20 and the remaining 15, each followed by a
    // delete key.
    List<String> emojis = buildEmoticonNames(35);
    List<View> pages = new ArrayList<>();
    View page1 = createEmoticonGrid(1, emojis);
    View page2 = createEmoticonGrid(2, emojis);
    pages.add(page1);
    pages.add(page2);
    mPager.setAdapter(new ExpressionPagerAdapter(pages));
  }

  /**
   * Returns n names numbered from 1, e.g. n = 3 gives ee_1, ee_2, ee_3; an n below 1 gives an
   * empty list.
   */
  public List<String> buildEmoticonNames(int n) {
    List<String> emojis = new ArrayList<>();
    for (int i = 1; i <= n; i++) {
      String name = "ee_" + i;
      emojis.add(name);
    }
    return emojis;
  }

  /**
   * create gridview
   *
   * @param i page number, 1 or 2
   */
  private View createEmoticonGrid(int i, List<String> emojis) {
    View view = View.inflate(this, R.layout.expression_gridview, null);
    ExpandGridView gridview = (ExpandGridView) view.findViewById(R.id.gridview);
    List<String> list = new ArrayList<String>();
    // Page 1 takes indices 0 to 19 and page 2 takes 20 to the end; any other page number gives a
    // grid holding only the delete key.
    if (i == 1) {
      List<String> list1 = emojis.subList(0, 20);
      list.addAll(list1);
    } else if (i == 2) {
      list.addAll(emojis.subList(20, emojis.size()));
    }
    // The delete_expression sentinel is the last cell on every page, and the click handler tests
    // for it by name.
    list.add("delete_expression");
    final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, 1, list);
    gridview.setAdapter(expressionAdapter);
    gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String filename = expressionAdapter.getItem(position);
        try {

          if (!filename.equals("delete_expression")) { // 不是删除键，显示表情
            // 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
            Class clz = Class.forName("com.easemob.chatui.utils.SmileUtils");
            Field field = clz.getField(filename);
            mSendMessage
                .append(SmileUtils.getSmiledText(CommunityTopicDetailActivity.this,
                    (String) field.get(null)));
          } else { // 删除文字或者表情
            if (!TextUtils.isEmpty(mSendMessage.getText())) {

              // Backspace works on the text before the cursor. If the text from the last '[' up to
              // the cursor is a known emoticon key, the whole token is removed; otherwise only one
              // character is. E.g. with the cursor at 7 and the last '[' at 3, characters 3 to 6
              // go if that substring is a key, else only character 6.
              int selectionStart = mSendMessage.getSelectionStart();// 获取光标的位置
              // A cursor at 0 has nothing before it, so nothing is deleted.
              if (selectionStart > 0) {
                String body = mSendMessage.getText().toString();
                String tempStr = body.substring(0, selectionStart);
                int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
                if (i != -1) {
                  CharSequence cs = tempStr.substring(i, selectionStart);
                  if (SmileUtils.containsKey(cs.toString()))
                    mSendMessage.getEditableText().delete(i, selectionStart);
                  else
                    mSendMessage.getEditableText().delete(selectionStart - 1, selectionStart);
                } else {
                  mSendMessage.getEditableText().delete(selectionStart - 1, selectionStart);
                }
              }
            }
          }
        } catch (Exception e) {
          // Failures such as an unknown field name are only printed, and the click changes
          // nothing.
          e.printStackTrace();
        }

      }
    });
    return view;
  }

  private void setScrollTouchListener() {
    mDetailScrollview.setOnTouchListener(new View.OnTouchListener() {

      // State for each listener: downY keeps the position from ACTION_DOWN so each move can be
      // compared with it.
      float downY;
      float moveY;

      @Override public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            downY = event.getY();
            break;

          case MotionEvent.ACTION_MOVE:
            moveY = event.getY();
            // A vertical drag of 10 pixels or more while the input bar is visible hides both the
            // pager and the keyboard.
            if (Math.abs(moveY - downY) >= 10) {
              if (mBottomInputBar.getVisibility() == View.VISIBLE) {
                hideEmoticonPanel();
              }
            }
            break;
        }
        // Returning false leaves the event unconsumed, so the ScrollView still scrolls.
        return false;
      }
    });
  }

  /**
   * Holds the views of the topic layout chosen at runtime; inflateTopicView fills imageViews after
   * binding, since the number of image views depends on the layout.
   */
  static class ViewHolder {
    @BindView(R.id.iv_sender_header_image) ImageView mSenderHeaderImage;
    @BindView(R.id.tv_sender_name) TextView mSenderName;
    @BindView(R.id.tv_sender_action) TextView mSenderAction;
    @BindView(R.id.tv_content) TextView mContent;
    @BindView(R.id.tv_create_time) TextView mCreateTime;
    @BindView(R.id.tv_praise_or_punish) TextView mPraiseOrPunish;
    @BindView(R.id.tv_send_comment) TextView mSendComment;
    @BindView(R.id.comment_container) CommentList mCommentContainer;
    List<ImageView> imageViews = new ArrayList<>();

    ViewHolder(View view) {
      // Binds the annotated fields from the inflated topic view, so each listitem_community_image
      // layout must define all eight ids.
      ButterKnife.bind(this, view);
    }
  }
}
