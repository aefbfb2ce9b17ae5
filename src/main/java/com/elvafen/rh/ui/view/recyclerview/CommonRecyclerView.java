/*
 * Adds two behaviours to RecyclerView through its own listeners. An item touch listener runs each
 * event through a GestureDetector and reports single taps with the adapter position of the row
 * under the finger. A scroll listener runs checkLoadMore, which compares the last visible position
 * with the adapter count and remembers in loadMoreRequestedAt the count it last fired at. Either
 * listener may be left null, and its behaviour is then skipped.
 */
package com.elvafen.rh.ui.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A RecyclerView that reports taps on its rows and asks for more data when scrolled to its last
 * row. Load-more fires once for each item count reached, while auto load-more is on.
 */
public class CommonRecyclerView extends RecyclerView {

    private OnItemClickListener onItemClickListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean autoLoadMore;
    /**
     * The item count at which load-more last fired; it fires again only after the count changes.
     */
    private int loadMoreRequestedAt = -1;

    public CommonRecyclerView(Context context) {
        this(context, null);
    }

    public CommonRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final GestureDetector tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes tapDetector.onTouchEvent return true on the lifting event
                // of a single tap, which is what the touch listener checks for.
                return true;
            }
        });
        addOnItemTouchListener(new SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (onItemClickListener != null && tapDetector.onTouchEvent(e)) {
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    if (child != null) {
                        int position = rv.getChildAdapterPosition(child);
                        // A row whose adapter position is not known yet, such as one being
                        // removed, gives NO_POSITION and is skipped.
                        if (position != NO_POSITION) {
                            onItemClickListener.onItemClick(position, child);
                        }
                    }
                }
                // Never takes the gesture, so buttons inside a row still get their clicks.
                return false;
            }
        });
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // RecyclerView also calls onScrolled after a layout that changes the visible
                // range, so a short list that fits on screen can fire without any scrolling.
                checkLoadMore();
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void setEnableAutoLoadMore(boolean enable) {
        this.autoLoadMore = enable;
        if (enable) {
            // Clearing the mark lets load-more fire again, even at the count where it last fired.
            loadMoreRequestedAt = -1;
        }
    }

    private void checkLoadMore() {
        Adapter adapter = getAdapter();
        if (!autoLoadMore || onLoadMoreListener == null || adapter == null) {
            return;
        }
        int count = adapter.getItemCount();
        // With 20 items, a last visible position of 19 fires and records 20. Further scrolling
        // then does nothing until the adapter grows, say to 40.
        if (count == 0 || count == loadMoreRequestedAt) {
            return;
        }
        if (getLastVisiblePosition() >= count - 1) {
            loadMoreRequestedAt = count;
            onLoadMoreListener.onLoadMore();
        }
    }

    /**
     * The adapter position of the last row on screen, or -1 with no rows or an unknown layout
     * manager.
     */
    public int getLastVisiblePosition() {
        LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            // GridLayoutManager is a LinearLayoutManager too.
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            // The array has one entry per span, and the largest is the last row on screen.
            int[] last = ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null);
            // Starting at -1 means an empty layout, or spans that all report NO_POSITION, give -1.
            int max = -1;
            for (int position : last) {
                max = Math.max(max, position);
            }
            return max;
        }
        return -1;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
