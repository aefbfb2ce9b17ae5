package com.elvafen.rh.ui.view.autoscrollviewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * A {@link PagerAdapter} that wraps around another {@link PagerAdapter} to support "infinite" scrolling mode
 */
public class AutoScrollPagerAdapter extends PagerAdapter {

    private PagerAdapter wrappedAdapter;

    public AutoScrollPagerAdapter(PagerAdapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
    }

    /**
     * With n > 1 wrapped pages the count is n + 2: position 0 mirrors the last page and position n
     * + 1 mirrors the first. With 0 or 1 pages no mirrors are added.
     */
    @Override
    public int getCount() {
        if (wrappedAdapter == null) {
            return 0;
        } else if (wrappedAdapter.getCount() > 1) {
            // Increment count by 2 to implement infinite scrolling
            return wrappedAdapter.getCount() + 2;
        } else {
            // If there is only one img in adapter, don't do duplication
            return wrappedAdapter.getCount();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Maps outer positions to wrapped ones; with n = 3, positions 0..4 map to 2, 0, 1, 2, 0.
        // This assumes n > 1, since with a single page position 0 would map to index 0 rather than
        // the last page.
        if (position == 0) {
            // Instantiate the last index object in wrapped adapter for first auto scrolled view
            return wrappedAdapter.instantiateItem(container, wrappedAdapter.getCount() - 1);
        } else if (position == wrappedAdapter.getCount() + 1) {
            // Instantiate first index object in wrapped adapter for the last auto scrolled view
            return wrappedAdapter.instantiateItem(container, 0);
        }
        // Just return the corresponding one
        return wrappedAdapter.instantiateItem(container, position - 1);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Maps the outer position to the wrapped index the same way as instantiateItem.
        int wrappedPosition = position - 1;
        if (position == 0) {
            wrappedPosition = wrappedAdapter.getCount() - 1;
        } else if (position == wrappedAdapter.getCount() + 1) {
            wrappedPosition = 0;
        }
        wrappedAdapter.destroyItem(container, wrappedPosition, object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return wrappedAdapter.isViewFromObject(view, object);
    }

}
