/*
 * SQLite helper for a single table of module version records, holding code, version, app version,
 * bundle path, name and MD5, status and flags. getInstance keeps one helper per process, built
 * from the application context. The shared handle mDb is opened lazily by ensureDatabase. If the
 * first open fails, it deletes the file and tries once more. mMaximumDatabaseSize is applied on
 * every open. Any upgrade drops the table and recreates it empty. All instance methods that touch
 * mDb are synchronized on the helper.
 */
package com.melrador.sdk.android.patch.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import io.reactivex.annotations.Nullable;

/**
 * 补丁系统使用的数据库
 *
 */
public class PatchDBHelper extends SQLiteOpenHelper {

    /**
     * 数据库名称
     */
    public static final String DATABASE_NAME = "melrador-patch";
    /**
     * 模块版本信息表格名称
     */
    public static final String TABLE_NAME = "melrador_module";
    public static final String COLUMN_ID = "id";
    /**
     * 模块code
     */
    public static final String COLUMN_MODULE_CODE = "moduleCode";
    /**
     * 模块版本code
     */
    public static final String COLUMN_MODULE_VERSION_CODE = "versionCode";


    /**
     * 当前APP的版本号,应用版本升级配置时使用
     */
    public static final String COLUMN_APP_VERSION_CODE = "appVersionCode";

    /**
     * 模块名称
     */
    public static final String COLUMN_MODULE_NAME = "moduleName";

    /**
     * 原始的bundle路径
     */
    public static final String COLUMN_BUNDLE_PATH = "bundlePath";

    /**
     * 原始的bundle文件名称
     */
    public static final String COLUMN_BUNDLE_NAME = "bundleName";

    /**
     * 原始的bundoleMD5值
     */
    public static final String COLUMN_BUNDLE_MD5 = "bundleMD5";

    /**
     * 默认bundle 路径
     */
    public static final String COLUMN_DEF_BUNDLE_PATH = "defBundlePath";

    /**
     * 模块更新时间
     */
    public static final String COLUMN_UPDATE_TIME = "updateTime";


    /**
     * 当前模块是否可用
     */
    public static final String COLUMN_BUNDLE_STATUS = "bundleStatus";

    /**
     * 该模块是否必须，必须模块表示该模块必须存在
     */
    public static final String COLUMN_IS_MAIN = "isMain";

    /**
     * 备注（可选性）
     */
    public static final String COLUMN_REMARKS = "remarks";

    /**
     * 创建表格
     */
    static final String VERSION_TABLE_CREATE =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    COLUMN_ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE, " +
                    COLUMN_MODULE_CODE + " TEXT , " +
                    COLUMN_MODULE_VERSION_CODE + " INTEGER ," +
                    COLUMN_APP_VERSION_CODE + " INTEGER ," +
                    COLUMN_MODULE_NAME + " TEXT ," +
                    COLUMN_BUNDLE_PATH + " TEXT ," +
                    COLUMN_BUNDLE_NAME + " TEXT ," +
                    COLUMN_BUNDLE_MD5 + " TEXT ," +
                    COLUMN_DEF_BUNDLE_PATH + " TEXT ," +
                    COLUMN_UPDATE_TIME + " LONG ," +
                    COLUMN_BUNDLE_STATUS + " INTEGER ," +
                    COLUMN_IS_MAIN + " INTEGER ," +
                    COLUMN_REMARKS + " TEXT )";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, which wipes every
     * stored module record.
     */
    private static final int DATABASE_VERSION = 2;

    /**
     * Set by the first getInstance call and cleared only by deleteInstance.
     */
    @Nullable
    private static PatchDBHelper mPatchDatabaseInstance;
    /**
     * Cached open handle. It stays null until ensureDatabase succeeds and is reset to null by
     * closeDatabase.
     */
    @Nullable
    private SQLiteDatabase mDb;
    /**
     * 6 * 1024 * 1024 = 6,291,456 bytes. It is applied on each open, or immediately through
     * setMaximumSize when a handle exists.
     */
    private long mMaximumDatabaseSize = 6 * 1024 * 1024; //6 MB

    /**
     * Pause in milliseconds after each failed open attempt, before retrying or giving up.
     */
    private static final int SLEEP_TIME_MS = 30;

    private Context mContext;

    /**
     * 这个地方传入上下文
     *
     * @param context
     */
    private PatchDBHelper(Context context) {
        // A null cursor factory makes SQLite use its default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }


    /**
     * Only the first call uses its context, and it stores the application context rather than the
     * caller's. Later calls return the same helper and ignore the argument.
     */
    public static PatchDBHelper getInstance(Context context) {
        if (mPatchDatabaseInstance == null) {
            mPatchDatabaseInstance = new PatchDBHelper(context.getApplicationContext());
        }
        return mPatchDatabaseInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(VERSION_TABLE_CREATE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table is dropped and recreated with no migration, so all rows stored under the old
        // schema are lost.
        if (oldVersion != newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }
    }


    /**
     * Returns at once if a handle is open. Otherwise it makes at most two attempts, and the second
     * deletes the database file before opening. If both fail, it throws the last SQLiteException
     * instead of returning false. Example: the first open throws, it sleeps 30 ms, the file is
     * deleted, and the second open succeeds.
     */
    synchronized boolean ensureDatabase() {
        if (mDb != null && mDb.isOpen()) {
            return true;
        }

        SQLiteException hold = null;
        for (int i = 0; i < 2; i++) {
            try {
                // On retry, delete the database before opening it again
                if (i > 0) {
                    deleteDatabase();
                }
                mDb = getWritableDatabase();
                break;
            } catch (SQLiteException e) {
                hold = e;
            }
            try {
                // Pause before attempting again
                Thread.sleep(SLEEP_TIME_MS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that sleep cleared, so callers can still see the
                // interruption.
                Thread.currentThread().interrupt();
            }
        }
        // No handle after both attempts means the last open error is rethrown to the caller.
        if (mDb == null) {
            throw hold;
        }
        mDb.setMaximumSize(mMaximumDatabaseSize);
        return true;
    }

    public synchronized SQLiteDatabase getSQLiteDatabase() {
        ensureDatabase();
        return mDb;
    }

    /**
     * Deletes all rows and closes. If either step throws, it falls back to deleting the whole
     * file, and it only throws RuntimeException if that deletion also reports failure.
     */
    public synchronized void clearAndCloseDatabase() throws RuntimeException {
        try {
            clear();
            closeDatabase();
        } catch (Exception e) {
            boolean deleted = deleteDatabase();
            if (!deleted) {
                throw new RuntimeException("Clearing and deleting database " + DATABASE_NAME + " failed");
            }
        }
    }

    /**
     * A delete with null where-clause and null arguments removes every row of the module table but
     * keeps the table.
     */
    synchronized void clear() {
        getSQLiteDatabase().delete(PatchDBHelper.TABLE_NAME, null, null);
    }

    /**
     * The new limit is stored for later opens and pushed to the current handle if there is one.
     */
    public synchronized void setMaximumSize(long size) {
        mMaximumDatabaseSize = size;
        if (mDb != null) {
            mDb.setMaximumSize(mMaximumDatabaseSize);
        }
    }

    /**
     * Closes the handle first so the file is not held open while Context.deleteDatabase removes
     * it. Returns that call's result.
     */
    private synchronized boolean deleteDatabase() {
        closeDatabase();
        return mContext.deleteDatabase(DATABASE_NAME);
    }

    /**
     * Nulling mDb forces the next ensureDatabase call to open a fresh handle.
     */
    private synchronized void closeDatabase() {
        if (mDb != null && mDb.isOpen()) {
            mDb.close();
            mDb = null;
        }
    }

    /**
     * Only drops the static reference without closing the database, so the next getInstance builds
     * a new helper.
     */
    public static void deleteInstance() {
        mPatchDatabaseInstance = null;
    }
}
