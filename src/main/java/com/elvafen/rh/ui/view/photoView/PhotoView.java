/*
 * Keeps two matrices: baseMatrix fits the drawable into the view, centred, and suppMatrix collects
 * every zoom, drag and turn from the gestures. applyMatrix sets their product as the image matrix.
 * onTouchEvent feeds the scale, rotation and gesture detectors, and on finger up or cancel calls
 * settle, which in turn calls keepInBounds. enable must be called first: it switches to matrix
 * scaling, and until then applyMatrix and the touch handling do nothing of their own. A new
 * drawable or a new size rebuilds baseMatrix and clears suppMatrix through resetZoom.
 */
package com.elvafen.rh.ui.view.photoView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that, once enabled, can be pinched to zoom (1x to 3x), dragged while zoomed, turned
 * with two fingers and double-tapped to zoom in or back out. A single tap counts as a click. The
 * picture starts fitted and centred; after a gesture it is pulled back so no gap opens at an edge
 * it could cover.
 */
public class PhotoView extends ImageView implements RotationListener {

    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    /**
     * The fit of the intrinsic picture into the view, rebuilt only by resetZoom.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * All gesture changes, in view pixels, applied after baseMatrix.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * A scratch product of the two matrices, reused both for drawing and by computeDisplayRect.
     */
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    /**
     * Scratch array for getScale's matrix read, kept so no array is allocated on every touch
     * event.
     */
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private final RotationDetector rotationDetector;
    private boolean enabled;
    /**
     * The total turn in degrees since the last reset. settle snaps it to a multiple of 90.
     */
    private float rotation;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = getScale();
                // Caps the zoom at MAX_SCALE. At 2.5x a factor of 1.5 would reach 3.75, so the
                // factor becomes 3 / 2.5 = 1.2. There is no lower cap here, because settle brings
                // a shrunk picture back.
                if (scale * factor > MAX_SCALE) {
                    factor = MAX_SCALE / scale;
                }
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // While two fingers pinch, their movement is left to the scale detector, so the
                // picture is not dragged as well.
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                // The distances measure how far the finger moved back, so they are negated to move
                // the picture with the finger.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                keepInBounds();
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Uses 1.01 rather than 1 to leave room for float drift after a reset.
                if (getScale() > 1.01f) {
                    resetZoom();
                } else {
                    suppMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                    keepInBounds();
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Reacts only to confirmed taps, so the first tap of a double tap does not count
                // as a click.
                return performClick();
            }
        });
        rotationDetector = new RotationDetector(this);
    }

    /**
     * Turns the gestures on; until then this is a plain ImageView.
     */
    public void enable() {
        enabled = true;
        setScaleType(ScaleType.MATRIX);
        resetZoom();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (enabled) {
            resetZoom();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (enabled) {
            resetZoom();
        }
    }

    @Override
    public void onRotate(float angleDelta, float pivotX, float pivotY) {
        rotation += angleDelta;
        suppMatrix.postRotate(angleDelta, pivotX, pivotY);
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        if (event.getPointerCount() > 1) {
            rotationDetector.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            settle();
        }
        if (getParent() != null) {
            // A zoomed picture keeps the drag for itself instead of letting a pager turn the page.
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1.01f || event.getPointerCount() > 1);
        }
        // Always returns true, so once enabled the view keeps getting the rest of each gesture.
        return true;
    }

    /**
     * After a gesture: snaps the turn to the nearest right angle, lets a picture shrunk below 1x
     * grow back and closes gaps at the edges.
     */
    private void settle() {
        // A turn of 50 degrees rounds to 90, so a further 40 degrees is applied about the view
        // centre.
        float snapped = Math.round(rotation / 90f) * 90f;
        if (snapped != rotation) {
            suppMatrix.postRotate(snapped - rotation, getWidth() / 2f, getHeight() / 2f);
            rotation = snapped;
        }
        float scale = getScale();
        if (scale < 1f) {
            // At a zoom of 0.8 the factor is 1.25, which brings the zoom back to 1.
            suppMatrix.postScale(1f / scale, 1f / scale, getWidth() / 2f, getHeight() / 2f);
        }
        keepInBounds();
        applyMatrix();
    }

    private void resetZoom() {
        rotation = 0;
        suppMatrix.reset();
        baseMatrix.reset();
        Drawable d = getDrawable();
        // With no drawable, no view size yet or no intrinsic size, baseMatrix stays the identity.
        // setImageDrawable and onSizeChanged call this again later.
        if (d != null && getWidth() > 0 && getHeight() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, getWidth(), getHeight());
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /**
     * The zoom relative to the fitted picture, whatever the turn.
     */
    private float getScale() {
        suppMatrix.getValues(values);
        // Returns the length of the matrix's first column, which a rotation leaves unchanged. A
        // zoom of 2 turned 90 degrees stores 0 and 2 there, which still gives 2.
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X] + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    private boolean computeDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return false;
        }
        // Maps the picture's intrinsic bounds through baseMatrix and then suppMatrix, giving where
        // the picture sits on screen.
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        drawMatrix.mapRect(displayRect);
        return true;
    }

    /**
     * Centres the picture along an axis where it is smaller than the view, and otherwise moves it
     * so that it reaches both edges.
     */
    private void keepInBounds() {
        if (!computeDisplayRect()) {
            return;
        }
        float dx = axisShift(displayRect.left, displayRect.right, getWidth());
        float dy = axisShift(displayRect.top, displayRect.bottom, getHeight());
        // Post-translates so the correction is in view pixels and comes after every other change.
        suppMatrix.postTranslate(dx, dy);
    }

    private static float axisShift(float start, float end, int size) {
        float length = end - start;
        if (length <= size) {
            // In a view of 1000, a picture from 50 to 850 (length 800) gives (1000 - 800) / 2 - 50
            // = 50, which moves it to 100..900.
            return (size - length) / 2 - start;
        }
        // Here the picture is larger than the view, so a gap at the start is closed first. A
        // picture from -200 to 1300 in a view of 1000 leaves neither gap and stays put.
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }

    private void applyMatrix() {
        // Before enable the ImageView keeps its own scale type, so the matrix is not pushed.
        if (!enabled) {
            return;
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
    }
}
