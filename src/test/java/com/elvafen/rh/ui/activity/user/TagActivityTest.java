/*
 * Opens TagActivity with one tag already chosen, passed as a JSON array string, and works its two
 * fragments: the app's tag grid and the user's own grid with its input. A blank tag is refused
 * with a toast, then a typed tag is added and tapped and a system tag is tapped. The title's right
 * button finishes with RESULT_OK and every chosen tag as a JSON string.
 */
package com.elvafen.rh.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.property.HomeScreens;
import com.elvafen.rh.ui.activity.register.LoginFlow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * Editing my tags: the tags already chosen come preselected among the app's tags; a tag of my own
 * is added (an empty one is refused) and chosen; "ensure" hands back every chosen tag.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class TagActivityTest {

    private StubServer server;
    private HomeScreens home;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start().useAsApiBase();
        home = new HomeScreens(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the cell for a position from the adapter and checks its text, so the wrong tag is
     * never tapped. Then it clicks the cell as the grid would.
     */
    private static void tap(GridView grid, int position, String expected) {
        View cell = grid.getAdapter().getView(position, null, grid);
        assertEquals(expected, ((TextView) cell.findViewById(R.id.textview)).getText().toString());
        grid.performItemClick(cell, position, 0);
    }

    @Test
    public void chosenAndOwnTagsAreHandedBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagActivity.class)
                .putExtra("extra_selected_tags", "[\"运动\"]");
        TagActivity screen = (TagActivity) home.flow.app.start(intent);
        home.flow.settle();
        View system = screen.getSupportFragmentManager().findFragmentById(R.id.system_tag_fragment).getView();
        View mine = screen.getSupportFragmentManager().findFragmentById(R.id.myself_tag_fragment).getView();
        GridView systemGrid = (GridView) system.findViewById(R.id.grid_view);
        GridView myGrid = (GridView) mine.findViewById(R.id.grid_view);

        EditText input = (EditText) mine.findViewById(R.id.et_addTag);
        // Spaces alone count as empty, so the input is trimmed before the check.
        input.setText("  ");
        // performClick is true as the button has a listener; the refusal shows only in the toast.
        assertTrue(mine.findViewById(R.id.btn_addTag).performClick());
        assertEquals(screen.getString(R.string.tag_not_allow_empty), LoginFlow.toast());

        input.setText("爬山");
        assertTrue(mine.findViewById(R.id.btn_addTag).performClick());
        // The tag just added is the first cell of the user's grid.
        tap(myGrid, 0, "爬山");
        tap(systemGrid, 2, "美食");

        assertTrue(screen.findViewById(R.id.title_right1).performClick());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Read under the key "resault"; the order is the preselected tag, then the system tag,
        // then the own tag.
        assertEquals("[\"运动\",\"美食\",\"爬山\"]", shadowOf(screen).getResultIntent().getStringExtra("resault"));
    }
}
