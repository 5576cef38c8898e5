package com.melrador.service.push;

import java.util.List;
import java.util.Set;

/**
 * 推送接口
 */
public interface IPushClient {
    /**
     * 初始化设置
     */
    void init();

    /**
     * 添加设置别名异步方法
     *
     * @param alias 别名
     */
    void addAlias(String alias);

    /**
     * 设置标签
     *
     * @param pTags 标签
     */
    void setTags(List<String> pTags);

    /**
     * 设置标签
     *
     * @param pTags 标签
     */
    void setTags(Set<String> pTags);

    /**
     * 删除当前绑定的Alia
     */
    void deleteAlias();

    /**
     * 获取绑定Alias的值
     */
    String getAlias();

    /**
     * This is a shared log tag. As an interface field it is implicitly public static final, and
     * implementations use it in their Log calls.
     */
    String TAG = "IPushClient";
}
