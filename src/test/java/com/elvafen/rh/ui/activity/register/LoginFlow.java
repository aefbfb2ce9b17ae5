/*
 * Drives the app under Robolectric for the log-in, bill and payment tests. The constructor resets
 * the application's saved user state, and the helpers start the app, move from screen to screen
 * and wait. reach, until and started each poll for up to 20 seconds of wall time, letting the app
 * run between checks, and fail with a message when time runs out. logIn and passwordWorks call
 * PortBusinessApi's login directly with Passwords.digest of the password, then wait on an
 * AtomicReference that the callback fills. The remaining helpers read the SMS codes the server
 * stores, type into and click on views, and read the latest toast.
 */
package com.elvafen.rh.ui.activity.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.elvafen.rh.AppLauncher;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.user.LaunchRouter;
import com.elvafen.rh.ui.view.ItemPasswordLayout;
import com.elvafen.rh.utils.SPUtils;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.Request;
import stubserver.Passwords;
import stubserver.StubServer;

/**
 * Drives the log-in screens the way a user does, under Robolectric, against the stand-in server.
 */
public final class LoginFlow {

    /**
     * This is the server whose store the SMS code helpers read, and it must already be running.
     */
    public final StubServer server;
    /**
     * Starts the app and reports its current screen; reach, until and settle advance it through
     * follow.
     */
    public final AppLauncher app = new AppLauncher();

    /**
     * Tests create the flow in setUp, so these resets run before any launch and a test sees no
     * user left from an earlier one.
     */
    public LoginFlow(StubServer server) {
        this.server = server;
        AppLauncher.grantStartPermissions();
        ZJHApplication.getInstance().clearUserData();
        ZJHApplication.getInstance().clearTimeCache();
        ZJHApplication.getInstance().setEnabled(true);
        SPUtils.getCommonInstance().putBoolean(LaunchRouter.KEY_FIRST_BOOT_GUIDE_SHOWN, true);
        // the application's delayed chat set-up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Starts the app logged out: the splash moves on to the log-in landing. */
    public LoginActivity startLoggedOut() {
        return (LoginActivity) app.launch(3000, 20000);
    }

    /**
     * From the logged-out start, the phone log-in with the number typed: the app goes on to the
     * password screen for an account, to the code screen for a new number.
     */
    public void enterPhone(String mobile) {
        // Opens the phone log-in from a fresh launch, so each call starts the app again.
        click(startLoggedOut(), R.id.tv_login_phone);
        type(reach(PhoneLoginActivity.class), R.id.et_phone_input, mobile);
    }

    /** The password screen of the number's account, reached from the logged-out start. */
    public PasswordLoginActivity passwordScreen(String mobile) {
        enterPhone(mobile);
        // The screen that follows depends on whether the server knows the number; reach fails if
        // the app goes to the code screen instead.
        return reach(PasswordLoginActivity.class);
    }

    /** Lets the looper and the stand-in answer until the screen shown is of the class. */
    public <T extends Activity> T reach(Class<T> cls) {
        // The 20-second bound is wall time, not looper time, so a slow machine gets fewer follow
        // steps before the assertion.
        long end = System.currentTimeMillis() + 20000;
        while (!cls.isInstance(app.current()) && System.currentTimeMillis() < end) {
            app.follow(100, 100);
        }
        // On timeout, the message names the screen that was actually reached.
        assertTrue("reached " + app.current().getClass().getSimpleName() + ", not " + cls.getSimpleName(),
                cls.isInstance(app.current()));
        return cls.cast(app.current());
    }

    /** Lets the looper and the stand-in answer until the condition holds. */
    public void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            app.follow(100, 100);
        }
        // The condition is checked once more after the loop, so the assertion reports its final
        // state.
        assertTrue(what, condition.getAsBoolean());
    }

    /**
     * Lets the looper and the stand-in answer until the app asks for a screen of the class, and
     * returns that request without starting the screen (for screens of other areas).
     */
    public Intent started(Class<? extends Activity> cls) {
        ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Peeking leaves the request queued until its class is checked; only then is it taken
            // off with getNextStartedActivity.
            Intent next = shadowApp.peekNextStartedActivity();
            // Only an intent with a component counts, and the first such intent must be for cls or
            // the wait fails at once.
            if (next != null && next.getComponent() != null) {
                assertEquals(cls.getName(), next.getComponent().getClassName());
                return shadowApp.getNextStartedActivity();
            }
            // Unlike reach, this does not go through app.follow: it idles the main looper for 100
            // ms and sleeps 10 ms so that other threads can answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep();
        }
        throw new AssertionError("no screen started, expected " + cls.getSimpleName());
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared.
            Thread.currentThread().interrupt();
        }
    }

    /** Lets pending answers land without a new screen (about a second of looper time). */
    public void settle() {
        app.follow(1000, 1000);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        // performClick returns true only when a click listener ran, so a view with none fails
        // here.
        assertTrue(activity.findViewById(id).performClick());
    }

    public static String toast() {
        // Returns the latest toast of the whole test, which can be an older one if the last action
        // showed none.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The SMS code the stand-in last sent to the mobile (its SMS gateway keeps it). */
    public String smsCode(String mobile) {
        JsonObject codes = server.store().object("verification_codes");
        // Codes are kept per mobile in the store's verification_codes object, and null means none
        // has been sent yet.
        return codes.has(mobile) ? codes.get(mobile).getAsString() : null;
    }

    /** Waits until the stand-in has sent the mobile an SMS code, and returns the code. */
    public String codeSent(String mobile) {
        until("code sent", () -> smsCode(mobile) != null);
        // The code is read again after the wait, so it is the one stored at that moment.
        return smsCode(mobile);
    }

    /** Types a code into the code screen's boxes. */
    public static void enterCode(Activity screen, String code) {
        ((ItemPasswordLayout) screen.findViewById(R.id.verification)).getEditText().setText(code);
    }

    /** Whether the stand-in takes this password for the account (through the app's own request). */
    public boolean passwordWorks(String account, String password) {
        // Holds the bean on success or the exception on refusal; null means there is no answer
        // yet.
        final AtomicReference<Object> outcome = new AtomicReference<>();
        // The password is sent as Passwords.digest, the same form that logIn uses.
        PortBusinessApi.getInstance().login(account, Passwords.digest(password), null, null,
                new BusinessCallback<LoginJsonBean>() {
                    @Override
                    public void onSuccess(LoginJsonBean bean) {
                        outcome.set(bean);
                    }

                    @Override
                    public void onError(Request request, ResponseException e) {
                        outcome.set(e);
                    }
                });
        until("log-in answered", () -> outcome.get() != null);
        // Any answer other than a LoginJsonBean, that is an error, counts as the password not
        // working.
        return outcome.get() instanceof LoginJsonBean;
    }

    /** Logs the account in as the password screen does, leaving the app on no new screen. */
    public LoginJsonBean logIn(String account, String password) {
        final AtomicReference<LoginJsonBean> bean = new AtomicReference<>();
        PortBusinessApi.getInstance().login(account, Passwords.digest(password), null, null,
                new BusinessCallback<LoginJsonBean>() {
                    @Override
                    public void onSuccess(LoginJsonBean b) {
                        // The login info is stored on the application before the bean is released,
                        // so callers such as openBills can use it right away.
                        ZJHApplication.getInstance().setLoginInfo(b);
                        bean.set(b);
                    }

                    @Override
                    public void onError(Request request, ResponseException e) {
                        // A refusal becomes an AssertionError carrying the server's message.
                        throw new AssertionError("log-in refused: " + e.getMessage());
                    }
                });
        until("logged in", () -> bean.get() != null);
        return bean.get();
    }
}
