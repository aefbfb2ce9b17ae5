package com.elvafen.rh.db.dao;

import com.j256.ormlite.dao.Dao;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.db.bean.InviteMessage;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Batch upsert callable for invite messages; a null message list does nothing, and null entries
 * are skipped.
 */
class InviteMessageDao$1 implements Callable<Void> {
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
                // Login info is read again for every message, so a logout during the batch leaves
                // later messages with their old owner.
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
        // No notification is sent here; the caller must send one using the shared changes list.
        return null;
    }
}
