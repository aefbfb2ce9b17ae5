/*
 * Turns a list of data items into one view per item and tells a bound MarqueeView, through
 * Observable, whenever the items are replaced. Subclasses supply createView, and setItems notifies
 * only after attachMarqueeView has run.
 */
package com.elvafen.rh.ui.view.marquee;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;

public abstract class MarqueeFactory<T extends View, E> extends Observable {

    protected Context mContext;
    protected List<E> mItems;
    protected List<T> mViews;
    private MarqueeView mMarqueeView;


    public MarqueeFactory(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Returns an empty list until the first non-null setItems.
     */
    protected List<T> getViews() {
        return null == mViews ? Collections.EMPTY_LIST : mViews;
    }

    /**
     * A null list is ignored and the old items stay. Otherwise the views are rebuilt in item
     * order, so index i of getViews matches item i.
     */
    public void setItems(List<E> items) {
        if (items == null) {
            return;
        }
        mItems = items;

        mViews = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            T view = createView(items.get(i));
            mViews.add(view);
        }

        notifyDataChanged();
    }
    public List<E> getItems(){
        return mItems;
    }
    private boolean isAttached() {
        return mMarqueeView != null;
    }

    protected abstract T createView(E item);

    /**
     * A factory serves one MarqueeView, and a second attach throws IllegalStateException.
     */
    protected void attachMarqueeView(MarqueeView marqueeView) {
        if (isAttached())
            throw new IllegalStateException(String.format("The %s has been attached to the %s!", toString(), mMarqueeView.toString()));
        mMarqueeView = marqueeView;
        addObserver(marqueeView);
    }

    private void notifyDataChanged() {
        if (isAttached()) {
            // Observable delivers only when the changed flag is set, so this call must come before
            // notifyObservers.
            setChanged();
            notifyObservers("UPDATE_DATA");
        }
    }
}
