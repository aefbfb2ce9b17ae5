/*
 * Connects MainFirstFragment's views to its fields and its click handling. The constructor looks
 * up each id under the source root and assigns the typed views to the fragment's fields. It gives
 * nine views a debouncing listener that forwards to the single target.onClick(View), which must
 * tell them apart by the view passed in. The clickable views are also kept in this object's own
 * fields, so that unbind, which may run only once, can remove their listeners and null every
 * fragment field the constructor set.
 */
package com.elvafen.rh.ui.activity.property;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.elvafen.rh.R;
import com.elvafen.rh.ui.view.ViewPagerTransform;
import com.elvafen.rh.ui.view.marquee.MarqueeView;

public class MainFirstFragment_ViewBinding<T extends MainFirstFragment> implements Unbinder {
  protected T target;

  /**
   * These clickable views are kept only so unbind can remove their listeners, each of which
   * references the target.
   */
  private View viewVillageName;

  private View viewLeftImg;

  private View viewRightImg;

  private View viewCardServiceNone;

  private View viewChargeState;

  private View viewCallChat;

  private View viewTopicMore;

  private View viewArticleMore;

  private View viewNotice;

  /**
   * target is final because every anonymous listener captures it.
   */
  public MainFirstFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Scratch variable, reused for each view that needs both a field and a listener or a listener
    // alone.
    View view;
    // findRequiredViewAsType fails with an error naming the field if the id is missing under
    // source or the view has another type.
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.first_fragment_bottom_layout, "field 'mBottomLayout'", RelativeLayout.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.first_fragment_viewPager, "field 'mPager'", ViewPagerTransform.class);
    target.mTopLayout = Utils.findRequiredViewAsType(source, R.id.first_fragment_top_layout, "field 'mTopLayout'", RelativeLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.first_fragment_ScrollView, "field 'mScrollView'", PullToRefreshScrollView.class);
    // The description names both the field and the method, so a missing view's error says which
    // binding needed it.
    view = Utils.findRequiredView(source, R.id.first_fragment_top_textView, "field 'mVillageName' and method 'onClick'");
    // castView type-checks the view already found, so the field and the listener share one lookup.
    target.mVillageName = Utils.castView(view, R.id.first_fragment_top_textView, "field 'mVillageName'", TextView.class);
    viewVillageName = view;
    // ButterKnife's DebouncingOnClickListener ignores clicks on any debounced view until the main
    // thread runs the post that enables them again, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.first_fragment_top_left_img, "field 'mLeftImg' and method 'onClick'");
    target.mLeftImg = Utils.castView(view, R.id.first_fragment_top_left_img, "field 'mLeftImg'", ImageView.class);
    viewLeftImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.first_fragment_top_right_img, "field 'mRightImg' and method 'onClick'");
    target.mRightImg = Utils.castView(view, R.id.first_fragment_top_right_img, "field 'mRightImg'", ImageView.class);
    viewRightImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mDotLayout = Utils.findRequiredViewAsType(source, R.id.first_fragment_dot_layout, "field 'mDotLayout'", LinearLayout.class);
    target.mRcvMainService = Utils.findRequiredViewAsType(source, R.id.rcv_main_service, "field 'mRcvMainService'", RecyclerView.class);
    target.mRcvCardService = Utils.findRequiredViewAsType(source, R.id.rcv_main_card_service, "field 'mRcvCardService'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_card_service_none, "field 'mLLCardNone' and method 'onClick'");
    target.mLLCardNone = Utils.castView(view, R.id.ll_card_service_none, "field 'mLLCardNone'", LinearLayout.class);
    viewCardServiceNone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mLLNoNet = Utils.findRequiredViewAsType(source, R.id.ll_no_net, "field 'mLLNoNet'", LinearLayout.class);
    target.marqueeView = Utils.findRequiredViewAsType(source, R.id.marqueeView, "field 'marqueeView'", MarqueeView.class);
    view = Utils.findRequiredView(source, R.id.btn_charge_state, "field 'mBtnChargeState' and method 'onClick'");
    target.mBtnChargeState = Utils.castView(view, R.id.btn_charge_state, "field 'mBtnChargeState'", RelativeLayout.class);
    viewChargeState = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mLlTopic = Utils.findRequiredViewAsType(source, R.id.ll_topic_main, "field 'mLlTopic'", LinearLayout.class);
    target.mLlArticle = Utils.findRequiredViewAsType(source, R.id.ll_container_article, "field 'mLlArticle'", LinearLayout.class);
    target.mLlArticleList = Utils.findRequiredViewAsType(source, R.id.ll_container_article_list, "field 'mLlArticleList'", LinearLayout.class);
    target.mLlContainerItemTopic = Utils.findRequiredViewAsType(source, R.id.ll_container_item_topic, "field 'mLlContainerItemTopic'", LinearLayout.class);
    target.mLlContainerTopicTitle = Utils.findRequiredViewAsType(source, R.id.ll_container_topic_title, "field 'mLlContainerTopicTitle'", RelativeLayout.class);
    target.mTvIsUnread = Utils.findRequiredViewAsType(source, R.id.tv_is_unread, "field 'mTvIsUnread'", TextView.class);
    target.mTvHouserKeeperDetail = Utils.findRequiredViewAsType(source, R.id.tv_houser_keeper_detail, "field 'mTvHouserKeeperDetail'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_call_chat, "field 'mTvCallChat' and method 'onClick'");
    target.mTvCallChat = Utils.castView(view, R.id.tv_call_chat, "field 'mTvCallChat'", TextView.class);
    viewCallChat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mLlChatContenter = Utils.findRequiredViewAsType(source, R.id.ll_chat_contenter, "field 'mLlChatContenter'", LinearLayout.class);
    // This view and the next two get no field; only their listener, kept in its own field here,
    // ties them to the fragment.
    view = Utils.findRequiredView(source, R.id.tv_topic_more, "method 'onClick'");
    viewTopicMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_article_more, "method 'onClick'");
    viewArticleMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_notice, "method 'onClick'");
    viewNotice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Fields are nulled in the order they were bound; after unbind the fragment must not use them.
    target.mBottomLayout = null;
    target.mPager = null;
    target.mTopLayout = null;
    target.mScrollView = null;
    target.mVillageName = null;
    target.mLeftImg = null;
    target.mRightImg = null;
    target.mDotLayout = null;
    target.mRcvMainService = null;
    target.mRcvCardService = null;
    target.mLLCardNone = null;
    target.mLLNoNet = null;
    target.marqueeView = null;
    target.mBtnChargeState = null;
    target.mLlTopic = null;
    target.mLlArticle = null;
    target.mLlArticleList = null;
    target.mLlContainerItemTopic = null;
    target.mLlContainerTopicTitle = null;
    target.mTvIsUnread = null;
    target.mTvHouserKeeperDetail = null;
    target.mTvCallChat = null;
    target.mLlChatContenter = null;

    // Removing each listener drops the view's reference to the target, because the listener
    // captured it.
    viewVillageName.setOnClickListener(null);
    viewVillageName = null;
    viewLeftImg.setOnClickListener(null);
    viewLeftImg = null;
    viewRightImg.setOnClickListener(null);
    viewRightImg = null;
    viewCardServiceNone.setOnClickListener(null);
    viewCardServiceNone = null;
    viewChargeState.setOnClickListener(null);
    viewChargeState = null;
    viewCallChat.setOnClickListener(null);
    viewCallChat = null;
    viewTopicMore.setOnClickListener(null);
    viewTopicMore = null;
    viewArticleMore.setOnClickListener(null);
    viewArticleMore = null;
    viewNotice.setOnClickListener(null);
    viewNotice = null;

    // Clearing target makes a second unbind throw at the check above.
    this.target = null;
  }
}
