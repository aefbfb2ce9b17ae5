package cn.lanbebex.utils;

import android.content.Context;
import android.os.Vibrator;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;

import java.util.Map;

/** 
 * Decodes a barcode by handing each quadrant of the image to a delegate reader,
 * locates a black rectangular region in a bit matrix and drives the vibrator.
 */
public class QrCodeReader implements Reader {

	/**
	 * Must be set before decode or reset, and the public constructor leaves it null.
	 */
	public Reader delegate;

	/**
	 * Never read in this class.
	 */
	private static final int BLOCK_SIZE = 32;

	public BitMatrix matrix;

	/**
	 * Static and shared by every caller; it is fetched lazily from the first Context passed in.
	 */
	private static Vibrator vibrator; // 震动

	/**
	 * Only matrix is set here, so decode cannot be used on an instance built this way.
	 */
	private QrCodeReader(BitMatrix matrix) {
		this.matrix = matrix;
	}

	private QrCodeReader(Reader delegate) {
		this.delegate = delegate;
	}

	public QrCodeReader() {
	}

	/**
	 * Locates the black region in the matrix, scanning outwards from the center.
	 * 
	 * @return the top, left, right and bottom points of the region
	 * @throws NotFoundException
	 *             if no region can be found
	 */
	public ResultPoint[] detect() throws NotFoundException {
		// Needs matrix to be set; the step per move is 1/256 of the side, at least 1.
		int height = matrix.getHeight();
		int width = matrix.getWidth();
		int y = height >> 1;
		int x = width >> 1;
		int ydiff = Math.max(1, height / 256);
		int xdiff = Math.max(1, width / 256);

		// Each search narrows the bounds for the next: top limits minY, left and right limit the x
		// range, and bottom gives maxY for the final top search.
		int top = (int) findPattern(x, 0, 0, width, y, -ydiff, 0, height, x >> 1).getY() - 1;
		ResultPoint left = findPattern(x, -xdiff, 0, width, y, 0, top, height, y >> 1);
		int leftX = (int) left.getX() - 1;
		ResultPoint right = findPattern(x, xdiff, leftX, width, y, 0, top, height, y >> 1);
		int rightX = (int) right.getX() + 1;
		// For example, width 640 and height 480 give x=320, y=240 and steps of 2 and 1.
		ResultPoint bottom = findPattern(x, 0, leftX, rightX, y, ydiff, top, height, x >> 1);
		// search the top again within the narrowed bounds
		ResultPoint result = findPattern(x, 0, leftX, rightX, y, -ydiff, top, (int) bottom.getY() + 1, x >> 2);
		return new ResultPoint[] { result, left, right, bottom };
	}

	/**
	 * Steps from the center by (deltaX, deltaY) until no black range is found any more,
	 * and returns the edge of the last black range seen.
	 * 
	 * @throws NotFoundException if no black range is found at all
	 */
	private ResultPoint findPattern(int centerX, int deltaX, int minX, int maxX, int centerY,
			int deltaY, int minY, int maxY, int maxWX) throws NotFoundException {

		int x = centerX;
		int y = centerY;
		int[] lastLoc = null;
		while (y < maxY && y >= minY && x < maxX && x >= minX) {
			int[] loc;
			if (deltaX == 0) {
				// moving vertically: scan the current row
				loc = findBlackRange(y, maxWX, minX, maxX, true);
			} else {
				// moving horizontally: scan the current column
				loc = findBlackRange(x, maxWX, minY, maxY, false);
			}

			// The first row or column with no black range ends the walk, and the edge of the
			// previous one is returned.
			if (loc == null) {
				if (lastLoc == null) {
					throw NotFoundException.getNotFoundInstance();
				}
				if (deltaX == 0) {
					int lastY = y - deltaY;
					// If the range straddles the center, the side that matches the direction of
					// travel is chosen.
					if (lastLoc[0] < centerX) {
						if (lastLoc[1] > centerX) {
							return new ResultPoint(deltaY > 0 ? lastLoc[0] : lastLoc[1], lastY);
						}
						return new ResultPoint(lastLoc[0], lastY);
					}
					return new ResultPoint(lastLoc[1], lastY);
				}
				int lastX = x - deltaX;
				if (lastLoc[0] < centerY) {
					if (lastLoc[1] > centerY) {
						return new ResultPoint(lastX, deltaX < 0 ? lastLoc[0] : lastLoc[1]);
					}
					return new ResultPoint(lastX, lastLoc[0]);
				}
				return new ResultPoint(lastX, lastLoc[1]);
			}
			y += deltaY;
			x += deltaX;
			lastLoc = loc;
		}

		// Reached when the walk runs past the bounds without ever meeting a row or column that has
		// no black range.
		throw NotFoundException.getNotFoundInstance();
	}

	public static void cancelVibration() {
		if (vibrator != null) {
			vibrator.cancel();
		}
	}

	/**
	 * time is in milliseconds.
	 */
	private static void vibrate(Context context, long time) {
		if (vibrator == null) {
			vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		}
		vibrator.vibrate(time);
	}

	/**
	 * 时间数组，自定义震动模式 pattern
	 * 
	 * 数组中数字的意义依次是[静止时长，震动时长，静止时长，震动时长。。。] 时长的单位是毫秒
	 * 
	 * The pattern repeats from index 1 when isRepeat is true, and plays once otherwise.
	 */
	public static void vibratePattern(Context context, long[] pattern, boolean isRepeat) {
		if (vibrator == null) {
			vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		}
		// Repeat index 1 loops until cancelVibration is called; -1 plays the pattern once.
		vibrator.vibrate(pattern, isRepeat ? 1 : -1);
	}

	/**
	 * Finds the black range around the middle of [min, max) on the given row or column,
	 * bridging white gaps no longer than maxWhiteRun.
	 * 
	 * @return { start, end } of the range, or null if it is empty
	 */
	private int[] findBlackRange(int fixed, int maxWhiteRun, int min, int max, boolean horizontal) {
		// Grows outwards from the center over black pixels, jumping white gaps up to maxWhiteRun;
		// a gap reaching the bound stops that side.
		int center = (min + max) >> 1;

		int l = center;
		while (l >= min) {
			if (horizontal ? matrix.get(l, fixed) : matrix.get(fixed, l)) {
				l--;
				continue;
			}
			int whiteEnd = l;
			while (--whiteEnd >= min && (horizontal ? !matrix.get(whiteEnd, fixed) : !matrix.get(fixed, whiteEnd))) {
			}
			if (whiteEnd < min || l - whiteEnd > maxWhiteRun) {
				break;
			}
			l = whiteEnd;
		}
		int start = l + 1;

		int r = center;
		while (r < max) {
			if (horizontal ? matrix.get(r, fixed) : matrix.get(fixed, r)) {
				r++;
				continue;
			}
			int whiteEnd = r;
			while (++whiteEnd < max && (horizontal ? !matrix.get(whiteEnd, fixed) : !matrix.get(fixed, whiteEnd))) {
			}
			if (whiteEnd >= max || whiteEnd - r > maxWhiteRun) {
				break;
			}
			r = whiteEnd;
		}
		// r ends one past the last black pixel; a range of width 1 or 0 returns null.
		r--;
		return r > start ? new int[] {
				start,
				r } : null;
	}

	@Override
	public Result decode(BinaryBitmap image) throws ChecksumException, FormatException,
			NotFoundException {
		return decode(image, null);
	}

	@Override
	public Result decode(BinaryBitmap image, Map hints) throws ChecksumException, FormatException,
			NotFoundException {

		// Tries the four quadrants in turn, then a centered half-size crop; with odd sizes the
		// last row or column is left out.
		int width = image.getWidth();
		int height = image.getHeight();
		int halfWidth = width / 2;
		int halfHeight = height / 2;
		BinaryBitmap newImage = image.crop(0, 0, halfWidth, halfHeight);
		try {
			return delegate.decode(newImage, hints);
		} catch (NotFoundException nfe2) {
			BinaryBitmap newImage1 = image.crop(halfWidth, 0, halfWidth, halfHeight);
			try {
				return delegate.decode(newImage1, hints);
			} catch (NotFoundException nfe3) {
				BinaryBitmap newImage2 = image.crop(0, halfHeight, halfWidth, halfHeight);
				try {
					return delegate.decode(newImage2, hints);
				} catch (NotFoundException nfe4) {
					BinaryBitmap newImage3 = image.crop(halfWidth, halfHeight, halfWidth, halfHeight);
					try {
						return delegate.decode(newImage3, hints);
					} catch (NotFoundException nfe5) {
						// Only NotFoundException moves on to the next crop; checksum and format
						// errors end the search at once.
						BinaryBitmap newImage4 = image.crop(halfWidth / 2, halfHeight / 2, halfWidth, halfHeight);
						return delegate.decode(newImage4, hints);
					}
				}
			}
		}
	}

	@Override
	public void reset() {
		delegate.reset();
	}
}
