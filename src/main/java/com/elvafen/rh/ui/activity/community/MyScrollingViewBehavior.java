/*
 * Reuses AppBarLayout's scrolling-view behavior unchanged, adding no code of its own.
 */
package com.elvafen.rh.ui.activity.community;

import android.support.design.widget.AppBarLayout;

public class MyScrollingViewBehavior extends AppBarLayout.ScrollingViewBehavior {

}
