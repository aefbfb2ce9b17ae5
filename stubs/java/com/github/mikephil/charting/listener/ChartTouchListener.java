// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting), which no registry serves as classes:
// com.github.mikephil.charting.listener.ChartTouchListener (the chart's touch handling: taps, and horizontal drags
// that scroll a zoomed line chart; reports gestures to the chart's OnChartGestureListener).
package com.github.mikephil.charting.listener;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.charts.Chart;

/**
 * One concrete listener serves every chart here, whereas the library splits this into subclasses
 * that also handle pinch zoom, fling and pie rotation.
 */
public class ChartTouchListener implements View.OnTouchListener {

    public enum ChartGesture {
        NONE, DRAG, X_ZOOM, Y_ZOOM, PINCH_ZOOM, ROTATE, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING
    }

    protected ChartGesture mLastGesture = ChartGesture.NONE;
    protected final Chart<?> mChart;
    private final int mTouchSlop;
    private float mDownX;
    private float mLastX;
    private boolean mDragging;

    public ChartTouchListener(Chart<?> chart) {
        mChart = chart;
        mTouchSlop = ViewConfiguration.get(chart.getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getX();
                mDragging = false;
                if (l != null) l.onChartGestureStart(event, mLastGesture);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mChart.isDragEnabled()) break;
                // Drags only horizontally and always reports dY as 0, unlike the library, which
                // also drags vertically.
                if (!mDragging && Math.abs(event.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    mLastGesture = ChartGesture.DRAG;
                    mLastX = event.getX();
                }
                if (mDragging) {
                    float dx = event.getX() - mLastX;
                    mLastX = event.getX();
                    mChart.translateBy(dx);
                    if (l != null) l.onChartTranslate(event, dx, 0f);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    mLastGesture = ChartGesture.SINGLE_TAP;
                    if (l != null) l.onChartSingleTapped(event);
                    if (mChart.isHighlightPerTapEnabled()) {
                        mChart.highlightValue(mChart.getHighlightByTouchPoint(event.getX(), event.getY()), true);
                    }
                }
                if (l != null) l.onChartGestureEnd(event, mLastGesture);
                mDragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (l != null) l.onChartGestureEnd(event, mLastGesture);
                mDragging = false;
                break;
        }
        return true;
    }
}
