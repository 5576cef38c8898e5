/*
 * Turns page views and clicks into EventEntity records and stores them as EventMessage rows
 * through AnalyticsDaoManager. The map-based methods build an entity from their arguments and pass
 * it to trackScreen or trackEvent, and both of those reach insertEvent. On the IO executor,
 * insertEvent joins the entity with device data and AnalyticsManager properties, stores it, and
 * passes a full batch to UploadExecutor. The one shared state is mPageId: trackScreen sets it and
 * every later insert carries it, so events get a page id only after a screen has been tracked.
 */
package com.melrador.sdk.android.analytics.clients;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.melrador.sdk.android.analytics.AnalyticsManager;
import com.melrador.sdk.android.analytics.db.AnalyticsDaoManager;
import com.melrador.sdk.android.analytics.entity.Constants;
import com.melrador.sdk.android.analytics.entity.EventEntity;
import com.melrador.sdk.android.analytics.entity.EventMessage;
import com.melrador.sdk.android.analytics.thread.ThreadUtil;
import com.melrador.sdk.android.analytics.utils.DeviceUtils;
import com.melrador.sdk.android.analytics.utils.UploadExecutor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AiHomeAnalyticsClient implements IAnalyticsClient{

    /**
     * Page id of the last screen passed to trackScreen(EventEntity); null until then, and copied
     * into every event queued afterwards.
     */
    private String mPageId;
    private Context mContext;
    private AnalyticsDaoManager mAnalyticsDaoManager;

    public AiHomeAnalyticsClient(Context context) {
        mContext = context;
        // The DAO is fetched once here and is then used from the IO thread inside insertEvent.
        mAnalyticsDaoManager = AnalyticsDaoManager.getInstance(mContext);
    }

    @Override
    public void init() {
        // Only starts UploadExecutor's pre-data upload; no field is set here.
        uploadPreData();
    }

    private void uploadPreData(){
        UploadExecutor.getUploadExecutor(mContext).executeUploadPreData();
    }

    @SuppressLint("CheckResult")
    @Override
    public void trackScreen(EventEntity eventEntity) {
        // The page id must be updated first because insertEvent copies mPageId when queuing; in
        // the other order this screen would be stored with the previous page's id.
        updatePageId(eventEntity.getPageId());
        insertEvent(eventEntity, 0);
    }

    /**
     * Runs on the IO executor, so the event is stored after the caller returns. mPageId is read
     * when the task is queued, not when it runs. A non-numeric action type throws
     * NumberFormatException: the event is not stored and only a log line is written. uploadType is
     * 0 at every call shown.
     */
    private void insertEvent(EventEntity eventEntity, final int uploadType){

        final String pageId = mPageId;
        ThreadUtil.getIO().execute(() -> {
            try {
                EventMessage eventMessage = new EventMessage();
                eventMessage.setNetworkType(DeviceUtils.getNetworkType(mContext));
                eventMessage.setIpAddress(DeviceUtils.getIPAddress(mContext));
                eventMessage.setCollectionTimestamp(eventEntity.getCollectionTimestamp());
                // Location, access token and user id are read from the property binder when the
                // task runs, so they reflect values set after the track call but before the IO
                // thread reaches it; the user id field takes the mobile property.
                eventMessage.setLocationLat(AnalyticsManager.getPropertyBinder().getProperty().getLocationLat());
                eventMessage.setLocationCity(AnalyticsManager.getPropertyBinder().getProperty().getLocationCity());
                eventMessage.setLocationLog(AnalyticsManager.getPropertyBinder().getProperty().getLocationLog());
                eventMessage.setAccessToken(AnalyticsManager.getPropertyBinder().getProperty().getAccessToken());
                eventMessage.setUserId(AnalyticsManager.getPropertyBinder().getProperty().getMobile());
                eventMessage.setActionValue(eventEntity.getActionValue());
                eventMessage.setActionName(eventEntity.getActionName());
                // The map-based methods set "0" for screens and "1" for events; an entity passed
                // in directly must carry a numeric string here.
                eventMessage.setActionType(Integer.parseInt(eventEntity.getActionType()));
                eventMessage.setEventCategory(eventEntity.getEventCategory());
                // Takes the field's value at queue time, not eventEntity.getPageId().
                eventMessage.setPageId(pageId);
                eventMessage.setFromPage(eventEntity.getFromPage());
                eventMessage.setPageName(eventEntity.getPageName());
                eventMessage.setWanIPAddress(DeviceUtils.getNetIp());
                eventMessage.setDuration(eventEntity.getDuration());
                mAnalyticsDaoManager.insertEvent(eventMessage);
                // After every insert, stored messages for the current uuid are queried with
                // Constants.QUERY_COUNT; only a result whose size equals that count is uploaded,
                // so a shorter result leaves the events for a later insert to pick up.
                List<EventMessage> eventMessages = mAnalyticsDaoManager.queryEventMessage(mAnalyticsDaoManager.getUuid(),Constants.QUERY_COUNT);
                if (eventMessages.size() == Constants.QUERY_COUNT){
                    //上传
                    UploadExecutor uploadExecutor = UploadExecutor.getUploadExecutor(mContext);
                    uploadExecutor.executeUploadCurrentEvent(eventMessages,uploadType);
                }
            }catch (NumberFormatException exception){
                exception.printStackTrace();
                Log.e("AiHomeAnalyticsClient","插入事件失败");
            }

        });
    }

    private void updatePageId(String pageId){
        this.mPageId = pageId;
    }

    @Override
    public void trackEvent(EventEntity eventEntity) {
        insertEvent(eventEntity, 0);
    }

    @Override
    public void trackScreen(String url, String strTitle, Map<String, Object> params) {
        try {
            EventEntity eventEntity = new EventEntity();

            // Page name falls back in order: title, then url, then params "$screen_name". Example:
            // an empty title with url "/home" gives "/home".
            String pageName = "";
            if(!TextUtils.isEmpty(strTitle)){
                pageName = strTitle;
            }else if(!TextUtils.isEmpty(url)){
                pageName = url;
            }

            if(TextUtils.isEmpty(pageName) && params != null){
                Object object = params.get("$screen_name");
                if(object != null){
                    pageName = String.valueOf(params.get("$screen_name"));
                }
            }

            // Missing keys leave empty strings, and extra stays an empty map, so its JSON is "{}"
            // rather than "null".
            Object pageId = "";
            Object fromPage = "";
            Object extra = new HashMap<>();

            if(params != null){
                if(params.get("param") != null){
                    extra = params.get("param");
                }
                if(params.get("pageId") != null){
                    pageId = params.get("pageId");
                }
                if (params.get("fromPage")!=null){
                    fromPage = params.get("fromPage");
                }
            }

            // The same JSON text serves as both params and action value; for param {"a":1} both
            // become {"a":1}.
            String extraStr = new Gson().toJson(extra);

            eventEntity.setPageName(pageName);
            eventEntity.setPageId(String.valueOf(pageId));
            eventEntity.setParams(extraStr);
            eventEntity.setActionValue(extraStr);
            eventEntity.setFromPage(String.valueOf(fromPage));
            eventEntity.setActionType("0");
            eventEntity.setCollectionTimestamp(System.currentTimeMillis());
            Object duration = 0;
            if(params !=null&&params.get("duration") != null){
                duration = params.get("duration");
            }
            // Duration goes through Double, so "1500.7" becomes 1500 after the long cast; a
            // non-numeric duration throws and the outer catch drops the whole screen.
            eventEntity.setDuration((long) Double.parseDouble(String.valueOf(duration)));
            // This goes through trackScreen, so mPageId becomes this page's id.
            trackScreen(eventEntity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void trackEvent(String eventId, String strName, Map<String, Object> params) {
        try {
            EventEntity eventEntity = new EventEntity();
            // Category comes from params "category" when present, otherwise from the fixed
            // button-click label.
            Object category = (params != null && params.get("category") != null) ? params.get("category"): "按钮点击";
            eventEntity.setEventCategory(String.valueOf(category));
            // The name falls back to eventId when strName is empty; no page name or id is set
            // here, so the stored event takes mPageId.
            eventEntity.setActionName(!TextUtils.isEmpty(strName) ? strName : eventId);
            // The whole params map, including any "category" key, becomes the action value; null
            // params give an empty string.
            eventEntity.setActionValue(params ==  null ? "" : new Gson().toJson(params));
            eventEntity.setActionType("1");
            eventEntity.setCollectionTimestamp(System.currentTimeMillis());
            trackEvent(eventEntity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void trackPageEvent(String pageName, String strElementId, String strName, Map<String, Object> params) {
        try {
            EventEntity eventEntity = new EventEntity();
            Object category = (params != null && params.get("category") != null) ? params.get("category"): "按钮点击";
            eventEntity.setEventCategory(String.valueOf(category));

            // A missing page name is taken from params "pageName". When params is null but a name
            // exists, a one-entry map is built so the action value still records it: pageName
            // "cart" gives {"pageName":"cart"}.
            if(TextUtils.isEmpty(pageName) && params != null){
                pageName = params.get("pageName") == null ? "" : String.valueOf(params.get("pageName"));
            }

            if(params == null && !TextUtils.isEmpty(pageName)){
                params = new HashMap<>();
                params.put("pageName",pageName);
            }

            // With both pageName and params null, neither branch above runs and the name is stored
            // as the text "null".
            eventEntity.setPageName(String.valueOf(pageName));

            eventEntity.setActionName(!TextUtils.isEmpty(strName) ? strName : strElementId);
            eventEntity.setActionValue(params != null ? new Gson().toJson(params) : "");
            eventEntity.setActionType("1");
            eventEntity.setCollectionTimestamp(System.currentTimeMillis());
            trackEvent(eventEntity);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void login(String uuid) {

    }

    @Override
    public void logout() {

    }

    @Override
    public void profileSet(Map<String, Object> params) {

    }

    @Override
    public void registerSuperProperties(Map<String, Object> mapParams) {

    }

    @Override
    public void unregisterSuperProperty(String strProperty) {

    }

    @Override
    public void clearSuperProperties() {

    }

    @Override
    public void addDefaultTracker(Object defaultTracker) {

    }
}
