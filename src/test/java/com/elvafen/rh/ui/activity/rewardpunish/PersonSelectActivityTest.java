/*
 * Tests the new-post screen's person picker and the publishing that follows, against a stub
 * server. setUp adds a house binding for user 10002 and logs in. The picking test taps the add
 * tile and captures the intent it started for a result. It builds the picker from that intent,
 * picks and confirms, then hands the picker's result back to the new-post screen by hand. Both
 * tests publish and then read the stored post to check to_range and to_ids.
 */
package com.elvafen.rh.ui.activity.rewardpunish;

import static com.elvafen.rh.ui.activity.property.HouseTestSupport.clickRow;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.logIn;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.rows;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.texts;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.DynamicItemBean;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * A reward or punish post naming people: the add tile of the new post opens the village's people,
 * the picked ones come back to the post, and the post is published to them; without anyone picked
 * it goes to everyone.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonSelectActivityTest {

    /**
     * Started per test; its store holds the bindings the picker lists and the posts that
     * publishing writes.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start().useAsApiBase();
        // 李四 has bound a house in 示例小区 too
        JsonObject binding = new JsonObject();
        // A binding of user 10002 to room 102 with status 2; the picker test expects this user
        // among the listed people.
        binding.addProperty("id", 900);
        binding.addProperty("room_id", 102);
        binding.addProperty("user_id", 10002);
        binding.addProperty("user_truename", "李四");
        binding.addProperty("status", 2);
        server.store().list("bindings").add(binding);
        logIn("13800000001", "abc12345");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The new-post screen as the feed opens it for the current village. */
    private CreateRewardPunishActivity newPost() {
        // Village 1 is the village whose people the picker lists.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateRewardPunishActivity.class)
                .putExtra("current_village_id", 1L);
        return Robolectric.buildActivity(CreateRewardPunishActivity.class, intent).setup().get();
    }

    /**
     * Builds each tile fresh (null convertView) and joins their texts with '|', so one add tile
     * reads "添加 |" and a picked person adds "<name> |" before it.
     */
    private static String tiles(GridView grid) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            sb.append(texts(grid.getAdapter().getView(i, null, grid))).append('|');
        }
        return sb.toString();
    }

    /**
     * Linear scan by exact content; returns null when no post matches, which assertNotNull then
     * reports.
     */
    private JsonObject post(String content) {
        for (JsonElement e : server.store().list("shangfa_posts")) {
            if (content.equals(e.getAsJsonObject().get("content").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private void publish(final CreateRewardPunishActivity create, String content) {
        ((EditText) create.findViewById(R.id.et_dynamic_content)).setText(content);
        create.findViewById(R.id.btn_publish).performClick();
        // The screen finishes only after the publish is answered, so the store can be read
        // straight after this wait.
        waitUntil(create::isFinishing);
    }

    @Test
    public void picksANeighbourAndThePostNamesHim() {
        CreateRewardPunishActivity create = newPost();
        GridView grid = (GridView) create.findViewById(R.id.person_add_view);
        assertEquals("添加 |", tiles(grid));
        // Before any pick, tile 0 is the only tile and it is the add tile.
        grid.getAdapter().getView(0, null, grid).performClick();
        // The same intent both builds the picker and is the key receiveResult needs to route the
        // answer back.
        Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;

        PersonSelectActivity select = Robolectric.buildActivity(PersonSelectActivity.class, pick).setup().get();
        final ListView list = (ListView) select.findViewById(R.id.personselect_listvew);
        waitUntil(() -> rows(list).contains("李四"));
        // The logged-in user is listed too, next to the bound neighbour.
        assertTrue(rows(list), rows(list).contains("张三"));
        clickRow(list, "李四");
        // The title's right button confirms the picks and finishes the picker.
        select.findViewById(R.id.title_right1).performClick();
        assertTrue(select.isFinishing());
        // Robolectric does not deliver one activity's result to another on its own, so the
        // picker's code and intent are passed over here.
        shadowOf(create).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // The picked person's tile is inserted before the add tile, which stays last.
        assertEquals("李四 |添加 |", tiles(grid));

        publish(create, "感谢李四帮忙搬家");
        JsonObject stored = post("感谢李四帮忙搬家");
        assertNotNull(stored);
        // With someone picked, to_range is 0 and to_ids holds exactly the picked user id.
        assertEquals(0, stored.get("to_range").getAsInt());
        assertEquals("[10002]", stored.get("to_ids").toString());
        // The new post comes back to the caller as a parcelable under "message_bean", with the
        // picked person in its "to" list.
        DynamicItemBean created = shadowOf(create).getResultIntent().getParcelableExtra("message_bean");
        assertEquals("李四", created.to.get(0).getTruename());
    }

    @Test
    public void aPostWithNobodyPickedGoesToEveryone() {
        CreateRewardPunishActivity create = newPost();
        publish(create, "楼道垃圾没人清理");
        JsonObject stored = post("楼道垃圾没人清理");
        // With nobody picked, to_range is 1 and to_ids is an empty array.
        assertEquals(1, stored.get("to_range").getAsInt());
        assertEquals("[]", stored.get("to_ids").toString());
    }
}
