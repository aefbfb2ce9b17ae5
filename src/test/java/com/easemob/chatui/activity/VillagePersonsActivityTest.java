/*
 * Opens VillagePersonsActivity, waits until its list has rows, checks that one search-by-village
 * request was made and the single neighbour's nickname. It then types into the search field and
 * checks the row count straight after each setText. So the filtering must happen synchronously,
 * inside the text change itself.
 */
package com.easemob.chatui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Neighbours in my village: the people bound to a room of the village, filtered by what is typed
 * (nickname, real name or phone number).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class VillagePersonsActivityTest extends ChatScreens {

    @Test
    public void neighboursAreListedAndFilteredByWhatIsTyped() {
        VillagePersonsActivity screen = (VillagePersonsActivity) home.flow.app.start(
                new Intent(RuntimeEnvironment.getApplication(), VillagePersonsActivity.class));
        ListView list = (ListView) screen.findViewById(R.id.list);
        home.flow.until("neighbours loaded", () -> list.getAdapter().getCount() > 0);
        assertEquals(1, server.hits("/v1/user/index/serachbyvillage"));
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("测试用户", ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString());

        EditText search = (EditText) screen.findViewById(R.id.edit_note);
        // The typed name is not the nickname shown above, yet the one neighbour still matches, so
        // the filter must also look at another of that person's fields.
        search.setText("张三");
        assertEquals(1, list.getAdapter().getCount());
        search.setText("没有这个人");
        assertEquals(0, list.getAdapter().getCount());
        // Text made only of spaces counts as empty and lists everyone again.
        search.setText("  ");
        assertEquals(1, list.getAdapter().getCount());
    }
}
