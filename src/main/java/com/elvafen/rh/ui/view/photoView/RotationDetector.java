/*
 * Turns two-finger touch events into rotation steps. Each move compares the angle of the line
 * through the first two pointers with the previous angle, then reports the difference, centred on
 * their midpoint, to the listener.
 */
package com.elvafen.rh.ui.view.photoView;

import android.view.MotionEvent;

public class RotationDetector {

    private RotationListener listener;

    private float x0;

    private float y0;

    private float x1;

    private float y1;

    private float lastSlope;

    private float currentSlope;

    public RotationDetector(RotationListener listener) {
        this.listener = listener;
    }

    public void onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                //当屏幕上已经有一个手指按住时，又有一根手指按下时，更新lastSlope的值，避免后续事件造成旋转角度变化
                if (event.getPointerCount() != 2) break;
                lastSlope = computeSlope(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    currentSlope = computeSlope(event);
                    // atan keeps angles between -90 and 90 degrees, so crossing the vertical makes
                    // the angle jump. Slopes whose atan goes from 89 to -89 degrees give -178,
                    // which the 120 limit drops.
                    double angleDelta =  Math.toDegrees(Math.atan(currentSlope)) - Math.toDegrees(Math.atan(lastSlope));
                    if(Math.abs(angleDelta) <= 120){ //两点坐标变化剧烈时，屏蔽变化的角度
                        listener.onRotate((float) angleDelta,(x1+x0)/2,(y1+y0)/2);
                    }
                    lastSlope = currentSlope;
                }
                break;
        }
    }

    private float computeSlope(MotionEvent event) {
        x0 = event.getX(0);
        y0 = event.getY(0);
        x1 = event.getX(1);
        y1 = event.getY(1);
        // Equal x values give an infinite slope, read by atan as 90 degrees, or NaN when both
        // points coincide.
        return (y1 - y0) / (x1 - x0);
    }
}
