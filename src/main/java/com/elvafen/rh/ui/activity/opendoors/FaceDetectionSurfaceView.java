/*
 * Shows the front camera preview on this surface and, while the static detecting flag is set,
 * turns preview frames into Base64 JPEG strings for NetworkCallback. The surface lifecycle drives
 * the camera: creation opens the front camera and starts the preview, and destruction releases it.
 * Frames arrive through a one-shot preview callback that has to be re-armed after each frame, so
 * every path through onPreviewFrame schedules the next arm 500 ms later on the main thread. A
 * frame is converted off the main thread and rotated to match the display, then compressed and
 * encoded on the main thread before delivery.
 */
package com.elvafen.rh.ui.activity.opendoors;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.Toast;

import com.elvafen.rh.utils.ScreenUtils2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class FaceDetectionSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = FaceDetectionSurfaceView.class.getSimpleName();

    //Ui状态回调(进行中提示,错误提示，以及出错后续操作)/网络请求回调
    private UiCallback uiCallBack;
    /**
     * Receives each encoded frame. When it is null, frames are still converted, but the result is
     * dropped.
     */
    private NetworkCallback networkCallBack;

    private SurfaceHolder holder;

    /**
     * Static and public, so it is shared by every instance and set from outside. While it is
     * false, frames are skipped and only re-armed. releaseCamera resets it to false, so it must be
     * set again after the surface is recreated.
     */
    public static boolean detecting = false;

    /**
     * Degrees computed by getRotateResult once the camera opens. convertFrame adds 180 to this
     * value when rotating each frame.
     */
    private int displayRotation;

    private Context context;

    private boolean previewActive = true;
    /**
     * Message 100 must carry the Camera in obj, and handling it re-arms the one-shot callback on
     * that camera. releaseCamera removes any pending 100 messages so that a released camera is not
     * re-armed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                previewActive = true;
                ((Camera) msg.obj).setOneShotPreviewCallback(previewCallback);
            }
        }
    };

    private Camera camera;

    /**
     * Index of the opened front camera, which getRotateResult uses to query that camera's mounting
     * orientation.
     */
    private int cameraId;

    public FaceDetectionSurfaceView(Context context) {
        this(context, null);
    }

    public FaceDetectionSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceDetectionSurfaceView(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
        this.context = getContext();
        initHolder();
    }

    private void initHolder() {
        holder = getHolder();
        holder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated: ");
        // Opening here means the holder already has a surface when setPreviewDisplay is called.
        openCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, "surfaceChanged: ");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed: ");
        // Ties the camera's lifetime to the surface. Releasing also clears uiCallBack and
        // detecting.
        releaseCamera();
    }

    /**
     * Reports through uiCallBack without a null check when no front camera exists, so the callback
     * must be set before the surface is created on such a device. For a front camera it opens the
     * camera, starts the preview, applies the display orientation, records the rotation and arms
     * the first frame callback, in that order.
     */
    public void openCamera(SurfaceHolder holder) {
        boolean hasFrontCamera = hasCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
        if (!hasFrontCamera) {
            uiCallBack.showTip("当前检测您的手机没有前置摄像头");
            return;
        }
        int numberOfCameras = Camera.getNumberOfCameras();
        //打开前置摄像头
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    cameraId = i;
                    camera = Camera.open(i);
                    startPreview(camera, holder);
                    setCameraDisplayOrientation(camera);
                    displayRotation = getRotateResult();
                    camera.setOneShotPreviewCallback(previewCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (camera != null) {
                        camera.release();
                    }
                    camera = null;
                    if (uiCallBack != null) {
                        uiCallBack.showError("请在设置界面打开相机权限");
                    }
                    Toast.makeText(context, "打开前置摄像头失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Returns true as soon as any camera reports the given facing. With zero cameras the loop
     * never runs and the result is false.
     */
    private static boolean hasCameraFacing(int cameraFacing) {
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraFacing == cameraInfo.facing) {
                return true;
            }
        }
        return false;
    }

    //当摄像头数据准备好后,开始处理
    Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(final byte[] data, Camera camera) {
            Log.d(TAG, "onPreviewFrame: ");
            // When not detecting, the frame is discarded and the callback is re-armed after 500
            // ms, so the flag is polled about twice a second. The runnable checks the field
            // camera, so nothing is armed after release.
            if (!detecting) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (FaceDetectionSurfaceView.this.camera != null) {
                            FaceDetectionSurfaceView.this.camera.setOneShotPreviewCallback(previewCallback);
                        }
                    }
                }, 500);
                return;
            }

            Log.d(TAG, "onPreviewFrame: ");
            // Read on the callback thread because the task needs the size to interpret the raw
            // NV21 bytes, which hold width × height × 1.5 bytes.
            final Camera.Size previewSize = camera.getParameters().getPreviewSize();
            // The callback is re-armed only after handleBitmap finishes, so each frame's
            // conversion completes before the next frame is requested.
            new AsyncTask<Void, Void, Bitmap>() {
                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    handleBitmap(bitmap);
                }

                @Override
                protected Bitmap doInBackground(Void... params) {
                    return convertFrame(params);
                }

                // Goes from NV21 to a JPEG at quality 90 and then to a decoded Bitmap, because
                // YuvImage only compresses to JPEG. The matrix then turns the sensor image
                // upright. For example, with displayRotation 90 it rotates by 270, so a 640x480
                // frame becomes 480x640.
                protected Bitmap convertFrame(Void... params) {
                    int previewWidth = previewSize.width, previewHeight = previewSize.height;
                    YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, previewWidth, previewHeight, null);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    yuvImage.compressToJpeg(new Rect(0, 0, previewWidth, previewHeight), 90, baos);
                    byte[] jdata = baos.toByteArray();
                    Bitmap rawBitmap = BitmapFactory.decodeByteArray(jdata, 0, jdata.length);
                    Matrix matrix = new Matrix();
                    matrix.setRotate(displayRotation + 180);
                    Bitmap previewBitmap = Bitmap.createBitmap(rawBitmap, 0, 0, previewWidth, previewHeight, matrix, false);
                    previewBitmap = Bitmap.createBitmap(previewBitmap);
                    // The raw decode is recycled once the rotated bitmap exists, since only the
                    // rotated one is returned.
                    rawBitmap.recycle();
                    return previewBitmap;
                }

                // Runs on the main thread after conversion. The bitmap is recycled once encoded,
                // so NetworkCallback receives only the string. The 500 ms delay leaves at least
                // that gap between handling one frame and arming the next.
                protected void handleBitmap(Bitmap data) {
                    Log.d(TAG, "onPostExecute: w " + data.getWidth() + " h " + data.getHeight());
                    if (networkCallBack != null) {
                        networkCallBack.onResult(bitmapToBase64(data));
                    }
                    data.recycle();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (FaceDetectionSurfaceView.this.camera != null) {
                                FaceDetectionSurfaceView.this.camera.setOneShotPreviewCallback(previewCallback);
                            }
                        }
                    }, 500);
                }
            }.execute();
        }

    };

    /**
     * 得到结果旋转度
     */
    private int getRotateResult() {
        // Queries the camera id that openCamera actually opened.
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        // The context must be an Activity, or this cast throws ClassCastException.
        WindowManager windowManager = ((Activity) context).getWindowManager();// 获取窗口管理者
        int rotation = windowManager.getDefaultDisplay().getRotation();// 获取屏幕旋转信息。
        int degrees = 0; // 表示方向
        switch (rotation) { //retation 的取值只能是0-->Surface.ROTATION_0，1-->Surface.ROTATION_90，2-->Surface.ROTATION_180，3-->Surface.ROTATION_270
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        // Front cameras mirror the preview, so the summed angle is negated. For example, sensor
        // orientation 270 with display rotation 0 gives (360 - 270) % 360 = 90. The back-camera
        // branch subtracts instead: orientation 90 at display 90 gives 0.
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - ((cameraInfo.orientation + degrees) % 360)) % 360;  // compensate the mirror
        } else { // back-facing
            return (cameraInfo.orientation - degrees + 360) % 360;
        }
    }

    public UiCallback getUiCallBack() {
        return uiCallBack;
    }

    public void setUiCallBack(UiCallback uiCallBack) {
        this.uiCallBack = uiCallBack;
    }

    public NetworkCallback getNetworkCallBack() {
        return networkCallBack;
    }

    public void setNetworkCallBack(NetworkCallback networkCallBack) {
        this.networkCallBack = networkCallBack;
    }

    public interface UiCallback {
        void showTip(String info);

        void showError(String errMsg);
    }

    public interface NetworkCallback {
        void onResult(String data);
    }

    /**
     * Rotates only what is drawn on the surface. Preview callback bytes keep the sensor
     * orientation, which is why convertFrame rotates frames separately.
     */
    public void setCameraDisplayOrientation(Camera camera) {
        camera.setDisplayOrientation(getRotateResult());
    }

    /**
     * 开始捕获摄像头图片数据
     */
    private void startPreview(Camera camera, SurfaceHolder surfaceHolder) {
        // Throws before touching the camera when no holder is given. An IOException from
        // setPreviewDisplay is only logged, and the preview is then never started.
        if (surfaceHolder == null) {
            throw new NullPointerException("SurfaceHolder is null");
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            // Parameters are applied after the display is attached and before startPreview,
            // because the preview size cannot change while a preview is running.
            setCameraParameters(camera, ScreenUtils2.getScreenWidth(context), ScreenUtils2.getScreenHeight(context));
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化相机参数
     */
    private void setCameraParameters(Camera camera, int screenWidth, int screenHeight) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewFormat(ImageFormat.NV21); //预览图片格式
        List<Camera.Size> sizeList = parameters.getSupportedPreviewSizes();
        // Height over width matches the landscape width/height of camera sizes. A 1080x1920
        // portrait screen gives 1.777…
        float screenRatio = (float) screenHeight / (float) screenWidth;
        Camera.Size previewSize = getProperSize(sizeList, screenRatio);
        parameters.setPreviewSize(previewSize.width, previewSize.height);

        /**设置输出照片的尺寸大小*/
        sizeList = parameters.getSupportedPictureSizes();
        Camera.Size pictureSize = getProperSize(sizeList, screenRatio);
        // When no picture size matches the screen ratio or 4:3, the camera's current picture size
        // is kept.
        if (pictureSize == null) {
            pictureSize = parameters.getPictureSize();
        }
        parameters.setPictureSize(pictureSize.width, pictureSize.height);

        parameters.setJpegQuality(100); //设置照片质量
        // Only set when listed as supported, since setParameters throws on a mode the camera
        // rejects.
        if (parameters.getSupportedFocusModes().contains(android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);//连续对焦
        }
        this.camera.setParameters(parameters);
    }

    /**
     * 图片转Base64
     */
    public String bitmapToBase64(Bitmap bitmap) {
        // Returns an empty string for a null bitmap or when compression throws. JPEG quality 20
        // keeps the payload small, and Base64.DEFAULT inserts line breaks every 76 characters, so
        // the string contains newlines.
        if (bitmap == null) {
            return "";
        }
        String result = "";
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 20, baos);
            baos.flush();
            baos.close();
            byte[] bitmapByte = baos.toByteArray();
            result = Base64.encodeToString(bitmapByte, Base64.DEFAULT);

        } catch (Exception e) {
            if (baos != null) {
                try {
                    baos.close();
                } catch (Throwable e1) {
                }

            }
        } finally {
            try {
                baos.close();
            } catch (Throwable e) {
            }
        }
        return result;
    }

    /**
     * Picks the first size whose width/height exactly equals screenRatio, otherwise the first
     * exact 4:3 size, otherwise null; an empty list also gives null. Both tests use exact float
     * equality, so 1920x1080 matches a 1080x1920 screen (both 1920f/1080), but a nearby ratio does
     * not.
     */
    private Camera.Size getProperSize(List<Camera.Size> pictureSizeList, float screenRatio) {
        Log.d(TAG, "getProperSize: screenRatio = " + screenRatio);
        Camera.Size result = null;
        for (Camera.Size size : pictureSizeList) {
            float currentRatio = ((float) size.width) / size.height;
            if (currentRatio - screenRatio == 0) {
                result = size;
                break;
            }
        }
        if (null == result) {
            for (Camera.Size size : pictureSizeList) {
                float currentRatio = ((float) size.width) / size.height;
                if (currentRatio == 4.0f / 3) {
                    result = size;
                    break;
                }
            }
        }
        return result;
    }

    private void releaseCamera() {
        Log.d(TAG, "releaseCamera: ");
        if (camera != null) {
            // Pending message-100 re-arms are dropped first so that none runs against the released
            // camera.
            handler.removeMessages(100);
            camera.stopPreview();
            camera.setOneShotPreviewCallback(null);
            camera.lock();
            camera.release();
            camera = null;
            // The host must set uiCallBack again before a new surface opens the camera. detecting
            // goes false, so uploads stop until the flag is set again.
            uiCallBack = null;
            detecting = false;
        }
    }
}
