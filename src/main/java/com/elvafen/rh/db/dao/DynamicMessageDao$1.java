package com.elvafen.rh.db.dao;

import com.j256.ormlite.dao.Dao;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.db.bean.DynamicMessageBean;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Batch callable for DynamicMessageDao; owner, beans, loginInfo and changes must be set before
 * call, and loginInfo is used as given.
 */
class DynamicMessageDao$1 implements Callable<Void> {
    DynamicMessageDao owner;
    List beans;
    LoginJsonBean loginInfo;
    List changes;

    @Override
    public Void call() throws Exception {
        // A null element makes the read of message.ownerID throw.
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

            bean = loginInfo;
            if (bean != null && bean.userID != null) {
                change.id = loginInfo.userID;
            }

            changes.add(change);
        }
        // Notifies once, after every element has been upserted; an exception skips the
        // notification.
        owner.notifyObservers(changes);
        return null;
    }
}
