/*
 * Tests the visual-intercom screen on top of `DoorScreens.TestBase`, which provides `doors` and a
 * stub `server` whose store the tests edit before opening. `open` reaches the screen through the
 * village's service list and waits for the user-config read. Switching the intercom on saves a
 * config text, after which the test itself builds the talk-back service from the start request the
 * app queued. The service then stores a single SIP account, whose user name, domain and transport
 * are checked. Reopening the screen is followed by counting config reads.
 */
package com.elvafen.rh.ui.activity.opendoors;

import static com.elvafen.rh.ui.activity.property.HouseTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.view.SwitchButton;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talleno.talkback.LinphoneService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.LinphonePreferences;
import org.linphone.core.LinphoneAddress;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

/**
 * Visual intercom set-up, from the village's service list: the door SDK logs in and the screen
 * lists the user's houses (an owner's house with its members); switching the intercom on saves
 * the setting at the back end, asks the dhome server where the area's SIP server is, starts the
 * talk-back service and registers the user's SIP account there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class VisualIntercomActivityTest extends DoorScreens.TestBase {

    private VisualIntercomActivity open() {
        // Opens the screen from the service entry with this name and link, checking that the
        // result is a `VisualIntercomActivity`.
        VisualIntercomActivity screen = doors.openService("可视对讲", "ojzh://oetalkbacksetup", VisualIntercomActivity.class);
        // The screen is usable only after its saved setting has been read; settling afterwards
        // lets the house list fill in.
        doors.home.flow.until("settings read", () -> server.hits("/yihao01-app-api/app/main/getUserConfig") > 0);
        doors.home.flow.settle();
        return screen;
    }

    private String savedSetting() {
        // Returns null when nothing has been saved; otherwise the text of the first saved config,
        // such as "video.service.enabled=true".
        return server.store().list("user_configs").size() == 0 ? null
                : server.store().list("user_configs").get(0).getAsJsonObject().get("text").getAsString();
    }

    /** The talk-back service the app asked for, started as Android would. */
    private void startTalkBackService() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        doors.home.flow.until("talk-back service asked for", () -> {
            // `peek` leaves the request queued, so the condition can be checked again; the queue
            // is consumed only once it matches.
            Intent next = app.peekNextStartedService();
            return next != null && "com.talleno.talkback.action.TALKBACKSERVICE".equals(next.getAction());
        });
        // Robolectric never runs started services on its own, so the service is created here from
        // the app's own start request.
        Robolectric.buildService(LinphoneService.class, app.getNextStartedService()).create();
        // Done once the service has stored exactly one SIP account.
        doors.home.flow.until("SIP account saved", () -> LinphonePreferences.instance().getAccountCount() == 1);
    }

    @Test
    public void switchingOnRegistersTheSipAccountOfTheAreasServer() {
        VisualIntercomActivity screen = open();
        SwitchButton intercom = (SwitchButton) screen.findViewById(R.id.switch_visual_intercom);
        ListView houses = (ListView) screen.findViewById(R.id.lv_house_list);
        assertFalse(intercom.isChecked());
        // Before the switch is on, the house list is hidden but already holds both houses.
        assertEquals(View.GONE, houses.getVisibility());
        assertEquals(2, houses.getAdapter().getCount());
        View owned = houses.getAdapter().getView(0, null, houses);
        // The house label is the village name, two spaces, then building and room, for example
        // "示例小区  1栋-101".
        assertTrue(texts(owned), texts(owned).contains("示例小区  1栋-101"));
        assertTrue(texts(houses.getAdapter().getView(1, null, houses)).contains("示例小区  2栋-203"));

        // the owner's house lists its members: the owner first, then family and tenants
        ListView members = (ListView) owned.findViewById(R.id.lv_user_group);
        // The member list gets its adapter asynchronously, only after the members' answer arrives.
        doors.home.flow.until("members listed", () -> members.getAdapter() != null);
        ListAdapter rows = members.getAdapter();
        assertEquals(3, rows.getCount());
        assertTrue(texts(rows.getView(0, null, members)).contains("业主"));
        String family = texts(rows.getView(1, null, members));
        assertTrue(family, family.contains("李四") && family.contains("家属") && family.contains("13800000002"));
        String tenant = texts(rows.getView(2, null, members));
        // The tenant's phone is shown masked, while the family member's number is shown in full.
        assertTrue(tenant, tenant.contains("139****0003") && tenant.contains("租客"));

        intercom.performClick();
        assertEquals(View.VISIBLE, houses.getVisibility());
        doors.home.flow.until("setting saved", () -> "video.service.enabled=true".equals(savedSetting()));
        startTalkBackService();
        // Only after the talk-back service has started does the test check that the dhome server
        // was asked.
        assertTrue(server.hits("/dhome/cmd") > 0);
        LinphonePreferences sip = LinphonePreferences.instance();
        assertEquals("13800000001", sip.getAccountUsername(0));
        // The domain is the host and port of the area's SIP server, as served by the stub.
        assertEquals("127.0.0.1:5060", sip.getAccountDomain(0));
        assertEquals(LinphoneAddress.TransportType.LinphoneTransportTcp, sip.getAccountTransport(0));
    }

    /** Two owned houses each list their own members. */
    @Test
    public void eachOwnedHouseListsItsOwnMembers() {
        JsonObject second = server.store().list("door_rooms").get(1).getAsJsonObject();
        // Edits the stored second room so that it too is listed with its members; the numbers 2
        // and 5 are taken as they stand.
        second.addProperty("status", 2);
        second.addProperty("type", 5);
        // The new member's `rid` 0203 puts it in the second house, not the first.
        server.store().list("room_members").add(new JsonParser().parse("{\"uid\": \"m-20003\", \"unitId\": \"1002\","
                + " \"bid\": \"02\", \"rid\": \"0203\", \"name\": \"王五\", \"telephone\": \"13800000004\", \"type\": 3, \"vtFirst\": \"2\"}"));
        VisualIntercomActivity screen = open();
        ListView houses = (ListView) screen.findViewById(R.id.lv_house_list);
        ListView firstMembers = (ListView) houses.getAdapter().getView(0, null, houses).findViewById(R.id.lv_user_group);
        ListView secondMembers = (ListView) houses.getAdapter().getView(1, null, houses).findViewById(R.id.lv_user_group);
        doors.home.flow.until("members listed", () -> firstMembers.getAdapter() != null && secondMembers.getAdapter() != null);
        doors.home.flow.settle();
        assertEquals(3, firstMembers.getAdapter().getCount());
        // The second house now lists two rows, and the row at index 1 is the member just added.
        assertEquals(2, secondMembers.getAdapter().getCount());
        assertTrue(texts(secondMembers.getAdapter().getView(1, null, secondMembers)).contains("王五"));
    }

    @Test
    public void withoutAServerForTheAreaTheDefaultHostIsUsed() {
        // With the stub's only SIP server record removed, the domain falls back to the app's
        // string resource.
        server.store().list("voip_servers").remove(0);
        VisualIntercomActivity screen = open();
        screen.findViewById(R.id.switch_visual_intercom).performClick();
        startTalkBackService();
        assertEquals(screen.getString(R.string.pref_default_host_talkback_voip), LinphonePreferences.instance().getAccountDomain(0));
    }

    @Test
    public void theSwitchStaysOnWhenTheScreenIsOpenedAgain() {
        VisualIntercomActivity screen = open();
        screen.findViewById(R.id.switch_visual_intercom).performClick();
        doors.home.flow.until("setting saved", () -> "video.service.enabled=true".equals(savedSetting()));
        startTalkBackService();
        doors.home.flow.settle();
        // The screen is reopened twice, to check that the switch stays on across more than one
        // reopen.
        for (int i = 0; i < 2; i++) {
            screen.finish();
            screen = (VisualIntercomActivity) doors.home.flow.app.start(
                    new Intent(RuntimeEnvironment.getApplication(), VisualIntercomActivity.class));
            // The first open read the config once, so reopening number i + 1 must bring the count
            // of reads to at least i + 2.
            int reads = i + 2;
            doors.home.flow.until("settings read", () -> server.hits("/yihao01-app-api/app/main/getUserConfig") >= reads);
            doors.home.flow.settle();
            assertTrue(((SwitchButton) screen.findViewById(R.id.switch_visual_intercom)).isChecked());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.lv_house_list).getVisibility());
        }
        // Reopening the screen has not cleared the saved setting.
        assertNotNull(savedSetting());
    }
}
