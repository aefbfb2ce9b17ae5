/*
 * Each DAO test calls freshDao from its setUp, then uses login, logout and useVillage to set the
 * user and village that the DAOs read through ZJHApplication. Recorder collects the notices a DAO
 * posts to its observers. The reflection ties these helpers to a static field named instance in
 * DatabaseHelper and to static fields held in classes nested inside each DAO. Renaming either
 * breaks every DAO test.
 */
package com.elvafen.rh.db.dao;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.DefaultVillage;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.db.DatabaseHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared set-up for the DAO tests. Robolectric gives every test a new application and closes its
 * database afterwards, while DatabaseHelper and the DAOs keep process-wide singletons; each test
 * therefore drops them first so the DAO opens the database the way the app does on first use.
 */
final class DaoTestSupport {

    private DaoTestSupport() {
    }

    /** Returns a new instance of the singleton DAO, built through the app's DatabaseHelper. */
    static <T> T freshDao(Class<T> daoClass) throws Exception {
        Field helper = DatabaseHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        // Left in place, the helper from an earlier test would hand out a database that
        // Robolectric has already closed.
        helper.set(null, null);
        Constructor<T> constructor = daoClass.getDeclaredConstructor();
        // The DAO constructor may be private, so access is opened before the new instance is
        // built.
        constructor.setAccessible(true);
        T dao = constructor.newInstance();
        // Any static field of the DAO's own type in a nested class is pointed at the new instance,
        // so app code reaching the singleton gets the same DAO the test holds; a DAO without such
        // a holder is only returned.
        for (Class<?> holder : daoClass.getDeclaredClasses()) {
            for (Field field : holder.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == daoClass) {
                    field.setAccessible(true);
                    field.set(null, dao);
                }
            }
        }
        return dao;
    }

    static void login(long userId) {
        LoginJsonBean login = new LoginJsonBean();
        // Only userID is set; the DAO tests need nothing else from the login.
        login.userID = userId;
        ZJHApplication.getInstance().setLoginInfo(login);
    }

    static void logout() {
        ZJHApplication.getInstance().clearUserData();
    }

    static void useVillage(long villageId) {
        ZJHApplication.getInstance().setDefaultVillage(new DefaultVillage("village " + villageId, "", villageId));
    }

    /** Records what a DAO tells its observers, as the screens receive it on the main thread. */
    static class Recorder extends DataObserver {
        final List<List<Change>> notifications = new ArrayList<>();

        @Override
        public void onChangeOnUiThread(List<Change> changes) {
            // Each callback is stored as a copy, so the DAO clearing or reusing its list
            // afterwards cannot change what was recorded.
            notifications.add(new ArrayList<>(changes));
        }

        List<List<Change>> received() {
            // Runs the tasks queued on the main looper so pending onChangeOnUiThread calls land
            // before the list is returned.
            shadowOf(Looper.getMainLooper()).idle();
            return notifications;
        }
    }
}
