/*
 * Lays out a FlowLayout at an exact width of 250 px with unbounded height and reads where each
 * child was placed. The child helper adds a plain view with margin layout params, and the right
 * margin counts toward the width a child takes on its line.
 */
package com.elvafen.rh.ui.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlowLayoutTest {

    private View child(FlowLayout parent, int width, int height, int rightMargin) {
        View view = new View(RuntimeEnvironment.getApplication());
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(width, height);
        lp.rightMargin = rightMargin;
        parent.addView(view, lp);
        return view;
    }

    @Test
    public void childrenWrapToANewLineWhenTheNextOneDoesNotFit() {
        FlowLayout flow = new FlowLayout(RuntimeEnvironment.getApplication());
        // Counting right margins, the children take 110, 110, 110 and 20 px.
        View first = child(flow, 100, 30, 10);
        View second = child(flow, 100, 50, 10);
        View third = child(flow, 100, 40, 10);
        View fourth = child(flow, 20, 20, 0);

        flow.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, flow.getMeasuredWidth(), flow.getMeasuredHeight());

        // 110 + 110 fit in 250; the third would need 330, so it starts the second line.
        assertEquals(0, first.getLeft());
        assertEquals(110, second.getLeft());
        assertEquals(0, second.getTop());
        assertEquals(0, third.getLeft());
        // The first line is as tall as its tallest child.
        assertEquals(50, third.getTop());
        // After the third child the fourth needs 110 + 20 = 130 px, which fits in 250, so it joins
        // the second line.
        assertEquals(110, fourth.getLeft());
        assertEquals(50, fourth.getTop());
        // The measured height is the sum of the line heights: 50 for the first line plus 40 for
        // the second makes 90.
        assertEquals(90, flow.getMeasuredHeight());
    }

    @Test
    public void aChildWiderThanTheLayoutGetsALineOfItsOwn() {
        FlowLayout flow = new FlowLayout(RuntimeEnvironment.getApplication());
        // At 300 px this child is wider than 250, yet it stays on the first line at top 0 and is
        // not pushed down.
        View wide = child(flow, 300, 20, 0);
        View next = child(flow, 50, 20, 0);

        flow.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, flow.getMeasuredWidth(), flow.getMeasuredHeight());

        assertEquals(0, wide.getTop());
        assertEquals(0, next.getLeft());
        // The next child wraps below the wide one, at the 20 px that the wide child is tall.
        assertEquals(20, next.getTop());
    }
}
