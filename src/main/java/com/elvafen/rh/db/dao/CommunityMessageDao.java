/*
 * Keeps CommunityMessageBean rows per logged-in user and notifies observers of writes and of topic
 * refreshes. Queries filter on ownerID from ZJHApplication and sort by create_time descending.
 * saveAll stamps the owner, upserts in one batch and sends one change list. notifyTopicChanged
 * uses the same observer path without touching the database.
 */
package com.elvafen.rh.db.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.CommunityTopicBean;
import com.elvafen.rh.db.DatabaseHelper;
import com.elvafen.rh.db.bean.CommunityMessageBean;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class CommunityMessageDao extends DataObservable {
    private Dao<CommunityMessageBean, Long> dao;
    private static class SingletonHolder {
        private static CommunityMessageDao instance = new CommunityMessageDao();
    }
    public static CommunityMessageDao getInstance() {
        return SingletonHolder.instance;
    }
    private CommunityMessageDao() {
        try {
            this.dao = DatabaseHelper.getInstance().getDao(CommunityMessageBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike queryUnread, SQL errors propagate to the caller instead of producing null.
     */
    public List<CommunityMessageBean> queryAll() throws Exception {
        long ownerId = ZJHApplication.getInstance().getUserID();
        Where<CommunityMessageBean, Long> where = dao.queryBuilder().orderBy("create_time", false).where();
        where.eq("ownerID", ownerId);
        return where.query();
    }

    /**
     * Matches the current user's rows whose status column is false, newest first, and returns null
     * on SQL failure.
     */
    public List<CommunityMessageBean> queryUnread() {
        try {
            long ownerId = ZJHApplication.getInstance().getUserID();
            Where<CommunityMessageBean, Long> where = dao.queryBuilder().orderBy("create_time", false).where();
            where.eq("ownerID", ownerId).and().eq("status", false);
            return where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * One owner id is used for the whole batch, and each change's id is that owner id.
     * Notification happens once, after every upsert has succeeded. A failing upsert ends the loop
     * and the batch without notifying, and the exception is printed.
     */
    public void saveAll(final List<CommunityMessageBean> beans) {
        if (beans == null) {
            return;
        }
        final List<DataObserver.Change> changes = new ArrayList<>();
        final long ownerId = ZJHApplication.getInstance().getUserID();
        try {
            dao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (CommunityMessageBean message : beans) {
                        message.setRead(true);                      //批量添加的消息标记为已读
                        message.setOwnerID(ownerId);
                        Dao.CreateOrUpdateStatus status = dao.createOrUpdate(message);
                        DataObserver.Change change = new DataObserver.Change();
                        if (status.isCreated()) {
                            change.operation = DataObserver.DataOperation.INSERT;
                        }
                        else {
                            change.operation = DataObserver.DataOperation.UPDATE;
                        }
                        change.id = ownerId;
                        changes.add(change);
                    }
                    notifyObservers(changes);
                    return null;
                }
            });
       } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends a single REFRESH change whose id is the topic id and whose data is the topic object
     * itself. A null topic sends nothing, and the database is not written.
     */
    public void notifyTopicChanged(CommunityTopicBean topic) {
        if (topic == null) {
            return;
        }
        List<DataObserver.Change> changes = new ArrayList<>();
        DataObserver.Change change = new DataObserver.Change();
        change.operation = DataObserver.DataOperation.REFRESH;
        change.id = topic.getTopic_id();
        change.data = topic;
        changes.add(change);
        notifyObservers(changes);
    }

}
