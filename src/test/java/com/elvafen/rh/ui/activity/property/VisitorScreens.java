/*
 * Helpers shared by the visitor and pass tests. `logInWithHouses` logs in, then waits until the
 * app's own house service has loaded houses and chosen a current one, which the screens read on
 * creation. `day` and `text` make dates relative to today and format them as the screens do.
 * `pickDate` drives the screens' date picker dialog. `awaitStarted` waits for a screen to be
 * started and returns its intent. `invite` seeds an invitation through the app's own API call and
 * blocks until it is answered.
 */
package com.elvafen.rh.ui.activity.property;

import static com.elvafen.rh.ui.activity.property.HouseTestSupport.idle;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.logIn;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.waitUntil;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elvafen.rh.bridge.VisitorRecordBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.http.services.VillageCottageService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Request;

/**
 * What the visitor and pass tests share: the logged-in user's houses as the app keeps them, the
 * date picker the screens open, their pull-to-refresh lists, and an invitation made beforehand.
 */
public final class VisitorScreens {

    /**
     * Only static helpers, so no instances are made.
     */
    private VisitorScreens() {
    }

    /** Logs 13800000001 in and loads the houses, as the visitor and pass screens find them. */
    public static void logInWithHouses() {
        // The same account the other house tests use.
        logIn("13800000001", "abc12345");
        loadHouses();
    }

    /** Fetches the user's houses the way the app does after log-in, until the current one is known. */
    public static void loadHouses() {
        // The fetch runs asynchronously. The wait ends only when the house list is non-null and
        // non-empty and a current house has been set, since any of these can lag behind the
        // others.
        VillageCottageService.getInstance().fetchVillages();
        waitUntil(() -> {
            List<?> cottages = VillageCottageService.getInstance().getCottages();
            return cottages != null && !cottages.isEmpty() && VillageCottageService.getInstance().getCurrentCottage() != null;
        });
    }

    /** Today plus days, as a calendar. */
    public static Calendar day(int days) {
        // Adding days rolls over month and year boundaries, so `day(-1)` on the first of a month
        // gives the last day of the previous month. The time of day is kept from now.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return c;
    }

    /** The date as the screens write it. */
    public static String text(Calendar c) {
        // Calendar months start at 0, hence the +1. Year 5, MONTH 0, day 7 prints "0005-01-07".
        return String.format("%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /** Taps the date field, sets the date in the picker it opens and presses its OK button. */
    public static void pickDate(Activity activity, View dateField, Calendar date) {
        dateField.performClick();
        // Running pending transactions attaches the picker fragment so it can be found by tag, and
        // the short idle lets its dialog be created.
        activity.getFragmentManager().executePendingTransactions();
        idle(50);
        // The screens add their date picker under the tag "TAG"; if it is missing, the helper
        // fails with a clear message.
        Fragment f = activity.getFragmentManager().findFragmentByTag("TAG");
        assertNotNull("no date picker shown", f);
        DatePickerDialog dialog = (DatePickerDialog) ((android.app.DialogFragment) f).getDialog();
        // `updateDate` takes the same 0-based month as Calendar.MONTH, so the calendar fields are
        // passed through unchanged.
        dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        // Pressing OK fires the screen's date listener. The transactions and idle afterwards let
        // the dismissal and the field update settle before the caller checks them.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        activity.getFragmentManager().executePendingTransactions();
        idle(50);
    }

    /** The list inside a pull-to-refresh list view. */
    public static ListView list(View root, int id) {
        return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
    }

    /** Waits until the activity has started a screen of the class, and returns its intent. */
    public static Intent awaitStarted(Activity from, Class<?> type) {
        waitUntil(() -> {
            // Peeking does not take the intent off the queue, and only the head of the queue is
            // checked. If another screen was started first, the wait never matches.
            Intent i = shadowOf(from).peekNextStartedActivity();
            return i != null && i.getComponent() != null && type.getName().equals(i.getComponent().getClassName());
        });
        // The matching intent is taken off the queue only once, here.
        return shadowOf(from).getNextStartedActivity();
    }

    /** Invites visitors beforehand, through the app's own call (tomorrow, 2 people). */
    public static VisitorRecordBean.RowsBean invite(String place) {
        // Holds either the bean or the error, whichever callback runs, so one non-null check ends
        // the wait whatever the outcome.
        final AtomicReference<Object> outcome = new AtomicReference<>();
        Map<String, Object> params = new HashMap<>();
        // This is a fixed invitation: house 101, tomorrow, 2 visitors, and `is_car` 0.
        params.put("cottage_id", 101);
        params.put("user_place", place);
        params.put("invite_date", text(day(1)));
        params.put("invite_num", 2);
        params.put("is_car", 0);
        PortBusinessApi.getInstance().applyInvite(params, new BusinessCallback<VisitorRecordBean.RowsBean>() {
            @Override
            public void onSuccess(VisitorRecordBean.RowsBean bean) {
                outcome.set(bean);
            }

            @Override
            public void onError(Request request, ResponseException error) {
                outcome.set(error);
            }
        });
        waitUntil(() -> outcome.get() != null);
        // An error outcome fails the test and prints the error, instead of failing later on a bad
        // cast.
        assertTrue("invite failed: " + outcome.get(), outcome.get() instanceof VisitorRecordBean.RowsBean);
        return (VisitorRecordBean.RowsBean) outcome.get();
    }
}
