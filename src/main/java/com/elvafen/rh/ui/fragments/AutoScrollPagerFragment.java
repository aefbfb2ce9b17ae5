/*
 * Shows a banner of images loaded from URLs that pages sideways by itself, with a circle indicator
 * tracking the current page. When the view is created, the pager and indicator are looked up and
 * wired together, and the pager starts cycling. The inner adapter builds one center-cropped
 * ImageView for each entry in imageUrls. The click listener field is attached only if it is
 * non-null at that moment.
 */
package com.elvafen.rh.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.view.autoscrollviewpager.AutoScrollViewPager;
import com.elvafen.rh.ui.view.indicator.CirclePageIndicator;
import com.elvafen.rh.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class AutoScrollPagerFragment extends Fragment {

    private List<String> imageUrls = new ArrayList<String>();
    private AutoScrollViewPager.OnPageClickListener pageClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_auto_scroll_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both views are found through the hosting activity rather than through the fragment's own
        // view, so they must be reachable from the activity's window when onViewCreated runs.
        AutoScrollViewPager scrollPager = (AutoScrollViewPager) getActivity().findViewById(R.id.scroll_pager);
        CirclePageIndicator indicator = (CirclePageIndicator) getActivity().findViewById(R.id.indicator);

        scrollPager.setAdapter(new ImagePagerAdapter());
        indicator.setViewPager(scrollPager);

        indicator.setSnap(true);

        // set scroller duration
        scrollPager.setScrollFactor(5);

        // Keeps up to four pages alive on each side of the current one, so a short banner keeps
        // its image views between cycles instead of rebuilding them.
        scrollPager.setOffscreenPageLimit(4);

        // start auto cycling
        scrollPager.startAutoScroll(2000);

        // Only a listener that is already set when the view is created gets attached to this
        // pager.
        if (pageClickListener != null) {
            scrollPager.setOnPageClickListener(pageClickListener);
        }
    }


    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // A null list counts as empty and yields zero pages.
            return imageUrls == null ? 0 : imageUrls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // The grey drawable shows until the image loads; position is below getCount, so the
            // list index is in range.
            ImageLoaderUtils.displayImageWithPlaceholder(imageUrls.get(position), imageView, R.drawable.bg_grey);

            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
            // so a changed URL list is redrawn in full.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so identity comparison
            // matches a view to its page.
            return view == object;
        }
    }
}
