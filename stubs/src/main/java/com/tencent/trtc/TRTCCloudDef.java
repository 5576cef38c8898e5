/*
 * Stand-in for Tencent TRTC's TRTCCloudDef: TRTC's cloud and native library can't be had here.
 * Only the types the app names.
 */
package com.tencent.trtc;

public class TRTCCloudDef {

    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public int roomId;
        public String privateMapKey;
        public String businessInfo;
        public int role;

        public TRTCParams(int sdkAppId, String userId, String userSig, int roomId, String privateMapKey, String businessInfo) {
            this.sdkAppId = sdkAppId;
            this.userId = userId;
            this.userSig = userSig;
            this.roomId = roomId;
            this.privateMapKey = privateMapKey;
            this.businessInfo = businessInfo;
        }
    }

    public static class TRTCQuality {
    }

    public static class TRTCVolumeInfo {
    }

    public static class TRTCSpeedTestResult {
    }
}
