/*
 * Runs a face-enrollment screen. The detection surface view passes each captured frame to onResult
 * as a Base64 picture, which uploads it with FaceProxy.addFace and turns the returned reasonType
 * into progress, a retry tip or completion. Progress is the number of accepted pictures, stored in
 * SPUtils under "catch_face_pic_count" and capped at 20, so each accepted picture adds 5 percent.
 * Capture is switched through the static FaceDetectionSurfaceView.detecting flag: enableCamera
 * sets it once camera permission is held, and disableCamera clears it and releases the request
 * holder. Each dialog except showError calls disableCamera before it opens, and its buttons either
 * re-enable capture or finish.
 */
package com.elvafen.rh.ui.activity.opendoors;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talleno.face.FaceProxy;
import com.talleno.face.net.FaceResult;
import com.talleno.face.net.ResultCallback;
import com.talleno.util.NetworkUtils;
import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.dialog.ISimpleDialogListener;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.SPUtils;
import com.elvafen.rh.utils.ToastUtils;

/**
 * 活体检测人脸录入
 */

public class FaceDetectionMainActivity extends BaseActivity implements FaceDetectionSurfaceView.NetworkCallback, FaceDetectionSurfaceView.UiCallback, FaceDialogFragment.EnsureClickListener {

    private static final String TAG = FaceDetectionMainActivity.class.getSimpleName();
    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.iv)
    ImageView mIv;

    @BindView(R.id.detection_surface_view)
    FaceDetectionSurfaceView detectionSurfaceView;
    private FaceRequestHolder requestHolder;

    @BindView(R.id.iv_pic_frame)
    ImageView mIvPicFrame;

    @BindView(R.id.progress_tv)
    TextView progress_tv;

    private FaceDialogFragment faceDialog;

    private SPUtils spUtils;
    /**
     * Stays true until the first onResult loads the stored count; onStart re-enables capture only
     * after that has happened.
     */
    private boolean countLoaded = true;
    /**
     * Accepted-picture count mirrored from the stored preference; 20 corresponds to 100 percent.
     */
    private int catchCount = 0;
    /**
     * Maps each rejection code, parsed to int, to a boxed count of how often it has been seen; the
     * initial capacity is 9.
     */
    private SparseArray statusCounts;
    private String lastToken;

    @Override
    protected int getContentRes() {
        return R.layout.activity_face_detection_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before initViews, which uses iv_back and detectionSurfaceView.
        ButterKnife.bind(this);
        initViews();
        // Depends on faceDialog having been created in initViews.
        showFaceDialog();
    }

    private void showFaceDialog() {
        faceDialog.show(getFragmentManager(), "faceDialog");
    }

    private void initViews() {

        requestHolder = new FaceRequestHolder();
        statusCounts = new SparseArray(9);
        detectionSurfaceView.setUiCallBack(this);
        // Registering this activity for both callbacks routes frames to onResult and messages to
        // showTip and showError.
        detectionSurfaceView.setNetworkCallBack(this);
        faceDialog = new FaceDialogFragment();
        spUtils = SPUtils.getInstance();

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void enableCamera() {
        if (!DensityUtils.checkPermission(this, "android.permission.CAMERA")) {
            // Request code 1001 is matched in onRequestPermissionsResult, which sets detecting
            // when the permission is granted.
            DensityUtils.requestPermissions(this, 1001, "android.permission.CAMERA");
        } else {
            FaceDetectionSurfaceView.detecting = true;
        }
    }

    public void disableCamera() {
        FaceDetectionSurfaceView.detecting = false;
        requestHolder.release();
    }

    @Override public void onResult(String base64Pic) {
        // The check applies only while detecting, so frames that arrive after capture has stopped
        // do not open a second dialog.
        if(!NetworkUtils.isNetworkAvailable(this)&&FaceDetectionSurfaceView.detecting) {
            showNetworkErrorDialog("当前网络连接失败,请检查网络是否打开");
            return;
        }
        // Loads the persisted count once per instance so progress resumes from an earlier session;
        // for example, a stored 7 shows 35%.
        if (countLoaded) {
            catchCount = spUtils.getInt("catch_face_pic_count", 0);
            updateProgress(catchCount * 5);

            countLoaded = false;
        }

        // Once 20 pictures are counted, further frames are dropped without being uploaded.
        if (catchCount >= 20) {
            return;
        }

        FaceProxy.addFace(base64Pic, new ResultCallback<FaceResult>() {
            @Override
            public void onSuccess(FaceResult result) {
                String token = result.md5;
                String status = result.reasonType;

                Log.d(TAG, "onSuccessedCall: " + result);
                // Keeps the previous token when the result has an empty md5 or the literal text
                // "null".
                if (!TextUtils.isEmpty(token) && !"null".equals(token)) {
                    lastToken = token;
                }

                // An accepted picture re-reads the stored count, increments it, persists it and
                // clamps the field to 20; for example, a stored 19 becomes 20 and
                // updateProgress(100) opens the success dialog.
                if ("0".equals(status)) {

                    // 您目前已经录入有效人脸数，请继续
                    catchCount = spUtils.getInt("catch_face_pic_count", 0);

                    catchCount++;
                    spUtils.putInt("catch_face_pic_count", catchCount);
                    if (catchCount >= 20) {
                        catchCount = 20;
                    }

                    updateProgress(catchCount * 5);
                } else if ("1".equals(status) && result.success) {
                    if (FaceDetectionSurfaceView.detecting) {
                        // 这里开始校验是否要跳转到 入组结果
                        if (catchCount == 0) {
                            disableCamera();
                            SPUtils.getInstance().putInt("catch_face_pic_count", 0);
                            ToastUtils.show(FaceDetectionMainActivity.this, "人脸采集已经完成，请先删除后再试");
                        } else {
                            disableCamera();

                            updateProgress(100);
                        }
                    }
                } else {
                    // 重试进行提示
                    if (FaceDetectionSurfaceView.detecting) {
                        // Any other code, including "1" without success, goes to the per-code
                        // counter, which may show a retry tip.
                        handleFaceStatus(status);
                    }
                }

            }

            @Override
            public void onFailure(int status, String msg) {

                // Releases the session on a background thread, while the toast is shown on the
                // calling thread.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        requestHolder.release();
                        return null;
                    }
                }.execute();
                ToastUtils.show(FaceDetectionMainActivity.this, "msg : " + msg);
            }
        });
    }

    public static boolean isInvalidValue(String value) {
        // Treats null, the empty string and the literal "null" alike.
        return value == null || value.equals("") || value.equals("null");
    }

    /**
     * Shows a tip only from the third time the same code is seen. For "3": the first call stores
     * 1, the second reads 1 and stores 2, and the third reads 2, shows the tip and stores 3. The
     * status must be numeric for Integer.parseInt.
     */
    private void handleFaceStatus(String status) {
        if (isInvalidValue(status)) {
            return;
        }
        Object rawCount = statusCounts.get(Integer.parseInt(status));
        if (null == rawCount) {
            statusCounts.put(Integer.parseInt(status), 1);
            return;
        }

        int count = (int) rawCount;

        if (count >= 2) {
            showTip(getStatusMessage(status));
        }
        statusCounts.put(Integer.parseInt(status), count + 1);
    }

    /**
     * Codes "2" to "9" get their own string, except "6", which reuses the text for "4"; any other
     * code falls back to face_status_other.
     */
    private String getStatusMessage(String status) {
        String tipMessage = getString(R.string.face_status_other);
        switch (status) {
            case "2":
                tipMessage = getString(R.string.face_status_2);
                break;
            case "3":
                tipMessage = getString(R.string.face_status_3);
                break;
            case "4":
                tipMessage = getString(R.string.face_status_4);
                break;
            case "5":
                tipMessage = getString(R.string.face_status_5);
                break;
            case "6":
                tipMessage = getString(R.string.face_status_4);
                break;
            case "7":
                tipMessage = getString(R.string.face_status_7);
                break;
            case "8":
                tipMessage = getString(R.string.face_status_8);
                break;
            case "9":
                tipMessage = getString(R.string.face_status_9);
                break;
        }
        return tipMessage;
    }

    /**
     * Closes the introductory dialog and reveals the percentage text.
     */
    @Override public void onEnsureBtnClick(View view) {
        faceDialog.dismiss();
        progress_tv.setVisibility(View.VISIBLE);
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera request code 1001 is handled.
        switch (requestCode) {
            case 1001:
                if (!DensityUtils.verifyGranted(grantResults)) {
                    ToastUtils.show(this, "请打开相机权限");
                } else {
                    FaceDetectionSurfaceView.detecting = true;
                }
                break;
        }
    }

    public void updateProgress(int length) {
        Log.d(TAG, "updateProgress: " + length);
        // The drawable is looked up by name using (length/5)+1, so 0% uses icon_idface_loading1,
        // 35% uses 8 and 100% uses 21; getIdentifier returns 0 when no drawable has that name.
        progress_tv.setBackgroundResource(getResources().getIdentifier("icon_idface_loading" + ((length / 5) + 1), "drawable", getPackageName()));
        // At 100 the success dialog opens and the text is hidden, although its text is still set
        // below.
        if (length == 100) {
            showSuccessDialog("");
            progress_tv.setVisibility(View.GONE);
        }
        progress_tv.setText(length + "%");
    }

    @Override public void showTip(String tip) {
        Log.d(TAG, "showErrorMessageDialog: " + tip);
        // Capture stays off until the user picks retry, which calls enableCamera; the other button
        // finishes the activity.
        disableCamera();
        showConfirmDialog("", tip, false, R.string.retry, R.string.log_out, new ISimpleDialogListener() {
            @Override public void onPositiveClick(int which) {
                enableCamera();
            }

            @Override public void onNegativeClick(int which) {
                finish();
            }
        });
    }

    public void showSuccessDialog(String tip) {
        Log.d(TAG, "showSuccessMessageDialog: " + tip);
        disableCamera();
        // A single OK button opens the success screen and finishes this one.
        showConfirmDialog("提示", "录入成功", false, R.string.ok, new ISimpleDialogListener() {
            @Override public void onPositiveClick(int which) {
                startActivity(new Intent(FaceDetectionMainActivity.this, FaceDetectionSuccessActivity.class));
                finish();
            }

            @Override public void onNegativeClick(int which) {
            }
        });
        // Runs right after the dialog is shown, so a later enrollment starts from 0; the
        // catchCount field itself is not changed.
        SPUtils.getInstance().putInt("catch_face_pic_count", 0);
    }

    public void showNetworkErrorDialog(String tip) {
        disableCamera();
        Log.d(TAG, "showNetworkErrorDialog: " + tip);
        // The button roles are swapped compared with showTip: positive finishes and negative
        // retries.
        showConfirmDialog("提示", "录入失败请重试", false, R.string.log_out, R.string.retry, new ISimpleDialogListener() {
            @Override public void onPositiveClick(int which) {
                finish();
            }

            @Override public void onNegativeClick(int which) {
                enableCamera();
            }
        });
    }

    /**
     * Holds the current DetectionSession; release clears it and sets it to null, so repeated calls
     * do nothing, and any exception is printed and swallowed.
     */
    private class FaceRequestHolder {
        DetectionSession session;

        public void release() {
            try {
                if (session != null) {
                    session.clear();
                    session = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Capture is not disabled here; the settings button opens the app settings and the other
     * button finishes the activity.
     */
    @Override public void showError(String error) {
        showConfirmDialog("", error, false, R.string.settings, R.string.log_out,
            new ISimpleDialogListener() {
                @Override public void onPositiveClick(int which) {
                    openSettings();
                }

                @Override
                public void onNegativeClick(int which) {
                    finish();
                }
            });
    }

    private void openSettings() {
        DensityUtils.openAppSettings(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen always stops capture and releases the session.
        disableCamera();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resumes capture when returning to the screen, but only once the first frame has loaded
        // the count.
        if (!countLoaded){
            enableCamera();
        }

    }
}
