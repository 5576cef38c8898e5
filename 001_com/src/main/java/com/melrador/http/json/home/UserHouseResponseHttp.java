/*
 * Models the same three-level shape as UserHouseResponse: obj holds a UserHouseData, whose
 * houseList holds UserHouseEntity records. Fields are read and written only through getter and
 * setter pairs, which store and return values unchanged with no checks or copies. A reader goes
 * through obj, then houseList, then each element, and must allow for null at any level whose
 * setter was never called.
 */
package com.melrador.http.json.home;

import com.melrador.http.json.HttpBaseResponse;

import java.util.List;

public class UserHouseResponseHttp extends HttpBaseResponse {

    /**
     * Null until setObj is called; getObj returns it as stored.
     */
    private UserHouseData obj;

    public UserHouseData getObj() {
        return obj;
    }

    public void setObj(UserHouseData obj) {
        this.obj = obj;
    }

    public static class UserHouseData{
        /**
         * The list is kept by reference, not copied, so edits made through the caller's handle or
         * through getHouseList's result change what this object holds.
         */
        private List<UserHouseEntity> houseList;

        public List<UserHouseEntity> getHouseList() {
            return houseList;
        }

        public void setHouseList(List<UserHouseEntity> houseList) {
            this.houseList = houseList;
        }

        public static class UserHouseEntity{
            private String buildingAddress;
            private String roomAddress;
            private String area;
            private String houseType;
            private String pattern;
            /**
             * orderId, orderStatus, orderSource and houseId are ints, so an unset value reads as
             * 0. Here orderId is numeric, while HouseInfo in UserHouseResponse keeps it as a
             * String, so moving a value between the two needs a conversion.
             */
            private int orderId;
            private int orderStatus;
            private int orderSource;
            private int houseId;
            private String customerName;
            /**
             * Held as the String it was set to, with no date parsing. There is no buildingName
             * field among these eleven, unlike HouseInfo.
             */
            private String handoverDate;

            public String getBuildingAddress() {
                return buildingAddress;
            }

            public void setBuildingAddress(String buildingAddress) {
                this.buildingAddress = buildingAddress;
            }

            public String getRoomAddress() {
                return roomAddress;
            }

            public void setRoomAddress(String roomAddress) {
                this.roomAddress = roomAddress;
            }

            public String getArea() {
                return area;
            }

            public void setArea(String area) {
                this.area = area;
            }

            public String getHouseType() {
                return houseType;
            }

            public void setHouseType(String houseType) {
                this.houseType = houseType;
            }

            public String getPattern() {
                return pattern;
            }

            public void setPattern(String pattern) {
                this.pattern = pattern;
            }

            public int getOrderId() {
                return orderId;
            }

            public void setOrderId(int orderId) {
                this.orderId = orderId;
            }

            public int getOrderStatus() {
                return orderStatus;
            }

            public void setOrderStatus(int orderStatus) {
                this.orderStatus = orderStatus;
            }

            public int getOrderSource() {
                return orderSource;
            }

            public void setOrderSource(int orderSource) {
                this.orderSource = orderSource;
            }

            public int getHouseId() {
                return houseId;
            }

            public void setHouseId(int houseId) {
                this.houseId = houseId;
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
        }
    }
}
