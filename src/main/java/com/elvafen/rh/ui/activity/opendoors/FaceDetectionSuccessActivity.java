/*
 * Shows the enrolled face picture loaded from FaceProxy.getPicUrl under a fixed title and offers
 * to enroll again. Tapping the retry text deletes the stored face through
 * FaceProxy.deleteFaceInfo. Only when the delete succeeds does it reset the stored picture count
 * to 0, reopen FaceDetectionMainActivity and finish itself.
 */
package com.elvafen.rh.ui.activity.opendoors;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talleno.face.FaceProxy;
import com.talleno.face.net.ResultCallback;
import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.RoundImageView;
import com.elvafen.rh.utils.ImageLoaderUtils;
import com.elvafen.rh.utils.SPUtils;

public class FaceDetectionSuccessActivity extends BaseActivity {

  @BindView(R.id.iv_pic)
  RoundImageView mIvPic;
  @BindView(R.id.tv_retry_enter)
  TextView mTvRetryEnter;

  @Override protected void initTitle() {
    super.initTitle();
    mTitleBuilder.addTitle("已录入有效人脸");
  }

  @Override protected int getContentRes() {
    return R.layout.activity_face_detection_success;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Binding must come before loadPicture and bindRetryClick, since both use the bound views.
    ButterKnife.bind(this);
    loadPicture();
    bindRetryClick();
  }

  private void bindRetryClick() {
    mTvRetryEnter.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {

        FaceProxy.deleteFaceInfo(new ResultCallback<Boolean>() {
          @Override public void onSuccess(Boolean result) {
            // The reset must happen before the enrollment screen starts, because its first
            // onResult reads this count to restore progress.
            SPUtils.getInstance().putInt("catch_face_pic_count", 0);
            startActivity(new Intent(FaceDetectionSuccessActivity.this, FaceDetectionMainActivity.class));
            finish();
          }

          // When the delete fails, the user stays on this screen and no message is shown.
          @Override public void onFailure(int errorCode, String msg) {
          }
        });

      }
    });
  }

  private void loadPicture() {

    ImageLoaderUtils.displayImage(FaceProxy.getPicUrl(), mIvPic);
  }
}
