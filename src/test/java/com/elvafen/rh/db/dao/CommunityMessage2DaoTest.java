/*
 * Checks that CommunityMessage2Dao stamps saved rows with the logged-in user, lists them newest
 * create_time first, and hides them when another user logs in.
 */
package com.elvafen.rh.db.dao;

import static org.junit.Assert.assertEquals;

import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.db.bean.CommunityMessageBean2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class CommunityMessage2DaoTest {

    private CommunityMessage2Dao dao;

    @Before
    public void setUp() throws Exception {
        dao = DaoTestSupport.freshDao(CommunityMessage2Dao.class);
    }

    private static CommunityMessageBean2 message(int number, long createTime) {
        CommunityMessageBean2 message = new CommunityMessageBean2();
        message.setMessage_number(number);
        message.setMessage_source("topic");
        message.create_time = createTime;
        return message;
    }

    @Test
    public void messagesAreStoredForTheLoggedInUserNewestFirst() {
        // The login comes before the saves because the owner is taken when a row is written, as
        // the ownerID check below shows.
        DaoTestSupport.login(7);
        dao.save(message(1, 100));
        dao.saveAll(Arrays.asList(message(2, 300), message(3, 200)));

        List<CommunityMessageBean2> all = dao.queryAll();
        assertEquals(3, all.size());
        // Create times 100, 300 and 200 give the order 2, 3, 1.
        assertEquals(2, all.get(0).getMessage_number());
        assertEquals(1, all.get(2).getMessage_number());
        assertEquals(Long.valueOf(7), all.get(0).ownerID);

        DaoTestSupport.login(8);
        // The rows are still stored, but user 8 owns none of them, so the query returns an empty
        // list.
        assertEquals(0, dao.queryAll().size());
    }
}
