/*
 * Assigns the activity's eight annotated view fields by looking each one up by id in the root
 * view, and sets them back to null on unbind. All lookups happen once, in the constructor. unbind
 * can run only once, because it clears the stored target and a repeated call throws.
 */
package com.elvafen.rh.ui.activity.community;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.easemob.chatui.widget.PasteEditText;
import com.elvafen.rh.R;

public class CommunityTopicDetailActivity_ViewBinding<T extends CommunityTopicDetailActivity> implements Unbinder {
  /**
   * The activity whose fields are assigned; it is set to null by unbind.
   */
  protected T target;

  /**
   * Each lookup throws when source has no view with that id, so the activity layout must define
   * all eight views, including the input bar and the emoticon pager.
   */
  public CommunityTopicDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mContentContainer = Utils.findRequiredViewAsType(source, R.id.fl_community_detail_content_container, "field 'mContentContainer'", FrameLayout.class);
    target.mDetailScrollview = Utils.findRequiredViewAsType(source, R.id.sv_community_detail_scrollview, "field 'mDetailScrollview'", ScrollView.class);
    target.mSendMessage = Utils.findRequiredViewAsType(source, R.id.et_dynamic_send_message, "field 'mSendMessage'", PasteEditText.class);
    target.mEmoticonsNormal = Utils.findRequiredViewAsType(source, R.id.iv_emoticons_normal, "field 'mEmoticonsNormal'", ImageView.class);
    target.mEdittextLayout = Utils.findRequiredViewAsType(source, R.id.edittext_layout, "field 'mEdittextLayout'", LinearLayout.class);
    target.mSendButton = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'mSendButton'", Button.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.vPager, "field 'mPager'", ViewPager.class);
    target.mBottomInputBar = Utils.findRequiredViewAsType(source, R.id.community_detail_input_view, "field 'mBottomInputBar'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already cleared; this check turns a second unbind into
    // an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Setting each field to null drops the activity's references to its bound views.
    target.mContentContainer = null;
    target.mDetailScrollview = null;
    target.mSendMessage = null;
    target.mEmoticonsNormal = null;
    target.mEdittextLayout = null;
    target.mSendButton = null;
    target.mPager = null;
    target.mBottomInputBar = null;

    // Clearing the target last makes any later unbind fail the check above.
    this.target = null;
  }
}
