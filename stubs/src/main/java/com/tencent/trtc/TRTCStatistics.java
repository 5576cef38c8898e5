/*
 * Stand-in for Tencent TRTC's TRTCStatistics: TRTC's cloud and native library can't be had here.
 */
package com.tencent.trtc;

public class TRTCStatistics {
}
