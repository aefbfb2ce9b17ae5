/*
 * Connects CommentDetailsActivity's annotated view fields to views in a layout. The constructor
 * looks up each view by id under source and assigns it, and unbind later sets every field back to
 * null. The string passed with each lookup names the field in the error raised when a required
 * view is missing or has the wrong type. Calling unbind a second time throws
 * IllegalStateException, because the first call drops the stored activity.
 */
package com.elvafen.rh.ui.activity.community;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.easemob.chatui.widget.PasteEditText;
import com.elvafen.rh.R;

public class CommentDetailsActivity_ViewBinding<T extends CommentDetailsActivity> implements Unbinder {
  protected T activity;

  /**
   * ButterKnife.bind(this) in the activity's onCreate leads here, so the fields are set before
   * setListeners uses them.
   */
  public CommentDetailsActivity_ViewBinding(T activity, View source) {
    this.activity = activity;

    activity.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
    activity.mLlContainerTop = Utils.findRequiredViewAsType(source, R.id.ll_container_top, "field 'mLlContainerTop'", LinearLayout.class);
    activity.mLlContainerBottom = Utils.findRequiredViewAsType(source, R.id.ll_container_bottom, "field 'mLlContainerBottom'", LinearLayout.class);
    activity.mTvCommentCount = Utils.findRequiredViewAsType(source, R.id.tv_comment_count, "field 'mTvCommentCount'", TextView.class);
    // mInputBar is declared as a plain View, so it is looked up without a type check.
    activity.mInputBar = Utils.findRequiredView(source, R.id.layout_dynamic_comment_input_bar, "field 'mInputBar'");
    activity.mInputText = Utils.findRequiredViewAsType(source, R.id.et_dynamic_send_message, "field 'mInputText'", PasteEditText.class);
    activity.mEmotionIcon = Utils.findRequiredViewAsType(source, R.id.iv_emoticons_normal, "field 'mEmotionIcon'", ImageView.class);
    activity.mSendBtn = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'mSendBtn'", Button.class);
    activity.mEmotionPager = Utils.findRequiredViewAsType(source, R.id.vPager, "field 'mEmotionPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T activity = this.activity;
    // A null activity means unbind has already run.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");

    activity.mScrollView = null;
    activity.mLlContainerTop = null;
    activity.mLlContainerBottom = null;
    activity.mTvCommentCount = null;
    activity.mInputBar = null;
    activity.mInputText = null;
    activity.mEmotionIcon = null;
    activity.mSendBtn = null;
    activity.mEmotionPager = null;

    this.activity = null;
  }
}
