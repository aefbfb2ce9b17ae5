/*
 * Binds the views of a CommentViewHolder row to its fields and clears them on unbind. The
 * constructor fills all thirteen fields, from the avatar and name through the picture and reply
 * containers to the community label. unbind() nulls each of them and then drops the holder, so it
 * may be called only once.
 */
package com.elvafen.rh.ui.activity.community.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.view.RoundImageView;

public class CommentViewHolder_ViewBinding<T extends CommentViewHolder> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws ButterKnife's IllegalStateException, naming the quoted field, if the id is
   * missing from source or the view has the wrong type. So the row layout must supply all thirteen
   * views with matching types.
   */
  public CommentViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mIvProtrait = Utils.findRequiredViewAsType(source, R.id.iv_protrait, "field 'mIvProtrait'", RoundImageView.class);
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
    target.mTvPublishTime = Utils.findRequiredViewAsType(source, R.id.tv_publish_time, "field 'mTvPublishTime'", TextView.class);
    target.mIvFlagRecommend = Utils.findRequiredViewAsType(source, R.id.iv_flag_recommend, "field 'mIvFlagRecommend'", ImageView.class);
    target.mCommentContainer = Utils.findRequiredViewAsType(source, R.id.comment_container, "field 'mCommentContainer'", RelativeLayout.class);
    target.mPictureContainer = Utils.findRequiredViewAsType(source, R.id.ll_container_picture, "field 'mPictureContainer'", LinearLayout.class);
    target.mTvNumberReplies = Utils.findRequiredViewAsType(source, R.id.tv_number_replies, "field 'mTvNumberReplies'", TextView.class);
    target.mTvNumberEndorse = Utils.findRequiredViewAsType(source, R.id.tv_number_endorse, "field 'mTvNumberEndorse'", TextView.class);
    target.mLlContainer = Utils.findRequiredViewAsType(source, R.id.ll_container_sub_comment_layout, "field 'mLlContainer'", LinearLayout.class);
    target.mLlContainerSubComment = Utils.findRequiredViewAsType(source, R.id.ll_container_sub_comment, "field 'mLlContainerSubComment'", LinearLayout.class);
    target.mTvMoreReply = Utils.findRequiredViewAsType(source, R.id.tv_more_reply, "field 'mTvMoreReply'", TextView.class);
    target.mIvVip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'mIvVip'", ImageView.class);
    target.mTvCommunity = Utils.findRequiredViewAsType(source, R.id.tv_community, "field 'mTvCommunity'", TextView.class);
  }

  /**
   * Clears every bound field so the views can be collected with the row, and then marks this
   * binding as used.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // Guards against calling unbind twice, because target is nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvProtrait = null;
    target.mTvUserName = null;
    target.mTvPublishTime = null;
    target.mIvFlagRecommend = null;
    target.mCommentContainer = null;
    target.mPictureContainer = null;
    target.mTvNumberReplies = null;
    target.mTvNumberEndorse = null;
    target.mLlContainer = null;
    target.mLlContainerSubComment = null;
    target.mTvMoreReply = null;
    target.mIvVip = null;
    target.mTvCommunity = null;

    // After this line the holder's view fields stay null, so any later use of them in
    // CommentViewHolder would fail.
    this.target = null;
  }
}
