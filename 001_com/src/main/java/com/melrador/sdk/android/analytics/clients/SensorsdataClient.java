/*
 * Forwards screens, clicks, user login and properties to the SensorsData SDK. init picks the
 * server URL and auto-track setting from AnalyticsManager and starts the SDK; every other method
 * reaches it through SensorsDataAPI.sharedInstance(). The three map-based tracking methods turn
 * params into a JSONObject the same way: they skip null values and lift the entries of HashMap
 * values one level up, then add their own keys. Apart from init, no method lets an exception reach
 * the caller.
 */
package com.melrador.sdk.android.analytics.clients;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.melrador.sdk.android.analytics.AnalyticsManager;
import com.melrador.sdk.android.analytics.entity.EventEntity;
import com.melrador.sdk.android.analytics.utils.ConvertUtil;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class SensorsdataClient implements IAnalyticsClient {

    /**
     * Only init uses the context, to start the SDK.
     */
    private Context mContext;

    public SensorsdataClient(Context context){
         mContext = context;
    }

    @Override
    public void init() {
        String server_url;
        // The debug flag picks between two project URLs and also turns SDK logging on or off
        // below.
        if(AnalyticsManager.getInstance().isDebug()){
            server_url = "https://sensors.example/sa?project=default&token=SENSORS_TOKEN_PLACEHOLDER";
        }else{
            server_url = "https://sensors.example/sa?project=production&token=SENSORS_TOKEN_PLACEHOLDER";
        }
        SAConfigOptions sa = new SAConfigOptions(server_url);
        //全埋点
        if(AnalyticsManager.getInstance().isEnableAutoTrack()){
            // The auto-track setting chooses between two fixed event-type values; visualized
            // auto-track below is turned on in both cases.
            sa.setAutoTrackEventType(15);
        }else{
            sa.setAutoTrackEventType(3);
        }
        //Debug模式
        sa.enableLog(AnalyticsManager.getInstance().isDebug());
        //可视化全埋点
        sa.enableVisualizedAutoTrack(true);
        // Starts the SDK with these options; the remaining methods reach the SDK only through
        // sharedInstance().
        SensorsDataAPI.startWithConfigOptions(mContext, sa);
    }

    @Override
    public void trackScreen(EventEntity entity) {
        try {
            // A page name that is JSON for an object also gives the params; any other text is
            // tracked as the title alone.
            String pageName = entity.getPageName();
            // Example: page name {"id":"7"} gives params {id:"7"}, while the title stays the whole
            // JSON text; JSON that fails to parse is caught below and nothing is tracked.
            Map<String, Object> params = pageName != null && pageName.trim().startsWith("{") ? new Gson().fromJson(pageName, HashMap.class) : null;
            trackScreen(null,entity.getPageName(), params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 页面SDK追踪
     * @param url
     * @param strTitle
     * @param params
     */
    @Override
    public void trackScreen(String url, String strTitle, Map<String, Object> params) {
        try {
            JSONObject eventJsonObj = new JSONObject();
            // Title and screen name are both strTitle; a params entry with the same key, such as
            // "$title", is put later and replaces it.
            eventJsonObj.put("$title",strTitle);
            eventJsonObj.put("$screen_name",strTitle);
            if(params != null && !params.isEmpty()){
                for (Object key : params.keySet()){
                    if(params.get(key) == null){
                        continue;
                    }
                    // A HashMap value is flattened: for {"extra":{"a":1,"b":{"c":2}}} only a=1 is
                    // added, "extra" itself is not, and the deeper map b is dropped.
                    if(params.get(key) instanceof HashMap){
                        HashMap map = (HashMap) params.get(key);
                        for (Object obj :  map.keySet()){
                            Object val = map.get(obj.toString());
                            if(val == null){
                                continue;
                            }
                            if(!(val instanceof HashMap)){
                                eventJsonObj.put(obj.toString(), map.get(obj));
                            }
                        }
                    }else{
                        eventJsonObj.put(key.toString(), params.get(key));
                    }
                }
            }
            // With at least two stack entries, prePage is the one before the last: for [A, B, C]
            // it is B.
            if(AnalyticsManager.getStack()!=null&&AnalyticsManager.getStack().size() >= 2){
                eventJsonObj.put("prePage", AnalyticsManager.getStack().get(AnalyticsManager.getStack().size()-2));
            }
            // 可代入url 路径作为url参数
            SensorsDataAPI.sharedInstance().trackViewScreen(null, eventJsonObj);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 自定义事件
     *
     * @param eventEntity
     */
    @Override
    public void trackEvent(EventEntity eventEntity) {

    }

    @Override
    public void trackEvent(String eventId, String strName, Map<String, Object> params) {
        try {
            JSONObject eventJsonObj = new JSONObject();
            // Empty ids and names are stored as "", so both keys are present even when the
            // arguments are missing.
            eventJsonObj.put("$element_id", TextUtils.isEmpty(eventId) ? "" : eventId);
            eventJsonObj.put("$element_name", TextUtils.isEmpty(strName) ? "" : strName);
            if (params != null && params.size() > 0) {
                for (Object key : params.keySet()) {
                    if (params.get(key) == null) {
                        continue;
                    }
                    if (params.get(key) instanceof HashMap) {
                        HashMap map = (HashMap) params.get(key);
                        for (Object obj : map.keySet()) {
                            Object val = map.get(obj.toString());
                            if (val == null) {
                                continue;
                            }
                            if (!(val instanceof HashMap)) {
                                eventJsonObj.put(obj.toString(), map.get(obj));
                            }
                        }
                    } else {
                        eventJsonObj.put(key.toString(), params.get(key));
                    }
                }
            }
            // eventId is both the SDK event name and the $element_id property.
            SensorsDataAPI.sharedInstance().track(eventId, eventJsonObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 页面点击统计 神策 系统 记录某个页面的某个元素点击
     * @param strName 元素名称
     * @param elementId 元素ID
     * @param pageName 页面名称
     * @param params 携带参数值 可传null
     */
    @Override
    public void trackPageEvent(String pageName, String elementId, String strName, Map<String, Object> params) {
        try {
            JSONObject eventJsonObj = new JSONObject();
            eventJsonObj.put("$element_id", TextUtils.isEmpty(elementId) ? "" : elementId);
            eventJsonObj.put("$element_name", TextUtils.isEmpty(strName) ? "" : strName);
            // Same flattening as trackScreen: null values are skipped, HashMap values are lifted
            // one level, and deeper maps are dropped.
            if (params != null && params.size() > 0) {
                for (Object key : params.keySet()) {
                    if (params.get(key) == null) {
                        continue;
                    }
                    if (params.get(key) instanceof HashMap) {
                        HashMap map = (HashMap) params.get(key);
                        for (Object obj : map.keySet()) {
                            Object val = map.get(obj.toString());
                            if (val == null) {
                                continue;
                            }
                            if (!(val instanceof HashMap)) {
                                eventJsonObj.put(obj.toString(), map.get(obj));
                            }
                        }
                    } else {
                        eventJsonObj.put(key.toString(), params.get(key));
                    }
                }
            }

            // pageName is put after params, so it replaces a "pageName" key from params; a null
            // pageName leaves any params value in place.
            if(pageName != null){
                eventJsonObj.put("pageName", pageName);
            }

            // The element id, not the page name, becomes the SDK event name, so clicks on the same
            // element across pages share one event.
            SensorsDataAPI.sharedInstance().track(elementId, eventJsonObj);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void login(String uuid) {
        try {
            // Hands the uuid to the SDK as the login id; exceptions are printed and ignored.
            SensorsDataAPI.sharedInstance().login(uuid);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void logout() {
        try {
            SensorsDataAPI.sharedInstance().logout();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void profileSet(Map<String, Object> pro) {
        try {
            JSONObject eventJsonObj = new JSONObject();
            // Entries are copied as they are, without flattening; a null or empty map still sends
            // an empty profile object.
            if(pro != null && pro.size() > 0){
                Iterator iter = pro.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    eventJsonObj.put((String) entry.getKey(),entry.getValue());
                }
            }
            SensorsDataAPI.sharedInstance().profileSet(eventJsonObj);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 注册自定义属性
     *
     * @param mapParams
     */
    @Override
    public void registerSuperProperties(Map<String, Object> mapParams) {
        try {
            // The map is converted by ConvertUtil before registering; a conversion failure is
            // caught like any SDK error.
            SensorsDataAPI.sharedInstance().registerSuperProperties(ConvertUtil.convertToJSONObject(mapParams));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 取消注册自定义属性
     *
     * @param strProperty
     */
    @Override
    public void unregisterSuperProperty(String strProperty) {
        try {
            // Removes one registered super property by name from the SDK.
            SensorsDataAPI.sharedInstance().unregisterSuperProperty(strProperty);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 清除注册的自定义属性
     */
    @Override
    public void clearSuperProperties() {
        try {
            SensorsDataAPI.sharedInstance().clearSuperProperties();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void addDefaultTracker(Object defaultTracker) {

    }

}
