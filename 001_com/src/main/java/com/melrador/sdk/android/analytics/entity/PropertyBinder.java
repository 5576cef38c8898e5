/*
 * Lets the host app supply extra user properties (mobile, access token, city and coordinates)
 * through getProperty, which the crash handler reads to fill the user name. ExtraProperty is one
 * shared instance: each getProperties call overwrites all five fields and returns that same
 * object.
 */
package com.melrador.sdk.android.analytics.entity;

import com.google.gson.Gson;

/**
 * 获取属性绑定信息
 */
public interface PropertyBinder {
    ExtraProperty getProperty();

    /**
     * 扩展属性类
     */
    class ExtraProperty {
        private static ExtraProperty mExtraProperty;
        private String mobile;
        private String accessToken;
        private String locationCity;
        private String locationLog;
        private String locationLat;

        /**
         * Private so instances come only from getProperties.
         */
        private ExtraProperty() {
        }

        /**
         * The class lock makes creation and the five writes one step relative to other
         * getProperties calls; the public setters and getters take no lock. Any reference returned
         * earlier sees the new values, since it is the same object.
         */
        public static ExtraProperty getProperties(String city, String log,
                                                  String lat, String mobile, String accessToken) {
            synchronized (ExtraProperty.class) {
                if (mExtraProperty == null) {
                    mExtraProperty = new ExtraProperty();
                }
                mExtraProperty.setLocationCity(city);
                mExtraProperty.setLocationLat(lat);
                mExtraProperty.setLocationLog(log);
                mExtraProperty.setMobile(mobile);
                mExtraProperty.setAccessToken(accessToken);
                return mExtraProperty;
            }
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getLocationCity() {
            return locationCity;
        }

        public void setLocationCity(String locationCity) {
            this.locationCity = locationCity;
        }

        public String getLocationLog() {
            return locationLog;
        }

        public void setLocationLog(String locationLog) {
            this.locationLog = locationLog;
        }

        public String getLocationLat() {
            return locationLat;
        }

        public void setLocationLat(String locationLat) {
            this.locationLat = locationLat;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        @Override
        public String toString() {
            // Gson skips static fields by default, so the JSON holds only the five instance
            // fields.
            return new Gson().toJson(this);
        }
    }
}
