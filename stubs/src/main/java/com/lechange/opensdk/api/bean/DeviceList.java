/*
 * Stand-in for the Lechange Open SDK's DeviceList bean (not served): the device list answer the app
 * reads from its own backend (HttpRequestURL.GET_LECHENG_DEVICE_INFO) with Gson/fastjson.
 */
package com.lechange.opensdk.api.bean;

import java.util.List;

public class DeviceList {

    public static class Response {
        public ResponseData data;
    }

    public static class ResponseData {
        public List<DevicesElement> devices;
    }

    public static class DevicesElement {
        public String deviceId;
    }
}
