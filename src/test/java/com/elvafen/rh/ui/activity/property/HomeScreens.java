/*
 * Sets up what the home, more-services and mine tests need: a logged-in session and helpers to
 * reach the main screen's fragments and the cells of its service grids. The constructor logs in at
 * once through LoginFlow, so the server must already be running when it is built. chooseVillageOne
 * fixes the default village and is meant to run before startMain. The static helpers measure and
 * lay views out themselves, so they work on screens that were never drawn.
 */
package com.elvafen.rh.ui.activity.property;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.DefaultVillage;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.ui.activity.register.LoginFlow;

import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * What the home, more services and mine tests share: a logged-in user of village 1 (示例小区),
 * the main screen, its pages, and the cells of the service grids.
 */
public final class HomeScreens {

    public static final String ACCOUNT = "13800000001";
    public static final String PASSWORD = "abc12345";

    public final StubServer server;
    /**
     * Public so tests can reach its app and start other activities within the same session.
     */
    public final LoginFlow flow;

    public HomeScreens(StubServer server) {
        this.server = server;
        flow = new LoginFlow(server);
        flow.logIn(ACCOUNT, PASSWORD);
    }

    /** The user's default village, as the home page sets it once the houses are known. */
    public void chooseVillageOne() {
        // Sets directly what the home page would set after fetching houses, so a test need not
        // wait for that request.
        ZJHApplication.getInstance().setDefaultVillage(new DefaultVillage("示例小区", "0755-0000001", 1L));
    }

    public MainActivity startMain() {
        return (MainActivity) flow.app.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** The page of the main screen of that class. */
    public static <T extends Fragment> T page(MainActivity main, Class<T> cls) {
        // Returns the first fragment of the class in the manager's list; if several of one class
        // are hosted, the others are never returned.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("the main screen hosts no " + cls.getSimpleName());
    }

    /** The name shown in a service grid's cell. */
    public static String cellText(RecyclerView grid, int position) {
        View cell = cell(grid, position);
        return ((TextView) cell.findViewById(R.id.tv_main_service_des)).getText().toString();
    }

    public static View cell(RecyclerView grid, int position) {
        // Measures to an exact 1080-pixel width with unbounded height, so the grid takes all the
        // height its rows need and every cell gets a view holder.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        // Null when no holder is bound at that position, for example past the end of the adapter;
        // the assertion then names the position.
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        assertNotNull("no cell " + position, holder);
        return holder.itemView;
    }

    public static void click(View view) {
        // Fails when the view has no click listener, since performClick returns false then.
        assertTrue(view.performClick());
    }
}
