package com.elvafen.rh.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;

import com.elvafen.rh.R;
import com.elvafen.rh.module.easemob.ChatFragment;
import com.elvafen.rh.ui.activity.community.CommunityMainFragment;
import com.elvafen.rh.ui.activity.courtyard.CourtyardFragment;
import com.elvafen.rh.ui.activity.property.MainFirstFragment;
import com.elvafen.rh.ui.activity.user.NewMyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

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
        MainActivity topics = open(3);
        assertEquals(MainActivity.PAGE_HUATI, topics.getCurrentPage());
        assertTrue(checked(topics, R.id.tab_huati));

        // 152: the housekeeper page
        assertEquals(MainActivity.PAGE_GUANJIA, open(152).getCurrentPage());
        assertEquals(MainActivity.PAGE_MINE, open(4).getCurrentPage());
    }

    @Test
    public void switchTabAndTheTabBarChangeThePage() {
        MainActivity main = open(-1);
        assertEquals(MainActivity.PAGE_HOME, main.getCurrentPage());

        main.switchTab(1);
        assertTrue(main.isYouxuanPage());
        assertTrue(checked(main, R.id.tab_youxuan));

        main.findViewById(R.id.tab_mine).performClick();
        assertEquals(MainActivity.PAGE_MINE, main.getCurrentPage());
    }

    /** The page the pager shows: the one fragment it has made visible to the user. */
    private static Fragment shownPage(MainActivity main) {
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint()) {
                assertNull("two pages shown", shown);
                shown = f;
            }
        }
        return shown;
    }

    @Test
    public void eachTabShowsItsPage() {
        MainActivity main = open(-1);
        int[] tabs = {R.id.tab_youxuan, R.id.tab_guanjia, R.id.tab_huati, R.id.tab_mine, R.id.tab_home};
        Class<?>[] pages = {CourtyardFragment.class, ChatFragment.class, CommunityMainFragment.class, NewMyFragment.class, MainFirstFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            Fragment shown = shownPage(main);
            assertTrue(pages[i].getSimpleName() + " expected, shown " + shown, pages[i].isInstance(shown));
            assertNotNull(shown.getView());
        }
    }
}
