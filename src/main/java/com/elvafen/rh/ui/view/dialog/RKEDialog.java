/*
 * Shows a dialog holding a QR code rendered from the raw string of a MiaoDouQrcodeKeyBean, plus a
 * close button that dismisses it. The code is drawn once, in onCreate, after the views are bound.
 */
package com.elvafen.rh.ui.view.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.zxing.WriterException;
import com.elvafen.rh.R;
import com.elvafen.rh.bridge.MiaoDouQrcodeKeyBean;
import com.elvafen.rh.module.qrcode.QrCodeGenerator;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.utils.DensityUtils;

public class RKEDialog extends Dialog {

    @BindView(R.id.qr_code_img)
    ImageView qrCodeImg;
    @BindView(R.id.close)
    ImageView close;

    private BaseActivity activity;
    /**
     * Supplied once through the constructor and read only in generateQrCode.
     */
    private MiaoDouQrcodeKeyBean qrKeyBean;

    public RKEDialog(BaseActivity activity, MiaoDouQrcodeKeyBean qrKeyBean) {
        super(activity, R.style.select_dialog_style);
        this.activity = activity;
        this.qrKeyBean = qrKeyBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_scan_code_rke);
        ButterKnife.bind(this);
        generateQrCode();
    }

    @OnClick(R.id.close)
    public void onViewClicked() {
        dismiss();
    }

    private void generateQrCode() {
        String qr_raw = qrKeyBean.getQr_raw();
        // A square side of 250 dp, converted to pixels, so the code keeps the same physical size
        // across screen densities.
        int size = DensityUtils.dp2px(activity, 250.0F);
        try {
            Bitmap bitmap = QrCodeGenerator.generate(qr_raw, size);
            qrCodeImg.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }


}
