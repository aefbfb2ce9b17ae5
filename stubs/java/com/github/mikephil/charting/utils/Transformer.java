// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting), which no registry serves as classes:
// com.github.mikephil.charting.utils.Transformer (maps chart values to pixels and back).
package com.github.mikephil.charting.utils;

/**
 * No vertical zoom or inverted axes here, unlike the library.
 */
public class Transformer {

    protected final ViewPortHandler mViewPortHandler;
    private float mXChartMin = 0f, mDeltaX = 1f, mYChartMin = 0f, mDeltaY = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    /** The value range shown when not zoomed: x from xChartMin over deltaX, y from yChartMin over deltaY. */
    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        mXChartMin = xChartMin;
        mDeltaX = deltaX == 0 ? 1f : deltaX;
        mYChartMin = yChartMin;
        mDeltaY = deltaY == 0 ? 1f : deltaY;
    }

    /** Turns (x index, value) pairs into pixel positions, in place. */
    public void pointValuesToPixel(float[] pts) {
        ViewPortHandler v = mViewPortHandler;
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = v.contentLeft() + (pts[i] - mXChartMin) / mDeltaX * v.contentWidth() * v.getScaleX() + v.getTransX();
            pts[i + 1] = v.contentBottom() - (pts[i + 1] - mYChartMin) / mDeltaY * v.contentHeight();
        }
    }

    /** Turns pixel positions into (x index, value) pairs, in place. */
    public void pixelsToValue(float[] pixels) {
        ViewPortHandler v = mViewPortHandler;
        float width = v.contentWidth() * v.getScaleX();
        float height = v.contentHeight();
        for (int i = 0; i + 1 < pixels.length; i += 2) {
            pixels[i] = width == 0 ? mXChartMin : mXChartMin + (pixels[i] - v.getTransX() - v.contentLeft()) / width * mDeltaX;
            pixels[i + 1] = height == 0 ? mYChartMin : mYChartMin + (v.contentBottom() - pixels[i + 1]) / height * mDeltaY;
        }
    }
}
