/*
 * Checks how the main screen picks and shows its five tab pages. Pages are chosen by the
 * `show_page_index` extra, by `switchTab`, by clicks on the tab bar, and by app links routed
 * through `LoginChecker`. `open` builds a fully set-up activity with no network stub, except for
 * the status-bar test, which starts its own server and stops it in `finally`. `shownPage` decides
 * which page is showing from the fragments' user-visible hints and fails if more than one has it
 * set. The guide test depends on a shared-preference flag that other tests in the same JVM may
 * already have set.
 */
package com.elvafen.rh.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elvafen.rh.AppLauncher;
import com.elvafen.rh.R;
import com.elvafen.rh.module.easemob.ChatFragment;
import com.elvafen.rh.ui.activity.community.CommunityMainFragment;
import com.elvafen.rh.ui.activity.courtyard.CommoditySearchActivity;
import com.elvafen.rh.ui.activity.courtyard.CourtyardWebFragment;
import com.elvafen.rh.ui.activity.property.HomeScreens;
import com.elvafen.rh.ui.activity.property.MainFirstFragment;
import com.elvafen.rh.ui.activity.user.NewMyFragment;
import com.elvafen.rh.ui.view.guideview.MainPageGuideView;
import com.elvafen.rh.utils.LoginChecker;
import com.elvafen.rh.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * `setup()` runs create, start and resume, so the tabs and pages exist when the activity is
     * returned.
     */
    private static MainActivity open(int pageIndex) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("show_page_index", pageIndex);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static boolean checked(MainActivity main, int tabId) {
        return ((RadioButton) main.findViewById(tabId)).isChecked();
    }

    @Test
    public void showPageIndexSelectsTheTab() {
        // Index 3 selects the topics page and also checks its tab button.
        MainActivity topics = open(3);
        assertEquals(MainActivity.PAGE_HUATI, topics.getCurrentPage());
        assertTrue(checked(topics, R.id.tab_huati));

        // 152: the housekeeper page
        assertEquals(MainActivity.PAGE_GUANJIA, open(152).getCurrentPage());
        assertEquals(MainActivity.PAGE_MINE, open(4).getCurrentPage());
    }

    @Test
    public void switchTabAndTheTabBarChangeThePage() {
        // -1 falls through to the home page.
        MainActivity main = open(-1);
        assertEquals(MainActivity.PAGE_HOME, main.getCurrentPage());

        // `switchTab` with a raw index: 1 is expected to land on the youxuan page and check its
        // tab.
        main.switchTab(1);
        assertTrue(main.isYouxuanPage());
        assertTrue(checked(main, R.id.tab_youxuan));

        main.findViewById(R.id.tab_mine).performClick();
        assertEquals(MainActivity.PAGE_MINE, main.getCurrentPage());
    }

    /** The page the pager shows: the one fragment it has made visible to the user. */
    private static Fragment shownPage(MainActivity main) {
        // Returns null when no fragment has the visible hint; the caller's `isInstance(null)` then
        // fails with a message showing the null.
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint()) {
                // A second visible fragment fails at once, since only one page may be shown at a
                // time.
                assertNull("two pages shown", shown);
                shown = f;
            }
        }
        return shown;
    }

    @Test
    public void eachTabShowsItsPage() {
        MainActivity main = open(-1);
        // The start page is home and home is clicked last, so every click changes the page; the
        // two arrays must stay in the same order.
        int[] tabs = {R.id.tab_youxuan, R.id.tab_guanjia, R.id.tab_huati, R.id.tab_mine, R.id.tab_home};
        Class<?>[] pages = {CourtyardWebFragment.class, ChatFragment.class, CommunityMainFragment.class, NewMyFragment.class, MainFirstFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            Fragment shown = shownPage(main);
            assertTrue(pages[i].getSimpleName() + " expected, shown " + shown, pages[i].isInstance(shown));
            // The page has to have built its view, not just be selected.
            assertNotNull(shown.getView());
        }
    }

    @Test
    public void theTabsLieBelowTheStatusBar() throws Exception {
        // Must run before the activity is built, so the window reports a top inset.
        AppLauncher.showStatusBar();
        StubServer server = StubServer.start().useAsApiBase();
        try {
            HomeScreens home = new HomeScreens(server);
            MainActivity main = home.startMain();
            View page = HomeScreens.page(main, MainFirstFragment.class).getView();
            TextView village = (TextView) page.findViewById(R.id.first_fragment_top_textView);
            // Waits until the village name has loaded, so the layout being measured is the one
            // with data.
            home.flow.until("village shown", () -> "示例小区".equals(village.getText().toString()));
            int statusBar = main.getWindow().getDecorView().getRootWindowInsets().getSystemWindowInsetTop();
            assertTrue(statusBar > 0);
            int[] at = new int[2];
            main.findViewById(R.id.main_pager).getLocationInWindow(at);
            // The pager's top edge in window coordinates must equal the status bar height: it
            // starts right below the bar with no overlap or gap.
            assertEquals(statusBar, at[1]);
        } finally {
            // Stops the server even when an assertion fails.
            server.stop();
        }
    }

    private static int guides(MainActivity main) {
        // Guide views are added as direct children of the window's decor view, so only that top
        // level is counted.
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        int n = 0;
        for (int i = 0; i < decor.getChildCount(); i++) {
            n += decor.getChildAt(i) instanceof MainPageGuideView ? 1 : 0;
        }
        return n;
    }

    @Test
    public void theGuideShowsOverTheFirstVisitOnly() {
        // the screen has not shown its guide yet (the other tests of this JVM visited it)
        SPUtils.getInstance().putBoolean("MainActivity_is_show_user_guide", false);
        // The second open in the same process expects the first to have recorded that the guide
        // was seen.
        assertEquals(1, guides(open(-1)));
        assertEquals(0, guides(open(-1)));
    }

    @Test
    public void theYouxuanTabsWebPageSearchesGoodsAndShowsAGoodsType() {
        MainActivity main = open(-1);
        main.findViewById(R.id.tab_youxuan).performClick();
        Fragment page = shownPage(main);
        assertTrue(page instanceof CourtyardWebFragment);
        // Tapping the page's search field starts the goods search screen; `getNextStartedActivity`
        // reads that request.
        assertTrue(page.getView().findViewById(R.id.edit_search).performClick());
        assertEquals(CommoditySearchActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // a goods type's link (ojzh://typegoods/<id>) shows that type on the page
        main.switchTab(MainActivity.PAGE_HOME);
        LoginChecker.getInstance().routeUrl(main, "ojzh://typegoods/5");
        assertTrue(main.isYouxuanPage());
        // `page` is the fragment fetched earlier, so the test relies on the link reusing that same
        // page and its web view.
        WebView web = (WebView) page.getView().findViewById(R.id.web_view);
        // The loaded URL is the failure message, so a failing run shows what was loaded.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("getyardalladvertisements?village_id="));
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("&type_id=5"));
    }

    /** An article link (ojzh://article/<id>/<child id>) opens the topics page, also when the ids share digits. */
    @Test
    public void anArticleLinkOpensTheTopicsPage() {
        MainActivity main = open(-1);
        // The two ids share the digit 1, which is the case the Javadoc calls out.
        LoginChecker.getInstance().routeUrl(main, "ojzh://article/12/1");
        assertEquals(MainActivity.PAGE_HUATI, main.getCurrentPage());
    }
}
