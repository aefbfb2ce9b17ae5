/*
 * Lets the user pick one picture from the gallery and returns a file copy of it. onCreate launches
 * the picker, onActivityResult decodes the returned Uri for preview and enables the confirm
 * button, and onClick copies the Uri's bytes to a fixed file and returns its path. pickedUri is
 * the state shared between the pick and the confirm.
 */
package com.elvafen.rh.ui.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.utils.AppConstants;
import com.elvafen.rh.utils.Logger;
import com.elvafen.rh.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 从相册选择图片
 *
 * Opens the gallery, shows the picture picked there and, once confirmed, copies it to the app's
 * temporary portrait file (rh/temp_portrait.jpg on the external storage). The result carries that
 * file's path as "pic"; backing out of the gallery or this screen returns RESULT_CANCELED.
 */
public class ShowImageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Only results with this code are handled in onActivityResult.
     */
    private static final int REQUEST_PICK = 1;

    private ImageView imageView;
    private Button confirmButton;
    /**
     * Set only by a successful pick and null until then; onClick ignores confirm while it is null.
     */
    private Uri pickedUri;

    @Override
    protected int getContentRes() {
        return R.layout.activity_show_image;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitleRes(R.string.select_from_gallery);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageView = (ImageView) findViewById(R.id.iv_show_image);
        confirmButton = (Button) findViewById(R.id.btn_show_image_confirm);
        confirmButton.setOnClickListener(this);
        // Kept disabled until a picture has come back from the gallery.
        confirmButton.setEnabled(false);
        // Only the first creation opens the gallery; a recreated screen with saved state does not
        // open it again.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_PICK);
            pick.setType("image/*");
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        // A cancelled pick, or one without a Uri, closes this screen too, so the caller sees
        // RESULT_CANCELED.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        pickedUri = data.getData();
        Bitmap bitmap = null;
        try {
            InputStream in = getContentResolver().openInputStream(pickedUri);
            try {
                // If decoding fails, bitmap stays null and the preview is cleared. Confirm is
                // still enabled, because the copy reads the Uri again.
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException | RuntimeException e) {
            Logger.logError(TAG, "open picked image failure " + e);
        }
        imageView.setImageBitmap(bitmap);
        confirmButton.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_show_image_confirm || pickedUri == null) {
            return;
        }
        // The same file is overwritten by every confirm, so the returned path always names the
        // latest pick.
        File target = new File(AppConstants.StoragePaths.appDir, "temp_portrait.jpg");
        try {
            copy(pickedUri, target);
        } catch (IOException | RuntimeException e) {
            Logger.logError(TAG, "copy picked image failure " + e);
            // On a failed copy the screen stays open, so the user can confirm again.
            ToastUtils.show(this, R.string.please_confirm_sdcard);
            return;
        }
        Intent result = new Intent();
        result.putExtra("pic", target.getAbsolutePath());
        setResult(RESULT_OK, result);
        finish();
    }

    private void copy(Uri from, File to) throws IOException {
        File dir = to.getParentFile();
        // Missing parent directories are created first; a failure to create them aborts the copy.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("mkdirs failure " + dir);
        }
        InputStream in = getContentResolver().openInputStream(from);
        // A ContentResolver may return a null stream for a Uri, which is reported here as an
        // IOException.
        if (in == null) {
            throw new IOException("no stream for " + from);
        }
        OutputStream out = new FileOutputStream(to);
        try {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of stream, and n may be smaller than the buffer, so only n
            // bytes are written each pass.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
