/*
 * A ViewPager whose page transformer, installed in the constructor, either leaves pages flat or
 * turns them like cube faces, as chosen by setTransitionEffect. Separately, it keeps a map from
 * page position to the adapter's page object, filled by setObjectForPosition. getViewForPosition
 * maps a position back to its child view by asking the adapter's isViewFromObject about each
 * attached child.
 */
package com.elvafen.rh.ui.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * A ViewPager with a page-turn effect. Adapters register each page object with
 * setObjectForPosition so the pager can find the page view for a position again.
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard,
        CubeOut
    }

    /**
     * One object per position; registering a second object for a position replaces the first, and
     * entries are only ever added or replaced here.
     */
    private final HashMap<Integer, Object> objects = new HashMap<>();
    private TransitionEffect effect = TransitionEffect.Standard;

    public JazzyViewPager(Context context) {
        this(context, null);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The transformer runs for every attached page on each scroll step and reads the effect
        // field live, so a change takes hold on the next step.
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                animatePage(page, position);
            }
        });
    }

    public void setTransitionEffect(TransitionEffect effect) {
        // Null falls back to Standard, so animatePage always compares against a real value.
        this.effect = effect == null ? TransitionEffect.Standard : effect;
        requestLayout();
    }

    private void animatePage(View page, float position) {
        // Position is the page's offset in page widths: 0 is centred, -1 fully off to the left, 1
        // fully off to the right; pages at or beyond those bounds are not turned.
        if (effect == TransitionEffect.CubeOut && position > -1 && position < 1) {
            // The pages turn like the faces of a cube seen from outside: the leaving page rotates
            // about its right edge, the arriving one about its left edge.
            page.setPivotX(position < 0 ? page.getWidth() : 0);
            page.setPivotY(page.getHeight() * 0.5f);
            // At position -0.5 the leaving page pivots on its right edge and is turned -45
            // degrees; at 0.5 the arriving page pivots on its left edge at 45 degrees.
            page.setRotationY(90f * position);
        } else {
            // Resets the rotation so pages turned under CubeOut lie flat again once off-screen or
            // after switching back to Standard.
            page.setRotationY(0);
        }
    }

    public void setObjectForPosition(Object obj, int position) {
        objects.put(position, obj);
    }

    /**
     * The child view that holds the object registered for the position, or null when none was
     * registered or its view is not attached.
     */
    public View getViewForPosition(int position) {
        Object obj = objects.get(position);
        PagerAdapter adapter = getAdapter();
        if (obj == null || adapter == null) {
            return null;
        }
        // Only attached children are searched, so a page the pager has removed yields null even
        // though its object is still registered.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (adapter.isViewFromObject(child, obj)) {
                return child;
            }
        }
        return null;
    }
}
