/*
 * Base class for the community tests. Before each test it grants CALL_PHONE, starts a StubServer
 * as the API base, builds HomeScreens on it and chooses village one; after each test it stops the
 * server. JUnit runs these superclass @Before and @After methods around a subclass's own, so a
 * subclass @Before already sees the running server. The helpers open a topic's detail screen and
 * read the texts of views.
 */
package com.elvafen.rh.ui.activity.community;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvafen.rh.ui.activity.property.HomeScreens;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * What the community tests share: the stand-in started for each test, user 10001 logged in with
 * village 1 chosen (CALL_PHONE granted, as BaseActivity asks for it), a topic's detail screen, and
 * reading the texts of the screens' views.
 */
public abstract class CommunityScreens {

    protected StubServer server;
    protected HomeScreens home;

    @Before
    public void startCommunity() throws Exception {
        // The permission is granted before any activity in the test is started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        server = StubServer.start().useAsApiBase();
        home = new HomeScreens(server);
        home.chooseVillageOne();
    }

    @After
    public void stopCommunity() {
        server.stop();
    }

    /** A topic's detail, once its points have been asked for and have landed. */
    protected TopicDetailsActivity openTopic(int topicId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailsActivity.class);
        intent.putExtra("topic_id", topicId);
        TopicDetailsActivity screen = (TopicDetailsActivity) home.flow.app.start(intent);
        // Waits until the points request has been made, then settles so the answer is shown before
        // the caller reads the list.
        home.flow.until("points asked", () -> server.hits("/v1/topic/topic/point_list") > 0);
        home.flow.settle();
        return screen;
    }

    /** The list inside a pull-to-refresh list of the screen. */
    protected static RecyclerView list(Activity screen, int id) {
        // Fails with ClassCastException if id does not name a PullToRefreshRecyclerView.
        return ((PullToRefreshRecyclerView) screen.findViewById(id)).getRefreshableView();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Every text shown in the view's tree, one after another. */
    protected static String allText(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(allText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
