/*
 * Sets up the shared state for the building talkback tests and tears it down again. It starts a
 * stub HTTP server as the app's API base and points the static ServerConfig.defaultHost at that
 * server's host and port. It then opens the push endpoint, logs a user in, sets a default village,
 * and makes binds to the talkback service reach a created instance. open() routes the home entry
 * URL and finds the AnychatService start among the starts Robolectric recorded, then runs that
 * start and waits for the push link. close() has to follow every construction, because it undoes
 * the static host change.
 */
package com.elvafen.rh.ui.activity.property;

import static com.elvafen.rh.ui.activity.property.HouseTestSupport.logIn;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.next;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.DefaultVillage;
import com.elvafen.rh.http.services.LianDongService;
import com.elvafen.rh.utils.LoginChecker;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.net.URI;
import java.util.concurrent.atomic.AtomicReference;

import cn.lanbebex.anychat.AnychatService;
import cn.lanbebex.utils.ServerConfig;
import stubserver.IntercomEndpoints;
import stubserver.StubServer;

/**
 * What the building talkback tests share: the stand-in with its intercom (the servlet and the
 * push socket, reached through the intercom setting ServerConfig.defaultHost), a logged-in user of
 * 示例小区, and the talkback screen opened from its home entry. Robolectric records service starts
 * and binds without running them; here they are run as Android would.
 */
public final class IntercomScreens {

    /**
     * Used to log in and as the key open() waits on in push.linked, so the two must stay the same
     * account.
     */
    public static final String ACCOUNT = "13800000001";

    public final Application app = RuntimeEnvironment.getApplication();
    public final StubServer server;
    public final IntercomEndpoints.Push push;
    /**
     * Null until open() runs and builds it from the recorded start intent, which is why close()
     * checks it for null.
     */
    public ServiceController<AnychatService> intercom;
    private final ServiceController<LianDongService> talkback;
    /**
     * Field initializers run before the constructor body, so this keeps the host as it was before
     * the constructor overwrites it.
     */
    private final String savedHost = ServerConfig.defaultHost;

    public IntercomScreens() throws IOException {
        server = StubServer.start().useAsApiBase();
        ServerConfig.defaultHost = URI.create(server.baseUrl()).getAuthority();
        push = IntercomEndpoints.startPush(server);
        logIn(ACCOUNT, "abc12345");
        ZJHApplication.getInstance().setDefaultVillage(new DefaultVillage("示例小区", "0755-0000001", 1L));
        // binding to the talkback service creates it
        talkback = Robolectric.buildService(LianDongService.class).create();
        // The shadow application hands this binder to any bind for the LianDongService component,
        // so the screen's bind reaches the service created just above rather than only being
        // recorded.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LianDongService.class),
                talkback.get().onBind(new Intent(app, LianDongService.class)));
    }

    /**
     * Opens the building talkback from its home entry (ojzh://buildingtalkback): the screen
     * registers the phone, and the intercom client it starts logs in and links to the push socket.
     */
    public IntercomActivity open() {
        // A bare activity, fully set up, that the routed URL is started from.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginChecker.getInstance().routeUrl(host, "ojzh://buildingtalkback");
        IntercomActivity screen = next(host, IntercomActivity.class);
        AtomicReference<Intent> start = new AtomicReference<>();
        // getNextStartedService removes one recorded start on each evaluation, so starts of other
        // services are dropped here. Once the AnychatService intent is caught it stays in the
        // reference, and the wait goes on until the phone's registration also shows up in
        // intercom_devices.
        waitUntil(() -> {
            Intent i = shadowOf(app).getNextStartedService();
            if (i != null && AnychatService.class.getName().equals(i.getComponent().getClassName())) {
                start.set(i);
            }
            return start.get() != null && !server.store().list("intercom_devices").isEmpty();
        });
        // Runs the start the way Android would, create and then onStartCommand with flags 0 and
        // startId 1, using the exact intent the screen sent.
        intercom = Robolectric.buildService(AnychatService.class, start.get()).create().startCommand(0, 1);
        // The screen is handed back only after the client has logged in and linked to the push
        // socket for ACCOUNT.
        waitUntil(() -> push.linked(ACCOUNT));
        return screen;
    }

    /** The activity of that class the app started last (from a screen or a service). */
    public Intent started(Class<? extends Activity> cls) {
        // Works the same way as the service wait: each pass removes one recorded activity start.
        // It returns the first queued start of cls, and non-matching starts before it are lost.
        AtomicReference<Intent> found = new AtomicReference<>();
        waitUntil(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            if (i != null && cls.getName().equals(i.getComponent().getClassName())) {
                found.set(i);
            }
            return found.get() != null;
        });
        return found.get();
    }

    /**
     * Tears down from the inside out, services first, then the push socket and the server, and
     * finally the static host.
     */
    public void close() {
        if (intercom != null) {
            intercom.destroy();
        }
        talkback.destroy();
        push.close();
        server.stop();
        ServerConfig.defaultHost = savedHost;
    }
}
