/*
 * Passes content and size unchanged to QrCodeGenerator.generate and returns its bitmap; a
 * WriterException thrown there reaches the caller as is.
 */
package com.elvafen.rh.ui.view.scan;

import android.graphics.Bitmap;

import com.google.zxing.WriterException;
import com.elvafen.rh.module.qrcode.QrCodeGenerator;

/**
 * Turns text into a square QR code bitmap for the door and payment screens.
 */
public class QrCodeEncoder {

    /**
     * size is the side of the bitmap in pixels.
     */
    public static Bitmap encode(String content, int size) throws WriterException {
        return QrCodeGenerator.generate(content, size);
    }
}
