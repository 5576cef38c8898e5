/*
 * Sends alias and tag settings to the JPush SDK and keeps the last accepted alias locally for
 * getAlias. init configures and starts the SDK. Each alias or tag call passes one of the sequence
 * constants, so each asynchronous operation carries its own number.
 */
package com.melrador.service.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 极光推送客户端
 */
public class JPushClient extends AbsPushClient implements IPushClient {

    /**
     * SetAlias
     */
    public static final int JPUSH_SET_ALIAS_SEQUENCE = 1;

    /**
     * DeleteAlias
     */
    public static final int JPUSH_DELETE_ALIAS_SEQUENCE = 0;

    /**
     * SetTag
     */
    public static final int JPUSH_SET_TAGS_SEQUENCE = 2;

    /**
     * 推送最大通知栏数
     */
    public static final int JPUSH_NOTIFICATION_MAX_NUM = 3;

    /**
     * 别名
     */
    private String alias;

    public JPushClient(Context pContext) {
        super(pContext);
    }

    @Override
    public void init() {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(mContext);
        // Keeps at most JPUSH_NOTIFICATION_MAX_NUM, that is 3, of the latest notifications.
        JPushInterface.setLatestNotificationNumber(mContext, JPUSH_NOTIFICATION_MAX_NUM);
    }

    @Override
    public void addAlias(String pAlias) {
        if (TextUtils.isEmpty(pAlias)) {
            return;
        }
        // Empty or invalid aliases are ignored without any callback, so the previously stored
        // alias stays in place.
        if (!isValidTagAndAlias(pAlias)) {
            return;
        }
        // The alias is stored before the SDK call, so getAlias returns the requested alias
        // whatever the SDK later reports.
        this.alias = pAlias;
        Log.d(TAG, "Jpush set alias : " + pAlias);
        JPushInterface.setAlias(mContext, JPUSH_SET_ALIAS_SEQUENCE, pAlias);
    }

    @Override
    public void setTags(List<String> pTags) {
        if (pTags == null || pTags.isEmpty()) {
            return;
        } else {
            // LinkedHashSet drops duplicates but keeps first-seen order, so [a, b, a] becomes [a,
            // b].
            Set<String> set = new LinkedHashSet<String>(pTags);
            setTags(set);
        }
    }

    @Override
    public void setTags(Set<String> pTags) {
        // Unlike the List overload, this one passes a null or empty set straight to the SDK.
        Log.d(TAG, "Jpush set tags : " + new Gson().toJson(pTags));
        JPushInterface.setTags(mContext, JPUSH_SET_TAGS_SEQUENCE, pTags);
    }

    @Override
    public void deleteAlias() {
        Log.d(TAG, "Jpush delete alias");
        // The alias stored locally is cleared as well.
        this.alias = null;
        JPushInterface.deleteAlias(mContext, JPUSH_DELETE_ALIAS_SEQUENCE);
    }

    @Override
    public String getAlias() {
        return alias;
    }

}
