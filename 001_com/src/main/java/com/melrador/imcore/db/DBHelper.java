/*
 * A process-wide SQLiteOpenHelper for the IM store, reached only through getInstance. onCreate
 * makes two tables the first time the database file is created. A version number of 1 together
 * with an empty onUpgrade means the schema is never migrated.
 */
package com.melrador.imcore.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melrador.imcore.IMClient;

/**
 * IM 消息库：chatBody 消息表与 fileResp 文件表，建在 IMClient 初始化时的 Application 上
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "imcore.db";
    private static final int DATABASE_VERSION = 1;

    private static DBHelper instance;
    private final Context context;

    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    public static synchronized DBHelper getInstance() {
        // The reference to IMClient.clientApplication is compared by identity. If it changes, a
        // new helper is built for the new context and the old one is dropped.
        if (instance == null || instance.context != IMClient.clientApplication) {
            instance = new DBHelper(IMClient.clientApplication);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // chatBody has no primary key, so rows with the same id can exist side by side. Any
        // uniqueness must be kept by the code that writes them.
        db.execSQL("CREATE TABLE IF NOT EXISTS chatBody (id VARCHAR(64), createTime INTEGER, oldId VARCHAR(64),"
                + " clientMsgId VARCHAR(64), cmd INTEGER, msgType INTEGER, appMsgType INTEGER, chatType INTEGER,"
                + " msgOrigin INTEGER, sendDirect INTEGER, msgStatus INTEGER, extras TEXT, content TEXT,"
                + " groupId VARCHAR(64), fromID VARCHAR(64), toID VARCHAR(64), fromNickName VARCHAR(64),"
                + " fromMember VARCHAR(64), fromHeadImg VARCHAR(256), target VARCHAR(64), readStatus INTEGER,"
                + " sendStatus INTEGER, readState INTEGER, localStatus INTEGER)");
        // In fileResp, id is the primary key, so a second plain insert with the same id fails.
        db.execSQL("CREATE TABLE IF NOT EXISTS fileResp (id VARCHAR(64) PRIMARY KEY, fileBody TEXT, fileEx TEXT)");
    }

    /**
     * Raising DATABASE_VERSION calls this empty method, which leaves the existing tables as they
     * are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
