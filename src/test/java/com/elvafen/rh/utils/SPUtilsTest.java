/*
 * Checks SPUtils, which wraps SharedPreferences behind the getInstance, getCommonInstance and
 * getAppInstance accessors. Objects are stored as JSON and rebuilt by class, plain values keep
 * their own types, and change notifications are checked only after the main looper has been idled.
 */
package com.elvafen.rh.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SPUtilsTest {

    /**
     * The nested list field checks that a collection survives the JSON round trip along with the
     * plain fields.
     */
    static class Village {
        long id;
        String name;
        List<String> tags;
    }

    @Test
    public void objectsComeBackFromTheirJson() {
        Village village = new Village();
        village.id = 42L;
        village.name = "东区";
        village.tags = new ArrayList<>();
        village.tags.add("a");
        SPUtils.getCommonInstance().put("default_village", village);

        Village read = SPUtils.getCommonInstance().get("default_village", Village.class);
        assertEquals(42L, read.id);
        assertEquals("东区", read.name);
        assertEquals("a", read.tags.get(0));
        // The common store is its own file.
        assertNull(SPUtils.getInstance().get("default_village", Village.class));

        // Putting null clears the entry, so reading it back gives null and not the old object.
        SPUtils.getCommonInstance().put("default_village", null);
        assertNull(SPUtils.getCommonInstance().get("default_village", Village.class));
    }

    @Test
    public void plainValuesAreStoredAsThemselves() {
        // LoginActivity puts a Boolean that MainFirstFragment reads with getBoolean.
        SPUtils.getInstance().put("user_open_failed", true);
        // Stored as a real boolean; had put stored text, SharedPreferences.getBoolean would throw
        // a ClassCastException.
        assertTrue(SPUtils.getInstance().getBoolean("user_open_failed", false));
        SPUtils.getInstance().put("opened_app_version_name", "1.0");
        // Written through getInstance and read back through getAppInstance, so these two reach the
        // same preferences, unlike the common store.
        assertEquals("1.0", SPUtils.getAppInstance().getString("opened_app_version_name", null));
    }

    @Test
    public void listenersHearChangesUntilUnregistered() {
        final List<String> keys = new ArrayList<>();
        SPUtils.PrefsChangeListener listener = new SPUtils.PrefsChangeListener() {
            @Override
            public void onPrefsChanged(SharedPreferences preferences, String key) {
                keys.add(key);
            }
        };
        SPUtils.getInstance().registerPrefsChangedListener(listener);
        SPUtils.getInstance().putBoolean("new_friend_msg", true);
        // Idling the main looper lets a change notification posted there arrive before the check.
        ShadowLooper.idleMainLooper();
        assertEquals("new_friend_msg", keys.get(0));

        SPUtils.getInstance().unregisterPrefsChangedListener(listener);
        SPUtils.getInstance().putBoolean("new_friend_msg", false);
        ShadowLooper.idleMainLooper();
        // Still one key: the second change was stored but went unheard after unregistering.
        assertEquals(1, keys.size());
        assertFalse(SPUtils.getInstance().getBoolean("new_friend_msg", true));
    }
}
