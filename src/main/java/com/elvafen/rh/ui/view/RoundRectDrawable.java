/*
 * Drawable that fills its bounds with a single-colour rounded rectangle, using the same radius for
 * both corner axes; onBoundsChange copies the bounds into a reused RectF that draw reads.
 */
package com.elvafen.rh.ui.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class RoundRectDrawable extends Drawable {
        
    float radius;
    
    final RectF rect;
    
    final Paint paint;

    public RoundRectDrawable(int color, float radius) {
        this.radius = radius;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG
                | Paint.DITHER_FLAG);
        paint.setColor(color);
        
        rect = new RectF();
    }
    
    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
    
    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Kept as a float copy so draw allocates nothing per frame.
        rect.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    @Override
    public void setAlpha(int alpha) {
        
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
