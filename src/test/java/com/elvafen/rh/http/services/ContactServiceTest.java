/*
 * Checks ContactService.logout2 end to end. After a real login against the StubServer and a chat
 * login, logging out must start LoginActivity as a cleared task, clear the app's login info, leave
 * the chat client logged out and send one request to the logout endpoint. That request can land
 * after logout2 returns, so the test polls the stub's hit count while idling the main looper.
 */
package com.elvafen.rh.http.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.register.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Request;
import stubserver.Passwords;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class ContactServiceTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start().useAsApiBase();
        // Runs 200 ms of queued main-looper work from application start before any test step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Same polling as PortBusinessApiTest.Result.await: idle the looper, sleep 10 ms, stop after
     * ten seconds, and fail if the reference is still null.
     */
    private static void await(AtomicReference<?> ref) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(ref.get());
    }

    @Test
    public void logOffEndsTheSessionAndTheChatAndOpensTheLogInLanding() throws Exception {
        final AtomicReference<LoginJsonBean> bean = new AtomicReference<>();
        PortBusinessApi.getInstance().login("13800000001", Passwords.digest("abc12345"), null, null,
                new BusinessCallback<LoginJsonBean>() {
                    @Override
                    public void onSuccess(LoginJsonBean b) {
                        bean.set(b);
                    }

                    @Override
                    public void onError(Request request, ResponseException e) {
                    }
                });
        await(bean);
        // The app login info and the chat login give logout2 the state it has to tear down.
        ZJHApplication.getInstance().setLoginInfo(bean.get());
        EMChatManager.getInstance().login("10001", "chat10001", null);
        // isLoggingOut is a static flag, so it is reset here to keep state left in the process
        // from carrying into this test.
        ContactService.isLoggingOut = false;

        Application app = RuntimeEnvironment.getApplication();
        ContactService.getInstance().logout2(app);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(ZJHApplication.getInstance().getLoginInfo());
        assertFalse(EMChat.getInstance().isLoggedIn());
        long end = System.currentTimeMillis() + 10000;
        // Polled for up to ten seconds, because the logout request is sent after logout2 has
        // returned; then exactly one hit is required.
        while (server.hits("/v1/public/logout") == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, server.hits("/v1/public/logout"));
    }
}
