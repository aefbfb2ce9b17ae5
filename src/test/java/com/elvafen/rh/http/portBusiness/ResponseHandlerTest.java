/*
 * Checks how ResponseHandler turns outcomes into callbacks. Repeated getUserInfo errors must open
 * LoginActivity only once within twenty seconds. A server 500 becomes a generic string resource, a
 * timeout maps to its own string, and the two cache policies of RequestEntity are tried. Requests
 * go through RequestDispatcher as GET RequestEntity objects built by get. Results are read with
 * PortBusinessApiTest.Result, which runs the main looper until the callback is delivered. A
 * StubServer answers on the app's API host during each test and is stopped afterwards.
 */
package com.elvafen.rh.http.portBusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.bridge.UpdateJsonBean;
import com.elvafen.rh.ui.activity.register.LoginActivity;
import com.elvafen.rh.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.net.SocketTimeoutException;
import java.util.HashMap;

import okhttp3.Request;
import stubserver.ApiError;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class ResponseHandlerTest {

    private static final String VERSION = "https://api.community.example/v1/public/version";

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
     * Sends a bare GET with no parameters and the given cache policy. It bypasses PortBusinessApi
     * so that any URL can be tried.
     */
    private static <T> void get(String url, RequestEntity.CacheType cacheType, BusinessCallback<T> callback) {
        RequestDispatcher.getInstance().execute(new RequestEntity<>(url, RequestEntity.Method.GET, cacheType,
                callback, new HashMap<String, Object>()));
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void notLoggedInLogsOutOnceWithinTwentySeconds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // lastLogin is reset to 0 before the calls. The first error is then expected to open
        // LoginActivity, and the second, made moments later, to open nothing.
        SPUtils.getInstance().putLong("lastLogin", 0);
        PortBusinessApiTest.Result<LoginJsonBean> first = new PortBusinessApiTest.Result<LoginJsonBean>() {};
        PortBusinessApi.getInstance().getUserInfo(first);
        assertEquals(110008, first.error().getCode());
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        PortBusinessApiTest.Result<LoginJsonBean> second = new PortBusinessApiTest.Result<LoginJsonBean>() {};
        PortBusinessApi.getInstance().getUserInfo(second);
        assertEquals(110008, second.error().getCode());
        // The second error comes within twenty seconds of the first, so no second LoginActivity is
        // started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void serverErrorCode500GetsTheGenericMessage() throws Exception {
        server.onPublic("/v1/test/broken", call -> {
            // The handler throws ApiError so the stub answers with code 500 and a message that
            // must not reach the user.
            throw new ApiError(500, "stack trace");
        });
        PortBusinessApiTest.Result<String> result = new PortBusinessApiTest.Result<String>() {};
        get("https://api.community.example/v1/test/broken", RequestEntity.CacheType.ONLY_NETWORK, result);
        assertEquals(text(R.string.internal_server_error), result.error().getMessage());
        // The message is replaced by the resource text, and the code given to the callback is 0,
        // not 500.
        assertEquals(0, result.error().getCode());
    }

    @Test
    public void timeoutGetsTheTimeoutMessage() throws Exception {
        PortBusinessApiTest.Result<String> result = new PortBusinessApiTest.Result<String>() {};
        // onError is called directly with a SocketTimeoutException, so no request is sent; the
        // null constructor argument is left unset here.
        new ResponseHandler<>(result, null, RequestEntity.CacheType.ONLY_NETWORK)
                .onError(new Request.Builder().url(VERSION).build(), new SocketTimeoutException());
        assertEquals(text(R.string.connect_server_timeout), result.error().getMessage());
    }

    @Test
    public void networkFailureFallsBackToTheCachedAnswer() throws Exception {
        PortBusinessApiTest.Result<UpdateJsonBean> online = new PortBusinessApiTest.Result<UpdateJsonBean>() {};
        get(VERSION, RequestEntity.CacheType.NETWORK_ELSE_CACHED, online);
        assertEquals(1, online.bean().getVersionCode());

        // Stopping the server and pointing the API base at its old address makes the next request
        // fail to connect. The answer must then come from what the first, successful call left in
        // the cache.
        String base = server.baseUrl();
        server.stop();
        System.setProperty(StubServer.API_BASE_PROPERTY, base); // same address, nothing listening
        PortBusinessApiTest.Result<UpdateJsonBean> offline = new PortBusinessApiTest.Result<UpdateJsonBean>() {};
        get(VERSION, RequestEntity.CacheType.NETWORK_ELSE_CACHED, offline);
        assertEquals(1, offline.bean().getVersionCode());
    }

    @Test
    public void cacheMissFallsBackToTheNetwork() throws Exception {
        PortBusinessApiTest.Result<UpdateJsonBean> result = new PortBusinessApiTest.Result<UpdateJsonBean>() {};
        get(VERSION, RequestEntity.CacheType.CACHED_ELSE_NETWORK, result);
        assertEquals(1, result.bean().getVersionCode());
        // With an empty cache, the request goes to the network exactly once.
        assertEquals(1, server.hits("/v1/public/version"));
    }
}
