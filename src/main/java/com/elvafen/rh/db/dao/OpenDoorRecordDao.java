/*
 * Singleton access to the local open-door record table through ORMLite. Records are saved one at a
 * time with createOrUpdate or in bulk inside a batch task, read back in full, or cleared row by
 * row. Except in the constructor, database errors go back to the caller instead of being logged.
 */
package com.elvafen.rh.db.dao;

import com.j256.ormlite.dao.Dao;
import com.elvafen.rh.db.DatabaseHelper;
import com.elvafen.rh.db.bean.OpenDoorRecordBean;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class OpenDoorRecordDao {

    private Dao<OpenDoorRecordBean, Long> openDoorRecordDao;

    public static OpenDoorRecordDao getInstance(){
        return OpenDoorDaoHolder.instance;
    }

    private static class OpenDoorDaoHolder{
        private static OpenDoorRecordDao instance = new OpenDoorRecordDao();
    }

    private OpenDoorRecordDao(){
        try {
            openDoorRecordDao = DatabaseHelper.getInstance().getDao(OpenDoorRecordBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void saveRecord(OpenDoorRecordBean bean) throws Exception{
        if (bean == null){
            return;
        }
        // createOrUpdate matches on the record's id, so a record whose id already exists is
        // updated rather than added again.
        openDoorRecordDao.createOrUpdate(bean);
    }

    /**
     * Saves the records in one batch through SaveRecordsTask.
     */
    public void saveRecords(List<OpenDoorRecordBean> beans) throws Exception{
        SaveRecordsTask task = new SaveRecordsTask();
        task.dao = this;
        task.beans = beans;
        // callBatchTasks runs the task as one batch; an exception from any single save propagates
        // out of this method.
        openDoorRecordDao.callBatchTasks(task);
    }

    public List<OpenDoorRecordBean> getAllRecords() throws Exception{
        return openDoorRecordDao.queryForAll();
    }

    public void clearRecords() throws Exception{
        // Loads all rows and then deletes each one separately; an empty table leaves nothing to
        // delete.
        List<OpenDoorRecordBean> records = openDoorRecordDao.queryForAll();
        for (OpenDoorRecordBean record : records) {
            openDoorRecordDao.delete(record);
        }
    }

    static class SaveRecordsTask implements Callable<Void> {
        List beans;

        OpenDoorRecordDao dao;

        @Override
        public Void call() throws Exception {
            // Null entries are skipped. beans is a raw list, so each element is cast to
            // OpenDoorRecordBean as the loop reads it.
            for (OpenDoorRecordBean bean : (List<OpenDoorRecordBean>) this.beans) {
                if (bean == null)
                    continue;
                this.dao.saveRecord(bean);
            }
            return null;
        }
    }
}
