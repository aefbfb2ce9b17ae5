// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting), which no registry serves as classes:
// com.github.mikephil.charting.utils.ViewPortHandler (the chart's content area, horizontal zoom and scroll).
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/**
 * Keeps only horizontal zoom and scroll with no maximum scale, unlike the library's, which uses a
 * touch matrix with vertical zoom and scale limits on both axes.
 */
public class ViewPortHandler {

    protected final RectF mContentRect = new RectF();
    protected float mChartWidth;
    protected float mChartHeight;
    private float mOffsetLeft, mOffsetTop, mOffsetRight, mOffsetBottom;
    private float mScaleX = 1f;
    private float mMinScaleX = 1f;
    /** horizontal scroll of the content, 0 (start shown) down to -(scaleX - 1) * contentWidth (end shown) */
    private float mTransX = 0f;

    public void setChartDimens(float width, float height) {
        mChartWidth = width;
        mChartHeight = height;
        restrainViewPort(mOffsetLeft, mOffsetTop, mOffsetRight, mOffsetBottom);
    }

    public boolean hasChartDimens() {
        return mChartWidth > 0 && mChartHeight > 0;
    }

    /** Sets the distances of the content area from the chart's edges, in px. */
    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        mOffsetLeft = offsetLeft;
        mOffsetTop = offsetTop;
        mOffsetRight = offsetRight;
        mOffsetBottom = offsetBottom;
        mContentRect.set(offsetLeft, offsetTop, Math.max(offsetLeft, mChartWidth - offsetRight),
                Math.max(offsetTop, mChartHeight - offsetBottom));
        limitTrans();
    }

    public RectF getContentRect() {
        return mContentRect;
    }

    public float contentLeft() {
        return mContentRect.left;
    }

    public float contentRight() {
        return mContentRect.right;
    }

    public float contentTop() {
        return mContentRect.top;
    }

    public float contentBottom() {
        return mContentRect.bottom;
    }

    public float contentWidth() {
        return mContentRect.width();
    }

    public float contentHeight() {
        return mContentRect.height();
    }

    public float getChartHeight() {
        return mChartHeight;
    }

    public float getScaleX() {
        return mScaleX;
    }

    public float getTransX() {
        return mTransX;
    }

    /** The content can not be zoomed out below this horizontal scale. */
    public void setMinimumScaleX(float xScale) {
        mMinScaleX = Math.max(1f, xScale);
        if (mScaleX < mMinScaleX) mScaleX = mMinScaleX;
        limitTrans();
    }

    /** Scrolls the content by dx px (positive moves it right, showing earlier values). */
    public void translateX(float dx) {
        mTransX += dx;
        limitTrans();
    }

    /** Scrolls so that the content point now at pixel x comes to the left edge of the content area. */
    public void moveToLeftEdge(float x) {
        translateX(contentLeft() - x);
    }

    private void limitTrans() {
        float maxTrans = contentWidth() * (mScaleX - 1f);
        if (mTransX < -maxTrans) mTransX = -maxTrans;
        if (mTransX > 0) mTransX = 0;
    }

    public boolean isInBoundsLeft(float x) {
        return mContentRect.left <= x + 1;
    }

    public boolean isInBoundsRight(float x) {
        return mContentRect.right >= (((int) (x * 100.f)) / 100.f) - 1;
    }

    public boolean isInBoundsY(float y) {
        return mContentRect.top <= y + 1 && mContentRect.bottom >= (((int) (y * 100.f)) / 100.f) - 1;
    }
}
