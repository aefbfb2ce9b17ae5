/*
 * Assigns the success screen's picture and retry views by id from the source view, failing if
 * either is missing or has a different type; unbind sets them and the target back to null, and a
 * second call throws IllegalStateException.
 */
package com.elvafen.rh.ui.activity.opendoors;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.view.RoundImageView;

public class FaceDetectionSuccessActivity_ViewBinding<T extends FaceDetectionSuccessActivity> implements Unbinder {
  protected T target;

  public FaceDetectionSuccessActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mIvPic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'mIvPic'", RoundImageView.class);
    target.mTvRetryEnter = Utils.findRequiredViewAsType(source, R.id.tv_retry_enter, "field 'mTvRetryEnter'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvPic = null;
    target.mTvRetryEnter = null;

    this.target = null;
  }
}
