/*
 * Binds the create-topic screen's views into its activity: the constructor looks up the input
 * field, the text-limit label, the photo selector and the image-count label in the given root
 * view. It routes the upload button's clicks to onViewClicked and loads the number_by_number
 * string into the target. unbind reverses the view assignments and may run only once.
 */
package com.elvafen.rh.ui.activity.community;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.view.PhotoSelectView;

/** 创建话题 */
public class CreateCommunityTopicActivity_ViewBinding<T extends CreateCommunityTopicActivity>
    implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the click listener from the upload button.
   */
  private View uploadView;

  public CreateCommunityTopicActivity_ViewBinding(T target, View source) {
    this.target = target;

    View view;
    target.mInputContent =
        Utils.findRequiredViewAsType(source, R.id.et_create_community_input_content, "field 'mInputContent'", EditText.class);
    target.mInputTextLimit =
        Utils.findRequiredViewAsType(source, R.id.tv_create_community_input_text_limit, "field 'mInputTextLimit'", TextView.class);
    target.mPhotoSelectView = Utils.findRequiredViewAsType(source, R.id.ps_create_community_photo_select_view, "field 'mPhotoSelectView'", PhotoSelectView.class);
    target.mTvImageNum = Utils.findRequiredViewAsType(source, R.id.tv_image_num, "field 'mTvImageNum'", TextView.class);
    // A missing id throws here with the description string in its message, so the layout must
    // contain every id looked up in this constructor.
    view = Utils.findRequiredView(source, R.id.btn_create_community_upload, "method 'onViewClicked'");
    uploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });

    target.mNumberString = source.getResources().getString(R.string.number_by_number);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mInputContent = null;
    target.mInputTextLimit = null;
    target.mPhotoSelectView = null;
    target.mTvImageNum = null;

    uploadView.setOnClickListener(null);
    uploadView = null;

    this.target = null;
  }
}
