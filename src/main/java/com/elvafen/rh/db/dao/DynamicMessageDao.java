/*
 * Stores DynamicMessageBean rows for the logged-in user and reports writes to observers as lists
 * of INSERT or UPDATE changes. The owner comes from ZJHApplication's login info and is applied
 * only when that info exists. save and SaveOwnMessagesTask stamp ownerID, whereas saveAll leaves
 * it as received and marks every message read. Reads sort by create_time descending, and the read
 * methods let SQL errors reach the caller.
 */
package com.elvafen.rh.db.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.db.DatabaseHelper;
import com.elvafen.rh.db.bean.DynamicMessageBean;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class DynamicMessageDao extends DataObservable {
    /**
     * Package-private field, read directly by SaveOwnMessagesTask through its owner field.
     */
    Dao<DynamicMessageBean, Long> dao;
    private static class SingletonHolder {
        private static DynamicMessageDao instance = new DynamicMessageDao();
    }
    public static DynamicMessageDao getInstance() {
        return DynamicMessageDao.SingletonHolder.instance;
    }
    private DynamicMessageDao() {
        try {
            this.dao = DatabaseHelper.getInstance().getDao(DynamicMessageBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Serialises callers on the singleton. ownerID is set only when login info exists. The change
     * id is the user id, and it stays null if the login info or its userID is missing.
     */
    public synchronized void save(DynamicMessageBean message) {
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
            if (bean != null && bean.userID != null) {
                change.id = bean.userID;
            }
            changes.add(change);
            notifyObservers(changes);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The ownerID filter is added only when login info exists.
     */
    public List<DynamicMessageBean> queryAll() throws Exception {
        LoginJsonBean bean = ZJHApplication.getInstance().getLoginInfo();
        Where<DynamicMessageBean, Long> where = dao.queryBuilder().orderBy("create_time", false).where();
        if (bean != null) {
            where.eq("ownerID", bean.userID);
        }
        return where.query();
    }

    /**
     * Returns null when no login info exists; otherwise returns the user's rows with status false,
     * newest first.
     */
    public List<DynamicMessageBean> queryUnread() throws Exception {
        LoginJsonBean bean = ZJHApplication.getInstance().getLoginInfo();
        Where<DynamicMessageBean, Long> where = dao.queryBuilder().orderBy("create_time", false).where();
        if (bean != null) {
            where.eq("ownerID", bean.userID).and().eq("status", false);
            return where.query();
        }
        return null;
    }

    /**
     * A null list is ignored and null elements are skipped. Each message is marked read and
     * upserted without setting ownerID, and its change gets no id. There is one notification after
     * the loop; a failing upsert aborts the batch with no notification, and the exception is
     * printed.
     */
    public void saveAll(final List<DynamicMessageBean> beans) {
        if (beans == null) {
            return;
        }
        final List<DataObserver.Change> changes = new ArrayList<>();
        try {
            dao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (DynamicMessageBean message : beans) {
                        if (message == null) {
                            continue;
                        }
                        message.setRead(true);
                        Dao.CreateOrUpdateStatus status = dao.createOrUpdate(message);
                        DataObserver.Change change = new DataObserver.Change();
                        if (status.isCreated()) {
                            change.operation = DataObserver.DataOperation.INSERT;
                        }
                        else {
                            change.operation = DataObserver.DataOperation.UPDATE;
                        }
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
     * Batch body like saveAll, but it stamps ownerID. owner, beans, loginInfo and changes must all
     * be set before call, because beans and changes are used without null checks. It notifies
     * owner's observers once after the loop, and its exceptions reach whoever runs it.
     */
    static class SaveOwnMessagesTask implements Callable<Void> {
        DynamicMessageDao owner;
        List beans;
        LoginJsonBean loginInfo;
        List changes;

        @Override
        public Void call() throws Exception {
            for (DynamicMessageBean message : (List<DynamicMessageBean>) beans) {
                LoginJsonBean bean = loginInfo;
                if (bean != null) {
                    message.ownerID = bean.userID;
                }

                Dao.CreateOrUpdateStatus status = owner.dao.createOrUpdate(message);
                DataObserver.Change change = new DataObserver.Change();
                if (status.isCreated()) {
                    change.operation = DataObserver.DataOperation.INSERT;
                } else {
                    change.operation = DataObserver.DataOperation.UPDATE;
                }

                // loginInfo is a fixed field, so every message in one run gets the same owner and
                // change id.
                bean = loginInfo;
                if (bean != null && bean.userID != null) {
                    change.id = loginInfo.userID;
                }

                changes.add(change);
            }
            owner.notifyObservers(changes);
            return null;
        }
    }
}
