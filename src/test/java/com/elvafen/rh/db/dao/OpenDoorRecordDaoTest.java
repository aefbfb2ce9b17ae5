/*
 * Checks that OpenDoorRecordDao keeps door-open records until they are cleared. saveRecord and
 * saveRecords add rows, and a null in a batch is skipped. getAllRecords returns rows in save
 * order, saving a loaded record updates it, and clearRecords empties the table. No login is
 * needed, since each record carries its own user and village ids.
 */
package com.elvafen.rh.db.dao;

import static org.junit.Assert.assertEquals;

import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.db.bean.OpenDoorRecordBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class OpenDoorRecordDaoTest {

    private OpenDoorRecordDao dao;

    @Before
    public void setUp() throws Exception {
        dao = DaoTestSupport.freshDao(OpenDoorRecordDao.class);
    }

    private static OpenDoorRecordBean record(String lock) {
        OpenDoorRecordBean record = new OpenDoorRecordBean();
        record.setUser_id(7L);
        record.setVillage_id(1L);
        record.setLock_name(lock);
        record.setCreate_time("1500000000");
        return record;
    }

    @Test
    public void failedUploadsAreKeptUntilCleared() throws Exception {
        dao.saveRecord(record("gate"));
        dao.saveRecords(Arrays.asList(record("east"), null, record("west")));

        List<OpenDoorRecordBean> all = dao.getAllRecords();
        assertEquals(3, all.size());
        // west was saved last and is read last, so rows come back in save order.
        assertEquals("west", all.get(2).getLock_name());

        // Saving a loaded record again updates it instead of adding a row.
        all.get(0).setError_code("1");
        // The loaded bean keeps its row id, so saving it changes that row instead of adding a
        // copy.
        dao.saveRecord(all.get(0));
        assertEquals(3, dao.getAllRecords().size());
        assertEquals("1", dao.getAllRecords().get(0).getError_code());

        dao.clearRecords();
        assertEquals(0, dao.getAllRecords().size());
    }
}
