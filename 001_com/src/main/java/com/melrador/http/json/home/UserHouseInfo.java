/*
 * House info saved by RN: an order id and a house payload of any shape.
 */
package com.melrador.http.json.home;

/**
 * RN 存下的用户房屋信息
 */
public class UserHouseInfo {
    private String orderId;
    /**
     * Declared as Object, so Gson keeps the JSON value as maps, lists, strings, numbers or
     * booleans.
     */
    private Object houseInfos;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public Object getHouseInfos() {
        return houseInfos;
    }

    public void setHouseInfos(Object houseInfos) {
        this.houseInfos = houseInfos;
    }
}
