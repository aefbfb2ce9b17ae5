/*
 * Opens the app's single SQLite database with OrmLite and keeps its schema at version 13. On a
 * fresh install onCreate builds ten tables. On an older install onUpgrade runs every migration
 * step above the stored version, in ascending order. Callers reach the helper only through
 * getInstance, which builds it lazily from the application context. getDao hands out DAOs from a
 * per-helper cache. close releases the connection and clears the singleton, so the next
 * getInstance opens a new helper.
 */
package com.elvafen.rh.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.BluetoothKeyBean;
import com.elvafen.rh.bridge.ServiceBean;
import com.elvafen.rh.db.bean.CommunityMessageBean;
import com.elvafen.rh.db.bean.CommunityMessageBean2;
import com.elvafen.rh.db.bean.DynamicMessageBean;
import com.elvafen.rh.db.bean.InviteMessage;
import com.elvafen.rh.db.bean.MainServiceCardBean;
import com.elvafen.rh.db.bean.OpenDoorRecordBean;
import com.elvafen.rh.db.bean.PraiseBean;
import com.elvafen.rh.db.bean.User;
import com.elvafen.rh.utils.Logger;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据库SQLite操作辅助类
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Process-wide helper, built on the first getInstance call and reset to null by close.
     */
    private static DatabaseHelper instance;
    /**
     * DAOs already handed out, keyed by the entity class's simple name only, not its
     * package-qualified name.
     */
    private Map<String, Dao> daoCache = new HashMap<String, Dao>();

    private DatabaseHelper(Context context) {
        // Database file name and schema version; raising the version makes Android call onUpgrade
        // with the stored version, so each bump needs a matching step there.
        super(context, "ojzh.db", null, 13);

    }

    /**
     * 创建表
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // A SQLException on any table skips the tables after it and is only printed, so onCreate
        // can return with a partial schema. Using createTableIfNotExists lets recreateAllTables
        // call this again after its drops.
        try {
            TableUtils.createTableIfNotExists(connectionSource, InviteMessage.class);// 邀请消息列表
            TableUtils.createTableIfNotExists(connectionSource, User.class);// 通讯录
            TableUtils.createTableIfNotExists(connectionSource, OpenDoorRecordBean.class);//开门记录
            TableUtils.createTableIfNotExists(connectionSource, PraiseBean.class);//赞人记录
            TableUtils.createTableIfNotExists(connectionSource, DynamicMessageBean.class);//动态消息
            TableUtils.createTableIfNotExists(connectionSource, CommunityMessageBean.class);//掌信消息
            TableUtils.createTableIfNotExists(connectionSource, BluetoothKeyBean.class);//蓝牙钥匙
            TableUtils.createTableIfNotExists(connectionSource, MainServiceCardBean.class);//主页的九宫格
            TableUtils.createTableIfNotExists(connectionSource, ServiceBean.class);//九宫格周边服务
            TableUtils.createTableIfNotExists(connectionSource, CommunityMessageBean2.class);//掌信消息2

            // Reached only when all ten creates returned without an exception.
            Logger.logDebug("createTableIfNotExists", "onCreate:****Succeed****");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The checks are separate ifs, not else-if, so steps accumulate. For example, oldVersion 9
     * runs the <10, <11, <12 and <13 steps in that order: it creates CommunityMessageBean2's
     * table, drops and rebuilds it, then rebuilds the ServiceBean and MainServiceCardBean tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Versions below 6 start from a full drop and rebuild, which discards all stored rows; the
        // steps after this one still run on the rebuilt schema.
        if (oldVersion < 6) {
            recreateAllTables(database, connectionSource);
        }
        if (oldVersion < 7) {
            createBluetoothKeyTable(connectionSource);
        }
        if (oldVersion < 8) {
            createServiceTables(connectionSource);
        }
        if (oldVersion < 9) {
            recreateServiceTables(connectionSource, database);
        }
        if (oldVersion < 10) {
            createCommunityMessage2Table(connectionSource, database);
        }
        if (oldVersion < 11) {
            recreateCommunityMessage2Table(connectionSource, database);
        }
        if (oldVersion < 12) {
            recreateServiceBeanTable(connectionSource, database);
        }
        if (oldVersion < 13) {
            recreateMainServiceCardTable(connectionSource, database);
        }
    }

    /**
     * 创建蓝牙钥匙表
     */
    private void createBluetoothKeyTable(ConnectionSource connectionSource) {
        // createTable throws SQLException if the table already exists; that exception is caught
        // and printed, so the upgrade carries on.
        try {
            TableUtils.createTable(connectionSource, BluetoothKeyBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建九宫格、周边服务的表
     */
    private void createServiceTables(ConnectionSource connectionSource) {
        // Both creates share one try, so a failure on the first skips the second.
        try {
            TableUtils.createTable(connectionSource, MainServiceCardBean.class);//九宫格服务
            TableUtils.createTable(connectionSource, ServiceBean.class);//周边服务
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新创建九宫格和周边服务的表（老表删除，新表创建）
     */
    private void recreateServiceTables(ConnectionSource connectionSource, SQLiteDatabase db) {
        // Drops pass ignoreErrors true, so a missing table does not stop the rebuild; both old
        // tables and their rows are gone before either new table is created.
        try {
            TableUtils.dropTable(connectionSource, MainServiceCardBean.class, true);
            TableUtils.dropTable(connectionSource, ServiceBean.class, true);
            TableUtils.createTable(connectionSource, MainServiceCardBean.class);
            TableUtils.createTable(connectionSource, ServiceBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建掌信表2
     */
    private void createCommunityMessage2Table(ConnectionSource connectionSource, SQLiteDatabase db) {
        try {
            // The if-not-exists form makes this step harmless when the table is already present.
            TableUtils.createTableIfNotExists(connectionSource, CommunityMessageBean2.class);
            Logger.logDebug("createTableIfNotExists", "updateDBOnVersion10:****Succeed****");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新创建掌信表2
     */
    private void recreateCommunityMessage2Table(ConnectionSource connectionSource, SQLiteDatabase db) {
        try {
            //先删除老表，在创建新表
            TableUtils.dropTable(connectionSource, CommunityMessageBean2.class, true);
            // The table was just dropped with errors ignored, so this creates it empty with the
            // current column layout; rows from before are discarded.
            TableUtils.createTableIfNotExists(connectionSource, CommunityMessageBean2.class);
            Logger.logDebug("createTableIfNotExists", "updateDBOnVersion11:****Succeed****");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新创建周边服务表
     */
    private void recreateServiceBeanTable(ConnectionSource connectionSource, SQLiteDatabase db) {
        try {
            //先删除老表，在创建新表
            TableUtils.dropTable(connectionSource, ServiceBean.class, true);
            // Recreated empty from the current ServiceBean fields after the drop just above.
            TableUtils.createTable(connectionSource, ServiceBean.class);
            Logger.logDebug("createTableIfNotExists", "updateDBOnVersion12:****Succeed****");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新创建主页服务表
     */
    private void recreateMainServiceCardTable(ConnectionSource connectionSource, SQLiteDatabase db) {
        try {
            //先删除老表，在创建新表
            TableUtils.dropTable(connectionSource, MainServiceCardBean.class, true);
            // Recreated empty from the current MainServiceCardBean fields after the drop just
            // above.
            TableUtils.createTable(connectionSource, MainServiceCardBean.class);
            Logger.logDebug("createTableIfNotExists", "updateDBOnVersion13:****Succeed****");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新创建所有表
     */
    private void recreateAllTables(SQLiteDatabase db, ConnectionSource source) {
        // Drops the same ten tables onCreate creates, then delegates creation to onCreate. Its
        // parameter order is (db, source), the reverse of the other helpers.
        try {
            TableUtils.dropTable(source, InviteMessage.class, true);
            TableUtils.dropTable(source, User.class, true);
            TableUtils.dropTable(source, OpenDoorRecordBean.class, true);
            TableUtils.dropTable(source, PraiseBean.class, true);
            TableUtils.dropTable(source, DynamicMessageBean.class, true);
            TableUtils.dropTable(source, CommunityMessageBean.class, true);
            TableUtils.dropTable(source, BluetoothKeyBean.class, true);
            TableUtils.dropTable(source, MainServiceCardBean.class, true);
            TableUtils.dropTable(source, ServiceBean.class, true);
            TableUtils.dropTable(source, CommunityMessageBean2.class, true);
            // onCreate catches its own SQLException, so this catch only covers the drops above.
            onCreate(db, source);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the Application object from ZJHApplication, not an Activity context, so the helper does
     * not hold on to a screen. That object must already exist on the first call.
     */
    public static synchronized DatabaseHelper getInstance() {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper(ZJHApplication.getInstance());
                }
            }
        }

        return instance;
    }

    /**
     * Synchronized so that lookup and insert into daoCache happen as one step per caller. A cached
     * entry is returned as is; otherwise OrmLite builds the DAO and the result is stored for later
     * calls.
     */
    @Override
    public synchronized Dao getDao(Class clazz) throws SQLException {
        Dao dao = null;
        String className = clazz.getSimpleName();

        if (daoCache.containsKey(className)) {
            dao = daoCache.get(className);
        }
        // Also covers a key mapped to null, which is fetched again and overwritten.
        if (dao == null) {
            dao = super.getDao(clazz);
            daoCache.put(className, dao);
        }
        return dao;
    }

    /**
     * Clearing instance after super.close makes the next getInstance create a new helper with an
     * empty DAO cache.
     */
    @Override
    public void close() {
        super.close();
        for (String key : daoCache.keySet()) {
            Dao dao = daoCache.get(key);
            dao = null;
        }
        instance = null;
    }
}
