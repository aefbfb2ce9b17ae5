/*
 * Shows a property name, a room name and a QR code, all read from the launching Intent. onCreate
 * binds the three views before filling them, so showInfo always writes to bound fields. The QR
 * code encodes the photo_url extra, or a fixed web address when that extra is missing or empty,
 * and its side is 230 dp converted to pixels.
 */
package com.elvafen.rh.ui.activity.property;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.elvafen.rh.R;
import com.elvafen.rh.module.qrcode.QrCodeGenerator;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.utils.DensityUtils;

/**
 * <p>Description: 物业二维码</p>
 */
public class PropertyCodeActivity extends BaseActivity {

    /**
     * 房间名称
     */
    private TextView tvRoom;
    /**
     * 物业名称
     */
    private TextView tvProperty;
    /**
     * 二维码图片
     */
    private ImageView ivQRCodeImage;

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitle(getString(R.string.property_code));
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_property_code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bindViews();

        showInfo();
    }

    private void bindViews(){
        tvRoom = (TextView) findViewById(R.id.property_code_room);
        tvProperty = (TextView) findViewById(R.id.property_code_property);
        ivQRCodeImage = (ImageView) findViewById(R.id.property_code_image);
    }

    private void showInfo(){
        // A missing extra becomes an empty string, so the TextView shows a blank line instead of
        // being given null; the room name on the next line is handled the same way.
        String propertyName = getIntent().getStringExtra("property_name") != null ? getIntent().getStringExtra("property_name") : "";
        String roomName = getIntent().getStringExtra("room_name") != null ? getIntent().getStringExtra("room_name") : "";
        String qrCodeUrl = getIntent().getStringExtra("photo_url");

        tvProperty.setText(propertyName);
        tvRoom.setText(roomName);

        Bitmap bitmap = null;
        // If generation throws WriterException, setImageBitmap is skipped and the image view stays
        // as the layout defines it; the two text lines above are already set by then.
        try {
            bitmap = QrCodeGenerator.generate(TextUtils.isEmpty(qrCodeUrl)?"http://webapp.example/share/index/down":qrCodeUrl, DensityUtils.dp2px(this,230));
            ivQRCodeImage.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }

    }
}
