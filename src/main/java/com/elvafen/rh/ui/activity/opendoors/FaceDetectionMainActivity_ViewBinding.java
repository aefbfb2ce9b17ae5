/*
 * Looks up the enrollment screen's five bound views by id in the source view and assigns them to
 * the activity's fields; Utils.findRequiredViewAsType fails if a view is missing or has a
 * different type. unbind sets the same fields and the stored target back to null.
 */
package com.elvafen.rh.ui.activity.opendoors;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

public class FaceDetectionMainActivity_ViewBinding<T extends FaceDetectionMainActivity> implements Unbinder {
  protected T target;

  public FaceDetectionMainActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mIv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'mIv'", ImageView.class);
    target.detectionSurfaceView =
        Utils.findRequiredViewAsType(source, R.id.detection_surface_view, "field 'detectionSurfaceView'", FaceDetectionSurfaceView.class);
    target.progress_tv = Utils.findRequiredViewAsType(source, R.id.progress_tv, "field 'progress_tv'", TextView.class);
    target.mIvPicFrame = Utils.findRequiredViewAsType(source, R.id.iv_pic_frame, "field 'mIvPicFrame'", ImageView.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // Because target is cleared at the end of the first unbind, a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIv = null;
    target.detectionSurfaceView = null;
    target.progress_tv = null;
    target.mIvPicFrame = null;
    target.iv_back = null;

    this.target = null;
  }
}
