/*
 * Draws 29 index labels spaced evenly down the view and turns touches into list jumps. onDraw and
 * sectionForPoint share the height field, the pixel height of one label slot. A touch maps to a
 * label, the label is looked up among the list adapter's own sections, and the list jumps to that
 * section's first position. Until setListView is called, touches only change the background.
 */
package com.easemob.chatui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * 联系人列表右侧的字母索引：按住或滑过某个字母时，列表跳到该字母（由列表适配器的 SectionIndexer 给出位置）。
 */
public class Sidebar extends View {
    private static final String[] SECTIONS = {"↑", "☆", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ListView mListView;
    private float height;

    public Sidebar(Context context) {
        super(context);
        init();
    }

    public Sidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 10);
    }

    public void setListView(ListView listView) {
        mListView = listView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float center = getWidth() / 2f;
        height = getHeight() / (float) SECTIONS.length;
        for (int i = SECTIONS.length - 1; i > -1; i--) {
            // Each label's baseline sits at the bottom of its slot.
            canvas.drawText(SECTIONS[i], center, height * (i + 1), paint);
        }
    }

    private int sectionForPoint(float y) {
        // height is still 0 if a touch arrives before the first draw, so it is computed here. A
        // view with zero height maps every touch to the first label.
        if (height <= 0) {
            height = getHeight() / (float) SECTIONS.length;
        }
        // Example: a 580-pixel view gives 20-pixel slots, so y = 65 gives index 3, which is "B".
        // Touches above or below the view are clamped to the first or last label.
        int index = height <= 0 ? 0 : (int) (y / height);
        if (index < 0) {
            index = 0;
        }
        if (index > SECTIONS.length - 1) {
            index = SECTIONS.length - 1;
        }
        return index;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Returning true on ACTION_DOWN keeps the following move and up events coming to this
            // view.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setHeaderTextAndScroll(event);
                setBackgroundColor(Color.parseColor("#33000000"));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void setHeaderTextAndScroll(MotionEvent event) {
        if (mListView == null) {
            return;
        }
        String headerString = SECTIONS[sectionForPoint(event.getY())];
        ListAdapter adapter = mListView.getAdapter();
        // A ListView with headers or footers wraps its adapter, so the inner adapter is the one
        // checked for SectionIndexer.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (!(adapter instanceof SectionIndexer)) {
            return;
        }
        SectionIndexer indexer = (SectionIndexer) adapter;
        Object[] adapterSections = indexer.getSections();
        if (adapterSections == null) {
            return;
        }
        for (int i = adapterSections.length - 1; i > -1; i--) {
            // Labels match adapter sections ignoring case, and i is the adapter's section index,
            // not a position in SECTIONS. A label the adapter lacks, or a negative position,
            // leaves the list where it is.
            if (headerString.equalsIgnoreCase(String.valueOf(adapterSections[i]))) {
                int position = indexer.getPositionForSection(i);
                if (position >= 0) {
                    mListView.setSelection(position);
                }
                return;
            }
        }
    }
}
