/*
 * Decodes image files into memory-bounded bitmaps and post-processes them. The sampled decoders
 * first read only the bounds, derive an inSampleSize from the larger of the width and height
 * ratios against a target, then decode the pixels. decodeSampledBitmap and loadCompressedBitmap
 * can pass the result to a compress helper, which re-encodes it as JPEG at falling quality until
 * it fits a kilobyte cap, decodes those bytes back and rotates by the angle readExifRotation took
 * from the file. The other methods build thumbnails, fit images to screen width, encode PNG bytes
 * and save JPEG files.
 */
package com.elvafen.rh.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.WindowManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片加载工具类
 */
public class BitmapUtils {
    /**
     * Log tag for the debug lines written by the decode and compress methods.
     */
    public static final String tag = "e";

    /**
     * 得到裁剪过高度或宽度的bitmap
     * 利用options计算inSampleSize(压缩大小程度), 取宽、高两个缩放比例中较大者
     * @param filePath 图片的文件路径
     * @param reqWidth 图片的宽度, 小于等于0为不考虑
     * @param reqHeight 图片的高度, 小于等于0为不考虑
     * @param reqSize 图片的最大size, 小于等于0为不考虑
     * @return 图片的bitmap的引用
     */
    public static Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight, int reqSize) {
    	Logger.logDebug(tag, Logger.getCallerThreadAndMethod() +  " width = " + reqWidth + " height = " + reqHeight + " size = " + reqSize);
    	if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
    		return null;
    	}
    	// The EXIF angle is read here but only applied inside compressToMaxKb, so when reqSize is
    	// 0 or less the returned bitmap is not rotated.
    	int orientation = readExifRotation(filePath);
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        
        options.inPreferredConfig = Bitmap.Config.RGB_565; // 每个像素占2字节
        options.inPurgeable = true; // 同时设置才会有效
        options.inInputShareable = true; // 当系统内存不够时候图片自动被回收
        
        // Bounds-only pass: the decoder fills outWidth and outHeight without allocating pixels, so
        // the sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        
        FileInputStream filis = null;
        try {
			filis = new FileInputStream(filePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
        if (filis == null) {
        	return null;
        }
        BitmapFactory.decodeStream(filis, null, options);
        try {
        	filis.close();
        } catch (IOException e) {
        	e.printStackTrace();
        }
        // Must be reset, otherwise the decode below would again return only bounds and no bitmap.
        options.inJustDecodeBounds = false;

        // Each ratio uses integer division and the larger one wins, so the result fits the tighter
        // bound: a 4000x3000 file with req 1000x1000 gives 4 and 3, so 4 is used. An image smaller
        // than the target gives 0, which is raised to 1 below.
        int inSampleSize = 1;
        if (reqWidth > 0) {
            inSampleSize = options.outWidth / reqWidth;
        }
        int inSampleSize2 = 1;
        if (reqHeight > 0) {
            inSampleSize2 = options.outHeight / reqHeight;
        }
        if (inSampleSize <= inSampleSize2) {
            inSampleSize = inSampleSize2;
        }
        // inSampleSize为2的幂（相应值 1, 2, 4, 8...）,其他值，这会返回最接近你设置值的2的幂的结果
        options.inSampleSize = inSampleSize > 0 ? inSampleSize : 1;
        Bitmap returnBmp = BitmapFactory.decodeFile(filePath, options);
        if (returnBmp == null) {
        	return null;
        }
        // reqSize is a cap in kilobytes for the JPEG re-encode, which also applies the rotation.
        if (reqSize > 0) {
        	returnBmp = compressToMaxKb(returnBmp, reqSize, orientation);
        }
        return returnBmp;
    }
	
	/**
	 * 得到固定尺寸的缩略图, 横图为291x160, 竖图为160x291
	 * @param filePath 图片的文件路径
	 * @return 图片的bitmap的引用
	 */
	public static Bitmap decodeThumbnail(String filePath) {
		if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
			return null;
		}
		// First decode with inJustDecodeBounds=true to check dimensions
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int originWidth = options.outWidth;
		int originHeight = options.outHeight;
		
		// Target is 160x291 for portrait and is swapped to 291x160 when the image is landscape or
		// square.
		int reqWidth = 160;
		int reqHeight = 291;
		if (originWidth >= originHeight) {
			int tmp = reqWidth;
			reqWidth = reqHeight;
			reqHeight = tmp;
		}
		
		// Example: a 3000x2000 photo against 291x160 gives 3000/291 = 10 and 2000/160 = 12, so 12
		// is requested.
		int widthSampleSize = 1;
		if (reqWidth > 0) {
            widthSampleSize = originWidth / reqWidth;
        }
        int heightSampleSize = 1;
        if (reqHeight > 0) {
        	heightSampleSize = originHeight / reqHeight;
        }
        if (widthSampleSize <= heightSampleSize) {
        	widthSampleSize = heightSampleSize;
        }
        // inSampleSize为2的幂（相应值 1, 2, 4, 8...）,其他值，这会返回最接近你设置值的2的幂的结果
        options.inSampleSize = widthSampleSize > 0 ? widthSampleSize : 1;
        
        options.inPreferredConfig = Bitmap.Config.RGB_565; // 每个像素占2字节
		options.inPurgeable = true; // 同时设置才会有效
		options.inInputShareable = true; // 当系统内存不够时候图片自动被回收
		
        options.inJustDecodeBounds = false;
        Bitmap tmpThumb = BitmapFactory.decodeFile(filePath, options);
        if (tmpThumb == null) {
        	return null;
        }
        // Scales each axis independently to exactly reqWidth x reqHeight, so an image whose aspect
        // ratio differs from 291:160 is stretched.
        Matrix matrix = new Matrix();
        float scaleWidth = (float) reqWidth / tmpThumb.getWidth();
        float scaleHeight = (float) reqHeight / tmpThumb.getHeight();
        matrix.postScale(scaleWidth, scaleHeight);        
        Bitmap returnBmp = Bitmap.createBitmap(tmpThumb, 0, 0, tmpThumb.getWidth(), tmpThumb.getHeight(), matrix, false);
        // The intermediate bitmap is recycled only when createBitmap produced a new object, so the
        // returned bitmap is never recycled here.
        if (returnBmp != tmpThumb) {
			tmpThumb.recycle();
		}
		return returnBmp;      
	}
	/**
	 * 将bitmap循环压缩至大小不大于maxSize, 并按orientation旋转
	 * @param bitmap 即将压缩的bitmap
	 * @param maxsize 单位K
	 * @return 得到的压缩后的bitmap, bitmap为null时返回null
	 */
	public static Bitmap compressToMaxKb(Bitmap bitmap, int maxsize, int orientation) {
		if (null == bitmap) {
			return bitmap;
		}
		byte[] tmpBytes = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int nquality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, nquality, baos);
        tmpBytes = baos.toByteArray();
        Logger.logDebug(tag, Logger.getCallerThreadAndMethod() + "origin length = " + tmpBytes.length);
        // Sizes are compared in units of 1000 bytes with integer division, so with maxsize 100 a
        // 100999-byte JPEG already passes. Quality steps 100, 90, and so on, and stops at 10 even
        // if the output is still too large.
        while (tmpBytes.length/1000 > maxsize && nquality > 10) {// 每次质量降低 10
        	baos.reset();
            nquality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, nquality, baos);
            tmpBytes = baos.toByteArray();
            Logger.logDebug(tag, Logger.getCallerThreadAndMethod() + "compress length = " + tmpBytes.length);
        }
        // The final JPEG bytes are decoded back, so the returned bitmap carries the compression
        // loss; it is then rotated by orientation degrees.
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        return  rotateBitmap(orientation, BitmapFactory.decodeStream(bais, null, null));
	}
	/**
	 * bitmap转化pngByte[]格式
	 * @param bitmap
	 * @return
	 */
	public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean recycle) {
		   if (bitmap == null) {
		       return new byte[0];
		   }
		   ByteArrayOutputStream baos = new ByteArrayOutputStream();  
	       // PNG is lossless, so the quality argument 100 has no effect on the output.
	       bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);  
	       // When recycle is true the caller's bitmap cannot be drawn afterwards; the bytes are
	       // already in baos at this point.
	       if (recycle == true) {
				bitmap.recycle();
			}
	       byte[] retBytes = baos.toByteArray();
	        try {
	            baos.close();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return retBytes;    
    }
	/**
	 * 保存bitmap为JPEG文件, 如果已存在不保存
	 * @param dirPath 保存到的目录
	 * @param fileName 文件名
	 */
	public static void saveBitmapAsJpeg(String dirPath, Bitmap bitmap, String fileName) throws FileNotFoundException, IOException {
		File f = new File(dirPath);
		if (!f.exists()) {
			f.mkdirs();
		}
		f = new File(dirPath, fileName);
		// An existing file of the same name is left untouched, so a second call with a different
		// bitmap writes nothing.
		if(f.exists()){
			return;
		}
		FileOutputStream fileStream = new FileOutputStream(f);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileStream);
		fileStream.close();
	}
	
	/**
	 * 按屏幕宽度解析图片: 图片比屏幕宽时采样缩小, 否则放大到屏幕宽度
	 * @param act
	 * @param filePath
	 * @return
	 */
	public static Bitmap decodeForScreen(Activity act, String filePath) {
		if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
			return null;
		}
		// First decode with inJustDecodeBounds=true to check dimensions
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int imgWidth = options.outWidth;
		int imgHeight = options.outHeight;
		// m1 note 机型按 3/4 宽度计算
		if (Build.MODEL.equals("m1 note")) {
			// These adjusted sizes are only used for the width test below; the sample size still
			// divides the unadjusted options.outWidth.
			imgWidth = 3 * (imgWidth/4);
			imgHeight = imgHeight/4;
		}
		
		// 获取手机宽高
		WindowManager wm = (WindowManager)act.getSystemService(Context.WINDOW_SERVICE); 
		int reqWidth = wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();
		// For an image at least as wide as the screen, the sample size is floor(width / screen) +
		// 1; for example 2160 on a 1080-pixel screen gives 2 + 1 = 3.
		if (imgWidth >= reqWidth) {
			int inSampleSize = (int) Math.floor((float) options.outWidth / reqWidth) + 1;
			inSampleSize = inSampleSize > 0 ?inSampleSize : 1;
	        options.inJustDecodeBounds = false;
	        options.inSampleSize = inSampleSize;
	        return BitmapFactory.decodeFile(filePath, options);
		}
		// For a narrower image, it is decoded at full size and scaled by the same factor on both
		// axes to reach the screen width; for example 540 wide on a 1080 screen is doubled in both
		// dimensions.
		float widthScale = (float)reqWidth;
		Bitmap returnBmp = BitmapFactory.decodeFile(filePath);
		if (returnBmp == null) {
			return null;
		}
		int bmpWidth = returnBmp.getWidth();
		int bmpHeight = returnBmp.getHeight();
		Matrix matrix = new Matrix();
		// 按屏幕宽度等比缩放
		matrix.postScale(widthScale/returnBmp.getWidth(), widthScale/returnBmp.getWidth());
		return Bitmap.createBitmap(returnBmp, 0, 0, bmpWidth, bmpHeight, matrix, true);
	}
	
	/**
	 * Unlike the file decoders, a failed decode throws a RuntimeException rather than returning
	 * null.
	 */
	public static Bitmap decodeResource(Context context, int resId) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		if (bitmap == null) {
			throw new RuntimeException("resId is wrong! ");
		}
		return bitmap;
	}
	
	/**
	 * 按800x480(横图)或480x800(竖图)采样解析图片, 再压缩到100K以内并按EXIF方向旋转
	 * @param filePath 图片的文件路径
	 * @return 图片的bitmap的引用
	 */
	public static Bitmap loadCompressedBitmap(String filePath) {
		if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
			return null;
		}
		int orientation = readExifRotation(filePath);
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		
		options.inPreferredConfig = Bitmap.Config.RGB_565; // 每个像素占2字节
		options.inPurgeable = true; // 同时设置才会有效
		options.inInputShareable = true; // 当系统内存不够时候图片自动被回收
		
		options.inJustDecodeBounds = true;
		
		FileInputStream filis = null;
		try {
			filis = new FileInputStream(filePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (filis == null) {
			return null;
		}
		BitmapFactory.decodeStream(filis, null, options);
		try {
			filis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		int originWidth = options.outWidth;
		int originHeight = options.outHeight;
		// Target is 800x480 for landscape and 480x800 for portrait or square; for example
		// 3264x2448 gives 3264/800 = 4 and 2448/480 = 5, so 5 is requested.
		int reqWidth = 800;
		int reqHeight = 480;
		if (originWidth <= originHeight) {
			reqWidth = 480;
			reqHeight = 800;
		}
		int widthSampleSize = 1;
		if (reqWidth > 0) {
			widthSampleSize = options.outWidth / reqWidth;
		}
		int heightSampleSize = 1;
		if (reqHeight > 0) {
			heightSampleSize = options.outHeight / reqHeight;
		}
		if (widthSampleSize <= heightSampleSize) {
			widthSampleSize = heightSampleSize;
		}
		// inSampleSize为2的幂（相应值 1, 2, 4, 8...）,其他值，这会返回最接近你设置值的2的幂的结果
		options.inSampleSize = widthSampleSize > 0 ? widthSampleSize : 1;
		
		options.inJustDecodeBounds = false;
		
		Bitmap returnBmp = BitmapFactory.decodeFile(filePath, options);
		if (returnBmp != null) {
			// Re-encodes starting at quality 80 with a 100 KB cap and applies the EXIF rotation,
			// which happens even when no quality step is needed.
			returnBmp = compressToMaxKbWithQuality(returnBmp, 80, 100, orientation);
		}
		return returnBmp;
	}
	/**
	 * 以quality为起始质量将bitmap循环压缩至大小不大于maxSize, 并按orientation旋转
	 * @param bitmap 即将压缩的bitmap
	 * @param maxsize 单位K
	 * @return 得到的压缩后的bitmap, bitmap为null时返回null
	 */
	public static Bitmap compressToMaxKbWithQuality(Bitmap bitmap, int quality, int maxsize, int orientation) {
		if (null == bitmap) {
			return null;
		}
		byte[] tmpBytes = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int nquality = quality;
		bitmap.compress(Bitmap.CompressFormat.JPEG, nquality, baos);
		tmpBytes = baos.toByteArray();
		// Sizes use 1024-byte units here. From a start of 80 the steps are 80, 60, 40, and the
		// loop stops once quality is 40 or less; a start of 40 or below never steps.
		while (tmpBytes.length/1024 > maxsize && nquality > 40) {// 每次质量降低 20
			baos.reset();
			nquality -= 20;
			bitmap.compress(Bitmap.CompressFormat.JPEG, nquality, baos);
			tmpBytes = baos.toByteArray();
		}
		ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
		return  rotateBitmap(orientation, BitmapFactory.decodeStream(bais, null, null));
	}
	
	/**
	 * Returns 0 for normal, undefined, flipped or transposed orientations and when the EXIF data
	 * cannot be read, so callers can rotate unconditionally.
	 */
	public static int readExifRotation(String photoPath) {
		int rotate = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(photoPath);
			/**
			 * 角度顺时针
			 * ExifInterface.ORIENTATION_NORMAL:不用旋转
			 * ExifInterface.ORIENTATION_ROTATE_90:旋转90度
			 * orientation==ExifInterface.ORIENTATION_ROTATE_180时,旋转180度
			 * orientation==ExifInterface.ORIENTATION_ROTATE_270时,旋转270度
			 */
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);  
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rotate;
	}
	
	/**
	 * 将bitmap按degree顺时针旋转
	 * @param degree
	 * @param sourceBitmap
	 * @return
	 */
	public static Bitmap rotateBitmap(int degree, Bitmap sourceBitmap) {
		// postRotate turns clockwise; for 90 or 270 the returned bitmap has width and height
		// swapped, and 0 keeps the original dimensions.
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(),
				sourceBitmap.getHeight(), matrix, true);
	}
	
}
