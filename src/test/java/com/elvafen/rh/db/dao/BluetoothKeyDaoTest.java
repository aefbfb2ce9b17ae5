/*
 * Checks BluetoothKeyDao on a freshly opened database. Keys are saved for villages 1 and 2 and
 * read back three ways: by current village, by a given village, and by village and device type.
 * They are then replaced by a refresh, deleted for one village, and cleared in full. The current
 * village comes from DaoTestSupport.useVillage, so it is set before the first save and query.
 */
package com.elvafen.rh.db.dao;

import static org.junit.Assert.assertEquals;

import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.BluetoothKeyBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class BluetoothKeyDaoTest {

    private BluetoothKeyDao dao;

    @Before
    public void setUp() throws Exception {
        dao = DaoTestSupport.freshDao(BluetoothKeyDao.class);
    }

    private static BluetoothKeyBean key(String id, long village, int type) {
        BluetoothKeyBean key = new BluetoothKeyBean();
        key.setKey_id(id);
        key.setKey_name("door " + id);
        key.setVillage_id(village);
        key.setDevice_type(type);
        return key;
    }

    @Test
    public void keysAreStoredPerVillageAndReplacedOnRefresh() {
        DaoTestSupport.useVillage(1);
        // The null in the list is skipped rather than stored or thrown on, and key c belongs to
        // village 2, so it stays out of the current-village count.
        dao.saveAll(Arrays.asList(key("a", 1, 1), key("b", 1, 2), null, key("c", 2, 1)));
        // Saving the same key id again replaces it.
        dao.save(key("a", 1, 3));

        // Village 1 holds a and b; a now has type 3, so type 1 has no keys and type 2 only b.
        assertEquals(2, dao.queryCurrentVillage().size());
        assertEquals(1, dao.queryByVillage(2L).size());
        assertEquals(0, dao.queryByVillageAndType(1, 1).size());
        assertEquals("b", dao.queryByVillageAndType(1, 2).get(0).getKey_id());

        // A refresh drops the current village's old keys only.
        dao.refreshWith(Arrays.asList(key("d", 1, 1)));
        assertEquals(1, dao.queryCurrentVillage().size());
        assertEquals("d", dao.queryCurrentVillage().get(0).getKey_id());
        // Key c of village 2 survives the refresh untouched.
        assertEquals(1, dao.queryByVillage(2L).size());

        dao.deleteByVillage(2);
        assertEquals(0, dao.queryByVillage(2L).size());
        dao.clear();
        assertEquals(0, dao.queryCurrentVillage().size());
    }
}
