/*
 * Callback that answers whether a given touch event should be intercepted.
 */
package com.elvafen.rh.utils;

import android.view.MotionEvent;

public interface TouchEventListener {
    
    public boolean onInterceptTouch(MotionEvent event);

}
