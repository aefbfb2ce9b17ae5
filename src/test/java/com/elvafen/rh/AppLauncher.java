/*
 * Keeps an ActivityController for every activity it starts and tracks the current one. start
 * builds an activity with Robolectric up to resumed. follow advances the main looper in 100 ms
 * steps, starting each activity the app asks for and closing ones that have finished. visibleTexts
 * reads the current screen and its dialogs. start or launch must run before follow or
 * visibleTexts, which use current.
 */
package com.elvafen.rh;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as the launcher does, under Robolectric: the manifest's launcher activity (the
 * application, ZJHApplication, is already created by then), then every activity the current one
 * starts, while the main looper's clock moves on (the splash countdown, delayed posts) and
 * background requests to the stand-in server come back. Used by the start command and the tests.
 */
public final class AppLauncher {

    /**
     * With follow(1000, 5000), ten steps without a new activity end the loop, and fifty steps at
     * most are taken.
     */
    private static final long STEP_MILLIS = 100;

    /**
     * Controllers are never removed, so a destroyed activity stays listed; closeFinished skips it
     * through isDestroyed.
     */
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private Activity current;

    /**
     * The permissions the splash and the base screen ask for, answered "allow" as a user would.
     */
    public static void grantStartPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
    }

    /**
     * The device's status bar, 24dp at the top (Robolectric shows none unless asked; a phone
     * always has one).
     */
    public static void showStatusBar() throws Exception {
        // Reaches Robolectric's SystemUi by reflection on names it does not publish; any of these
        // lookups throws if they are absent.
        Class<?> systemUi = Class.forName("org.robolectric.shadows.SystemUi");
        Method display = systemUi.getDeclaredMethod("systemUiForDefaultDisplay");
        Method behavior = systemUi.getDeclaredMethod("setStatusBarBehavior", Class.forName("org.robolectric.shadows.SystemUi$StatusBarBehavior"));
        Field standard = systemUi.getDeclaredField("STANDARD_STATUS_BAR");
        display.setAccessible(true);
        behavior.setAccessible(true);
        standard.setAccessible(true);
        behavior.invoke(display.invoke(null), standard.get(null));
    }

    /**
     * The launcher activity the manifest declares (MAIN + LAUNCHER).
     */
    public static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // If several activities match, the first one found is launched.
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("the manifest declares no launcher activity");
        }
        return new Intent(main).setClassName(app, found.get(0).activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Launches the launcher activity and follows the app until it has started nothing new for
     * quietMillis of looper time (at most maxMillis in all). Returns the activity reached.
     */
    public Activity launch(long quietMillis, long maxMillis) {
        start(launcherIntent());
        return follow(quietMillis, maxMillis);
    }

    /**
     * Starts the activity an intent names (as Android would, from create to resume).
     */
    public Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // The controller is kept so that closeFinished can later pause, stop and destroy this
            // activity.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            controllers.add(controller);
            current = controller.get();
            return current;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity " + intent.getComponent(), e);
        }
    }

    /**
     * Moves the clock on in small steps, starting each activity the app asks for.
     */
    public Activity follow(long quietMillis, long maxMillis) {
        long quiet = 0;
        // For example, with quietMillis 500 and maxMillis 3000, the loop stops after five steps
        // without a new activity, or after thirty steps in all.
        for (long total = 0; total < maxMillis && quiet < quietMillis; total += STEP_MILLIS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MILLIS));
            try {
                // lets the request threads answer and post back to the main looper
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // getNextStartedActivity takes the intent off the queue, so at most one activity
            // starts per step; an intent without a component counts as a quiet step.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // This runs while the old activity is still current, so that one is skipped here
                // and closed at a later call, once another activity is current.
                closeFinished();
                start(next);
                quiet = 0;
            } else {
                quiet += STEP_MILLIS;
            }
        }
        closeFinished();
        return current;
    }

    private void closeFinished() {
        for (ActivityController<? extends Activity> c : controllers) {
            Activity a = c.get();
            // Only activities that are not current, are finishing and are not yet destroyed are
            // closed, so each is closed at most once.
            if (a != current && a.isFinishing() && !a.isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    public Activity current() {
        return current;
    }

    /**
     * The texts shown on the current screen, top to bottom, then those of any dialog over it.
     */
    public List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        // current must be set, or this throws NullPointerException.
        collectTexts(current.getWindow().getDecorView(), texts);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing and having a window are read, after the screen's own
            // texts.
            if (dialog.isShowing() && dialog.getWindow() != null) {
                collectTexts(dialog.getWindow().getDecorView(), texts);
            }
        }
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown also checks the ancestors, so a hidden view drops its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Text that is blank after trimming is skipped, and the rest is stored trimmed.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited in order, so texts come out in the layout's child order, depth
            // first.
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
