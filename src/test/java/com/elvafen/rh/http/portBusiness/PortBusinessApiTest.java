/*
 * Drives PortBusinessApi calls end to end against a local StubServer that each test starts,
 * installs as the API base and stops. Results arrive through Result, a BusinessCallback that parks
 * the bean or the ResponseException in an AtomicReference. Its await runs the Robolectric main
 * looper until that reference is set, because the callback is delivered on that looper. Other
 * tests check that OkHttpManager's cookie store keeps the login session and sends it with the next
 * call, and that a cookie string saved in SPUtils under "cookie" is read back for the API host.
 */
package com.elvafen.rh.http.portBusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.bridge.UpdateJsonBean;
import com.elvafen.rh.http.okhttp.OkHttpManager;
import com.elvafen.rh.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.Request;
import stubserver.Passwords;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class PortBusinessApiTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start().useAsApiBase();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Records what comes back; subclass it anonymously with the bean type, as ResponseHandler
     * reads the type from the callback's superclass: new Result<LoginJsonBean>() {}.
     */
    static class Result<T> extends BusinessCallback<T> {
        /**
         * Holds the delivered outcome. A null bean is stored as the string "null", so await can
         * still tell a delivered callback from none.
         */
        final AtomicReference<Object> outcome = new AtomicReference<>();

        @Override
        public void onSuccess(T t) {
            outcome.set(t == null ? "null" : t);
        }

        @Override
        public void onError(Request request, ResponseException error) {
            outcome.set(error);
        }

        /** Waits for the callback, running the main looper it is delivered on. */
        Object await() throws InterruptedException {
            // Ten-second limit. Each pass runs the queued main-looper tasks, then sleeps 10 ms so
            // the network thread can make progress.
            long end = System.currentTimeMillis() + 10000;
            while (outcome.get() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertNotNull("no callback", outcome.get());
            return outcome.get();
        }

        @SuppressWarnings("unchecked")
        T bean() throws InterruptedException {
            Object o = await();
            if (o instanceof ResponseException) {
                // An error where a bean was expected fails the test with the server's code and
                // message, instead of a ClassCastException at the caller.
                throw new AssertionError("error " + ((ResponseException) o).getCode() + " " + ((ResponseException) o).getMessage());
            }
            return (T) o;
        }

        ResponseException error() throws InterruptedException {
            // The cast is unchecked, so calling error() after a successful call throws
            // ClassCastException.
            return (ResponseException) await();
        }
    }

    @Test
    public void loginReachesServerAndItsSessionCookieIsSentAfterwards() throws Exception {
        Result<LoginJsonBean> login = new Result<LoginJsonBean>() {};
        // login is given the digest from Passwords.digest, not the plain password; the two nulls
        // are arguments this test leaves unset.
        PortBusinessApi.getInstance().login("13800000001", Passwords.digest("abc12345"), null, null, login);
        assertEquals(Long.valueOf(10001), login.bean().getUserID());
        assertEquals("测试用户", login.bean().getNickname());
        // the cookie store keeps the session under the app's own host
        List<Cookie> kept = OkHttpManager.getInstance().getCookieStore()
                .loadForRequest(HttpUrl.get("https://api.community.example/v1/user/index/info"));
        assertEquals("ci_session", kept.get(0).name());

        Result<LoginJsonBean> info = new Result<LoginJsonBean>() {};
        // This call depends on the session cookie kept from the login above, and the returned
        // account must match the phone number that logged in.
        PortBusinessApi.getInstance().getUserInfo(info);
        assertEquals("13800000001", info.bean().getAccount());
    }

    @Test
    public void anOldSavedSessionWithoutExpiresOrDomainIsKeptForTheApiHost() throws Exception {
        // a session string as an earlier version saved it, with no expires and no domain
        SPUtils.getInstance().putString("cookie", "ci_session=abc; path=/; HttpOnly");
        List<Cookie> kept = OkHttpManager.getInstance().getCookieStore()
                .loadForRequest(HttpUrl.get("https://api.community.example/v1/user/index/info"));
        // Loading alone, with no request made first, must yield the cookie, with its name and
        // value taken straight from the saved string.
        assertEquals("ci_session", kept.get(0).name());
        assertEquals("abc", kept.get(0).value());
    }

    @Test
    public void wrongPasswordComesBackAsItsErrorCode() throws Exception {
        Result<LoginJsonBean> login = new Result<LoginJsonBean>() {};
        PortBusinessApi.getInstance().login("13800000001", Passwords.digest("wrong"), null, null, login);
        // The stub's error code for the rejected password is passed through unchanged in getCode.
        assertEquals(110004, login.error().getCode());
    }

    @Test
    public void versionCheckParsesUpdateBean() throws Exception {
        Result<UpdateJsonBean> version = new Result<UpdateJsonBean>() {};
        PortBusinessApi.getInstance().getAppVersion(version);
        assertEquals(1, version.bean().getVersionCode());
        assertEquals(0, version.bean().getUpgrade());
    }
}
