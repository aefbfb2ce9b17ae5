/*
 * Stores InviteMessage rows per logged-in user, keyed by fromUserID, and reports inserts, updates
 * and deletes to observers. Ownership comes from ZJHApplication's login info. Writes stamp ownerID
 * with it, and queries and deletes add an ownerID condition only when it exists. Deletes look up
 * the matching message first, so the DELETE change can carry its id. save, saveAll and
 * deleteByUserIds are synchronized on the singleton, and SQL errors are printed and swallowed.
 */
package com.elvafen.rh.db.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.db.DatabaseHelper;
import com.elvafen.rh.db.bean.InviteMessage;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class InviteMessageDao extends DataObservable {
    Dao<InviteMessage, Long> dao;
    private DatabaseHelper helper;
    private static class SingletonHolder {
        private static InviteMessageDao instance = new InviteMessageDao();
    }
    public static InviteMessageDao getInstance() {
        return SingletonHolder.instance;
    }
    private InviteMessageDao() {
        try {
            helper = DatabaseHelper.getInstance();
            dao = helper.getDao(InviteMessage.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * ownerID is set only when login info exists. The change id is message.id, read after the
     * upsert, and it stays null if the message has none.
     */
    public synchronized void save(InviteMessage message) {
        try {
            LoginJsonBean bean = ZJHApplication.getInstance().getLoginInfo();
            if (bean != null) {
                message.ownerID = bean.userID;
            }
            Dao.CreateOrUpdateStatus status = dao.createOrUpdate(message);
            List<DataObserver.Change> changes = new ArrayList<>();
            DataObserver.Change change = new DataObserver.Change();
            if (status.isCreated()) {
                change.operation = DataObserver.DataOperation.INSERT;
            }
            else {
                change.operation = DataObserver.DataOperation.UPDATE;
            }
            if (message.id != null) {
                change.id = message.id;
            }
            changes.add(change);
            notifyObservers(changes);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Upserts the messages in one batch through SaveAllTask and then sends the changes it
     * collected in one notification.
     */
    public synchronized void saveAll(List<InviteMessage> messages) {
        // Notification sits outside the try, so it runs even when the batch throws, carrying only
        // the changes collected before the failure. A null list gives an empty notification.
        SaveAllTask task = new SaveAllTask();
        task.owner = this;
        task.messages = messages;
        task.changes = new ArrayList<DataObserver.Change>();
        try {
            dao.callBatchTasks(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyObservers(task.changes);
    }
    /**
     * A null list causes no deletes and no notification, and null ids are skipped. All changes are
     * sent in one notification at the end of the batch; an exception stops the loop and nothing is
     * sent.
     */
    public synchronized void deleteByUserIds(final List<Long> ids) {
        try {
            dao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    List<DataObserver.Change> changes = new ArrayList<>();
                    if (ids != null) {
                        for(Long fromUserID : ids) {
                            if (fromUserID == null) {
                                continue;
                            }
                            // The lookup must come before the delete, because afterwards the row
                            // is gone and the change could not carry its id. If no row matches,
                            // the change id stays null.
                            InviteMessage message = queryByFromUser(fromUserID);
                            DeleteBuilder builder = dao.deleteBuilder();
                            Where where = builder.where();
                            where.eq("fromUserID", fromUserID);
                            // Login info is read for each id; without it, the delete matches
                            // fromUserID for every owner.
                            LoginJsonBean bean = ZJHApplication.getInstance().getLoginInfo();
                            if (bean != null) {
                                where.and();
                                where.eq("ownerID", bean.userID);
                            }
                            builder.delete();
                            DataObserver.Change change = new DataObserver.Change();
                            if (message != null) {
                                change.id = message.id;
                            }
                            change.operation = DataObserver.DataOperation.DELETE;
                            changes.add(change);
                        }
                        notifyObservers(changes);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no login info exists or the query throws. Otherwise it returns all of the
     * user's invites, with no ordering applied.
     */
    public List<InviteMessage> queryAll() {
        try {
            LoginJsonBean bean = ZJHApplication.getInstance().getLoginInfo();
            Where<InviteMessage, Long> where = dao.queryBuilder().where();
            if (bean != null) {
                where.eq("ownerID", bean.userID);
                return where.query();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the first row for that sender, limited to the current owner when logged in, and null
     * when none matches or on SQL failure.
     */
    public InviteMessage queryByFromUser(Long fromUserId) {
        try {
            Where<InviteMessage, Long> where = dao.queryBuilder().where();
            where.eq("fromUserID", fromUserId);
            LoginJsonBean bean = ZJHApplication.getInstance().getLoginInfo();
            if (bean != null) {
                where.and();
                where.eq("ownerID", bean.userID);
            }
            return where.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shorthand for deleteFromUser with notification on.
     */
    public void deleteFromUserAndNotify(Long fromUserId) {
        deleteFromUser(fromUserId, true);
    }

    /**
     * Uses the same lookup-then-delete order as deleteByUserIds, for one sender. needNotify false
     * deletes silently, and true sends one DELETE change. Unlike the batch delete, it is not
     * synchronized.
     */
    public void deleteFromUser(Long fromUserId, boolean needNotify) {
        try {
            InviteMessage message = queryByFromUser(fromUserId);
            DeleteBuilder<InviteMessage, Long> builder = dao.deleteBuilder();
            Where<InviteMessage, Long> where = builder.where();
            where.eq("fromUserID", fromUserId);
            LoginJsonBean bean = ZJHApplication.getInstance().getLoginInfo();
            if (bean != null) {
                where.and();
                where.eq("ownerID", bean.userID);
            }
            builder.delete();
            if (needNotify) {
                List<DataObserver.Change> changes = new ArrayList<>();
                DataObserver.Change change = new DataObserver.Change();
                if (message != null) {
                    change.id = message.id;
                }
                change.operation = DataObserver.DataOperation.DELETE;
                changes.add(change);
                notifyObservers(changes);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Batch body for saveAll. messages may be null (no work), but changes and owner must be set
     * first. It only collects changes, and saveAll sends them. Login info is re-read for every
     * message, so ownerID follows the login state at the moment each one is written.
     */
    static class SaveAllTask implements Callable<Void> {
        List messages;
        List changes;
        InviteMessageDao owner;

        @Override
        public Void call() throws Exception {
            if (messages != null) {
                for (InviteMessage message : (List<InviteMessage>) messages) {
                    if (message == null) {
                        continue;
                    }
                    LoginJsonBean bean = ZJHApplication.getInstance().getLoginInfo();
                    if (bean != null) {
                        message.ownerID = bean.userID;
                    }
                    Dao.CreateOrUpdateStatus status = owner.dao.createOrUpdate(message);
                    DataObserver.Change change = new DataObserver.Change();
                    if (status.isCreated()) {
                        change.operation = DataObserver.DataOperation.INSERT;
                    }
                    else {
                        change.operation = DataObserver.DataOperation.UPDATE;
                    }
                    if (message.id != null) {
                        change.id = message.id;
                    }
                    changes.add(change);
                }

            }
            return null;
        }
    }
}
