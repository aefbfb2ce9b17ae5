// Stands in for the EaseMob chat SDK 2.x (com.easemob.chat): the chat's entry point: the
// application context, the app key, whether a user is logged in, and auto-login, which keeps the
// logged-in user's name in this app's preferences so a restarted app is logged in again.
package com.easemob.chat;

import android.content.Context;
import android.content.SharedPreferences;

public class EMChat {
    private static final String PREFS = "easemob_chat";
    private static final String KEY_USER = "auto_login_user";
    private static final EMChat instance = new EMChat();

    private Context appContext;
    private boolean autoLogin = true;

    public static EMChat getInstance() {
        return instance;
    }

    /**
     * Binds the chat to the application and logs the auto-login user (if any) in again. A second,
     * different application means a new process: what was held in memory is dropped first.
     */
    public synchronized void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app == appContext) {
            return;
        }
        if (appContext != null) {
            EMChatManager.getInstance().reset();
            autoLogin = true;
        }
        appContext = app;
        String user = prefs().getString(KEY_USER, null);
        if (user != null) {
            EMChatManager.getInstance().restoreLogin(user);
        }
    }

    public Context getAppContext() {
        return appContext;
    }

    public void setAppkey(String appkey) {
        EMChatConfig.getInstance().APPKEY = appkey;
    }

    public boolean isLoggedIn() {
        return EMChatManager.getInstance().isLoggedIn();
    }

    /** With auto-login on (the default), the logged-in user is remembered for the next start. */
    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
        rememberLoginUser(EMChatManager.getInstance().getCurrentUser());
    }

    /** Keeps (with auto-login on) or forgets the user to log in again at the next start. */
    void rememberLoginUser(String user) {
        if (appContext == null) {
            return;
        }
        if (autoLogin && user != null) {
            prefs().edit().putString(KEY_USER, user).apply();
        } else {
            prefs().edit().remove(KEY_USER).apply();
        }
    }

    private SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
