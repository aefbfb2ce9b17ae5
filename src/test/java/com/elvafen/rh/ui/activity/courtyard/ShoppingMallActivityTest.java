/*
 * Checks the mall's type filter against the StubServer's twelve seeded goods. The list first shows
 * the first page across all types. Tapping the first type button makes the screen reload with only
 * that type's goods. Rows are read through names, which counts only laid-out, visible rows; the
 * tall screen qualifier lets every row be laid out.
 */
package com.elvafen.rh.ui.activity.courtyard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// a tall screen, so the whole list is laid out
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class, qualifiers = "w360dp-h2000dp")
public class ShoppingMallActivityTest {

    @Rule
    public final ShopScreens shop = ShopScreens.loggedIn();

    /**
     * Collects the summary text of each visible, laid-out child in list order. Children without a
     * summary view or not VISIBLE are left out, so an empty list means nothing is shown yet.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.summary);
            if (name != null && list.getChildAt(i).getVisibility() == View.VISIBLE) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    @Test
    public void theGoodsOfAPickedTypeAreListed() {
        ShoppingMallActivity mall = (ShoppingMallActivity) shop.flow.app.start(
                new Intent(ZJHApplication.getInstance(), ShoppingMallActivity.class));
        RecyclerView list = (RecyclerView) mall.findViewById(R.id.recycler_view);
        RadioButton fresh = (RadioButton) mall.findViewById(R.id.rb_type1);
        // Both the type buttons and the goods arrive from the server, so the test polls until the
        // first button is visible and a known goods row is shown.
        shop.flow.until("types and goods shown", () -> fresh.getVisibility() == View.VISIBLE
                && names(list).contains("坚果礼盒"));
        assertEquals("生鲜食品", fresh.getText().toString());
        // the first page of all types: the ten newest of the twelve goods
        assertEquals(10, names(list).size());
        assertFalse(names(list).contains("有机大米5kg"));

        fresh.performClick();
        // The wait needs both the old goods gone and eight rows, so a half-refreshed list cannot
        // pass.
        shop.flow.until("type listed", () -> !names(list).contains("坚果礼盒") && names(list).size() == 8);
        assertTrue(names(list).containsAll(Arrays.asList("有机大米5kg", "洗衣液2kg")));
    }
}
