/*
 * Callback taking a marquee item view, its data item and its index.
 */
package com.elvafen.rh.ui.view.marquee;

import android.view.View;

public interface MarqueeItemClickListener<V extends View, E> {
    abstract public void bind(V view, E item, int position);
}
