/*
 * Checks CommunityMessageDao's saving, read marking, per-owner listing and observer notices. A
 * DaoTestSupport.Recorder attached with addObserver collects what the DAO sends. Its received
 * method drains the main looper first, so the changes posted there are in the list when the test
 * reads it. The second test shows that notifyTopicChanged only informs observers and writes
 * nothing.
 */
package com.elvafen.rh.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.CommunityTopicBean;
import com.elvafen.rh.db.bean.CommunityMessageBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class CommunityMessageDaoTest {

    private CommunityMessageDao dao;

    @Before
    public void setUp() throws Exception {
        dao = DaoTestSupport.freshDao(CommunityMessageDao.class);
    }

    private static CommunityMessageBean message(long topic, long createTime) {
        CommunityMessageBean message = new CommunityMessageBean();
        message.topic_id = topic;
        message.comment_content = "c" + topic;
        message.create_time = createTime;
        return message;
    }

    @Test
    public void savedMessagesAreReadAndListedNewestFirstForTheirOwner() throws Exception {
        DaoTestSupport.login(7);
        DaoTestSupport.Recorder recorder = new DaoTestSupport.Recorder();
        dao.addObserver(recorder);
        // Times 100 and 200 put topic 2 first in the newest-first list.
        dao.saveAll(Arrays.asList(message(1, 100), message(2, 200)));

        List<CommunityMessageBean> all = dao.queryAll();
        assertEquals(2, all.size());
        assertEquals(Long.valueOf(2), all.get(0).topic_id);
        // Saved messages come back marked read, so the unread query is empty.
        assertTrue(all.get(0).isRead());
        assertEquals(0, dao.queryUnread().size());
        // The first change of the first notice carries id 7, the logged-in user's id in this test.
        assertEquals(Long.valueOf(7), recorder.received().get(0).get(0).id);

        DaoTestSupport.login(8);
        assertEquals(0, dao.queryAll().size());
    }

    @Test
    public void topicChangeIsSentWithoutTouchingTheTable() throws Exception {
        DaoTestSupport.Recorder recorder = new DaoTestSupport.Recorder();
        dao.addObserver(recorder);
        CommunityTopicBean topic = new CommunityTopicBean();
        topic.setTopic_id(42L);
        dao.notifyTopicChanged(topic);

        DataObserver.Change change = recorder.received().get(0).get(0);
        // The change is a REFRESH whose id is the topic id 42 and whose data is the topic object
        // passed in.
        assertEquals(DataObserver.DataOperation.REFRESH, change.operation);
        assertEquals(Long.valueOf(42), change.id);
        assertEquals(topic, change.data);
        // The table stays empty, so a topic change reaches screens without adding a row.
        assertEquals(0, dao.queryAll().size());
    }
}
