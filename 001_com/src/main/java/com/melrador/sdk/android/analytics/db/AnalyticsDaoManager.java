/*
 * Stores analytics sessions and events in SQLite through AnalyticsDbHelper and reads them back for
 * upload. The first getInstance call builds the single instance and, on the IO executor, inserts
 * one session row keyed by mUuid and then starts the current-session upload. Each event is written
 * as two rows, one in the event table and one in the variable-parameter table, that share
 * sessionId and collectionTimestamp. queryEventMessage reads both tables and pairs rows on those
 * two keys in mergeData. Every public method is synchronized on the instance, so database calls
 * made through it run one at a time.
 */
package com.melrador.sdk.android.analytics.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.annotation.Nullable;

import com.melrador.sdk.android.analytics.entity.EventMessage;
import com.melrador.sdk.android.analytics.entity.SessionMessage;
import com.melrador.sdk.android.analytics.thread.ThreadUtil;
import com.melrador.sdk.android.analytics.utils.DeviceUtils;
import com.melrador.sdk.android.analytics.utils.ListUtil;
import com.melrador.sdk.android.analytics.utils.UploadExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * The database handle is fetched anew in each method; the query and insert paths close it when
 * done, while the delete methods leave it open.
 */
public class AnalyticsDaoManager {
    /**
     * Lazily created singleton, guarded by the synchronized getInstance.
     */
    private static AnalyticsDaoManager analyticsDaoManager;
    private AnalyticsDbHelper mAnalyticsDbHelper;
    private Context mContext;
    /**
     * The session id for this instance, from DeviceUtils.getUuid. It is written into every
     * session, event and variable-parameter row, and it filters the current-session query.
     */
    private String mUuid;

    public String getUuid() {
        return mUuid;
    }

    private AnalyticsDaoManager(Context context) {
        mContext = context;
        mAnalyticsDbHelper = AnalyticsDbHelper.getInstance(context);
        mUuid = DeviceUtils.getUuid(mContext);
    }

    /**
     * Only the first call's context is used; later contexts are ignored. The caller gets the
     * instance at once, possibly before the background task has inserted the session row.
     */
    public synchronized static AnalyticsDaoManager getInstance(Context context) {
        if (analyticsDaoManager == null) {
            analyticsDaoManager = new AnalyticsDaoManager(context);
            // insertSession runs before uploadCurrentData in the same task, so the upload starts
            // after this session's row has been written.
            ThreadUtil.getIO().execute(() -> {
                analyticsDaoManager.insertSession();
                analyticsDaoManager.uploadCurrentData();
            });
        }
        return analyticsDaoManager;
    }

  private void uploadCurrentData() {
        UploadExecutor.getUploadExecutor(mContext).executeUploadCurrentSession();
  }

    /**
     * Returns the session rows whose sessionId equals mUuid, normally one. It returns an empty
     * list when no database is available. If reading fails partway, it returns the rows read so
     * far, logs the error, and closes both cursor and database in finally.
     */
    public synchronized ArrayList<SessionMessage> queryCurrentSession() {
        SQLiteDatabase sdb = mAnalyticsDbHelper.getReadableDatabase();
        ArrayList<SessionMessage> sessionList = new ArrayList<>();
        if (sdb != null) {
            Cursor cursor = sdb.rawQuery("select * from " + AnalyticsDbHelper.TABLE_SESSION
                    + " where sessionId = ?", new String[]{mUuid});
            try {
                int sessionId = cursor.getColumnIndex("sessionId");
                int deviceName = cursor.getColumnIndex("deviceName");
                int deviceOs = cursor.getColumnIndex("deviceOs");
                int networkCarrier = cursor.getColumnIndex("networkCarrier");
                int uniqueId = cursor.getColumnIndex("uniqueId");
                int platform = cursor.getColumnIndex("platform");
                int collectionTimestamp = cursor.getColumnIndex("collectionTimestamp");
                int appVersion = cursor.getColumnIndex("appVersion");
                while (cursor.moveToNext()) {
                    SessionMessage sessionMessage = new SessionMessage();
                    String sessionIdStr = cursor.getString(sessionId);
                    sessionMessage.setSessionId(sessionIdStr);
                    sessionMessage.setAppVersion(cursor.getString(appVersion));
                    sessionMessage.setDeviceName(cursor.getString(deviceName));
                    sessionMessage.setDeviceOs(cursor.getString(deviceOs));
                    sessionMessage.setNetworkCarrier(cursor.getString(networkCarrier));
                    sessionMessage.setUniqueId(cursor.getString(uniqueId));
                    sessionMessage.setPlatform(cursor.getString(platform));
                    sessionMessage.setCollectionTimestamp(cursor.getLong(collectionTimestamp));
                    sessionList.add(sessionMessage);
                }

            } catch (Exception e) {
                Log.d("AnalyticsDaoManager", e.getMessage() + "查询当前会话失败");
            } finally {
                cursor.close();
                sdb.close();
            }
        }
        return sessionList;
    }

    /**
     * Returns the sessionId of every session row except the last one the cursor yields, meaning
     * sessions other than the one just appended. The cursor and database are closed in finally.
     */
    public synchronized ArrayList<String> queryPreAllSession() {
        SQLiteDatabase sdb = mAnalyticsDbHelper.getReadableDatabase();
        ArrayList<String> sessionList = new ArrayList<>();
        if (sdb != null) {
            Cursor cursor = sdb.rawQuery("select * from " + AnalyticsDbHelper.TABLE_SESSION, new String[]{});
            try {
                int sessionId = cursor.getColumnIndex("sessionId");
                while (cursor.moveToNext()) {
                    String sessionIdStr = cursor.getString(sessionId);
                    sessionList.add(sessionIdStr);
                }
                // With rows A, B, C the result is [A, B]. With a single row, or none, nothing is
                // left over, so the list is emptied.
                if (sessionList.size() >= 2) {
                    sessionList.remove(sessionList.size() -1);
                } else {
                    sessionList.clear();
                }
            } catch (Exception e) {
                Log.d("AnalyticsDaoManager", e.getMessage() + "查询上次遗留会话失败");
            } finally {
                cursor.close();
                sdb.close();
            }
        }
        return sessionList;
    }

    /**
     * Appends one session row for mUuid with device details, the platform "android" and the
     * current time in milliseconds. It is called once, from the getInstance background task.
     */
    private synchronized void insertSession() {
        Log.d("AnalyticsDaoManager", "添加一条会话");
        SQLiteDatabase sdb = mAnalyticsDbHelper.getReadableDatabase();
        if (sdb != null) {
            sdb.execSQL("insert into " + AnalyticsDbHelper.TABLE_SESSION
                            + "(sessionId,deviceName,deviceOs,networkCarrier,uniqueId,platform,collectionTimestamp,appVersion) values(?,?,?,?,?,?,?,?)",
                    new Object[]{mUuid, DeviceUtils.getDeviceName(mContext), DeviceUtils.getSystemVersion(mContext),
                            DeviceUtils.getOperatorCarrier(mContext), DeviceUtils.getDeviceToken(mContext),
                            "android", System.currentTimeMillis(), DeviceUtils.getAppVersion(mContext)});
            // The database is closed right after the insert; the next call reopens it through the
            // helper.
            sdb.close();
        }
    }

    /**
     * Both inserts use mUuid and the event's collectionTimestamp, which mergeData later needs to
     * pair the two rows. They are separate statements outside a transaction. If the second one
     * fails, the event row stays, and mergeData then finds no partner for it.
     */
    public synchronized void insertEvent(EventMessage eventMessage) {
        Log.d("AnalyticsDaoManager", "添加一条事件");
        SQLiteDatabase sdb = mAnalyticsDbHelper.getReadableDatabase();
        if (sdb != null) {
            try {
                // 插入事件表
                sdb.execSQL(" insert into " + AnalyticsDbHelper.TABLE_ACTIONINFO
                                + "(sessionId,actionType,fromPage,pageName,pageId,eventCategory,actionName,actionValue,duration,collectionTimestamp) values(?,?,?,?,?,?,?,?,?,?)",
                        new Object[]{mUuid, eventMessage.getActionType(), eventMessage.getFromPage(), eventMessage.getPageName(), eventMessage.getPageId(), eventMessage.getEventCategory(), eventMessage.getActionName(), eventMessage.getActionValue(), eventMessage.getDuration(), eventMessage.getCollectionTimestamp()});

                // 插入可变参数表
                sdb.execSQL(" insert into " + AnalyticsDbHelper.TABLE_VARIABLEPARAMETER
                                + "(sessionId,collectionTimestamp,userId,locationCity,locationLog,locationLat,ipAddress,networkType,accessToken,wanIPAddress) values(?,?,?,?,?,?,?,?,?,?)",
                        new Object[]{mUuid, eventMessage.getCollectionTimestamp(), eventMessage.getUserId(), eventMessage.getLocationCity(), eventMessage.getLocationLog(), eventMessage.getLocationLat(), eventMessage.getIpAddress(), eventMessage.getNetworkType(), eventMessage.getAccessToken(), eventMessage.getWanIPAddress()});
                sdb.close();
            } catch (SQLException e) {
                e.printStackTrace();
                Log.e("AnalyticsDaoManager",e.getMessage());
            }

        }
    }


    /**
     * Example: sessionId null with limit 50 reads the first 50 events of all sessions. "s1" with
     * limit 50 reads the first 50 events of s1. "s1" with no limit reads every event of s1. The
     * limit is concatenated into the SQL as a number, while sessionId is bound as an argument.
     */
    public synchronized List<EventMessage> queryEventMessage(@Nullable String sessionId, @Nullable Integer limit) {
        Log.d("AnalyticsDaoManager", "查询统计事件");
        String sql = "";
        if (limit != null && sessionId == null) {
            // 查询所有
             sql = "select * from " + AnalyticsDbHelper.TABLE_ACTIONINFO  + " limit 0 , " + limit;
        } else if (limit != null) {
             // 查询limit条
             sql = "select * from " + AnalyticsDbHelper.TABLE_ACTIONINFO  + " where sessionId = ?  limit 0 , " + limit;
        } else {
             // 查询本次
            sql = "select * from " + AnalyticsDbHelper.TABLE_ACTIONINFO + " where sessionId = ? ";
        }
        // eventList holds event-table rows and vpList holds variable-parameter rows. Both are
        // filled below and then joined.
        ArrayList<EventMessage> eventList = new ArrayList<>();
        ArrayList<EventMessage> vpList = new ArrayList<>();



        // One database handle serves both queries. Only the first cursor is closed here; the
        // database stays open until the second query's finally block.
        SQLiteDatabase sdb = mAnalyticsDbHelper.getReadableDatabase();
        if (sdb != null) {
            // A null sessionId means no placeholder in the SQL, so no bind arguments are passed.
            Cursor cursor = sdb.rawQuery(sql
                    , sessionId == null ? new String[]{} : new String[]{sessionId});
            if (cursor != null) {
                try {
                    int sessionId4Event = cursor.getColumnIndex("sessionId");
                    int actionType = cursor.getColumnIndex("actionType");
                    int fromPage = cursor.getColumnIndex("fromPage");
                    int pageName = cursor.getColumnIndex("pageName");
                    int pageId = cursor.getColumnIndex("pageId");
                    int eventCategory = cursor.getColumnIndex("eventCategory");
                    int actionName = cursor.getColumnIndex("actionName");
                    int actionValue = cursor.getColumnIndex("actionValue");
                    int duration = cursor.getColumnIndex("duration");
                    int collectionTimestamp4Event = cursor.getColumnIndex("collectionTimestamp");

                    while (cursor.moveToNext()) {
                        EventMessage eventMessage = new EventMessage();
                        eventMessage.setSessionId(cursor.getString(sessionId4Event));
                        eventMessage.setActionType(cursor.getInt(actionType));
                        eventMessage.setFromPage(cursor.getString(fromPage));
                        eventMessage.setPageName(cursor.getString(pageName));
                        eventMessage.setPageId(cursor.getString(pageId));
                        eventMessage.setEventCategory(cursor.getString(eventCategory));
                        eventMessage.setActionName(cursor.getString(actionName));
                        eventMessage.setActionValue(cursor.getString(actionValue));
                        eventMessage.setDuration(cursor.getLong(duration));
                        eventMessage.setCollectionTimestamp(cursor.getLong(collectionTimestamp4Event));

                        // If a read fails, the loop stops, and the events gathered so far are
                        // still merged.
                        eventList.add(eventMessage);
                    }
                } catch (Exception e) {
                    Log.d("AnalyticsDaoManager", e.getMessage());
                } finally {
                    cursor.close();
                }
            }
        }

        // Variable-parameter rows are read by sessionId (all rows when sessionId is null) and with
        // no limit. Rows that match no event are dropped in mergeData.
        if (sdb != null) {
            String vpSql = sessionId == null ? "select * from " + AnalyticsDbHelper.TABLE_VARIABLEPARAMETER
                    : "select * from " + AnalyticsDbHelper.TABLE_VARIABLEPARAMETER + " where sessionId = ? ";

            Cursor cursor = sdb.rawQuery(vpSql, sessionId == null ? new String[]{} : new String[]{sessionId});
            if (cursor != null) {
                try {

                    int sessionId4VP = cursor.getColumnIndex("sessionId");
                    int collectionTimestamp4VP = cursor.getColumnIndex("collectionTimestamp");
                    int userId = cursor.getColumnIndex("userId");
                    int locationCity = cursor.getColumnIndex("locationCity");
                    int locationLog = cursor.getColumnIndex("locationLog");
                    int locationLat = cursor.getColumnIndex("locationLat");
                    int ipAddress = cursor.getColumnIndex("ipAddress");
                    int networkType = cursor.getColumnIndex("networkType");
                    int wanIPAddress = cursor.getColumnIndex("wanIPAddress");
                    int accessToken = cursor.getColumnIndex("accessToken");

                    while (cursor.moveToNext()) {
                        EventMessage eventMessage = new EventMessage();
                        eventMessage.setSessionId(cursor.getString(sessionId4VP));
                        eventMessage.setCollectionTimestamp(cursor.getLong(collectionTimestamp4VP));
                        eventMessage.setUserId(cursor.getString(userId));
                        eventMessage.setLocationCity(cursor.getString(locationCity));
                        eventMessage.setLocationLog(cursor.getString(locationLog));
                        eventMessage.setLocationLat(cursor.getString(locationLat));
                        eventMessage.setIpAddress(cursor.getString(ipAddress));
                        eventMessage.setNetworkType(cursor.getString(networkType));
                        eventMessage.setWanIPAddress(cursor.getString(wanIPAddress));
                        eventMessage.setAccessToken(cursor.getString(accessToken));

                        vpList.add(eventMessage);
                    }
                } catch (Exception e) {
                    Log.d("AnalyticsDaoManager", e.getMessage());
                } finally {
                    cursor.close();
                    // The database is closed only here, after the variable-parameter query, so the
                    // first query's handle is released with it.
                    sdb.close();
                }
            }
        }

        // An empty result can come from an empty event table, an empty variable-parameter table,
        // or rows that match on neither key.
        return mergeData(eventList,vpList);
    }

    /**
     * A nested-loop join on sessionId and collectionTimestamp. Each matching pair yields a new
     * message with the event fields from the event row and the user, location and network fields
     * from the variable-parameter row. Example: events at 100 and 200, with one variable-parameter
     * row at 100, give one merged message. Two variable-parameter rows at 100 would give two. If
     * either list is empty, the result is empty.
     */
    private List<EventMessage> mergeData(ArrayList<EventMessage> eventList, ArrayList<EventMessage> vpList) {

        ArrayList<EventMessage> all= new ArrayList<>();
        if (!ListUtil.isEmpty(eventList) && !ListUtil.isEmpty(vpList)) {
            for (EventMessage event : eventList) {
                for (EventMessage vp : vpList) {
                    if (event.getSessionId().equals(vp.getSessionId()) && event.getCollectionTimestamp().equals(vp.getCollectionTimestamp())) {
                        EventMessage eventMessage = new EventMessage();
                        eventMessage.setSessionId(event.getSessionId());
                        eventMessage.setActionType(event.getActionType());
                        eventMessage.setFromPage(event.getFromPage());
                        eventMessage.setPageName(event.getPageName());
                        eventMessage.setPageId(event.getPageId());
                        eventMessage.setEventCategory(event.getEventCategory());
                        eventMessage.setActionName(event.getActionName());
                        eventMessage.setActionValue(event.getActionValue());
                        eventMessage.setCollectionTimestamp(event.getCollectionTimestamp());

                        eventMessage.setUserId(vp.getUserId());
                        eventMessage.setLocationCity(vp.getLocationCity());
                        eventMessage.setLocationLog(vp.getLocationLog());
                        eventMessage.setLocationLat(vp.getLocationLat());
                        eventMessage.setIpAddress(vp.getIpAddress());
                        // Duration is taken from the event row, because the variable-parameter row
                        // read above sets no duration.
                        eventMessage.setDuration(event.getDuration());
                        eventMessage.setNetworkType(vp.getNetworkType());
                        eventMessage.setWanIPAddress(vp.getWanIPAddress());
                        eventMessage.setAccessToken(vp.getAccessToken());
                        all.add(eventMessage);
                    }
                }
            }
        }

        return all;
    }

    /**
     * Deletes a session's variable-parameter rows, then its event rows, then its session row. A
     * failure stops the later deletes and is only logged, so a session can be left partly removed.
     */
    public synchronized void deleteSessionData(String sessionId) {
        SQLiteDatabase sdb = mAnalyticsDbHelper.getReadableDatabase();
        if (sdb != null) {
            try {
                sdb.execSQL("delete from " + AnalyticsDbHelper.TABLE_VARIABLEPARAMETER + " where sessionId=?", new String[]{sessionId});
                sdb.execSQL("delete from " + AnalyticsDbHelper.TABLE_ACTIONINFO + " where sessionId=?", new String[]{sessionId});
                sdb.execSQL("delete from " + AnalyticsDbHelper.TABLE_SESSION + " where sessionId=?", new String[]{sessionId});
            } catch (SQLException e) {
                Log.d("AnalyticsDaoManager", "删除失败");
            }
        }

    }


    /**
     * collectionTimestamps is inserted as raw text into the IN list, so the caller must pass
     * comma-separated numbers such as "100,200". The sessionId is bound as an argument.
     * Variable-parameter rows are removed before event rows, the same order used in
     * deleteSessionData.
     */
    public synchronized void deleteEventData(String sessionId,  String collectionTimestamps) {

        String whereActionInfo = "delete from " + AnalyticsDbHelper.TABLE_ACTIONINFO + " where sessionId=? and  collectionTimestamp in  ( " + collectionTimestamps + " )";
        String whereVariableParameter = "delete from " + AnalyticsDbHelper.TABLE_VARIABLEPARAMETER + " where sessionId=? and  collectionTimestamp in  ( " + collectionTimestamps + " )";

        SQLiteDatabase sdb = mAnalyticsDbHelper.getReadableDatabase();
        if (sdb != null) {
            try {
                sdb.execSQL(whereVariableParameter, new String[]{sessionId});
                sdb.execSQL(whereActionInfo, new String[]{sessionId});
            } catch (SQLException e) {
                Log.d("AnalyticsDaoManager", "删除失败");
            }
        }

    }
  /**
   * Removes only the session row; events and variable parameters for that sessionId stay in their
   * tables.
   */
  public synchronized void deleteSessionTable(String sessionId) {
    SQLiteDatabase sdb = mAnalyticsDbHelper.getReadableDatabase();
    if (sdb != null) {
      try {
        sdb.execSQL("delete from " + AnalyticsDbHelper.TABLE_SESSION + " where sessionId=?", new String[]{sessionId});
      } catch (SQLException e) {
        Log.d("AnalyticsDaoManager", "删除失败");
      }
    }
  }

}
