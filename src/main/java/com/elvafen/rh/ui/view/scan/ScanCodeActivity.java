/*
 * Shows a camera preview in a SurfaceView and decodes preview frames as QR codes, one frame at a
 * time. The camera follows onResume and onPause, while the surface follows the SurfaceHolder
 * callbacks. startPreview is called from both sides, so the preview starts whichever arrives last.
 * Each frame is requested through a one-shot callback that is re-armed only after a frame without
 * a code, so decodes never overlap. Decoded text goes back to a waiting caller or else to the pile
 * lookup, and a failed lookup turns scanning back on.
 */
package com.elvafen.rh.ui.view.scan;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.elvafen.rh.R;
import com.elvafen.rh.bridge.ChargingPileStateBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.property.SweepCodeChargeActivity;
import com.elvafen.rh.utils.ToastUtils;

import okhttp3.Request;

/**
 * Camera QR scanner. Preview frames are decoded one at a time until a code is read. Started for a
 * result, it hands the text back as "result"; started plainly (the home and mine "scan" buttons),
 * it takes the text for a charging pile's code, asks the server about that pile and opens the
 * charging screen, passing on the running session's "seq".
 */
public class ScanCodeActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Open only between onResume and onPause; null at other times or when the camera could not be
     * opened.
     */
    private Camera camera;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed; startPreview needs it together with
     * the camera.
     */
    private SurfaceHolder surfaceHolder;
    /**
     * Set on the first decoded text so that later frames cannot start a second return or lookup;
     * only a failed lookup clears it.
     */
    private boolean handlingResult;

    @Override
    protected int getContentRes() {
        return R.layout.activity_scan_code;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitleRes(R.string.scan_code_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView preview = (SurfaceView) findViewById(R.id.sv_scan_code_preview);
        preview.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    protected void onPause() {
        releaseCamera();
        super.onPause();
    }

    private void openCamera() {
        // onResume can run again while the camera is still held, so a second open is skipped.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            // No camera, or it is in use: the screen stays open without a preview.
            camera = null;
            ToastUtils.show(this, R.string.scan_code_camera_unavailable);
            return;
        }
        // If the surface does not exist yet, this call does nothing and surfaceCreated starts the
        // preview later.
        startPreview();
    }

    private void startPreview() {
        if (camera == null || surfaceHolder == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            // Rotates only what is displayed by 90 degrees; the frame bytes handed to
            // onPreviewFrame are not rotated.
            camera.setDisplayOrientation(90);
            camera.startPreview();
            // Asks for a single frame; onPreviewFrame asks for the next one itself, which keeps at
            // most one decode running.
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // Clears the pending frame request before release so that no callback reaches a
            // released camera.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the holder is dropped here; the camera is released in onPause.
        surfaceHolder = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Stays null when the frame holds no readable code, which decides between handing the text
        // on and asking for another frame.
        String text = null;
        try {
            Camera.Size size = camera.getParameters().getPreviewSize();
            // Reads the luminance plane at the start of the frame bytes over the full preview
            // size, with no crop and no mirroring.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                    0, 0, size.width, size.height, false);
            // decode throws when it finds no code in the frame, and the catch below treats that as
            // an empty frame.
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            text = result.getText();
        } catch (Exception e) {
            // No code in this frame.
        }
        if (text != null) {
            onScanned(text);
        } else if (this.camera != null) {
            this.camera.setOneShotPreviewCallback(this);
        }
    }

    /**
     * Handles the text read from a code; further frames are ignored until a pile lookup fails.
     */
    private void onScanned(String text) {
        if (handlingResult) {
            return;
        }
        handlingResult = true;
        // getCallingActivity is non-null only when this screen was started with
        // startActivityForResult.
        if (getCallingActivity() != null) {
            setResult(RESULT_OK, new Intent().putExtra("result", text));
            finish();
            return;
        }
        // No frame is requested while the lookup runs, so scanning stays paused until onError
        // re-arms it.
        PortBusinessApi.getInstance().startChargeByQrcode(text, new BusinessCallback<ChargingPileStateBean>() {
            @Override
            public void onSuccess(ChargingPileStateBean pile) {
                Intent intent = new Intent(ScanCodeActivity.this, SweepCodeChargeActivity.class);
                intent.putExtra("pile_id", pile.getPile_id());
                // A missing price, balance or can value becomes 0, so all three extras are always
                // present.
                intent.putExtra("price", pile.getPrice() == null ? 0f : pile.getPrice().floatValue());
                intent.putExtra("user_money", pile.getUser_money() == null ? 0f : pile.getUser_money().floatValue());
                intent.putExtra("pile_can", pile.getCan() == null ? 0 : pile.getCan().intValue());
                // Forwards the seq extra this activity was started with; it is null when none was
                // given.
                intent.putExtra("seq", getIntent().getStringExtra("seq"));
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(Request request, ResponseException e) {
                ToastUtils.show(ScanCodeActivity.this, e.getMessage());
                handlingResult = false;
                // Re-arms the frame request that stopped at the successful decode, unless the
                // camera was released in the meantime.
                if (camera != null) {
                    camera.setOneShotPreviewCallback(ScanCodeActivity.this);
                }
            }
        });
    }
}
