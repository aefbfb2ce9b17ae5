/*
 * Runs as a ViewFlipper whose children come from the factory. setMarqueeFactory moves the observer
 * registration to the new factory and fills the rows, and update rebuilds them only for the
 * UPDATE_DATA notice. Rows are expected to line up with factory.getItems(), because a tap uses the
 * displayed child's index as the item index. refreshViews keeps the flipping state across a
 * rebuild.
 */
package com.elvafen.rh.ui.view.marquee;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.elvafen.rh.R;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * A one-line notice board that flips through the views a MarqueeFactory builds, sliding each new
 * row up from below. It rebuilds its rows whenever the factory's items change, and a tap reports
 * the row showing together with its item.
 */
public class MarqueeView<T extends View, E> extends ViewFlipper implements Observer {

    private static final int FLIP_INTERVAL_MS = 3000;
    private MarqueeFactory<T, E> factory;
    private MarqueeItemClickListener<T, E> onItemClickListener;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(FLIP_INTERVAL_MS);
        setInAnimation(AnimationUtils.loadAnimation(context, R.anim.marquee_in_from_bottom));
        setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.marquee_out_to_top));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyItemClick();
            }
        });
    }

    public void setMarqueeFactory(MarqueeFactory<T, E> factory) {
        // Stops the old factory from notifying this view, and the new one is attached before the
        // rows are built. Passing a null factory is dereferenced and throws.
        if (this.factory != null) {
            this.factory.deleteObserver(this);
        }
        this.factory = factory;
        factory.attachMarqueeView(this);
        refreshViews();
    }

    public void setOnItemClickListener(MarqueeItemClickListener<T, E> listener) {
        this.onItemClickListener = listener;
    }

    private void refreshViews() {
        // Flipping is stopped while the children change. It resumes only if it was running and
        // there is more than one row to flip between.
        boolean flipping = isFlipping();
        stopFlipping();
        removeAllViews();
        List<T> views = factory.getViews();
        for (T view : views) {
            addView(view);
        }
        if (flipping && views.size() > 1) {
            startFlipping();
        }
    }

    private void notifyItemClick() {
        if (onItemClickListener == null || factory == null || factory.getItems() == null) {
            return;
        }
        int position = getDisplayedChild();
        // Skips a tap when the factory has fewer items than rows, e.g. row index 3 with only three
        // items.
        if (position < 0 || position >= factory.getItems().size()) {
            return;
        }
        onItemClickListener.bind((T) getCurrentView(), factory.getItems().get(position), position);
    }

    @Override
    public void update(Observable observable, Object arg) {
        // Any other notice argument is ignored.
        if ("UPDATE_DATA".equals(arg)) {
            refreshViews();
        }
    }
}
