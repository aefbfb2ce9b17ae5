/*
 * Scales each page vertically by its distance from the centre slot, measured in client widths. It
 * also keeps three pages built on each side, so the neighbours exist to be seen.
 */
package com.elvafen.rh.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A card-style pager: the centre page is full size and its neighbours, peeking in at the sides,
 * are scaled down to 85% height. Pages should not clip their children (clipChildren false on the
 * parent, padding on the pager) for the neighbours to show.
 */
public class ViewPagerTransform extends ViewPager {

    private static final float MIN_SCALE = 0.85f;

    public ViewPagerTransform(Context context) {
        super(context);
        init();
    }

    public ViewPagerTransform(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOffscreenPageLimit(3);
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // ViewPager's position leaves out the left padding, so the offset from the centre is
                // worked out from the page's left edge instead.
                float offset = (page.getLeft() - getScrollX() - getPaddingLeft()) / (float) Math.max(1, getClientWidth());
                // A page one page away gives offset 1 and scale 0.85, and half a page gives 0.925.
                // Pages farther out stay at 0.85, and only the height changes.
                float scale = Math.max(MIN_SCALE, 1 - Math.abs(offset) * (1 - MIN_SCALE));
                page.setScaleY(scale);
            }
        });
    }

    private int getClientWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }
}
