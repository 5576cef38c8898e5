/*
 * Sends stored analytics events and session details to the collector service and deletes local
 * rows once the server answers with code 1. A single instance, built on first request, schedules a
 * task that runs 60 seconds later and then every 180 seconds. That task uploads up to
 * Constants.QUERY_COUNT events of the current session. Other entry points upload every earlier
 * session on an IO thread and send the current session's device and client info. Failures are only
 * logged, so unsent rows stay in the database for a later attempt.
 */
package com.melrador.sdk.android.analytics.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.melrador.sdk.android.analytics.db.AnalyticsDaoManager;
import com.melrador.sdk.android.analytics.entity.AnalyticsUploadRequest;
import com.melrador.sdk.android.analytics.entity.Constants;
import com.melrador.sdk.android.analytics.entity.EventMessage;
import com.melrador.sdk.android.analytics.entity.SessionMessage;
import com.melrador.sdk.android.analytics.http.AnalyticsAPI;
import com.melrador.sdk.android.analytics.http.AnalyticsIpConfig;
import com.melrador.sdk.android.analytics.http.RetrofitManager;
import com.melrador.sdk.android.analytics.thread.ThreadUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class UploadExecutor {

    private Context mContext;
    private AnalyticsDaoManager mAnalyticsDaoManager;
    /**
     * Set once, under the class lock in getUploadExecutor.
     */
    private static UploadExecutor uploadExecutor = null;
    /**
     * Holds the periodic executeUploadEvent task, which is scheduled when the singleton is built.
     */
    private ScheduledExecutorService executorService = Executors.newScheduledThreadPool(10);


    private UploadExecutor(Context context) {
        mContext = context;
        mAnalyticsDaoManager = AnalyticsDaoManager.getInstance(mContext);
    }

    /**
     * The context from the first call is kept for the life of the instance, and later arguments
     * are ignored. The periodic task is scheduled only in the branch that creates the instance, so
     * it is registered once.
     */
    public static synchronized UploadExecutor getUploadExecutor(Context context) {
        if (uploadExecutor == null) {
            uploadExecutor = new UploadExecutor(context);
            uploadExecutor.executorService.scheduleAtFixedRate(() -> uploadExecutor.executeUploadEvent(), 60,
                    180, TimeUnit.SECONDS);
        }
        return uploadExecutor;
    }

    /**
     * 上传之前所有sesseionId
     */
    public void executeUploadPreData() {
        // The database reads and uploads run on the shared IO executor instead of the caller's
        // thread.
        ThreadUtil.getIO().execute(() -> {
            List<String> sessionIds = mAnalyticsDaoManager.queryPreAllSession();
            for (String sessionId : sessionIds) {
                // Passes null where executeUploadEvent passes Constants.QUERY_COUNT, so this read
                // is not capped to that batch size.
                List<EventMessage> eventMessages = mAnalyticsDaoManager.queryEventMessage(sessionId, null);
                uploadSingleSession(sessionId, getEventMessages(eventMessages));
            }
        });
    }

    /**
     * 去重
     */
    private List<EventMessage> getEventMessages(List<EventMessage> eventMessages) {
        // Keeps the first occurrence of each event as judged by EventMessage.equals and preserves
        // order, so [a, b, a] becomes [a, b]. The contains check makes this quadratic in list
        // length.
        List<EventMessage> eventMessageList = new ArrayList<>();
        for (EventMessage eventMessage : eventMessages) {
            if (!eventMessageList.contains(eventMessage))
                eventMessageList.add(eventMessage);
        }
        return eventMessageList;
    }

    /**
     * 上传单个sessionId数据
     */
    @SuppressLint("CheckResult")
    private void uploadSingleSession(String sessionId, List<EventMessage> messages) {

        messages = getEventMessages(messages);
        AnalyticsUploadRequest analyticsUploadRequest = new AnalyticsUploadRequest();
        analyticsUploadRequest.setAppId(AnalyticsIpConfig.APP_ID);
        analyticsUploadRequest.setSessionId(sessionId);
        // Type 0 is the same value executeUploadEvent passes for event batches; the session-info
        // upload sends 1.
        analyticsUploadRequest.setUploadType(String.valueOf(0));
        analyticsUploadRequest.setUploadTimestamp(String.valueOf(System.currentTimeMillis()));
        ArrayList<AnalyticsUploadRequest.StatisticsInfo> statisticsInfos = new ArrayList<>();
        if (ListUtil.isEmpty(messages)) { //数据为空，直接删除这次会话，此为脏数据
            mAnalyticsDaoManager.deleteSessionTable(sessionId);
            Log.d("UploadExecutor", "删除无用成功sessionId=" + sessionId);
        } else {
            // Each event becomes one StatisticsInfo with user, device and action parts. Action
            // type, collection timestamp and duration are sent as strings.
            for (int i = 0; i < messages.size(); i++) {
                EventMessage eventMessage = messages.get(i);
                AnalyticsUploadRequest.StatisticsInfo statisticsInfo = new AnalyticsUploadRequest.StatisticsInfo();
                statisticsInfo.setUserInfo(new AnalyticsUploadRequest.UserInfo(eventMessage.getUserId(), eventMessage.getLocationCity(),
                        eventMessage.getLocationLog(), eventMessage.getLocationLat(),
                        eventMessage.getAccessToken()));
                statisticsInfo.setDeviceInfo(new AnalyticsUploadRequest.DeviceInfo(eventMessage.getIpAddress(),
                        eventMessage.getNetworkType(), eventMessage.getWanIPAddress()));
                statisticsInfo.setActionInfo(new AnalyticsUploadRequest.ActionInfo(String.valueOf(eventMessage.getActionType()), eventMessage.getFromPage(),
                        eventMessage.getPageName(), eventMessage.getPageId(), eventMessage.getEventCategory(), eventMessage.getActionName(),
                        eventMessage.getActionValue(), String.valueOf(eventMessage.getCollectionTimestamp()),
                        String.valueOf(eventMessage.getDuration())));
                statisticsInfos.add(statisticsInfo);
            }


            analyticsUploadRequest.setStatisticsInfos(statisticsInfos);
            // Only a response with code 1 deletes the session's data. Any other code or an error
            // leaves it stored, so the next executeUploadPreData run sends it again.
            RetrofitManager.create(AnalyticsAPI.class, AnalyticsIpConfig.baseUrl)
                    .uploadCollectorData(analyticsUploadRequest)
                    .subscribe(httpResponse -> {
                        if (httpResponse.code == 1) {
                            mAnalyticsDaoManager.deleteSessionData(sessionId);
                            Log.d("UploadExecutor", "上传成功sessionId=" + sessionId);
                        }

                    }, throwable -> {
                        Log.d("UploadExecutor", "上次事件批量上传报错throwable:" + throwable);
                    });
        }

    }

    /**
     * 上传当前会话
     */
    @SuppressLint("CheckResult")
    public void executeUploadCurrentSession() {
        // Only the first returned row is used, and nothing is sent when the query returns no
        // session.
        ArrayList<SessionMessage> sessionMessages = mAnalyticsDaoManager.queryCurrentSession();
        if (ListUtil.isEmpty(sessionMessages)) {
            return;
        }
        SessionMessage sessionMessage = sessionMessages.get(0);
        AnalyticsUploadRequest analyticsUploadRequest = new AnalyticsUploadRequest();
        analyticsUploadRequest.setAppId(AnalyticsIpConfig.APP_ID);
        analyticsUploadRequest.setSessionId(sessionMessage.getSessionId());
        analyticsUploadRequest.setUploadType(String.valueOf(1));
        analyticsUploadRequest.setUploadTimestamp(String.valueOf(System.currentTimeMillis()));
        ArrayList<AnalyticsUploadRequest.StatisticsInfo> statisticsInfos = new ArrayList<>();
        AnalyticsUploadRequest.StatisticsInfo statisticsInfo = new AnalyticsUploadRequest.StatisticsInfo();
        // This request carries one StatisticsInfo with device and client details and no user or
        // action parts, unlike the event uploads. It uses the four-argument DeviceInfo form.
        statisticsInfo.setDeviceInfo(new AnalyticsUploadRequest.DeviceInfo(sessionMessage.getDeviceName(),
                sessionMessage.getDeviceOs(), sessionMessage.getNetworkCarrier(), sessionMessage.getUniqueId()));
        statisticsInfo.setClientInfo(new AnalyticsUploadRequest.ClientInfo("android",
                sessionMessage.getAppVersion()));
        statisticsInfos.add(statisticsInfo);
        analyticsUploadRequest.setStatisticsInfos(statisticsInfos);
        // No rows are deleted here on success, so calling this again sends the same session info
        // again.
        RetrofitManager.create(AnalyticsAPI.class, AnalyticsIpConfig.baseUrl)
                .uploadCollectorData(analyticsUploadRequest)
                .subscribe(httpResponse -> {
                    if (httpResponse.code == 1) {
                        Log.d("UploadExecutor", "上传首次会话成功");
                    }

                }, throwable -> {
                    Log.d("UploadExecutor", "首次上传报错throwable:" + throwable);
                });


    }

    /**
     * 每三分钟上传一次事件
     */
    public synchronized void executeUploadEvent() {
        // synchronized so the scheduled run and other callers cannot query and send at the same
        // moment. One request carries at most Constants.QUERY_COUNT events.
        // The current session's events: executeUploadCurrentEvent sends and deletes them under
        // this session id.
        List<EventMessage> currentEventMessages = mAnalyticsDaoManager.queryEventMessage(mAnalyticsDaoManager.getUuid(), Constants.QUERY_COUNT);
        // Skips the request when the current session has no stored events.
        if (!currentEventMessages.isEmpty()) {
            executeUploadCurrentEvent(currentEventMessages, 0);
        }
    }

    /**
     * 上传事件数据
     */
    @SuppressLint("CheckResult")
    public void executeUploadCurrentEvent(List<EventMessage> messages, int uploadType) {
        // Tags the request with the current getUuid session id, whichever session the passed
        // messages came from.
        AnalyticsUploadRequest analyticsUploadRequest = new AnalyticsUploadRequest();
        analyticsUploadRequest.setAppId(AnalyticsIpConfig.APP_ID);
        analyticsUploadRequest.setSessionId(mAnalyticsDaoManager.getUuid());
        analyticsUploadRequest.setUploadType(String.valueOf(uploadType));
        analyticsUploadRequest.setUploadTimestamp(String.valueOf(System.currentTimeMillis()));
        ArrayList<AnalyticsUploadRequest.StatisticsInfo> statisticsInfos = new ArrayList<>();
        // Joins each event's collection timestamp with " , ", so timestamps 100 and 200 give "100
        // , 200". On success this string tells deleteEventData which rows were sent, leaving
        // events stored after the query in place.
        String timestampStr = "";
        for (int i = 0; i < messages.size(); i++) {
            EventMessage eventMessage = messages.get(i);
            if (i == 0) {
                timestampStr = timestampStr + eventMessage.getCollectionTimestamp();
            } else {
                timestampStr = timestampStr + " , " + eventMessage.getCollectionTimestamp();
            }
            AnalyticsUploadRequest.StatisticsInfo statisticsInfo = new AnalyticsUploadRequest.StatisticsInfo();
            statisticsInfo.setUserInfo(new AnalyticsUploadRequest.UserInfo(eventMessage.getUserId(), eventMessage.getLocationCity(),
                    eventMessage.getLocationLog(), eventMessage.getLocationLat(),
                    eventMessage.getAccessToken()));
            statisticsInfo.setDeviceInfo(new AnalyticsUploadRequest.DeviceInfo(eventMessage.getIpAddress(),
                    eventMessage.getNetworkType(), eventMessage.getWanIPAddress()));
            statisticsInfo.setActionInfo(new AnalyticsUploadRequest.ActionInfo(String.valueOf(eventMessage.getActionType()), eventMessage.getFromPage(),
                    eventMessage.getPageName(), eventMessage.getPageId(), eventMessage.getEventCategory(), eventMessage.getActionName(),
                    eventMessage.getActionValue(), String.valueOf(eventMessage.getCollectionTimestamp()),
                    String.valueOf(eventMessage.getDuration())));
            statisticsInfos.add(statisticsInfo);
        }

        analyticsUploadRequest.setStatisticsInfos(statisticsInfos);
        // Copies the string into an effectively final local so the response lambda can capture it.
        String finalTimestampStr = timestampStr;
        RetrofitManager.create(AnalyticsAPI.class, AnalyticsIpConfig.baseUrl)
                .uploadCollectorData(analyticsUploadRequest)
                .subscribe(httpResponse -> {
                    if (httpResponse.code == 1) {
                        // getUuid is read again when the response arrives rather than reusing the
                        // id sent in the request.
                        mAnalyticsDaoManager.deleteEventData(mAnalyticsDaoManager.getUuid(), finalTimestampStr);
                        Log.d("UploadExecutor", "上传成功sessionId=" + mAnalyticsDaoManager.getUuid());
                    }

                }, throwable -> {
                    // On error nothing is deleted, so the same events are picked up by the next
                    // scheduled run.
                    Log.d("UploadExecutor", "当前事件批量上传报错throwable:" + throwable);
                });
    }
}
