/*
 * Holds the data shared by chat responses: a list of common expression strings and one link
 * string.
 */
package com.melrador.model.chat;

import java.util.List;

/**
 * 
 * 聊天模块基类
 *
 */
public class ChatBaseResponse {
    /**
     * 常用表达
     */
    private List<String> commonExp;

    /**
     * 我的家链接
     */
    private String productLink;

    /**
     * Returns the list as stored, or null if it was never set.
     */
    public List<String> getCommonExp() {
        return commonExp;
    }

    public void setCommonExp(List<String> commonExp) {
        this.commonExp = commonExp;
    }

    public String getProductLink() {
        return productLink;
    }

    public void setProductLink(String productLink) {
        this.productLink = productLink;
    }
}
