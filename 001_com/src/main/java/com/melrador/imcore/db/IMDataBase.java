/*
 * Static SQLite access layer for chat messages and file metadata, working on the chatBody and
 * fileResp tables through DBHelper's shared writable database. Messages and files are turned into
 * rows by chat2ContentValue and file2ContentValue, and rebuilt from cursors by cursor2Chat and
 * cursor2File; cursor2Chat picks the concrete ChatBody subclass from msgType and appMsgType.
 * Queries scoped to the logged-in user's loginname return an empty list, 0 or nothing when
 * IMClient.getLoginPacket() is null. Unread means a NULL readStatus. updateAllSendStatus sets
 * sendStatus to 2 only while it is NULL, and updateAllSendStatusSuccess sets it to 1 together with
 * readState 1. sendingQueen holds, under the class lock, the entries of read-status packets in
 * flight so that queryAllSendStatus leaves them out.
 */
package com.melrador.imcore.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrador.imcore.IMClient;
import com.melrador.imcore.MsgServiceObserver;
import com.melrador.imcore.impacket.LoginPacket;
import com.melrador.imcore.impacket.ReadStatusList;
import com.melrador.imcore.impacket.SendReadStatusPacket;
import com.melrador.imcore.impacket.packets.ChatBody;
import com.melrador.imcore.impacket.packets.MsgType;
import com.melrador.imcore.impacket.packets.res.TextMsgResRecommendAnswerBody;
import com.melrador.imcore.log.Log;
import com.melrador.imcore.msg.FileBody;
import com.melrador.imcore.msg.FileRespBody;

import java.util.ArrayList;
import java.util.HashMap;

public class IMDataBase {

    /**
     * Maps a SendReadStatusPacket's clientMsgId to the read-status entries that packet carries.
     * Every access is synchronized on IMDataBase.class: the two synchronized static methods and
     * the block in queryAllSendStatus share that lock. Adding a packet whose clientMsgId is
     * already present replaces its list.
     */
    private static HashMap<String,ArrayList<ReadStatusList>> sendingQueen = new HashMap<>();

    /**
     * Upserts a batch of messages in one transaction and returns true only if every row was
     * written; any exception rolls the whole batch back and returns false. Each message is matched
     * to a stored row by server id when it has one, otherwise by clientMsgId. A match is updated
     * and a miss is inserted with CONFLICT_REPLACE. Because chat2ContentValue leaves out null
     * fields other than id, an update keeps the columns the message lacks.
     */
    public static boolean insertMessage(ArrayList<ChatBody> newBodys) {
        SQLiteDatabase db = null;
        Cursor mCursor = null;
        try {
            db = DBHelper.getInstance().getWritableDatabase();
            if (db.isDbLockedByOtherThreads() && db.isDbLockedByCurrentThread()) {
                return false;
            }

            db.beginTransaction();


            for (ChatBody returnPacket : newBodys) {

                ContentValues values = chat2ContentValue(returnPacket);

                if (returnPacket.getId() != null) {
                    mCursor = db.rawQuery("select * from chatBody where id = ? limit 1",
                            new String[]{String.valueOf(returnPacket.getId())});
                } else {
                    // String.valueOf turns a null clientMsgId into the text "null", so a message
                    // with neither key is looked up by that literal.
                    mCursor = db.rawQuery("select * from chatBody where clientMsgId = ? limit 1",
                            new String[]{String.valueOf(returnPacket.getClientMsgId())});
                }

                if (mCursor.moveToFirst()) {
                    String cId = mCursor.getString(mCursor.getColumnIndex("clientMsgId"));
                    String id = mCursor.getString(mCursor.getColumnIndex("id"));
                    // A stored row with no clientMsgId can only have been matched by id, so it is
                    // updated by id. Otherwise the update is keyed on the stored row's
                    // clientMsgId.
                    if (cId == null) {
                        //通过服务器消息id去更新
                        db.update("chatBody", values,
                                "id = ?",
                                new String[]{returnPacket.getId()});

                    } else {
                        db.update("chatBody", values,
                                "clientMsgId = ?",
                                new String[]{cId});
                    }
                } else {
                    //如果当前没有插入过，那么就新插入一条
                    db.insertWithOnConflict("chatBody", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }

                // Closed on each pass because mCursor is reassigned for the next message; the
                // catch block can reach only the cursor of the message that failed.
                mCursor.close();
            }


            // setTransactionSuccessful must come before endTransaction or the work is rolled back.
            // In the catch, endTransaction without it discards every row of the batch.
            db.setTransactionSuccessful();
            db.endTransaction();
            return true;
        } catch (Exception ex) {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
            return false;
        }
    }

    /**
     * Deletes by server id only, so a row known just by clientMsgId stays. A null id does nothing.
     */
    public static void deleteMessage(String messageId) {

        if (messageId != null) {
            SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
            db.delete("chatBody", "id = ?",
                    new String[]{messageId});
        }
    }

    /**
     * Deletes the whole conversation between the two users in both directions, fromId to toId and
     * toId to fromId. If either id is null, nothing is deleted.
     */
    public static void deleteUserMessage(String fromId, String toId) {

        if (fromId != null && toId != null) {
            SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
            db.delete("chatBody", "(fromID = ? and toID = ? ) or (fromID = ? and toID = ? )",
                    new String[]{fromId, toId, toId, fromId});
        }
    }

    /**
     * Inserts without any prior lookup. With CONFLICT_REPLACE, a stored row that collides on a
     * unique key is deleted and this one is written, so columns the message leaves out come back
     * as their defaults. Returns the new row id, or -1 when no client application is set,
     * createTime is missing or the write throws.
     */
    public static long insertMessageById(@NonNull ChatBody chat) {
        if (IMClient.clientApplication == null) {
            return -1;
        }
        try {

            SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
            ContentValues values = chat2ContentValue(chat);
            if (values == null) {
                return -1;
            }
            return db.insertWithOnConflict("chatBody", null, values, SQLiteDatabase.CONFLICT_REPLACE);

        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Upserts one message keyed by clientMsgId, which is required. If a row exists it is updated,
     * and the result is the number of rows changed. Otherwise the row is inserted with
     * CONFLICT_IGNORE, and the result is the new row id, or -1 if the insert did not happen. A
     * missing client application, clientMsgId or createTime, or an exception, also gives -1.
     */
    public static long insertMessage(@NonNull ChatBody chat) {
        if (IMClient.clientApplication == null) {
            return -1;
        }

        if (chat.getClientMsgId() == null) {
            return -1;
        }

        try {
            SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();

            Cursor mCursor = db.rawQuery("select * from chatBody where clientMsgId = ? limit 1",
                    new String[]{String.valueOf(chat.getClientMsgId())});
            long nId = -1;
            if (mCursor.moveToFirst()) {
                String cId = mCursor.getString(mCursor.getColumnIndex("clientMsgId"));

                if (cId == null) {
                    ContentValues values = chat2ContentValue(chat);
                    if (values == null) {
                        mCursor.close();
                        return -1;
                    } else {
                        nId = db.insertWithOnConflict("chatBody", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                    }
                } else {
                    nId = db.update("chatBody", chat2ContentValue(chat),
                            "clientMsgId = ?",
                            new String[]{chat.getClientMsgId()});
                }
            } else {
                ContentValues values = chat2ContentValue(chat);
                if (values == null) {
                    mCursor.close();
                    return -1;
                } else {
                    nId = db.insertWithOnConflict("chatBody", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                }
            }


            mCursor.close();
            return nId;


        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 只要消息不存在才插入
     */
    public static long onlyInsertMessage(@NonNull ChatBody chat) {
        if (IMClient.clientApplication == null) {
            return -1;
        }


        try {
            SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();

            Cursor mCursor = db.rawQuery("select * from chatBody where  id = ? limit 1",
                    new String[]{String.valueOf(chat.getId())});
            long nId = -1;
            if (mCursor.moveToFirst()) {
                String storedId = mCursor.getString(mCursor.getColumnIndex("id"));

                if (storedId == null) {
                    ContentValues values = chat2ContentValue(chat);
                    if (values == null) {
                        mCursor.close();
                        return -1;
                    } else {
                        nId = db.insertWithOnConflict("chatBody", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                    }
                } else {
                    //已经插入过了就不做操作
                    nId = -2;
                }
            } else {
                ContentValues values = chat2ContentValue(chat);
                if (values == null) {
                    mCursor.close();
                    return -1;
                } else {
                    nId = db.insertWithOnConflict("chatBody", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                }
            }


            mCursor.close();
            return nId;


        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Clears both message rows and file metadata; deleteChatBodyData below clears only chatBody.
     */
    public static void removeAllData() {
        SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
        db.delete("chatBody", null, null);
        db.delete("fileResp", null, null);
    }

    public static void deleteChatBodyData() {
        SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
        db.delete("chatBody", null, null);
    }

    /**
     * Stores file metadata with fileMessageId as the fileResp id column. With CONFLICT_REPLACE, a
     * colliding stored row is deleted before the new one is written, so fields that are null in
     * this call are not carried over from before. Nothing is written without a client application
     * or a fileMessageId.
     */
    public static void insertFile(@NonNull FileRespBody fileRespBody) {
        if (IMClient.clientApplication == null) {
            return;
        }
        if (fileRespBody.getFileMessageId() == null) {
            return;
        }
        SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
        ContentValues values = file2ContentValue(fileRespBody);
        if (values == null) {
            return;
        }
        db.insertWithOnConflict("fileResp", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Looks up the file metadata stored under the message's server id, which must equal the
     * fileMessageId given to insertFile. A chat without a server id, or no stored row, gives null.
     */
    public static @Nullable
    FileRespBody queryFile(ChatBody chat) {
        if (chat == null) {
            return null;
        }
        if (chat.getId() == null) {
            return null;
        }
        SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
        Cursor mCursor = db.query("fileResp", null, "id = ? ", new String[]{chat.getId()},
                null, null, null, null);
        FileRespBody fileRespBody = null;
        if (mCursor.moveToNext()) {
            fileRespBody = cursor2File(mCursor);
        }
        mCursor.close();
        return fileRespBody;
    }

    /**
     * 查询当前时间或制定时间之前的信息
     */
    public static @NonNull
    ArrayList<ChatBody> queryChatBodys(String toId, @Nullable Long createTime, @Nullable Integer size, boolean increase) {
        // Returns one page of the conversation between the logged-in user and toId, at most size
        // rows (default 20). With no createTime (null or 0) the page starts from one end of the
        // history; otherwise only rows strictly older than createTime are read, which is how
        // earlier pages are fetched. ORDER BY applies before LIMIT, so increase true with no
        // createTime gives the 20 oldest messages, not the newest 20 in ascending order.
        ArrayList<ChatBody> changBodys = new ArrayList<ChatBody>();
        LoginPacket loginPacket = IMClient.getLoginPacket();

        if (toId == null) {
            return new ArrayList<ChatBody>();
        }

        if (loginPacket == null) {
            return new ArrayList<ChatBody>();
        }
        if (size == null) {
            size = 20;
        }
        SQLiteDatabase db;
        try {
            db = DBHelper.getInstance().getWritableDatabase();

            Cursor mCursor;
            if (createTime == null || createTime == 0) {
                mCursor = db.query("chatBody", null,
                        "((fromID = ? and toID = ?) or (fromID =? and toID = ?))  ",
                        new String[]{loginPacket.loginname,toId,toId, loginPacket.loginname},
                        null, null, "createTime " + (increase ? "asc" : "desc"), size.toString());
            } else {
                mCursor = db.query("chatBody", null,
                        "createTime is not null and createTime < ? and ((fromID = ? and toID = ?) or (fromID =? and toID = ?))  ",
                        new String[]{createTime + "",loginPacket.loginname, toId, toId, loginPacket.loginname},
                        null, null, "createTime " + (increase ? "asc" : "desc"), size.toString());
            }


            while (mCursor.moveToNext()) {

                // cursor2Chat returns null when the row's class cannot be built. chat.getId() then
                // throws, and the catch returns an empty list rather than a partial page.
                ChatBody chat = cursor2Chat(mCursor);

                // A row still without a server id is shown as failed once it is older than the
                // send timeout. With the default 5000 ms, a message created 6000 ms ago that still
                // has no id gets SEND_ERROR. The status is set only on the returned object; the
                // stored localStatus is not changed.
                long spaceTime = 5000;
                if(IMClient.imOption != null){
                    spaceTime = IMClient.imOption.getSendTimeOut();
                }

                if(chat.getId() == null && (System.currentTimeMillis() - chat.getCreateTime()) > spaceTime){
                    chat.setLocalStatus(LocalStatus.SEND_ERROR);
                }

                changBodys.add(chat);
            }
            mCursor.close();
        } catch (Exception e) {

            return new ArrayList<ChatBody>();
        }
        return changBodys;
    }

    /**
     * 按消息id查询
     */
    public static @NonNull
    ArrayList<ChatBody> queryChatBodysByMessageId(@Nullable String messageId, @Nullable Integer size, boolean increase) {
        // Returns the rows with this server id that the logged-in user sent or received, at most
        // size rows (default 20). A null messageId is a null bind argument, which Android's query
        // binding rejects with an exception, so the caller gets an empty list.
        ArrayList<ChatBody> changBodys = new ArrayList<ChatBody>();
        LoginPacket loginPacket = IMClient.getLoginPacket();


        if (loginPacket == null) {
            return new ArrayList<ChatBody>();
        }
        if (size == null) {
            size = 20;
        }
        SQLiteDatabase db;
        try {
            db = DBHelper.getInstance().getWritableDatabase();

            Cursor mCursor;
            mCursor = db.query("chatBody", null,
                    "(fromID = ? or toID = ?)  and id = ?",
                    new String[]{loginPacket.loginname, loginPacket.loginname, messageId},
                    null, null, "createTime " + (increase ? "asc" : "desc"), size.toString());


            while (mCursor.moveToNext()) {

                ChatBody chat = cursor2Chat(mCursor);
                changBodys.add(chat);
            }
            mCursor.close();
        } catch (Exception e) {

            return new ArrayList<ChatBody>();
        }
        return changBodys;
    }

    /**
     * 按客户端消息id查询
     */
    public static @NonNull
    ArrayList<ChatBody> queryChatBodysByClientId(@Nullable String messageId, @Nullable Integer size, boolean increase) {
        // Same lookup as queryChatBodysByMessageId but matched on clientMsgId, so it also finds
        // messages that have no server id yet. A null id likewise ends in an empty list.
        ArrayList<ChatBody> changBodys = new ArrayList<ChatBody>();
        LoginPacket loginPacket = IMClient.getLoginPacket();


        if (loginPacket == null) {
            return new ArrayList<ChatBody>();
        }
        if (size == null) {
            size = 20;
        }
        SQLiteDatabase db;
        try {
            db = DBHelper.getInstance().getWritableDatabase();

            Cursor mCursor;
            mCursor = db.query("chatBody", null,
                    "(fromID = ? or toID = ?)  and clientMsgId = ?",
                    new String[]{loginPacket.loginname, loginPacket.loginname, messageId},
                    null, null, "createTime " + (increase ? "asc" : "desc"), size.toString());


            while (mCursor.moveToNext()) {

                ChatBody chat = cursor2Chat(mCursor);
                changBodys.add(chat);
            }
            mCursor.close();
        } catch (Exception e) {

            return new ArrayList<ChatBody>();
        }
        return changBodys;
    }

    /**
     * 查询当前时间或指定时间之前的信息
     */
    public static @NonNull
    ArrayList<ChatBody> queryChatBodys(@Nullable Long createTime, @Nullable Integer size, boolean increase) {
        // Pages through every conversation of the logged-in user, sent or received, with the same
        // createTime and size rules as the per-conversation query. Unlike that query, it returns
        // localStatus exactly as stored.
        ArrayList<ChatBody> changBodys = new ArrayList<ChatBody>();
        LoginPacket loginPacket = IMClient.getLoginPacket();


        if (loginPacket == null) {
            return new ArrayList<ChatBody>();
        }
        if (size == null) {
            size = 20;
        }
        SQLiteDatabase db;
        try {
            db = DBHelper.getInstance().getWritableDatabase();

            Cursor mCursor;
            if (createTime == null || createTime == 0) {
                mCursor = db.query("chatBody", null,
                        "(fromID = ? or toID = ?)   ",
                        new String[]{loginPacket.loginname, loginPacket.loginname},
                        null, null, "createTime " + (increase ? "asc" : "desc"), size.toString());
            } else {
                mCursor = db.query("chatBody", null,
                        "createTime is not null and createTime < ? and (fromID = ? or toID = ?)   ",
                        new String[]{createTime + "", loginPacket.loginname, loginPacket.loginname},
                        null, null, "createTime " + (increase ? "asc" : "desc"), size.toString());
            }


            while (mCursor.moveToNext()) {

                ChatBody chat = cursor2Chat(mCursor);
                changBodys.add(chat);
            }
            mCursor.close();
        } catch (Exception e) {

            return new ArrayList<ChatBody>();
        }
        return changBodys;
    }


    /**
     * 参数转换为contentValue
     */
    public static @Nullable
    ContentValues file2ContentValue(FileRespBody fileRespBody) {
        // Returns null when there is no fileMessageId to key the row by. fileBody and fileEx are
        // stored as Gson JSON text for cursor2File to parse back; a null one is left out of the
        // values rather than stored as NULL.
        if (fileRespBody == null || fileRespBody.getFileMessageId() == null) {
            return null;
        }
        ContentValues values = new ContentValues();

        values.put("id", fileRespBody.getFileMessageId());
        if (fileRespBody.getFileBody() != null) {
            values.put("fileBody", new Gson().toJson(fileRespBody.getFileBody()));
        }
        if (fileRespBody.getFileEx() != null) {
            values.put("fileEx", new Gson().toJson(fileRespBody.getFileEx()));
        }
        return values;
    }

    /**
     * 参数转换为contentValue
     */
    public static @Nullable
    ContentValues chat2ContentValue(ChatBody chat) {
        // createTime is required. insertMessageById, the single-message insertMessage and
        // onlyInsertMessage treat a null result as failure and return -1.
        if (chat.getCreateTime() == null) {
            return null;
        }
        ContentValues values = new ContentValues();

        // id is put even when null, so updating with a chat that has no server id sets the stored
        // id to NULL. Every other field is put only when present, so an update leaves that column
        // as stored.
        values.put("id", chat.getId());

        if (chat.getCreateTime() != null) {
            values.put("createTime", chat.getCreateTime());
        }
        if (chat.getOldId() != null) {
            values.put("oldId", chat.getOldId());
        }
        if (chat.getClientMsgId() != null) {
            values.put("clientMsgId", chat.getClientMsgId());
        }
        if (chat.getCmd() != null) {
            values.put("cmd", chat.getCmd());
        }
        if (chat.getMsgType() != null) {
            values.put("msgType", chat.getMsgType());
        }
        if (chat.getAppMsgType() != null) {
            values.put("appMsgType", chat.getAppMsgType());
        }
        if (chat.getChatType() != null) {
            values.put("chatType", chat.getChatType());
        }
        if (chat.getMsgOrigin() != null) {
            values.put("msgOrigin", chat.getMsgOrigin());
        }
        if (chat.getSendDirect() != null) {
            values.put("sendDirect", chat.getSendDirect());
        }
        if (chat.getMsgStatus() != null) {
            values.put("msgStatus", chat.getMsgStatus());
        }
        if (chat.getExtras() != null) {
            // Stored as Gson JSON and parsed back by cursor2Chat into a HashMap<String, Object>.
            values.put("extras", new Gson().toJson(chat.getExtras()));
        }
        if (chat.getContent() != null) {
            values.put("content", chat.getContent());
        }
        if (chat.getGroupId() != null) {
            values.put("groupId", chat.getGroupId());
        }
        if (chat.getFrom() != null) {
            values.put("fromID", chat.getFrom());
        }
        if (chat.getTo() != null) {
            values.put("toID", chat.getTo());
        }
        if (chat.getFromNickName() != null) {
            values.put("fromNickName", chat.getFromNickName());
        }

        if (chat.getFromMember() != null) {
            values.put("fromMember", chat.getFromMember());
        }

        if (chat.getFromHeadImg() != null) {
            values.put("fromHeadImg", chat.getFromHeadImg());
        }

        if (chat.getTarget() != null) {
            values.put("target", chat.getTarget());
        }


        if (chat.getReadStatus() != null) {
            values.put("readStatus", chat.getReadStatus());
        }

        if (chat.getSendStatus() != null) {
            values.put("sendStatus", chat.getSendStatus());
        }
        if (chat.getReadState() != null) {
            values.put("readState", chat.getReadState());
        }
        if (chat.getLocalStatus() != null) {
            values.put("localStatus", chat.getLocalStatus());
        }
        return values;
    }

    /**
     * cursor转换为消息对象
     */
    private static ChatBody cursor2Chat(Cursor mCursor) {
        if (mCursor == null) {
            return null;
        }
        // A temporary ChatBody carries msgType and appMsgType so that MsgType.getTokenById can
        // pick the concrete message class for this row.
        ChatBody chatBody = new ChatBody();

        chatBody.setMsgType(mCursor.getInt(mCursor.getColumnIndex("msgType")));
        chatBody.setAppMsgType(mCursor.getInt(mCursor.getColumnIndex("appMsgType")));

        TypeToken token = MsgType.getTokenById(chatBody);

        try {
            // A Class prints as "class " followed by its binary name, so removing that prefix
            // leaves a name Class.forName accepts. newInstance needs a public no-argument
            // constructor. Any failure makes the method return null, and callers use that null as
            // it is.
            chatBody = (ChatBody) Class.forName(token.getType().toString().replace("class ", "")).newInstance();
        } catch (Exception e) {
            return null;
        }

        chatBody.setId(mCursor.getString(mCursor.getColumnIndex("id")));

        chatBody.setCreateTime(mCursor.getLong(mCursor.getColumnIndex("createTime")));

        chatBody.setOldId(mCursor.getString(mCursor.getColumnIndex("oldId")));
        chatBody.setClientMsgId(mCursor.getString(mCursor.getColumnIndex("clientMsgId")));

        chatBody.setCmd(mCursor.getInt(mCursor.getColumnIndex("cmd")));
        // Set again because the fresh instance from newInstance does not have the values that were
        // set on the temporary object.
        chatBody.setMsgType(mCursor.getInt(mCursor.getColumnIndex("msgType")));
        chatBody.setAppMsgType(mCursor.getInt(mCursor.getColumnIndex("appMsgType")));

        chatBody.setChatType(mCursor.getInt(mCursor.getColumnIndex("chatType")));
        chatBody.setMsgOrigin(mCursor.getInt(mCursor.getColumnIndex("msgOrigin")));
        chatBody.setSendDirect(mCursor.getInt(mCursor.getColumnIndex("sendDirect")));
        chatBody.setMsgStatus(mCursor.getInt(mCursor.getColumnIndex("msgStatus")));

        String extras = mCursor.getString(mCursor.getColumnIndex("extras"));
        if (extras != null) {
            // Gson turns JSON numbers inside an Object-valued map into Double, so an extra stored
            // as 3 comes back as 3.0.
            chatBody.setExtras(new Gson().fromJson(extras, new TypeToken<HashMap<String, Object>>() {
            }.getType()));
        }

        chatBody.setSendStatus(mCursor.getInt(mCursor.getColumnIndex("sendStatus")));
        chatBody.setReadState(mCursor.getInt(mCursor.getColumnIndex("readState")));

        chatBody.setContent(mCursor.getString(mCursor.getColumnIndex("content")));
        chatBody.setGroupId(mCursor.getString(mCursor.getColumnIndex("groupId")));
        chatBody.setFrom(mCursor.getString(mCursor.getColumnIndex("fromID")));
        chatBody.setTo(mCursor.getString(mCursor.getColumnIndex("toID")));
        chatBody.setFromNickName(mCursor.getString(mCursor.getColumnIndex("fromNickName")));

        chatBody.setFromNickName(mCursor.getString(mCursor.getColumnIndex("fromNickName")));
        chatBody.setFromMember(mCursor.getString(mCursor.getColumnIndex("fromMember")));
        chatBody.setFromHeadImg(mCursor.getString(mCursor.getColumnIndex("fromHeadImg")));
        chatBody.setTarget(mCursor.getString(mCursor.getColumnIndex("target")));

        chatBody.setReadStatus(mCursor.getInt(mCursor.getColumnIndex("readStatus")));
        // Stored as an int and turned back into a LocalStatus by LocalStatus.getStatus, the
        // reverse of the conversion upDateLocalStatus writes.
        chatBody.setLocalStatus(LocalStatus.getStatus(mCursor.getInt(mCursor.getColumnIndex("localStatus"))));
        return chatBody;
    }


    /**
     * cursor转换为文件对象
     */
    private static FileRespBody cursor2File(Cursor mCursor) {
        if (mCursor == null) {
            return null;
        }
        // The id column becomes fileMessageId, fileBody is parsed as a FileBody and fileEx as a
        // HashMap<String, String>. A NULL column leaves that field unset.
        FileRespBody fileRespBody = new FileRespBody();

        fileRespBody.setFileMessageId(mCursor.getString(mCursor.getColumnIndex("id")));

        String filebody = mCursor.getString(mCursor.getColumnIndex("fileBody"));
        if (filebody != null) {
            fileRespBody.setFileBody(new Gson().fromJson(filebody, FileBody.class));
        }

        String fileEx = mCursor.getString(mCursor.getColumnIndex("fileEx"));
        if (fileEx != null) {
            fileRespBody.setFileEx(new Gson().fromJson(fileEx, new TypeToken<HashMap<String, String>>() {
            }.getType()));
        }


        return fileRespBody;
    }

    /**
     * Updates each message separately, without a shared transaction, so an exception part way
     * leaves the earlier rows changed. Messages without a clientMsgId are skipped by the
     * single-message overload.
     */
    public static void upDateLocalStatus(ArrayList<ChatBody> updateBodys, LocalStatus localStatus) {
        for (ChatBody body : updateBodys) {
            upDateLocalStatus(body, localStatus);
        }
    }

    /**
     * Sets the status both on the passed object and on the stored row matched by clientMsgId;
     * LocalStatus.getStatus converts the enum to the stored int. Nothing happens without a client
     * application, a message or a clientMsgId.
     */
    public static void upDateLocalStatus(ChatBody updateBody, LocalStatus localStatus) {

        if (IMClient.clientApplication == null) {
            return;
        }
        if (updateBody == null) {
            return;
        }
        if (updateBody.getClientMsgId() == null) {
            return;
        }
        updateBody.setLocalStatus(localStatus);
        ContentValues values = new ContentValues();
        values.put("localStatus", LocalStatus.getStatus(localStatus));

        SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
        if (updateBody.getClientMsgId() != null) {
            db.update("chatBody", values,
                    " clientMsgId = ?",
                    new String[]{updateBody.getClientMsgId()});
        } else {
            db.update("chatBody", values,
                    "clientMsgId = ?",
                    new String[]{updateBody.getClientMsgId()});
        }
    }


    /**
     * Replaces a message's content both in memory and in the row with the same clientMsgId, with
     * the same guards as upDateLocalStatus.
     */
    public static void updateRegretContent(ChatBody updateBody, String content) {

        if (IMClient.clientApplication == null) {
            return;
        }
        if (updateBody == null) {
            return;
        }
        if (updateBody.getClientMsgId() == null) {
            return;
        }
        updateBody.setContent(content);
        ContentValues values = new ContentValues();
        values.put("content", content);

        SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
        db.update("chatBody", values,
                "clientMsgId = ?",
                new String[]{updateBody.getClientMsgId()});
    }

	/**
	 * Marks the whole conversation between the logged-in user and fromId as read by setting
	 * readStatus to 1, in both directions. The unread counts look only at rows whose readStatus is
	 * NULL, so these rows drop out of them. Failures are only logged.
	 */
	public static void upDateUnRead(String fromId) {
        LoginPacket loginPacket = IMClient.getLoginPacket();

        if (fromId == null) {
            return;
        }
        if (loginPacket == null) {
            return;
        }
        try {
            SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("readStatus", 1);
            db.update("chatBody", values,
                    " ((fromID = ? and toID = ?) or (fromID =? and toID = ?))",
                    new String[]{loginPacket.loginname, fromId, fromId, loginPacket.loginname});
        } catch (Exception ex) {
            Log.file("更新未读消息失败" + ex.getMessage());
        }
    }
	 /**
	  * Marks every stored row as read, whatever its user or conversation. Failures are only
	  * logged.
	  */
	 public static void upDateAllUnRead() {

        try {
            SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("readStatus", 1);
            db.update("chatBody", values,
                    null,
                    null);
        } catch (Exception ex) {
            Log.file("更新未读消息失败" + ex.getMessage());
        }
    }
	

	/**
	 * Counts unread rows addressed to the logged-in user from any sender. count(*) always yields
	 * one row, so moveToFirst succeeds even when the count is 0. Returns 0 without a login.
	 */
	public static long queryAllUnRead() {
		LoginPacket loginPacket = IMClient.getLoginPacket();
		long count = 0;
		if (loginPacket != null) {
			SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
			Cursor mCursor = db.rawQuery(
					"select count(*) from chatBody where readStatus is  null and toID = ?",
					new String[]{String.valueOf(loginPacket.loginname)});
			mCursor.moveToFirst();
			count = mCursor.getLong(0);
			mCursor.close();
		}
		return count;
	}


	/**
	 * Finds, for each sender, the latest unread message addressed to the logged-in user. The
	 * subquery takes the greatest createTime among each sender's unread rows, and the join keeps
	 * the unread rows at that time, newest first. Example: unread rows from A at 100 and 200 and
	 * from B at 150 give A's row at 200, then B's at 150. Two rows from one sender at the same
	 * latest time both come back.
	 */
	public static ArrayList<ChatBody> queryAllUnReadGroupByFromId() {

        LoginPacket loginPacket = IMClient.getLoginPacket();
        ArrayList<ChatBody> bodies = new ArrayList<ChatBody>();
        try {
            if (loginPacket == null) {
                return new ArrayList<ChatBody>();
            }

            SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
            Cursor mCursor = db.rawQuery(
                    "select * from chatBody,\n(select fromID as max_from, max(createTime) as max_time from chatBody where readStatus is null and toID = ?"
                            + " group by fromID) as a \n"
                            + " where createTime = a.max_time and fromID = a.max_from and readStatus is null and toID = ?"
                            + " order by createTime desc",
                    new String[]{String.valueOf(loginPacket.loginname), String.valueOf(loginPacket.loginname)});


            // select * also returns the subquery's max_from and max_time columns; cursor2Chat
            // reads columns by name, so they are ignored. A row whose class cannot be built is
            // added as null.
            while (mCursor.moveToNext()) {
                bodies.add(cursor2Chat(mCursor));
            }

            mCursor.close();

        } catch (Exception ex) {
            ex.printStackTrace();
            // On failure the exception is passed to the MsgServiceObserver service, and the rows
            // read so far are still returned.
            IMClient.getService(MsgServiceObserver.class).show(ex,new TypeToken<Exception>(){});
        }


        return bodies;

	}
	/**
	 * 查询未读的个数
	 */
	public static long queryOneUnRead(String fromId) {
		// Counts unread messages from fromId to the logged-in user. A null fromId or no login
		// gives 0.
		LoginPacket loginPacket = IMClient.getLoginPacket();
		long count = 0;
		if (fromId == null) {

			return count;
		}
		if (loginPacket == null) {
			return count;
		}
		SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
		Cursor mCursor = db.rawQuery(
				"select count(*) from chatBody where readStatus is  null and  fromID = ? and toID = ?",
				new String[]{fromId, String.valueOf(loginPacket.loginname)});
		mCursor.moveToFirst();
		count = mCursor.getLong(0);
		mCursor.close();
		return count;
	}

    /**
     * Counts unread messages to the logged-in user from every sender except fromId. In SQL, !=
     * never matches a NULL fromID, so rows without a sender are not counted. A null fromId is
     * bound as the text "null" and so excludes no real sender.
     */
    public static long queryOtherUnRead(String fromId) {
        LoginPacket loginPacket = IMClient.getLoginPacket();
        long count = 0;
        if (loginPacket == null) {
            return count;
        }
        SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
        Cursor mCursor = db.rawQuery(
                "select count(*) from chatBody where readStatus is  null and  fromID != ? and toID = ?",
                new String[]{String.valueOf(fromId), String.valueOf(loginPacket.loginname)});
        mCursor.moveToFirst();
        count = mCursor.getLong(0);
        mCursor.close();
        return count;
    }

    /**
     * Overwrites extras and content of the row with the body's server id. Unlike
     * chat2ContentValue, both are written even when null: a null content stores NULL, and Gson
     * writes null extras as the JSON text null, which cursor2Chat parses back to null.
     */
    public static void updateExtraByMessageId(TextMsgResRecommendAnswerBody body) {
        if (IMClient.clientApplication == null) {
            return;
        }
        if (body == null) {
            return;
        }
        if (body.getId() == null) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("extras", new Gson().toJson(body.getExtras()));
        values.put("content", body.getContent());
        SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
        db.update("chatBody", values,
                "id = ?",
                new String[]{body.getId()});
    }


    /**
     * Counts the rows with this server id, so a result above 0 means the message is stored. No
     * login is needed. A null messageId is bound as the text "null".
     */
    public static long queryCountByMessageId(String messageId) {

        long count = 0;
        SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
        Cursor mCursor = db.rawQuery(
                "select count(*) from chatBody where id = ?",
                new String[]{String.valueOf(messageId)});
        mCursor.moveToFirst();
        count = mCursor.getLong(0);
        mCursor.close();
        return count;
    }

    /**
     * Moves a message's sendStatus from NULL to 2. A row already at 1 or 2 is left alone, so a
     * late call cannot undo the 1 written by updateAllSendStatusSuccess. Errors are passed to the
     * MsgServiceObserver service.
     */
    public static void updateAllSendStatus(String messageId) {
        LoginPacket loginPacket = IMClient.getLoginPacket();
        if (loginPacket == null) {
            return;
        }
        try {
            SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
            db.execSQL("update  chatBody set sendStatus = 2  where sendStatus is null and id = ?",
                    new Object[]{String.valueOf(messageId)});
        } catch (Exception ex) {
            IMClient.getService(MsgServiceObserver.class).show(ex,new TypeToken<Exception>(){});
            ex.printStackTrace();
        }
    }

    /**
     * Returns how many rows with this id have readState 1. Only when there are none does it return
     * how many have sendStatus 2. A result of 0 means neither, no login or an error, and the
     * number alone does not say which of the two checks matched.
     */
    public static long queryIsSend(String messageId) {
        LoginPacket loginPacket = IMClient.getLoginPacket();
        if (loginPacket == null) {
            return 0;
        }
        try {
            SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
            Cursor mCursor = db.rawQuery("select count(*) from chatBody where readState = 1   and id = ?",
                    new String[]{String.valueOf(messageId)});
            mCursor.moveToFirst();
            long count = mCursor.getLong(0);
            mCursor.close();
            if (count > 0) {
                //如果存在已读，那么就直接返回已读
                return count;
            }

            //如果不存在已读的就寻找已发送的
            Cursor readCursor = db.rawQuery("select count(*) from chatBody where sendStatus = 2   and id = ?",
                    new String[]{String.valueOf(messageId)});
            readCursor.moveToFirst();
            long readCount = readCursor.getLong(0);
            readCursor.close();

            return readCount;
        } catch (Exception ex) {
            IMClient.getService(MsgServiceObserver.class).show(ex,new TypeToken<Exception>(){});
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Marks every listed message with sendStatus 1 and readState 1 in one UPDATE. sqlEscapeString
     * quotes each id and doubles any single quote before the ids are joined into the IN list, so
     * ids a and it's give ('a','it''s'). A null or empty list does nothing.
     */
    public static void updateAllSendStatusSuccess(ArrayList<ReadStatusList> messageIds,int readStatus) {
        try {
            if (messageIds != null && !messageIds.isEmpty()) {
                SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                for (int i = 0; i < messageIds.size(); i++) {
                    if (i != 0) {
                        builder.append(",");
                    }
                    builder.append(DatabaseUtils.sqlEscapeString(String.valueOf(messageIds.get(i).id)));
                }

                db.execSQL("update  chatBody set sendStatus = 1 ,readState = 1  where id in " + builder.append(")").toString());
            }
        } catch (Exception ex) {
            IMClient.getService(MsgServiceObserver.class).show(ex,new TypeToken<Exception>(){});
            ex.printStackTrace();
        }
    }

    /**
     * 更新时间，假如当前消息已经存在
     */
    public static void updateTimeByClientId(@NonNull String clientId) {
        // Moves a stored message 1000 ms later. The createTime of the first row with this
        // clientMsgId, plus 1000, is written to every row with that clientMsgId; for example 5000
        // becomes 6000. If no row matches, nothing changes.
        SQLiteDatabase  db = DBHelper.getInstance().getWritableDatabase();
        Cursor mCursor = db.rawQuery("select createTime from chatBody where clientMsgId = ?",
                new String[]{String.valueOf(clientId)});
        if (mCursor.moveToNext()) {
            int index = mCursor.getColumnIndex("createTime");
            if(index != -1){
                long createTime = mCursor.getLong(index);
                db.execSQL("update  chatBody set createTime = " + (createTime+1000) + " where clientMsgId = ?",
                        new Object[]{String.valueOf(clientId)});
            }
        }
        mCursor.close();
    }

    /**
     * 更新时间，假如当前消息已经存在
     */
    public static void updateTimeByClientId(@NonNull String clientId, long time) {
        SQLiteDatabase  db = DBHelper.getInstance().getWritableDatabase();
        // Sets createTime to the given value on every row with this clientMsgId. The long is
        // written into the SQL text, while clientId is bound.
        db.execSQL("update  chatBody set createTime = " + time + " where clientMsgId = ?",
                new Object[]{String.valueOf(clientId)});
    }


	/**
	 * Records the entries a read-status packet carries, so that queryAllSendStatus skips them
	 * until removeSendQueen drops the packet by the same clientMsgId.
	 */
	public static synchronized void addSendQueen(SendReadStatusPacket sendReadStatusPacket){
        sendingQueen.put(sendReadStatusPacket.clientMsgId,sendReadStatusPacket.msgIdList);
    }

    public static synchronized void removeSendQueen(SendReadStatusPacket sendReadStatusPacket){
        sendingQueen.remove(sendReadStatusPacket.clientMsgId);
    }

    /**
     * Collects the messages the logged-in user received that have sendStatus 2, as id and sender
     * pairs, leaving out any entry already held in a sendingQueen list. The check takes the class
     * lock once per row and uses ArrayList.contains, so it depends on ReadStatusList.equals.
     * Returns an empty list without a login, and the entries gathered so far if a read fails.
     */
    public static ArrayList<ReadStatusList> queryAllSendStatus() {
        LoginPacket loginPacket = IMClient.getLoginPacket();

        ArrayList<ReadStatusList> bodies = null;
        try {
            if (loginPacket == null) {
                return new ArrayList<ReadStatusList>();
            }
            bodies = new ArrayList<ReadStatusList>();
            SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
            Cursor mCursor = db.rawQuery(
                    "select id,fromID from   chatBody where sendStatus = 2 and toID = ?",
                    new String[]{String.valueOf(loginPacket.loginname)});

            while (mCursor.moveToNext()) {
                ReadStatusList readStatusList = new ReadStatusList();
                readStatusList.id = mCursor.getString(mCursor.getColumnIndex("id"));
                readStatusList.from = mCursor.getString(mCursor.getColumnIndex("fromID"));
                boolean isPending = false;
                synchronized (IMDataBase.class) {
                    for (ArrayList<ReadStatusList> queen : sendingQueen.values()){
                        if(queen.contains(readStatusList)){
                            isPending = true;
                            break;
                        }
                    }
                }
                if(!isPending) {
                    bodies.add(readStatusList);
                }
            }

            mCursor.close();

        } catch (Exception ex) {
            ex.printStackTrace();
            IMClient.getService(MsgServiceObserver.class).show(ex,new TypeToken<Exception>(){});
        }


        return bodies;

    }
}
