/*
 * Checks InviteMessageDao, which stores invites keyed by the sending user for the logged-in owner.
 * Saving a loaded invite updates its row, and queryByFromUser finds an invite by its sender.
 * Invites are deleted by one sender or by a list of senders. With no login queryAll returns null.
 * saveAll skips nulls and sends its observers one notice holding an INSERT for each stored invite.
 */
package com.elvafen.rh.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.db.bean.InviteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class InviteMessageDaoTest {

    private InviteMessageDao dao;

    @Before
    public void setUp() throws Exception {
        dao = DaoTestSupport.freshDao(InviteMessageDao.class);
    }

    private static InviteMessage invite(long from, String reason) {
        InviteMessage message = new InviteMessage();
        message.fromUserID = from;
        message.reason = reason;
        message.status = InviteMessage.InviteMesageStatus.BEINVITEED;
        return message;
    }

    @Test
    public void invitesAreStoredFoundAndDeletedForTheLoggedInUser() {
        DaoTestSupport.login(7);
        dao.save(invite(200, "hi"));
        InviteMessage found = dao.queryByFromUser(200L);
        assertEquals("hi", found.reason);
        // The owner comes from the login, not from the invite built by the test.
        assertEquals(Long.valueOf(7), found.ownerID);

        found.status = InviteMessage.InviteMesageStatus.AGREED;
        // The loaded invite keeps its id, so saving it again updates the row and the count stays
        // 1.
        dao.save(found);
        assertEquals(1, dao.queryAll().size());
        assertEquals(InviteMessage.InviteMesageStatus.AGREED, dao.queryByFromUser(200L).status);

        dao.save(invite(201, "b"));
        dao.save(invite(202, "c"));
        dao.deleteFromUserAndNotify(200L);
        // Invite 200 went in the line above and 201 goes here, leaving 202; the null in the id
        // list is tolerated.
        dao.deleteByUserIds(Arrays.asList(201L, null));
        assertEquals(1, dao.queryAll().size());
        assertNull(dao.queryByFromUser(201L));

        // Without a login there is no list at all.
        DaoTestSupport.logout();
        assertNull(dao.queryAll());
    }

    @Test
    public void saveAllStoresTheBatchAndNotifiesOnce() {
        DaoTestSupport.login(7);
        DaoTestSupport.Recorder recorder = new DaoTestSupport.Recorder();
        dao.addObserver(recorder);

        dao.saveAll(Arrays.asList(invite(300, "x"), null, invite(301, "y")));

        List<InviteMessage> all = dao.queryAll();
        assertEquals(2, all.size());
        assertEquals(Long.valueOf(7), all.get(0).ownerID);
        List<List<DataObserver.Change>> received = recorder.received();
        // The batch gives one notice with two changes, since the null was skipped.
        assertEquals(1, received.size());
        assertEquals(2, received.get(0).size());
        assertEquals(DataObserver.DataOperation.INSERT, received.get(0).get(1).operation);
        // The change id matches the row stored for sender 301, so the second change belongs to the
        // second invite.
        assertEquals(dao.queryByFromUser(301L).id, received.get(0).get(1).id);
    }
}
