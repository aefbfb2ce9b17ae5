/*
 * Shared helpers for the bill tests. openBills takes a seeded account from log-in to
 * PropertyBillActivity by the same route the home screen uses. rows, text and tapRow read and
 * touch a RecyclerView, which Robolectric otherwise leaves without laid-out children. Row indexes
 * here are child indexes among the views on screen, not adapter positions.
 */
package com.elvafen.rh.ui.activity.property.payment;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.ui.activity.register.LoginFlow;
import com.elvafen.rh.utils.UrlRouter;

/**
 * Reaching the bill screens as a user does, and reading and tapping their lists, for the tests of
 * the property bills and payments.
 */
public final class BillScreens {

    private BillScreens() {
    }

    /**
     * Logs the account in (its session, then the chat, as the log-in screens do: the splash takes
     * the user for logged in only with both), starts the app and follows the home screen's bills route
     * (ojzh://jiaofei/list) to the bill list.
     */
    public static PropertyBillActivity openBills(LoginFlow flow, String account, String password) {
        // flow.logIn stores the login info on the application; the chat log-in then uses the user
        // id and chat password from that answer.
        LoginJsonBean user = flow.logIn(account, password);
        EMChatManager.getInstance().login(String.valueOf(user.getUserID()), user.getHxpassword(), null);
        Activity home = flow.app.launch(1000, 20000);
        // UrlRouter is given the stored login info, so routing depends on the log-in above having
        // finished.
        UrlRouter.getInstance(home, ZJHApplication.getInstance().getLoginInfo()).route(home, "ojzh://jiaofei/list");
        return flow.reach(PropertyBillActivity.class);
    }

    /** Lets the list's rows be laid out, then the count of rows on screen. */
    public static int rows(RecyclerView list) {
        // The size is fixed at 480 by 800 pixels, and only rows that fit in 800 become children,
        // so the count is rows on screen and can be fewer than the adapter's items.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildCount();
    }

    public static String text(RecyclerView list, int row, int id) {
        // row is a child index; after scrolling it no longer matches the adapter position.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** A finger tap on the row, as CommonRecyclerView's item clicks take it. */
    public static void tapRow(RecyclerView list, int row) {
        View child = list.getChildAt(row);
        // Fails with the row number when that child is not laid out, for example when rows(list)
        // has not been called since the data arrived.
        assertTrue("no row " + row, child != null);
        // This is the centre of the row in list coordinates: a row at top 100 with height 120
        // gives y = 160.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 40 ms apart, form a single tap rather than a drag or
        // a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x, y, 0));
    }
}
