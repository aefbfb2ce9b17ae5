/*
 * Binds the views of one nested reply row to a CommentViewHolder.SubViewHolder and releases them
 * again. The constructor fills all eight view fields from the inflated sub-comment layout.
 * unbind() clears those fields and may run only once.
 */
package com.elvafen.rh.ui.activity.community.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.view.RoundImageView;

public class CommentViewHolder$SubViewHolder_ViewBinding<T extends CommentViewHolder.SubViewHolder> implements Unbinder {
  protected T target;

  /**
   * Each lookup fails with ButterKnife's IllegalStateException, naming the quoted field, if the id
   * is missing from source. So the sub-comment layout must contain all eight ids with matching
   * view types.
   */
  public CommentViewHolder$SubViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mIvSubProtrait = Utils.findRequiredViewAsType(source, R.id.iv_sub_comment_protrait, "field 'mIvSubProtrait'", RoundImageView.class);
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvReplyToName = Utils.findRequiredViewAsType(source, R.id.tv_reply_to_name, "field 'mTvReplyToName'", TextView.class);
    target.mViewBottomLine = Utils.findRequiredView(source, R.id.view_bottom_line, "field 'mViewBottomLine'");
    target.mIvVip1 = Utils.findRequiredViewAsType(source, R.id.iv_vip1, "field 'mIvVip1'", ImageView.class);
    target.mIvVip2 = Utils.findRequiredViewAsType(source, R.id.iv_vip2, "field 'mIvVip2'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Clearing target at the end makes a second unbind fail here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvSubProtrait = null;
    target.mTvUserName = null;
    target.mTvContent = null;
    target.mTvTime = null;
    target.mTvReplyToName = null;
    target.mViewBottomLine = null;
    target.mIvVip1 = null;
    target.mIvVip2 = null;

    // Dropping the reference lets the holder and its views be collected after unbinding.
    this.target = null;
  }
}
