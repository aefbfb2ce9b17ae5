package com.elvafen.rh.ui.activity.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.DefaultVillage;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.bridge.PropertyBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.view.dialog.SimpleDialogFragment;
import com.elvafen.rh.ui.widgets.imageselect.MultiSelectImageActivity;
import com.elvafen.rh.utils.CryptoUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.Serializable;
import java.util.List;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Request;
import stubserver.StubServer;

/**
 * What the house tests share: log in against the stand-in, wait for the HTTP callbacks on the
 * main looper, follow the screens one activity starts, click list rows and dialog buttons.
 */
public final class HouseTestSupport {

    private HouseTestSupport() {
    }

    /** Logs the account in through the app's own log-in call and keeps it as the app does. */
    public static LoginJsonBean logIn(String account, String password) {
        final AtomicReference<Object> outcome = new AtomicReference<>();
        PortBusinessApi.getInstance().login(account, CryptoUtils.encrypt(password), null, null,
                new BusinessCallback<LoginJsonBean>() {
                    @Override
                    public void onSuccess(LoginJsonBean bean) {
                        outcome.set(bean);
                    }

                    @Override
                    public void onError(Request request, ResponseException error) {
                        outcome.set(error);
                    }
                });
        waitUntil(() -> outcome.get() != null);
        assertTrue("log-in failed: " + outcome.get(), outcome.get() instanceof LoginJsonBean);
        ZJHApplication.getInstance().setLoginInfo((LoginJsonBean) outcome.get());
        return (LoginJsonBean) outcome.get();
    }

    /**
     * The phone permission every screen asks for granted, 13800000001 logged in and village 1
     * (示例小区) as the default village.
     */
    public static void logInToVillageOne() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        logIn("13800000001", "abc12345");
        ZJHApplication.getInstance().setDefaultVillage(new DefaultVillage("示例小区", "0755-0000001", 1L));
    }

    /** Runs the main looper until the condition holds (the HTTP answers land there). */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
            assertTrue("timed out waiting", condition.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Opens clicks again: butterknife's debouncer shuts them off until a post re-opens them, and a
     * post left on an earlier test's looper never runs.
     */
    public static void openClicks() throws Exception {
        java.lang.reflect.Field debounce = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);
    }

    /** Lets pending requests finish: waits until the server has answered n requests to path. */
    public static void waitForHits(StubServer server, String path, int n) {
        waitUntil(() -> server.hits(path) >= n);
        idle(300);
    }

    /** Runs the main looper for a while (delayed posts included). */
    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The mine tab's "add a member": my houses, fetched at the tap, go to the house list; its first
     * house's row opens that house's member list.
     */
    public static UserControlActivity openMembers() {
        final AtomicReference<List<PropertyBean>> houses = new AtomicReference<>();
        PortBusinessApi.getInstance().getCottages(new BusinessCallback<List<PropertyBean>>() {
            @Override
            public void onSuccess(List<PropertyBean> list) {
                houses.set(list);
            }

            @Override
            public void onError(Request request, ResponseException error) {
            }
        });
        waitUntil(() -> houses.get() != null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserHouseActivity.class)
                .putExtra("property_bean", (Serializable) houses.get());
        UserHouseActivity list = Robolectric.buildActivity(UserHouseActivity.class, intent).setup().get();
        ExpandableListView groups = (ExpandableListView) list.findViewById(R.id.user_property_group_list);
        View row = groups.getExpandableListAdapter().getChildView(0, 0, true, null, groups);
        assertEquals("1栋1单元101 添加住户 ", texts(row));
        row.findViewById(R.id.tv_property_status).performClick();
        return next(list, UserControlActivity.class);
    }

    /** Builds the activity the given one started last, checking its class. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The intent the activity started last (for a result or not), checking its class. */
    public static Intent started(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Adds a photo to the form's photo grid the way a user does: the add cell, "from the album",
     * a picture (named name, holding bytes) picked there.
     */
    public static void addPhoto(Activity form, int gridId, String name, byte[] bytes) throws Exception {
        GridView grid = (GridView) form.findViewById(gridId);
        int add = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, add);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(MultiSelectImageActivity.class.getName(), pick.intent.getComponent().getClassName());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(photo.toPath(), bytes);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getAbsolutePath());
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MultiSelectImageActivity.EXTRA_SELECTED_IMAGES, picked));
    }

    /** Hands the result the child activity set back to the activity that started it. */
    public static void returnResult(Activity parent, Activity child) {
        Intent request = shadowOf(parent).getNextStartedActivityForResult().intent;
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle(100);
    }

    /** Clicks the list row whose adapter item text contains label. */
    public static void clickRow(ListView list, String label) {
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (texts(row).contains(label)) {
                list.performItemClick(row, i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row " + label + " in " + rows(list));
    }

    /**
     * As a pull-up released on the list: the loading shown, then the pull-up listener told (the
     * library tells it only from a touch).
     */
    public static void releasePullUp(PullToRefreshBase<?> list) {
        list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        list.setRefreshing(false);
        ReflectionHelpers.<PullToRefreshBase.OnRefreshListener2<?>>getField(list, "mOnRefreshListener2").onPullUpToRefresh(null);
    }

    /** The texts of every row of a list (headers and footers left out), joined. */
    public static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        Adapter adapter = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            sb.append(texts(adapter.getView(i, null, list))).append('|');
        }
        return sb.toString();
    }

    /** Clicks the RecyclerView item whose texts contain label. */
    public static void clickItem(RecyclerView list, String label) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (texts(child).contains(label)) {
                child.performClick();
                return;
            }
        }
        throw new AssertionError("no item " + label);
    }

    /** Lays the list out on a tall screen, so that its rows exist as views. */
    public static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /** Every text shown in the view and its children. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof android.widget.TextView) {
            sb.append(((android.widget.TextView) view).getText()).append(' ');
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    /** The confirm dialog the activity shows now. */
    public static SimpleDialogFragment dialog(FragmentActivity activity) {
        idle(50);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SimpleDialogFragment && f.isAdded()) {
                return (SimpleDialogFragment) f;
            }
        }
        throw new AssertionError("no dialog shown");
    }

    public static void clickPositive(SimpleDialogFragment dialog) {
        ((Button) dialog.getDialog().findViewById(R.id.sdl__positive_button)).performClick();
        idle(50);
    }

    public static void clickNegative(SimpleDialogFragment dialog) {
        ((Button) dialog.getDialog().findViewById(R.id.sdl__negative_button)).performClick();
        idle(50);
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The stand-in's binding of the user to the room, or null. */
    public static JsonObject binding(StubServer server, long userId, long roomId) {
        for (JsonElement e : server.store().list("bindings")) {
            JsonObject b = e.getAsJsonObject();
            if (!b.get("user_id").isJsonNull() && b.get("user_id").getAsLong() == userId
                    && b.get("room_id").getAsLong() == roomId) {
                return b;
            }
        }
        return null;
    }
}
