/*
 * Exercises UserDao against a dao rebuilt before each test. Rows saved while an owner is logged in
 * carry that owner's id. Saving the same server userID again updates the existing row instead of
 * inserting a new one, and deletes remove rows by server id. A Recorder observer on the dao
 * collects each batch of Change notifications, so the tests can check that one save or delete call
 * gives one batch and which local ids and operations it names. DaoTestSupport.login sets the
 * current owner, and every read is filtered by it.
 */
package com.elvafen.rh.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.db.bean.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class UserDaoTest {

    private UserDao dao;

    @Before
    public void setUp() throws Exception {
        // Built anew before each test, so the tests below assume no rows exist when they start.
        dao = DaoTestSupport.freshDao(UserDao.class);
    }

    /**
     * Only userID and account are set; saveUsers fills in ownerID and the local id, as the first
     * test shows for ownerID.
     */
    private static User user(long userID, String account) {
        User user = new User();
        user.userID = userID;
        user.account = account;
        return user;
    }

    @Test
    public void savedContactsAreKeptPerOwnerAndUpdatedInPlace() {
        DaoTestSupport.login(7);
        DaoTestSupport.Recorder recorder = new DaoTestSupport.Recorder();
        dao.addObserver(recorder);
        // The null element is skipped: two users are stored, and the single INSERT batch shows the
        // whole list gave one notification.
        dao.saveUsers(Arrays.asList(user(100, "a"), null, user(101, "b")));

        User stored = dao.getUser(100L);
        assertEquals(Long.valueOf(7), stored.ownerID);
        // A fresh copy from the server takes the stored row's id, so it updates that row.
        dao.saveUsers(Arrays.asList(user(100, "a2")));

        List<User> mine = dao.getUsers();
        assertEquals(2, mine.size());
        User updated = dao.getUser(100L);
        assertEquals(stored.id, updated.id);
        assertEquals("a2", updated.account);

        List<List<DataObserver.Change>> received = recorder.received();
        // Two saves give two batches: the first inserts, and the second updates row stored.id in
        // place.
        assertEquals(2, received.size());
        assertEquals(DataObserver.DataOperation.INSERT, received.get(0).get(0).operation);
        assertEquals(stored.id, received.get(1).get(0).id);
        assertEquals(DataObserver.DataOperation.UPDATE, received.get(1).get(0).operation);

        // Another owner sees none of them.
        DaoTestSupport.login(8);
        assertEquals(0, dao.getUsers().size());
        assertNull(dao.getUser(100L));
    }

    @Test
    public void deletedContactsAreGoneAndReportedByLocalId() {
        DaoTestSupport.login(7);
        dao.saveUsers(Arrays.asList(user(100, "a"), user(101, "b"), user(102, "c")));
        Long localId = dao.getUser(100L).id;
        DaoTestSupport.Recorder recorder = new DaoTestSupport.Recorder();
        dao.addObserver(recorder);

        assertEquals(localId, dao.deleteUser(100L, true));
        // The list also holds null and 999, which was never saved. Only 101 is removed, which
        // leaves 102.
        dao.deleteUsersByIds(Arrays.asList(101L, null, 999L));

        assertEquals(1, dao.getUsers().size());
        assertEquals(Long.valueOf(102), dao.getUsers().get(0).userID);
        List<List<DataObserver.Change>> received = recorder.received();
        assertEquals(localId, received.get(0).get(0).id);
        assertEquals(DataObserver.DataOperation.DELETE, received.get(0).get(0).operation);
        // Only the user that existed is reported by the batch delete.
        assertEquals(1, received.get(1).size());
    }
}
