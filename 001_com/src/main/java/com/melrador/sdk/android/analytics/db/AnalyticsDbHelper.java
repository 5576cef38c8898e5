/*
 * Opens the analytics.db SQLite file at schema version 3, with a session table, an event table and
 * a variable-parameter table, each carrying a sessionId text column. A single instance comes from
 * getInstance. onCreate builds all three tables with their current columns, and onUpgrade adds
 * columns that older versions lack.
 */
package com.melrador.sdk.android.analytics.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import androidx.annotation.Nullable;

public class AnalyticsDbHelper extends SQLiteOpenHelper {
    //数据库名称
    private static final String DATABASE_NAME = "analytics.db";
    //数据库版本
    private static final int DATABASE_VERSION = 3;
    //session表名
    public static final String TABLE_SESSION = "t_session";
    //事件表名
    public static final String TABLE_ACTIONINFO = "t_actionInfo";
    // 可变参数表
    public static final String TABLE_VARIABLEPARAMETER = "t_variableParameter";

    /**
     * Lazily created singleton, so AnalyticsDaoManager and any other caller share one helper and
     * its database connection.
     */
    private static AnalyticsDbHelper analyticsDbHelper;
    private Context mContext;

    /**
     * Only the first caller's context is kept; later calls return the existing helper unchanged.
     */
    public static synchronized AnalyticsDbHelper getInstance(Context context) {
        if (analyticsDbHelper == null) {
            analyticsDbHelper = new AnalyticsDbHelper(context);
        }
        return analyticsDbHelper;
    }

    private AnalyticsDbHelper(@Nullable Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh install gets the version 3 columns here directly, so onUpgrade does not run for
        // it.
        createTable(db);
    }


    /**
     * IF NOT EXISTS makes each create statement a no-op for a table that is already present.
     */
    private void createTable(SQLiteDatabase db) {
        // 设备信息表
        final String CREATE_SESSION_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_SESSION + " (" +
                "  _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE," +
                "  sessionId TEXT ," +
                "  deviceName TEXT ," +
                "  deviceOs TEXT ," +
                "  networkCarrier TEXT ," +
                "  uniqueId TEXT ," +
                "  platform TEXT ," +
                "  collectionTimestamp Integer ," +
                "  appVersion TEXT " +
                ")";
        //事件表
        final String CREATE_ACTIONINFO_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_ACTIONINFO + " (" +
                "  _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE," +
                "  sessionId TEXT ," +
                "  actionType Integer ," +
                "  fromPage TEXT ," +
                "  pageName TEXT ," +
                "  duration Integer ," +
                "  pageId TEXT ," +
                "  eventCategory TEXT ," +
                "  actionName TEXT ," +
                "  actionValue TEXT ," +
                "  collectionTimestamp Integer " +
                ")";

        //可变参数表
        final String CREATE_VARIABLEPARAMETER_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_VARIABLEPARAMETER + " (" +
                "  _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE," +
                "  sessionId TEXT ," +
                "  collectionTimestamp Integer ," +
                "  userId TEXT ," +
                "  locationCity TEXT ," +
                "  locationLog TEXT ," +
                "  locationLat TEXT ," +
                "  ipAddress TEXT ," +
                "  networkType TEXT ," +
                "  accessToken TEXT ," +
                "  wanIPAddress TEXT" +
                ")";

        // The three tables are independent. Rows are linked only by matching sessionId and
        // collectionTimestamp values, with no foreign keys.
        db.execSQL(CREATE_SESSION_TABLE);
        db.execSQL(CREATE_ACTIONINFO_TABLE);
        db.execSQL(CREATE_VARIABLEPARAMETER_TABLE);
    }


    /**
     * 数据库更新建表
     *
     * @param db         db
     * @param oldVersion 老版本
     * @param newVersion 新版本
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            // From version 1 both steps run, because upgradeVariableParameterTable chains to the
            // 2-to-3 step. From version 2 only duration is added. addDuration does not chain
            // further, so a later version needs its own case, reached from here.
            switch (oldVersion) {
                // Example: upgrading from 1 to 3 adds accessToken and wanIPAddress, then duration
                // through the chained call. A version outside 1 and 2 matches no case, so nothing
                // is changed.
                case 1:
                    // 升级数据库
                    Log.d("AnalyticsDbHelper", "老数据库是" + oldVersion + ",升级数据库");
                    upgradeVariableParameterTable(db);
                    break;
                case 2:
                    Log.d("AnalyticsDbHelper", "老数据库是" + oldVersion + ",升级数据库");
                    addDuration(db);
                    break;

            }
        }
    }

    /**
     * Existing event rows receive 0 as their duration.
     */
    public void addDuration(SQLiteDatabase db) {
        db.execSQL(" alter table " + TABLE_ACTIONINFO
                + " add column duration Integer default 0");
    }

    /**
     * The two new columns get '' in existing variable-parameter rows. The statements run in this
     * order before the chained call to onUpgrade with versions 2 and 3.
     */
    private void upgradeVariableParameterTable(SQLiteDatabase db) {

        // 添加两列
        db.execSQL(" alter table " + TABLE_VARIABLEPARAMETER
                + " add column accessToken TEXT default ''");

        db.execSQL(" alter table " + TABLE_VARIABLEPARAMETER
                + " add column wanIPAddress TEXT default ''");

        //多次更新,防止版本升级一次性升级
        onUpgrade(db, 2, 3);

    }


    /**
     * 删除数据库
     */
    private synchronized void deleteDatabase() {
        // getInstance(mContext) returns this same helper, so its open connection is closed before
        // the file is removed.
        SQLiteDatabase sdb = AnalyticsDbHelper.getInstance(mContext).getReadableDatabase();
        if (sdb != null && sdb.isOpen()) {
            sdb.close();
        }
        // Deletes the database file by name through the context. The tables are then created again
        // by onCreate the next time the database is opened.
        mContext.deleteDatabase(DATABASE_NAME);
    }


}
