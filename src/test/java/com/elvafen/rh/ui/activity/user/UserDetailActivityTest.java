/*
 * Drives the profile screen against a stub server that each test starts and stops. setUp opens the
 * screen through the home flow and waits until the info endpoint has been hit, so every test
 * begins with user 10001's seeded fields shown. An edit always runs edit, then confirm, then
 * returnResult, in that order. The row click records an editor intent, the editor is built from
 * that intent, its confirm button is pressed, and its result is handed back to the profile screen
 * by hand, because the two activities are driven separately. The checks then read both the screen
 * and the server's users record.
 */
package com.elvafen.rh.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.property.HomeScreens;
import com.elvafen.rh.ui.activity.register.LoginFlow;
import com.elvafen.rh.ui.activity.setting.ModifyInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * My profile page: the user's fields from the stand-in; a nickname or sex changed in the editor is
 * stored by the stand-in and shown; an empty one is refused by the editor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class UserDetailActivityTest {

    private StubServer server;
    private HomeScreens home;
    private UserDetailActivity screen;
    /**
     * The intent the profile screen started for result; returnResult matches the editor's result
     * to it, so edit must have run first.
     */
    private Intent request;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start().useAsApiBase();
        home = new HomeScreens(server);
        screen = (UserDetailActivity) home.flow.app.start(
                new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class));
        // The test waits on the endpoint's hit count rather than a fixed delay, and settle then
        // runs the response's UI work before any text view is read.
        home.flow.until("user loaded", () -> server.hits("/v1/user/index/info") > 0);
        home.flow.settle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens the editor from the row, lets the user type and confirm, and hands its result back. */
    private ModifyInfoActivity edit(int row) {
        HomeScreens.click(screen.findViewById(row));
        // The recorded start is consumed here, so each call to edit uses up exactly one started
        // activity.
        request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ModifyInfoActivity.class.getName(), request.getComponent().getClassName());
        return Robolectric.buildActivity(ModifyInfoActivity.class, request).setup().get();
    }

    private void confirm(ModifyInfoActivity editor) {
        assertTrue(editor.findViewById(R.id.title_right1).performClick());
    }

    private void returnResult(ModifyInfoActivity editor) {
        // A confirmed editor finishes itself; asserting that first makes a refused edit fail here
        // instead of handing back an empty result.
        assertTrue(editor.isFinishing());
        shadowOf(screen).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    @Test
    public void aNewNicknameIsStoredAndShown() {
        assertEquals("测试用户", text(R.id.tv_user_nickname));
        assertEquals("男", text(R.id.tv_user_sex));
        assertEquals(HomeScreens.ACCOUNT, text(R.id.tv_user_account));

        ModifyInfoActivity editor = edit(R.id.rl_user_nickname);
        assertEquals("测试用户", ((EditText) editor.findViewById(R.id.et_for_modify)).getText().toString());
        LoginFlow.type(editor, R.id.et_for_modify, "新昵称");
        confirm(editor);
        returnResult(editor);

        // Saving and refreshing happen asynchronously, so the test waits for the text first; the
        // store and the application's cached login info must both hold the new nickname.
        home.flow.until("saved", () -> "新昵称".equals(text(R.id.tv_user_nickname)));
        assertEquals("新昵称", server.store().find("users", "userID", 10001).get("nickname").getAsString());
        assertEquals("新昵称", ZJHApplication.getInstance().getLoginInfo().getNickname());
    }

    @Test
    public void anEmptyNicknameIsRefusedByTheEditor() {
        ModifyInfoActivity editor = edit(R.id.rl_user_nickname);
        // Two spaces count as empty: the editor shows a toast, stays open, and the stored nickname
        // is unchanged, so nothing was saved.
        LoginFlow.type(editor, R.id.et_for_modify, "  ");
        confirm(editor);
        assertEquals("修改内容不能为空", LoginFlow.toast());
        assertFalse(editor.isFinishing());
        assertEquals("测试用户", server.store().find("users", "userID", 10001).get("nickname").getAsString());
    }

    @Test
    public void theSexChosenIsStoredAsItsCode() {
        ModifyInfoActivity editor = edit(R.id.rl_user_sex);
        HomeScreens.click(editor.findViewById(R.id.rl_woman));
        confirm(editor);
        returnResult(editor);
        home.flow.until("saved", () -> "女".equals(text(R.id.tv_user_sex)));
        // The screen shows the sex as text while the store keeps a code; picking the woman row
        // stores "2".
        assertEquals("2", server.store().find("users", "userID", 10001).get("sex").getAsString());
    }
}
