/*
 * Adds a MainPageGuideView over a started MainActivity's decor view and taps it step by step. Each
 * step draws the guide onto an offscreen canvas and then sends a down and up pair straight to
 * onTouchEvent. The tests check the guide's visibility and whether its dismiss listener ran. One
 * test follows the default path, where the fifth tap closes the guide. The other turns off
 * touch-outside dismissal and expects the guide to stay up.
 */
package com.elvafen.rh.ui.view.guideview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.ui.activity.property.HomeScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.StubServer;

/**
 * The first-use overlay over the main screen: each tap moves to the next of its five marks (the
 * title bar, the topics tab, the notice, the recommendations, the housekeeper), the last tap
 * closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class MainPageGuideViewTest {

    private StubServer server;
    private MainActivity main;
    private MainPageGuideView guide;
    /**
     * A 1080x1920 ARGB_8888 bitmap gives draw a real target without a display.
     */
    private final Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));

    @Before
    public void setUp() throws Exception {
        server = StubServer.start().useAsApiBase();
        HomeScreens home = new HomeScreens(server);
        main = home.startMain();
        home.flow.settle();
        // The guide is built only after the main screen has started and its flow has settled.
        guide = new MainPageGuideView(main);
        ((ViewGroup) main.getWindow().getDecorView()).addView(guide,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void tap() {
        long now = SystemClock.uptimeMillis();
        // onTouchEvent is called directly, bypassing dispatch, and both events must report they
        // were handled. The up comes 50ms after the down at the same point, which makes a short
        // tap.
        assertTrue(guide.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500, 500, 0)));
        assertTrue(guide.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 500, 500, 0)));
    }

    @Test
    public void eachTapShowsTheNextMarkAndTheLastClosesIt() {
        AtomicBoolean dismissed = new AtomicBoolean();
        guide.setOnDismissListener(() -> dismissed.set(true));
        // Four taps pass the first four of the five marks, so the guide must stay visible. The
        // fifth tap after the loop is the one that must close it.
        for (int step = 0; step < 4; step++) {
            guide.draw(canvas);
            tap();
            assertEquals(View.VISIBLE, guide.getVisibility());
        }
        guide.draw(canvas);
        tap();
        assertEquals(View.GONE, guide.getVisibility());
        assertTrue(dismissed.get());
    }

    @Test
    public void withoutTouchOutsideDismissItStaysOnTheLastMark() {
        AtomicBoolean dismissed = new AtomicBoolean();
        guide.setOnDismissListener(() -> dismissed.set(true));
        // With touch-outside dismissal off, six taps (one more than the five marks) must neither
        // hide the guide nor call the listener.
        guide.setTouchOutsideDismiss(false);
        for (int step = 0; step < 6; step++) {
            guide.draw(canvas);
            tap();
        }
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertFalse(dismissed.get());
    }
}
