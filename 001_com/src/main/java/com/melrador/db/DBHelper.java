/*
 * Keeps received push messages in one SQLite table and turns stored rows back into Message
 * objects. Writers insert a JSON content string with its message id, mobile, type and unread
 * count. Readers filter by mobile and type, newest _id first, parse each content string into a
 * PushExtra and copy the row's readcount into it. Most methods open the database, run one
 * statement and close it. For types 7 and 8, addMessage first reads the existing count and deletes
 * the old rows before inserting. Rows saved without a mobile are stored as an empty string, so
 * loadAllMessage and deleteAllMessage include them for every mobile.
 */
package com.melrador.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSON;
import com.melrador.model.jpush.Message;
import com.melrador.model.jpush.PushExtra;

import java.util.ArrayList;
import java.util.List;

/**
 * getReadableDatabase and getWritableDatabase open aijia.db, run onCreate on the first open and
 * run onUpgrade when DATABASE_VERSION is higher than the version stored in the file.
 */
public class DBHelper extends SQLiteOpenHelper {

    // 数据库名字
    private static final String DATABASE_NAME = "aijia.db";

    // 数据库版本
    private static final int DATABASE_VERSION = 1;

    // 推送消息表
    private static final String TABLE_PUSH = "t_push";
    
	// 推送内容
	private static final String TABLE_PUSH_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_PUSH + " (\n" +
			"  _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE,\n" +
			"  content VARCHAR(1024) NULL,\n" + // 推送内容扩展字段
			"  msgid VARCHAR(64)," + // 推送消息id
			"  readcount Integer," + // 消息数
			"  mobile VARCHAR(16) NULL," + // 用户手机
			"  msgtype Integer" + // 消息类型
			")"
			;
	
	/**
	 * Only onUpgrade uses this, and it recreates the table right after, so an upgrade discards
	 * every stored message.
	 */
	private static final String TABLE_PUSH_DROP = "drop table if exists "
			+ TABLE_PUSH + ";";
	
	// 构造函数
	public DBHelper(Context context) {
		// A null CursorFactory selects the default cursors; the file itself is opened lazily by
		// the first get*Database call.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The create statement uses IF NOT EXISTS, so running it on an existing table leaves that
        // table as it is.
        createTable(db);
    }



    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            // Dropping first is required: because the create statement is IF NOT EXISTS, on its
            // own it would keep the old table and its old columns.
            dropTable(db);
            createTable(db);
        }
    }



    private void createTable(SQLiteDatabase db) {
		db.execSQL(TABLE_PUSH_CREATE);
    }

    private void dropTable(SQLiteDatabase db) {
		db.execSQL(TABLE_PUSH_DROP);
    }

    /**
     * 查询所有消息（当前手机号及无手机号的消息）
     */
    public List<Message> loadAllMessage(String mobile) {
		List<Message> messageList = new ArrayList<Message>();
		SQLiteDatabase db = null;
		try {
			// If opening fails, the exception is printed and the empty list is returned.
			db = this.getReadableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (db != null) {
			// This matches rows stored with an empty mobile as well as the caller's own rows,
			// newest insert first.
			Cursor cursor = db.rawQuery("select * from " + TABLE_PUSH
					+ " where mobile='' or mobile=?"
					+ " order by _id desc", new String[] { mobile });

			try {
				if (cursor != null) {
					int nContentIndex = cursor.getColumnIndex("content");
					int nReadCountIndex = cursor.getColumnIndex("readcount");

					// Any exception in this loop ends reading, for example content that does not
					// parse into a PushExtra; messages already added are still returned.
					while (cursor.moveToNext()) {
						String strContent = cursor.getString(nContentIndex);
						int nReadCount = cursor.getInt(nReadCountIndex);

						PushExtra pushContent = JSON.parseObject(strContent,
								PushExtra.class);
						// The unread count comes from the readcount column, not from the stored
						// JSON, so the update methods below change what callers see here.
						pushContent.setUnReadCount(nReadCount);
						
						Message msg = new Message();
						msg.setMsgExtra(pushContent);
						messageList.add(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				db.close();
			}
		}
		return messageList;
	}

    /**
     * 根据类型查询消息
     * 
     * @param msgtype
     */
    public List<Message> queryMessagesByType(String mobile, String msgtype) {
		List<Message> messageList = new ArrayList<Message>();
		SQLiteDatabase db = null;
		try {
			db = this.getReadableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (db != null) {

			// Unlike loadAllMessage, only rows with exactly this mobile match, so messages stored
			// with an empty mobile are left out; msgtype is bound as text.
			Cursor cursor = db.rawQuery("select * from " + TABLE_PUSH
					+ " where mobile = ? and msgtype = ? order by _id desc",
					new String[] { mobile, msgtype });
			try {
				if (cursor != null) {
					int nContentIndex = cursor.getColumnIndex("content");
					int nReadCountIndex = cursor.getColumnIndex("readcount");

					while (cursor.moveToNext()) {
						String strContent = cursor.getString(nContentIndex);
						int nReadCount = cursor.getInt(nReadCountIndex);

						PushExtra pushContent = JSON.parseObject(strContent,
								PushExtra.class);
						pushContent.setUnReadCount(nReadCount);
						
						Message msg = new Message();
						msg.setMsgExtra(pushContent);
						messageList.add(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				db.close();
			}
		}
		return messageList;
	}

    /**
     * 查询系统消息列表
     */
    public List<Message> querySystemMessage(String mobile) {
		List<Message> messageList = new ArrayList<Message>();
		SQLiteDatabase db = null;
		try {
			db = this.getReadableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (db != null) {

			// This returns only the caller's rows whose type is one of the six values written into
			// the SQL.
			Cursor cursor = db
					.rawQuery(
							"select * from "
									+ TABLE_PUSH
									+ " where mobile = ? and "
									+ "(msgtype = 21 or msgtype = 22 or msgtype = 24 or msgtype = 25 or msgtype = 26 or msgtype = 29) "
									+ "order by _id desc", new String[] { mobile });
			try {
				if (cursor != null) {
					int nContentIndex = cursor.getColumnIndex("content");
					int nReadCountIndex = cursor.getColumnIndex("readcount");

					while (cursor.moveToNext()) {
						String strContent = cursor.getString(nContentIndex);
						int nReadCount = cursor.getInt(nReadCountIndex);

						PushExtra pushContent = JSON.parseObject(strContent,
								PushExtra.class);
						pushContent.setUnReadCount(nReadCount);
						
						Message msg = new Message();
						msg.setMsgExtra(pushContent);
						messageList.add(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				db.close();
			}
		}
		return messageList;
	}

	public void addMessage(String strContent, String mobile, String msgid,
			int msgType) {
		SQLiteDatabase db = this.getWritableDatabase();
		if (db != null) {
			int unReadCount = 0;
			// For types 7 and 8 only the newest row is kept, and its unread count carries over.
			switch (msgType) {
			// Example: if the stored type-7 row has readcount 3, that 3 is read, every type-7 row
			// is deleted for every mobile, and the new row is inserted with readcount 4.
			case 7:
			case 8:
				// 类型7、8只保留一条消息，未读数累加
				unReadCount = selectUnReadCount(msgType);

				// 删除要先更新未读数量
				deleteMessage(msgType, 0);
				break;
			default:
				break;
			}
			// Other types always start at 1. At insert, a null mobile is stored as an empty
			// string, which makes the row visible to every mobile in loadAllMessage.
			unReadCount += 1;

			// _id自增长，所以不用写
			db.execSQL("insert into " + TABLE_PUSH
					+ "(content,mobile,msgid,readcount,msgtype) values("
					+ "?,?,?,?,?)", new Object[] { strContent,
					mobile == null ? "" : mobile, msgid, unReadCount,
					msgType });
		}
		db.close();
	}

	/**
	 * Removes every row with this msgid, whatever its mobile or type.
	 */
	public void deleteMessage(String msgid) {
		SQLiteDatabase db = this.getWritableDatabase();
		if (db != null) {
			db.execSQL("delete from " + TABLE_PUSH + " where msgid=?",
					new String[] { msgid });
		}
		db.close();
	}

	/**
	 * Deletes every row of the type for all mobiles. addMessage relies on this to keep a single
	 * row for types 7 and 8.
	 */
	public void deleteMessage(int msgtype, int unreadcount) {
		SQLiteDatabase db = this.getWritableDatabase();
		if (db != null) {
			db.execSQL("delete from " + TABLE_PUSH + " where msgtype=?",
					new Integer[] { msgtype });
		}
	}

	/**
	 * Rows for the given mobile and rows with no mobile are both removed.
	 */
	public void deleteAllMessage(String mobile) {
		SQLiteDatabase db = this.getWritableDatabase();
		if (db != null) {
			db.execSQL("delete from " + TABLE_PUSH
					+ " where mobile=? or mobile=''", new String[] { mobile });
		}
		db.close();
	}

    /**
     * 根据消息id，将readCount设置为0
     *
     * @param id
     */
    public void updatebyMsgId(String id) {
		SQLiteDatabase db = this.getWritableDatabase();
		if (db != null) {
			// Zeroes readcount on all rows that share the msgid, so the loaders then report an
			// unread count of 0 for them.
			db.execSQL("update " + TABLE_PUSH + " set readcount=0"
					+ " where msgid=?", new String[] { id });
		}
		db.close();
	}

	public void markAsReadByMsgType(String msgType) {
		SQLiteDatabase db = this.getWritableDatabase();
		if (db != null) {
			// Clears the unread count on every row of the type, whatever the mobile; msgType is
			// bound as a string.
			db.execSQL("update " + TABLE_PUSH + " set readcount=0"
					+ " where msgtype=?", new String[] { msgType });
		}
		db.close();
	}

    /**
     * 根据消息id，将readCount设置为1
     *
     * @param id
     */
    public void updateUnReadbyMsgId(String id) {
		SQLiteDatabase db = this.getWritableDatabase();
		if (db != null) {
			// Sets readcount back to 1, the value addMessage gives a new row of any type other
			// than 7 or 8.
			db.execSQL("update " + TABLE_PUSH + " set readcount=" + 1
					+ " where msgid=?", new String[] { id });
		}
		db.close();
	}

    /**
     * 查询未读消息数量
     */
    public int selectUnReadCount(int msgType) {
		SQLiteDatabase db = this.getReadableDatabase();
		int cnt = 0;
		// Ascending _id with limit 0,1 picks the lowest-id row of this type for any mobile. Only
		// addMessage inserts rows, and it deletes all rows of types 7 and 8 first, so those types
		// have at most one row.
		Cursor cursor = db.rawQuery("select * from " + TABLE_PUSH
				+ " where msgtype=?" + " order by _id limit 0,1",
				new String[] { String.valueOf(msgType) });
		try {
			if (cursor != null) {
				int nIndex = cursor.getColumnIndex("readcount");

				while (cursor.moveToNext()) {
					// 第一条消息的未读数
					cnt = cursor.getInt(nIndex);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}	
		// Returns 0 when no row of the type exists or when reading fails.
		return cnt;
	}
}
