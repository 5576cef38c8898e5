/*
 * Holds a house list as plain mutable data. The outer type extends HttpBaseResponse and carries
 * one HouseListInfo in obj. That object wraps a List of HouseInfo records, and each record is a
 * set of private fields with getter and setter pairs. Nothing here validates, copies or computes:
 * each getter returns what its setter last stored, or the field's default if it was never set. A
 * caller reaches a record by going through obj, then houseList, then an element, so it must check
 * each level for null before taking the next step.
 */
package com.melrador.http.json.home;

import com.melrador.http.json.HttpBaseResponse;

import java.util.List;

public class UserHouseResponse extends HttpBaseResponse {
    /**
     * Null until setObj is called.
     */
    private HouseListInfo obj;

    public HouseListInfo getObj() {
        return obj;
    }

    public void setObj(HouseListInfo obj) {
        this.obj = obj;
    }

    public static class HouseListInfo{
        /**
         * Kept by reference, not copied, so later edits to the caller's list or to the list from
         * getHouseList change what this object holds. It is null when never set, which differs
         * from an empty list.
         */
        private List<HouseInfo> houseList;

        public List<HouseInfo> getHouseList() {
            return houseList;
        }

        public void setHouseList(List<HouseInfo> houseList) {
            this.houseList = houseList;
        }

        public static class HouseInfo{
            private String area;
            private String buildingAddress;
            private String customerName;
            private String handoverDate;
            /**
             * The int fields houseId, orderSource and orderStatus read as 0 when never set, so a
             * stored 0 cannot be told apart from a missing value. The String fields read as null
             * instead.
             */
            private int houseId;
            private String houseType;
            /**
             * Held as a String here but as an int in UserHouseResponseHttp's entity, so values
             * move between the two types only through a parse or toString.
             */
            private String orderId;
            private int orderSource;
            private int orderStatus;
            private String pattern;
            private String roomAddress;
            /**
             * Only this record type has buildingName; UserHouseResponseHttp's entity has no such
             * field.
             */
            private String buildingName;

            public String getArea() {
                return area;
            }

            public void setArea(String area) {
                this.area = area;
            }

            public String getBuildingAddress() {
                return buildingAddress;
            }

            public void setBuildingAddress(String buildingAddress) {
                this.buildingAddress = buildingAddress;
            }

            public String getCustomerName() {
                return customerName;
            }

            public void setCustomerName(String customerName) {
                this.customerName = customerName;
            }

            public String getHandoverDate() {
                return handoverDate;
            }

            public void setHandoverDate(String handoverDate) {
                this.handoverDate = handoverDate;
            }

            public int getHouseId() {
                return houseId;
            }

            public void setHouseId(int houseId) {
                this.houseId = houseId;
            }

            public String getHouseType() {
                return houseType;
            }

            public void setHouseType(String houseType) {
                this.houseType = houseType;
            }

            public String getOrderId() {
                return orderId;
            }

            public void setOrderId(String orderId) {
                this.orderId = orderId;
            }

            public int getOrderSource() {
                return orderSource;
            }

            public void setOrderSource(int orderSource) {
                this.orderSource = orderSource;
            }

            public int getOrderStatus() {
                return orderStatus;
            }

            public void setOrderStatus(int orderStatus) {
                this.orderStatus = orderStatus;
            }

            public String getPattern() {
                return pattern;
            }

            public void setPattern(String pattern) {
                this.pattern = pattern;
            }

            public String getRoomAddress() {
                return roomAddress;
            }

            public void setRoomAddress(String roomAddress) {
                this.roomAddress = roomAddress;
            }

            public String getBuildingName() {
                return buildingName;
            }

            public void setBuildingName(String buildingName) {
                this.buildingName = buildingName;
            }
        }
    }
}
