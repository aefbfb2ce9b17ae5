/*
 * Stores CommunityMessageBean2 rows per logged-in user and tells observers about each write. Every
 * save stamps the message with the current user id from ZJHApplication and upserts it. It then
 * passes a list of INSERT or UPDATE changes to the inherited notifyObservers. queryAll reads back
 * only that user's rows, newest first, and SQL errors are printed and swallowed.
 */
package com.elvafen.rh.db.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.db.DatabaseHelper;
import com.elvafen.rh.db.bean.CommunityMessageBean2;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class CommunityMessage2Dao extends DataObservable {
    private Dao<CommunityMessageBean2, Long> dao;
    private static class SingletonHolder {
        private static CommunityMessage2Dao instance = new CommunityMessage2Dao();
    }
    public static CommunityMessage2Dao getInstance() {
        return SingletonHolder.instance;
    }
    private CommunityMessage2Dao() {
        try {
            this.dao = DatabaseHelper.getInstance().getDao(CommunityMessageBean2.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Serialises callers of this method on the singleton. The change records INSERT when
     * createOrUpdate created a row and UPDATE otherwise, and its id is the owner id, not the
     * message's key.
     */
    public synchronized void save(CommunityMessageBean2 message) {
        try {
            long ownerId = ZJHApplication.getInstance().getUserID();
            message.setOwnerID(ownerId);

            Dao.CreateOrUpdateStatus status = dao.createOrUpdate(message);
            List<DataObserver.Change> changes = new ArrayList<>();
            DataObserver.Change change = new DataObserver.Change();
            if (status.isCreated()) {
                change.operation = DataObserver.DataOperation.INSERT;
            }
            else {
                change.operation = DataObserver.DataOperation.UPDATE;
            }
            change.id = ownerId;
            changes.add(change);
            notifyObservers(changes);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * orderBy create_time with ascending set to false gives newest first. Returns null if the
     * query throws.
     */
    public List<CommunityMessageBean2> queryAll() {
        long ownerId = ZJHApplication.getInstance().getUserID();
        Where<CommunityMessageBean2, Long> where = dao.queryBuilder().orderBy("create_time", false).where();
        try {
            where.eq("ownerID", ownerId);
            return where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * The owner id is read once, so every message in the batch gets the same owner. Observers are
     * notified once, inside the batch after the loop, with one change per message. If an upsert
     * throws, the loop stops, nothing is notified and the exception is printed.
     */
    public void saveAll(final List<CommunityMessageBean2> beans) {
        if (beans == null) {
            return;
        }
        final List<DataObserver.Change> changes = new ArrayList<>();
        final long ownerId = ZJHApplication.getInstance().getUserID();
        try {
            dao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (CommunityMessageBean2 message : beans) {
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

}
