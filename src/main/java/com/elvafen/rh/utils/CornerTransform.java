/*
 * Rounds the corners of a bitmap for image loading with Glide, with an optional square corner at
 * any of the four positions. The constructors turn a radius in dp into pixels, transform copies
 * the source into a same-size bitmap drawn as a rounded rectangle, and squares are then painted
 * over the corners that must stay sharp. getId encodes the radius and flags so differently
 * configured instances produce different ids.
 */
package com.elvafen.rh.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 圆角变换，默认四个角为圆角，弧形角度为10dp
 * 可指定某几个角保持直角
 */
public class CornerTransform extends BitmapTransformation {
    private float radius;
    private boolean topLeft;
    private boolean topRight;
    private boolean bottomLeft;
    private boolean bottomRight;

    public CornerTransform(Context context) {
        this(context, 10);
    }

    public CornerTransform(Context context, int radiusDP) {
        super(context);
        // Uses the system display density, so a 10 dp radius on a density of 3 gives 30 px.
        radius = Resources.getSystem().getDisplayMetrics().density * radiusDP;
    }

    /**
     * 创建CornerTransform
     *
     * @param radiusDP    圆角大小
     * @param topLeft     为true时左上角为直角
     * @param topRight    为true时右上角为直角
     * @param bottomLeft  为true时左下角为直角
     * @param bottomRight 为true时右下角为直角
     */
    public CornerTransform(Context context, int radiusDP, boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        super(context);
        radius = Resources.getSystem().getDisplayMetrics().density * radiusDP;
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;

    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The requested outWidth and outHeight are ignored; the result always has the source's
        // size.
        return roundCorners(pool, toTransform);
    }

    private Bitmap roundCorners(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // Reuses a pooled bitmap of the same size when one is available and allocates a new one
        // otherwise.
        Bitmap bitmap = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint  = new Paint();
        // With CLAMP tiling every shape drawn with this paint shows the source pixels at the same
        // positions, so later corner squares fill in source content rather than a solid colour.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);

        // 覆盖绘制方块，使对应的角保持直角
        if (topLeft) {
            // Each square is radius by radius, exactly the area the rounded corner cut away, so
            // painting it restores a sharp corner.
            canvas.drawRect(0, 0, radius, radius, paint);
        }
        if (topRight) {
            canvas.drawRect(canvas.getWidth() - radius, 0, canvas.getWidth(), radius, paint);
        }
        if (bottomLeft) {
            canvas.drawRect(0, canvas.getHeight() - radius, radius, canvas.getHeight(), paint);
        }
        if (bottomRight) {
            canvas.drawRect(canvas.getWidth() - radius, canvas.getHeight() - radius, canvas.getWidth(), canvas.getHeight(), paint);
        }

        return bitmap;
    }

    @Override
    public String getId() {
        // The id is the class name plus the rounded radius and the four corner flags, so a radius
        // of 30.0 gives the name followed by 30 and the flags.
        return getClass().getName() + Math.round(radius) + topLeft + topRight + bottomLeft + bottomRight;
    }
}
