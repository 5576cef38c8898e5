/*
 * Keeps one shared set of push clients and passes each alias and tag call to all of them.
 * addClient registers clients. init starts each client and sends it default tags: the app version,
 * a fixed push type and the city code when one is known. getAlias reads from a single client.
 */
package com.melrador.service.push;

import android.text.TextUtils;

import com.melrador.app.ContextManager;
import com.melrador.repository.location.LocationResource;
import com.melrador.util.DeviceUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 推送处理管理类
 */
public class PushManager {

    /**
     * 推送类型 新版本
     */
    private static final int PUSH_TYPE_ANDROID = 2;

    private static PushManager mPushManager;
    /**
     * 推送客户端集合
     */
    private Set<IPushClient> mPushClients = new HashSet<>();

    public static PushManager getInstance() {
        // The instance is created on the first call, and later calls return the same instance.
        if (mPushManager == null) {
            mPushManager = new PushManager();
        }
        return mPushManager;
    }

    /**
     * 添加不同的推送服务客户端
     *
     * @param pClients 客户端
     * @return PushManager
     */
    public PushManager addClient(IPushClient... pClients) {
        for (IPushClient client : pClients) {
            // Because the clients are kept in a set, adding a client that is already present has
            // no effect.
            this.mPushClients.add(client);
        }
        // Returns the singleton, so calls can be chained after getInstance.
        return mPushManager;
    }

    /**
     * 初始化推送工具
     *
     * @return PushManager
     */
    public PushManager init() {
        for (IPushClient client : mPushClients) {
            client.init();
            //设置推送版本和城市tag
            final List<String> pushTags = new ArrayList<>();
            // Dots become underscores, so version 2.3.1 becomes the tag 2_3_1.
            pushTags.add(DeviceUtils.getAppVersion(ContextManager.getAppContext()).replace(".", "_"));
            pushTags.add(String.valueOf(PUSH_TYPE_ANDROID));
            // The city tag is added only when a code is known. The list goes through each client's
            // List overload.
            if (!TextUtils.isEmpty(LocationResource.getCityCode())){
                pushTags.add(LocationResource.getCityCode());
            }
            client.setTags(pushTags);
        }
        return mPushManager;
    }

    /**
     * 添加别名
     * 如：登录账号的Uid
     *
     * @param pAlias 别名
     * @see IPushClient#addAlias(String)
     */
    public void addAlias(String pAlias) {
        for (IPushClient client : mPushClients) {
            client.addAlias(pAlias);
        }
    }

    /**
     * 设置标签
     *
     * @param pTags 标签
     * @see IPushClient#setTags(List)
     */
    public void setTags(List<String> pTags) {
        for (IPushClient client : mPushClients) {
            client.setTags(pTags);
        }
    }

    /**
     * 设置标签
     *
     * @param pTags 标签
     * @see IPushClient#setTags(Set)
     */
    public void setTags(Set<String> pTags) {
        for (IPushClient client : mPushClients) {
            client.setTags(pTags);
        }
    }

    /**
     * 删除当前绑定的Alias
     *
     * @see IPushClient#deleteAlias()
     */
    public void deleteAlias() {
        for (IPushClient client : mPushClients) {
            client.deleteAlias();
        }
    }

    /**
     * 获取绑定Alias的值
     */
    public String getAlias() {
        for (IPushClient client : mPushClients) {
            // Returns the alias of the first client in HashSet iteration order, which is
            // unspecified when there are several clients. Returns null when no client is
            // registered.
            return client.getAlias();
        }
        return null;
    }
}
