/*
 * Shows a fixed set of drawable images in a JazzyViewPager with a cube-out transition and a circle
 * indicator, with optional timed paging. onActivityCreated reads the image ids from the arguments
 * before setupPager builds the adapter. Timed paging uses a single-thread scheduler that advances
 * currentPosition off the UI path. Each tick posts a message to a Handler, which moves the pager
 * to that position.
 */
package com.elvafen.rh.ui.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.BaseFragment;
import com.elvafen.rh.ui.view.CircleIndicator;
import com.elvafen.rh.ui.view.JazzyViewPager;
import com.elvafen.rh.ui.view.OutlineContainer;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint("InflateParams")
public class JazzyViewPagerFragment extends BaseFragment {

    private View rootView;
    private JazzyViewPager viewPager;
    /**
     * Static, so the flag is shared by every instance of this fragment and is checked each time an
     * instance reads its arguments.
     */
    private static boolean autoPlay;
    private int[] imageResIds;
    private ScheduledExecutorService scheduler;

    /**
     * Written by the scheduler thread and read by the handler; holds the page to show next.
     */
    private int currentPosition = 0;
    /**
     * Bound to the looper of the thread that constructs the fragment; each message, whatever its
     * contents, just moves the pager to currentPosition.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            viewPager.setCurrentItem(currentPosition);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because setupPager looks up the pager and indicator from it later.
        rootView = inflater.inflate(R.layout.fragmet_jazzyviewpager, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        readArguments();
        // 设置效果
        setupPager(JazzyViewPager.TransitionEffect.CubeOut);
    }

    /**
     * 读取传入参数
     */
    private void readArguments() {
        // The int array under this key holds drawable resource ids; the arguments and this key
        // must be present, since getCount reads the array's length.
        imageResIds = getArguments().getIntArray("imageUrls");

        // The first tick is one second away, and setupPager runs right after this in the same
        // onActivityCreated call, so viewPager is assigned before the task synchronizes on it.
        if (JazzyViewPagerFragment.autoPlay) {
            startAutoScroll();
        }
    }

    @SuppressWarnings("deprecation")
    private void setupPager(JazzyViewPager.TransitionEffect effect) {
        viewPager = (JazzyViewPager) rootView.findViewById(R.id.jazzy_pager);
        viewPager.setTransitionEffect(effect);
        viewPager.setAdapter(new ResourcePagerAdapter());

        CircleIndicator indicator = (CircleIndicator) rootView.findViewById(R.id.indicator_default);
        indicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(indicator);

    }

    /**
     * 开始自动滑动
     */
    private void startAutoScroll() {
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // First tick after 1 second, then one every 4 seconds.
        scheduler.scheduleAtFixedRate(new AutoScrollTask(), 1, 4, TimeUnit.SECONDS);
    }

    private class ResourcePagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(getActivity());
            image.setImageResource(imageResIds[position]);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Both -1 values equal MATCH_PARENT, so the image fills the container in width and
            // height.
            container.addView(image, -1, -1);
            // Stores the view by position so that destroyItem can later fetch it by position.
            viewPager.setObjectForPosition(image, position);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view stored for this position rather than the passed object.
            container.removeView(viewPager.getViewForPosition(position));
        }

        @Override
        public int getCount() {
            return imageResIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // When the pager wraps a page in an OutlineContainer, the image is its first child, so
            // that child is compared.
            if (view instanceof OutlineContainer) {
                return ((OutlineContainer) view).getChildAt(0) == obj ? true : false;
            } else {
                return view == obj ? true : false;
            }
        }

    }

    private class AutoScrollTask implements Runnable {

        @Override
        public void run() {
            synchronized (viewPager) {
                // Wraps to the first image after the last one, e.g. with 3 images: 0→1→2→0; an
                // empty array makes the modulo throw ArithmeticException.
                currentPosition = (currentPosition + 1) % imageResIds.length;
                // This thread only posts a message; the pager itself is changed in the Handler.
                handler.obtainMessage().sendToTarget();
            }
        }
    }
}
