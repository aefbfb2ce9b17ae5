/*
 * Runs the app as a start-up check rather than a test. The single method skips itself unless
 * rh.start is true. It then starts a StubServer, optionally signs a user in, launches through
 * AppLauncher, and reports the activity reached, its visible texts and PNG snapshots. logInBefore
 * has to run before the launch so the stored login, chat session and guide flag are already in
 * place when the app starts. save renders a laid-out view into a bitmap file. The server is
 * stopped in a finally block, so a failed launch or a failed save does not leave it running.
 */
package com.elvafen.rh;

import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.user.LaunchRouter;
import com.elvafen.rh.utils.CryptoUtils;
import com.elvafen.rh.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import okhttp3.Request;

import stubserver.StubServer;

/**
 * The start command (not a test; runs only with -Drh.start=true):
 *
 * <pre>mvn -B test -Dtest=StartApp -Drh.start=true</pre>
 *
 * Starts the back-end stand-in, points the app at it (the setting rh.api.base), lets Robolectric
 * create ZJHApplication and launch the manifest's launcher activity, lets the splash run its
 * course, then prints the activity reached with the texts on its screen and saves a picture of it
 * as target/start-screen.png (and target/start-dialog.png when a dialog is over it).
 * -Drh.start.login=ACCOUNT:PASSWORD starts as a user who logged in on an earlier start (e.g.
 * 13800000001:abc12345 from stubs/server/seed.json): it logs in against the stand-in first, so the
 * start reaches the main screen. -Drh.start.out=DIR saves the pictures elsewhere.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // assumeTrue marks the method skipped, not failed, so an ordinary test run passes over it.
        assumeTrue("the start command runs with -Drh.start=true", Boolean.getBoolean("rh.start"));
        StubServer server = StubServer.start().useAsApiBase();
        try {
            System.out.println("back-end stand-in at " + server.baseUrl());
            AppLauncher.grantStartPermissions();
            AppLauncher.showStatusBar();
            String login = System.getProperty("rh.start.login");
            // The value is split at the first colon, so a password may itself hold colons; a value
            // without a colon is ignored and the app starts logged out.
            if (login != null && login.contains(":")) {
                logInBefore(login.substring(0, login.indexOf(':')), login.substring(login.indexOf(':') + 1));
            }
            AppLauncher app = new AppLauncher();
            Activity reached = app.launch(3000, 30000);

            System.out.println("activity reached: " + reached.getClass().getName());
            System.out.println("texts on the screen:");
            for (String text : app.visibleTexts()) {
                System.out.println("  " + text);
            }
            // The folder defaults to target; the mkdirs result is ignored, since an existing
            // folder is fine.
            File out = new File(System.getProperty("rh.start.out", "target"));
            out.mkdirs();
            File screen = new File(out, "start-screen.png");
            save(reached.getWindow().getDecorView(), screen);
            System.out.println("screen saved as " + screen.getPath());
            // Only the most recent dialog is considered, and it is saved only while still showing
            // and with a window to draw.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
                File dialogFile = new File(out, "start-dialog.png");
                save(dialog.getWindow().getDecorView(), dialogFile);
                System.out.println("dialog over it saved as " + dialogFile.getPath());
            }
        } finally {
            server.stop();
        }
    }

    /**
     * What an earlier start left behind for a logged-in user: the guide seen, the login stored
     * with its session cookie, the chat logged in.
     */
    private static void logInBefore(String account, String password) throws InterruptedException {
        // the application's delayed chat set-up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // A one-slot array holds the answer because the anonymous callback can only capture
        // effectively final locals.
        final LoginJsonBean[] result = new LoginJsonBean[1];
        // The password goes through CryptoUtils.encrypt before the call, so the plain text from
        // the command line is never sent as is.
        PortBusinessApi.getInstance().login(account, CryptoUtils.encrypt(password), null, null, new BusinessCallback<LoginJsonBean>() {
            @Override
            public void onSuccess(LoginJsonBean bean) {
                result[0] = bean;
            }

            @Override
            public void onError(Request request, ResponseException e) {
                // On refusal result stays null, so the wait below runs its full span and the
                // method returns without storing anything.
                System.out.println("log-in refused: " + e.getMessage());
            }
        });
        // At most 100 rounds of 20 ms, about 2 s, idling the main looper each round so a callback
        // posted there can run.
        for (int i = 0; i < 100 && result[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Without an answer nothing is stored and the launch proceeds as for a user who never
        // logged in.
        if (result[0] == null) {
            return;
        }
        ZJHApplication.getInstance().setLoginInfo(result[0]);
        // The chat login uses the user id as its user name and the hxpassword from the same login
        // answer.
        EMChatManager.getInstance().login(String.valueOf(result[0].getUserID()), result[0].getHxpassword(), null);
        SPUtils.getCommonInstance().putBoolean(LaunchRouter.KEY_FIRST_BOOT_GUIDE_SHOWN, true);
        System.out.println("logged in as " + account);
    }

    private static void save(View view, File file) throws IOException {
        // A view not yet laid out has zero size, and Bitmap.createBitmap rejects a zero width or
        // height, so no file is written then.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // With GraphicsMode NATIVE on the class, draw produces real pixels in the bitmap.
        view.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
