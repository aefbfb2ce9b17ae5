/*
 * Wraps the shared set-up in a JUnit ExternalResource, so every test gets a fresh server and
 * login. before() runs ahead of each test in a fixed order: click guards are opened, then the
 * server is started as the API base, then HomeScreens is built on it. The LoginFlow it exposes is
 * reused, so tests and home share one flow. The public fields are null until before() runs and are
 * reassigned for each test.
 */
package com.elvafen.rh.ui.activity.courtyard;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elvafen.rh.ui.activity.property.HomeScreens;
import com.elvafen.rh.ui.activity.property.HouseTestSupport;
import com.elvafen.rh.ui.activity.register.LoginFlow;

import org.junit.rules.ExternalResource;

import stubserver.StubServer;

/**
 * The shop, order, parcel and wallet tests' set-up, as a JUnit rule ({@code @Rule public final
 * ShopScreens shop = ShopScreens.loggedIn();}): the stand-in server answers for the app and the
 * seeded resident (13800000001) is logged in, or with {@link #inVillageOne()} has also chosen
 * village one on the home screen. The server stops after each test.
 */
public final class ShopScreens extends ExternalResource {

    /**
     * Fixed by the factory method used. Only inVillageOne sets it, which makes before() also
     * choose village one.
     */
    private final boolean chooseVillage;
    public StubServer server;
    public LoginFlow flow;
    public HomeScreens home;

    private ShopScreens(boolean chooseVillage) {
        this.chooseVillage = chooseVillage;
    }

    public static ShopScreens loggedIn() {
        return new ShopScreens(false);
    }

    public static ShopScreens inVillageOne() {
        return new ShopScreens(true);
    }

    @Override
    protected void before() throws Exception {
        // Called before the server starts and before any screen is built.
        HouseTestSupport.openClicks();
        server = StubServer.start().useAsApiBase();
        home = new HomeScreens(server);
        flow = home.flow;
        // The village is chosen only after home exists, because it goes through home's screens.
        if (chooseVillage) {
            home.chooseVillageOne();
        }
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** The web view of a web screen or page (root: its decor view or its view). */
    public static WebView web(View root) {
        if (root instanceof WebView) {
            return (WebView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                WebView found = web(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
