/*
 * Turns text into a QR code bitmap, with an optional logo in the centre. generate encodes with
 * error correction level H and UTF-8, then copies the module matrix into opaque black pixels on a
 * transparent ARGB bitmap. When a logo is given, overlayLogo draws a copy with the logo scaled to
 * a fifth of the code's width. Level H keeps the most redundancy, which helps the code stay
 * readable with the centre covered.
 */
package com.elvafen.rh.module.qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QrCodeGenerator {

	public static Bitmap generate(String content, int size) throws WriterException {
		return generate(content, size, null);
	}

	/**
	 * Encoding failures such as over-long content surface as WriterException.
	 */
	public static Bitmap generate(String content, int size, Bitmap logo) throws WriterException {
        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>(); 
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        BitMatrix matrix = new QRCodeWriter().encode(content,  
        		BarcodeFormat.QR_CODE, size, size, hints); 
        
        // The bitmap takes its size from the matrix rather than from the size argument.
        final int width = matrix.getWidth();  
        final int height = matrix.getHeight();
        // Unset entries stay 0, which is fully transparent, not white.
        final int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {  
	      for (int x = 0; x < width; x++) {
	    	  if (matrix.get(x, y)) {
	    		  pixels[y*width+x] = 0xff000000;
	    	  }
	      }
        }

        Bitmap qrBimtap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);  
        qrBimtap.setPixels(pixels, 0, width, 0, 0, width, height);
		return (logo != null) ? overlayLogo(qrBimtap, logo) : qrBimtap;
	}

	private static Bitmap overlayLogo(Bitmap qrBitmap, Bitmap logo) {
		if (qrBitmap == null) {
			return null;
		}
		if (null == logo) {
			return qrBitmap;
		}
		// 获取图片的宽高  
		int qrWidth = qrBitmap.getWidth();  
		int qrHeight = qrBitmap.getHeight();  
		int logoWidth = logo.getWidth();  
		int logoHeight = logo.getHeight();  

		// An empty QR bitmap yields null, while an empty logo just returns the plain code.
		if (qrWidth == 0 || qrHeight == 0) {  
			return null;  
		}  
		if (logoWidth == 0 || logoHeight == 0) {  
			return qrBitmap;  
		}  

		// logo大小为二维码整体大小的1/5  
		float scaleFactor = qrWidth * 1.0F / 5 / logoWidth;  
		Bitmap ret = null;
		Bitmap bitmap = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888);  
		try {  
			Canvas canvas = new Canvas(bitmap);  
			canvas.drawBitmap(qrBitmap, 0, 0, null);  
			// Scaling is about the centre, and the logo is placed at centred unscaled coordinates,
			// so it stays centred. With the numbers above, x = (500-200)/2 = 150 maps to
			// 250+(150-250)*0.5 = 200, so the logo spans 200 to 300.
			canvas.scale(scaleFactor, scaleFactor, qrWidth / 2, qrHeight / 2);  
			canvas.drawBitmap(logo, (qrWidth - logoWidth) / 2, (qrHeight - logoHeight) / 2, new Paint());  // 开始生成带logo的二维码图片
			canvas.save();  
			canvas.restore();  
			ret = bitmap;
		} catch (Exception e) {  
			e.getStackTrace();  
		}  
		return ret;
	}
}
