/*
 * Groups two static nested beans: one holds a head image URL and a name, the other holds a type
 * name. The outer class has no state of its own.
 */
package com.melrador.model.home.product;

public class HomeVideoResponse {

    /**
     * Static, so it can be created without an instance of HomeVideoResponse.
     */
    public static class VideoListBean {
        private String headImgUrl;
        private String name;

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public void setHeadImgUrl(String headImgUrl) {
            this.headImgUrl = headImgUrl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class TypeListBean {
        private String typeName;

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }
    }
}
