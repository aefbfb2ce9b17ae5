/*
 * Connects the topic details screen's views to its activity: the constructor finds each required
 * view in the root and assigns it to a field on the target. It routes clicks on the apply-state
 * label and on the cancel-apply layout to the target's onViewClicked. Both click sources pass the
 * clicked view along, so the activity tells them apart by the view itself. unbind nulls every
 * assigned field, detaches the two click listeners and clears the target, and may run only once.
 */
package com.elvafen.rh.ui.activity.community;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.easemob.chatui.widget.PasteEditText;
import com.elvafen.rh.R;

/** 话题详情页面 */
public class TopicDetailsActivity_ViewBinding<T extends TopicDetailsActivity> implements Unbinder {
  protected T target;

  /**
   * Held, like cancelApplyView, only so unbind can remove the click listener set in the
   * constructor.
   */
  private View applyStateView;

  private View cancelApplyView;

  /**
   * target is captured by the anonymous click listeners below, which call back into it until
   * unbind removes them.
   */
  public TopicDetailsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mIvTopicPicture = Utils.findRequiredViewAsType(source, R.id.iv_topic_picture, "field 'mIvTopicPicture'", ImageView.class);
    target.mTvTopicName = Utils.findRequiredViewAsType(source, R.id.tv_topic_name, "field 'mTvTopicName'", TextView.class);
    target.mTvReadCount = Utils.findRequiredViewAsType(source, R.id.tv_read_count, "field 'mTvReadCount'", TextView.class);
    target.mTvTopicRemark = Utils.findRequiredViewAsType(source, R.id.tv_topic_remark, "field 'mTvTopicRemark'", TextView.class);
    // The back icon is found as a plain view first and then cast to ImageView; a wrong view type
    // fails in the cast with the field description in the message.
    view = Utils.findRequiredView(source, R.id.iv_geBack, "field 'mIvGeBack'");
    target.mIvGeBack = Utils.castView(view, R.id.iv_geBack, "field 'mIvGeBack'", ImageView.class);
    target.mIvShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'mIvShare'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mReplyButton = Utils.findRequiredViewAsType(source, R.id.iBut_reply, "field 'mReplyButton'", ImageButton.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_topic, "field 'mRecyclerView'", RecyclerView.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.AppBarContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'AppBarContainer'", RelativeLayout.class);
    // The input bar, like the no-network layout further down, is kept as a plain View, so no type
    // cast is made for it.
    target.mInputBar = Utils.findRequiredView(source, R.id.layout_dynamic_comment_input_bar, "field 'mInputBar'");
    target.mInputText = Utils.findRequiredViewAsType(source, R.id.et_dynamic_send_message, "field 'mInputText'", PasteEditText.class);
    target.mEmotionIcon = Utils.findRequiredViewAsType(source, R.id.iv_emoticons_normal, "field 'mEmotionIcon'", ImageView.class);
    target.mSendBtn = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'mSendBtn'", Button.class);
    target.mEmotionPager = Utils.findRequiredViewAsType(source, R.id.vPager, "field 'mEmotionPager'", ViewPager.class);
    target.ll_empty_view = Utils.findRequiredViewAsType(source, R.id.ll_empty_view, "field 'll_empty_view'", LinearLayout.class);
    target.coordinator_layout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinator_layout'", CoordinatorLayout.class);
    target.mLayoutNoNet = Utils.findRequiredView(source, R.id.layout_no_net, "field 'mLayoutNoNet'");
    target.txtPrice = Utils.findRequiredViewAsType(source, R.id.txt_price, "field 'txtPrice'", TextView.class);
    // This view is both assigned to txtApplyState and given a click listener, so the description
    // names the field and the method for any lookup error.
    view = Utils.findRequiredView(source, R.id.txt_apply_state, "field 'txtApplyState' and method 'onViewClicked'");
    target.txtApplyState = Utils.castView(view, R.id.txt_apply_state, "field 'txtApplyState'", TextView.class);
    applyStateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Passes the clicked view so the shared onViewClicked handler can tell the apply-state
        // label from the cancel-apply layout.
        target.onViewClicked(clicked);
      }
    });
    // Same lookup, field assignment and listener wiring as for the apply-state label.
    view = Utils.findRequiredView(source, R.id.rl_cancel_apply, "field 'rlCancelApply' and method 'onViewClicked'");
    target.rlCancelApply = Utils.castView(view, R.id.rl_cancel_apply, "field 'rlCancelApply'", RelativeLayout.class);
    cancelApplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Any id above that is missing from the layout stops binding with an exception before this
    // lookup is reached.
    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvTopicPicture = null;
    target.mTvTopicName = null;
    target.mTvReadCount = null;
    target.mTvTopicRemark = null;
    target.mIvGeBack = null;
    target.mIvShare = null;
    target.mTvTitle = null;
    target.mReplyButton = null;
    target.mRecyclerView = null;
    target.mAppBarLayout = null;
    target.AppBarContainer = null;
    target.mInputBar = null;
    target.mInputText = null;
    target.mEmotionIcon = null;
    target.mSendBtn = null;
    target.mEmotionPager = null;
    target.ll_empty_view = null;
    target.coordinator_layout = null;
    target.mLayoutNoNet = null;
    target.txtPrice = null;
    target.txtApplyState = null;
    target.rlCancelApply = null;
    target.rlBottom = null;

    // Listeners are removed through the views held by this binding rather than through the target,
    // whose fields were nulled above.
    applyStateView.setOnClickListener(null);
    applyStateView = null;
    cancelApplyView.setOnClickListener(null);
    cancelApplyView = null;

    this.target = null;
  }
}
