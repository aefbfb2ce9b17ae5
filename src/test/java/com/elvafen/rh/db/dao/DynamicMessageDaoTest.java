/*
 * Checks DynamicMessageDao. save stamps the logged-in owner, queryAll orders by create_time newest
 * first, and queryUnread keeps only unread rows. saveAll marks each message read, skips nulls and
 * sends one notice to observers; it sets no owner, so those rows stay out of the per-user queries.
 * The user's id must be set before saving and querying, since both depend on it.
 */
package com.elvafen.rh.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.db.bean.DynamicMessageBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class DynamicMessageDaoTest {

    private DynamicMessageDao dao;

    @Before
    public void setUp() throws Exception {
        dao = DaoTestSupport.freshDao(DynamicMessageDao.class);
    }

    private static DynamicMessageBean message(long id, long createTime) {
        DynamicMessageBean message = new DynamicMessageBean();
        message.message_id = id;
        message.content = "m" + id;
        message.create_time = createTime;
        return message;
    }

    @Test
    public void newMessagesAreUnreadNewestFirstAndOwnedByTheUser() throws Exception {
        DaoTestSupport.login(7);
        dao.save(message(1, 100));
        dao.save(message(2, 300));
        DynamicMessageBean read = message(3, 200);
        read.setRead(true);
        // Message 3 is saved already read, so the unread list holds only messages 2 and 1.
        dao.save(read);

        List<DynamicMessageBean> all = dao.queryAll();
        assertEquals(3, all.size());
        // Create times 100, 300 and 200 give the order 2, 3, 1.
        assertEquals(Long.valueOf(2), all.get(0).message_id);
        assertEquals(Long.valueOf(1), all.get(2).message_id);
        assertEquals(Long.valueOf(7), all.get(0).ownerID);

        List<DynamicMessageBean> unread = dao.queryUnread();
        assertEquals(2, unread.size());
        assertEquals(Long.valueOf(2), unread.get(0).message_id);

        DaoTestSupport.login(8);
        assertEquals(0, dao.queryAll().size());
        DaoTestSupport.logout();
        // With no user logged in queryUnread returns null rather than an empty list, so callers
        // must check for null.
        assertNull(dao.queryUnread());
    }

    @Test
    public void saveAllMarksEveryMessageRead() throws Exception {
        DaoTestSupport.login(7);
        DaoTestSupport.Recorder recorder = new DaoTestSupport.Recorder();
        dao.addObserver(recorder);
        DynamicMessageBean first = message(1, 100);
        dao.saveAll(Arrays.asList(first, null, message(2, 200)));
        // saveAll sets the flag on the caller's own bean, so it shows without reloading.
        assertTrue(first.isRead());

        // saveAll leaves the owner unset, so the messages belong to nobody.
        assertEquals(0, dao.queryAll().size());
        assertEquals(0, dao.queryUnread().size());
        // The null is dropped, so the one notice holds two changes.
        assertEquals(2, recorder.received().get(0).size());
    }
}
