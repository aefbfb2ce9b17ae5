/*
 * A custom view that draws one dot per page of a ViewPager and fills the dot of the current page.
 * setViewPager records the pager and reads its position. The three page-change callbacks then
 * update currentPosition, or scrollPosition and positionOffset, and redraw. With snap on, the
 * filled dot follows page selections; with snap off, it follows the swipe offset. Sizes come from
 * a 3.5dp radius and a 10dp gap.
 */
package com.elvafen.rh.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, with the current page's dot filled. It follows a pager it is added
 * to as a page change listener.
 */
public class CircleIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Stays null until setViewPager is called; until then getCount returns 0, so nothing is drawn
     * and only padding is measured.
     */
    protected ViewPager viewPager;
    private int currentPosition;
    /**
     * The page left of the swipe and how far it has moved, for drawing while not snapping.
     */
    private int scrollPosition;
    private float positionOffset;
    /**
     * When true the filled dot jumps on page selection; otherwise it slides with the swipe.
     */
    protected boolean snap = true;
    private final float radius;
    private final float spacing;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 3.5f * density;
        spacing = 10f * density;
        normalPaint.setColor(Color.parseColor("#80FFFFFF"));
        selectedPaint.setColor(Color.WHITE);
    }

    /**
     * Only records the pager and syncs the dot to its current item. Page events reach this view
     * only if it is also added to the pager as its OnPageChangeListener.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        currentPosition = viewPager.getCurrentItem();
        scrollPosition = currentPosition;
        positionOffset = 0;
        // The number of pages sets the width, so a new pager needs a new measure as well as a
        // redraw.
        requestLayout();
        invalidate();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    private int getCount() {
        if (viewPager == null) {
            return 0;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Width is all the dots plus the gaps between them. With 3 pages and a 7px radius and 20px
        // gap at density 2, that is 42 + 40 = 82; the added 1 covers the float sum being truncated
        // to an int.
        int wanted = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * spacing) + 1;
        int wantedHeight = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius) + 1;
        setMeasuredDimension(resolveSize(wanted, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        float step = 2 * radius + spacing;
        float total = count * 2 * radius + (count - 1) * spacing;
        // The dots are centred in the view. With width 100 and the numbers above, total is 82, so
        // the first centre is at (100 - 82) / 2 + 7 = 16, and the next ones are at 50 and 84 (step
        // 34).
        float left = (getWidth() - total) / 2 + radius;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, cy, radius, normalPaint);
        }
        // With snap off, the filled dot sits between two dots: page 1 at offset 0.5 puts it at 1.5
        // steps, halfway between the second and third dots.
        float selected = snap ? currentPosition : scrollPosition + positionOffset;
        canvas.drawCircle(left + selected * step, cy, radius, selectedPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // With snap on, offsets are ignored so the filled dot does not move during a swipe.
        if (!snap) {
            this.scrollPosition = position;
            this.positionOffset = positionOffset;
            invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // currentPosition is updated even with snap off, so getCurrentPosition stays right in
        // either mode.
        currentPosition = position;
        if (snap) {
            scrollPosition = position;
            positionOffset = 0;
        }
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // When scrolling stops, the position is re-read from the pager, so the dot settles on the
        // real page even if some callbacks were missed.
        if (state == ViewPager.SCROLL_STATE_IDLE && viewPager != null) {
            currentPosition = viewPager.getCurrentItem();
            scrollPosition = currentPosition;
            positionOffset = 0;
            invalidate();
        }
    }
}
