/*
 * Stores Bluetooth keys per village through an ORMLite Dao for BluetoothKeyBean, with the current
 * village id taken from ZJHApplication. Saves are upserts by the bean's id, while deletes and
 * queries filter on village_id. refreshWith combines a village delete with a batch save to replace
 * that village's keys. SQL errors are printed and swallowed, so queries return null on failure.
 */
package com.elvafen.rh.db.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.BluetoothKeyBean;
import com.elvafen.rh.db.DatabaseHelper;
import com.elvafen.rh.utils.Logger;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class BluetoothKeyDao {
    private Dao<BluetoothKeyBean, Long> dao;
    /**
     * The instance is created when getInstance first loads this holder class, and JVM class
     * initialisation runs once even with concurrent callers.
     */
    private static class SingletonHolder {
        private static BluetoothKeyDao instance = new BluetoothKeyDao();
    }
    public static BluetoothKeyDao getInstance() {
        return BluetoothKeyDao.SingletonHolder.instance;
    }
    private BluetoothKeyDao() {
        try {
            this.dao = DatabaseHelper.getInstance().getDao(BluetoothKeyBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null list is ignored and null elements are skipped. save catches its own SQLException, so
     * one failing bean does not stop the rest of the batch.
     */
    public void saveAll(final List<BluetoothKeyBean> beans) {
        if (beans == null) {
            return;
        }
        try {
            dao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (BluetoothKeyBean bean : beans) {
                        if (bean == null) {
                            continue;
                        }
                        save(bean);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 删除当前小区的所有蓝牙钥匙
    public void saveCurrentVillage() {
        deleteByVillage(ZJHApplication.getInstance().getVillageId());
    }

    /**
     * Zero matching rows is not an error.
     */
    public void deleteByVillage(long villageId) {
        try {
            DeleteBuilder<BluetoothKeyBean, Long> builder = dao.deleteBuilder();
            builder.where().eq("village_id", villageId);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void save(BluetoothKeyBean bean) {
        if (bean == null) {
            return;
        }
        try {
            dao.createOrUpdate(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * A village with no keys gives an empty list; null means the query threw.
     */
    public List<BluetoothKeyBean> queryByVillage(Long villageId) {
        List<BluetoothKeyBean> query = null;
        try {
            query = dao.queryForEq("village_id", villageId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return query;
    }

    public List<BluetoothKeyBean> queryCurrentVillage() {
        return queryByVillage(ZJHApplication.getInstance().getVillageId());
    }

    /**
     * Both conditions must match: villageId 7 with deviceType 2 returns only the type-2 keys of
     * village 7.
     */
    public List<BluetoothKeyBean> queryByVillageAndType(long villageId, int deviceType) {
        List<BluetoothKeyBean> query = null;
        try {
            Where<BluetoothKeyBean, Long> where = dao.queryBuilder().where();
            where.eq("village_id", villageId).and().eq("device_type", deviceType);
            query = where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return query;
    }

    /**
     * Empties the table for every village, not just the current one.
     */
    public void clear() {
        try {
            TableUtils.clearTable(dao.getConnectionSource(), BluetoothKeyBean.class);
            Logger.logDebug("BluetoothKeyDao", "clearTable success");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用新的列表替换当前小区的所有蓝牙钥匙
     * @param blueKeys 新的蓝牙钥匙
     */
    public void refreshWith(List<BluetoothKeyBean> blueKeys) {
        // Order matters here, because deleting after saving would also remove any new keys that
        // carry the current village id. A null list still deletes and then saves nothing.
        saveCurrentVillage();
        saveAll(blueKeys);
    }
}
