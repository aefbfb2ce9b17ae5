/*
 * Stores users in a local ORMLite table scoped to the logged-in account through the ownerID
 * column, and reports each insert, update or delete to the observers inherited from
 * DataObservable. saveUsers and deleteUsersByIds run their work inside one batch task, and lookups
 * and deletes add an ownerID filter only when login info exists. The write methods are
 * synchronized on the singleton, so a batch does not interleave with a single delete.
 */
package com.elvafen.rh.db.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.db.DatabaseHelper;
import com.elvafen.rh.db.bean.User;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class UserDao extends DataObservable {

    private DatabaseHelper databaseHelper;
    private Dao<User, Long> userDao;

    public static UserDao getInstance(){
        return UserDaoHolder.instance;
    }

    private static class UserDaoHolder{
        private static UserDao instance = new UserDao();
    }

    private UserDao(){
        try {
            databaseHelper = DatabaseHelper.getInstance();
            userDao = databaseHelper.getDao(User.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each non-null user takes the row id and unread count of the stored row with the same userID.
     * createOrUpdate then updates that row instead of adding another, and the incoming data does
     * not overwrite the unread count. ownerID is set to the logged-in user's id.
     */
    public synchronized void saveUsers(final List<User> users){
        final List<DataObserver.Change> changes = new ArrayList<>();
        try {
            userDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    if (users != null) {
                        for (User user : users) {
                            if (user == null) {
                                continue;
                            }
                            User u = getUser(user.userID);
                            if (u != null){
                                user.id = u.id;
                                user.unReadMsgCount = u.unReadMsgCount;
                            }
                            LoginJsonBean loginInfo = ZJHApplication.getInstance().getLoginInfo();
                            if (loginInfo != null){
                                user.ownerID = loginInfo.userID;
                            }
                            // The create-or-update status chooses INSERT or UPDATE for the change,
                            // and the change's id is set from the row id when one is present.
                            Dao.CreateOrUpdateStatus status = userDao.createOrUpdate(user);
                            DataObserver.Change change = new DataObserver.Change();
                            if (status.isCreated()){
                                change.operation = DataObserver.DataOperation.INSERT;
                            }else {
                                change.operation = DataObserver.DataOperation.UPDATE;
                            }
                            if (user.id != null){
                                change.id = user.id;
                            }
                            changes.add(change);
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Observers are notified after the batch even if it threw part way; they get the changes
        // collected up to that point, which may be an empty list.
        notifyObservers(changes);
    }

    /**
     * Deletes each non-null id through deleteUser without per-call notification, then sends, from
     * inside the batch task, one DELETE change for each user that existed.
     */
    public synchronized void deleteUsersByIds(final List<Long> ids){
        try {
            userDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    List<DataObserver.Change> changes = new ArrayList<>();
                    if (ids != null){
                        for (Long id : ids) {
                            if (id == null){
                                continue;
                            }
                            Long deleted = deleteUser(id, false);
                            if (deleted != null){
                                DataObserver.Change change = new DataObserver.Change();
                                change.id = deleted;
                                change.operation = DataObserver.DataOperation.DELETE;
                                changes.add(change);
                            }
                        }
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
     * userID is the account-level id, not the row id. The method returns the row id of the user
     * read before the delete, or null when no matching user was found or the delete threw.
     */
    public synchronized Long deleteUser(Long userID, boolean notify){
        try {
            // The row is read first because its id can no longer be looked up after the delete.
            User u = getUser(userID);
            DeleteBuilder<User, Long> builder = userDao.deleteBuilder();
            Where<User, Long> where = builder.where();
            where.eq("userID",userID);
            LoginJsonBean loginInfo = ZJHApplication.getInstance().getLoginInfo();
            if (loginInfo != null){
                where.and();
                where.eq("ownerID",loginInfo.userID);
            }
            builder.delete();
            if (notify){
                List<DataObserver.Change> changes = new ArrayList<>();
                DataObserver.Change change = new DataObserver.Change();
                // When no user matched, a change with no id and no operation is still sent.
                if (u != null){
                    change.id = u.id;
                    change.operation = DataObserver.DataOperation.DELETE;
                }
                changes.add(change);
                notifyObservers(changes);
            }
            if (u != null){
                return u.id;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * With login info, returns only the users owned by that account; null is returned when the
     * query throws SQLException.
     */
    public List<User> getUsers(){
        try {
            Where<User, Long> where = userDao.queryBuilder().where();
            LoginJsonBean loginInfo = ZJHApplication.getInstance().getLoginInfo();
            if (loginInfo != null){
                where.eq("ownerID",loginInfo.userID);
            }

            return where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Matches on userID and, when logged in, also on the owner; queryForFirst returns the first
     * matching row or null.
     */
    public User getUser(Long userID){
        try {
            Where<User, Long> where = userDao.queryBuilder().where();
            where.eq("userID",userID);
            LoginJsonBean loginInfo = ZJHApplication.getInstance().getLoginInfo();
            if (loginInfo != null){
                where.and();
                where.eq("ownerID",loginInfo.userID);
            }
            return where.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
