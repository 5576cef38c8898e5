/*
 * One order in the user's order list: picture links, a name, a creation time and a status, each
 * stored as given.
 */
package com.melrador.model.user;

import java.util.List;

/**
 * 我的订单
 */
public class UserOrderResponse {
    private List<String> pictureUrlOriginal;
    private String name;
    /**
     * Kept as text and not parsed.
     */
    private String createTime;
    /**
     * Boxed Long that may be null; its status codes are not defined here.
     */
    private Long orderStatus;

    public List<String> getPictureUrlOriginal() {
        return pictureUrlOriginal;
    }

    public void setPictureUrlOriginal(List<String> pictureUrlOriginal) {
        this.pictureUrlOriginal = pictureUrlOriginal;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public Long getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(Long orderStatus) {
        this.orderStatus = orderStatus;
    }
}
