/*
 * Converts latitude/longitude between the GCJ-02 and BD-09 systems, returning Baidu map LatLng
 * values. Both methods take lat before lon. The reverse method shifts first and then subtracts the
 * same sinusoidal terms. Because those terms are evaluated at shifted coordinates, a round trip
 * lands close to, but not exactly on, the start point.
 */
package com.melrador.util;

import com.baidu.mapapi.model.LatLng;

/**
 * 经纬度坐标类型转换
 */
public class CoordUtils {
	private static double x_pi = 52.35987755982988;

	/**
	 * 火星坐标系 （GCJ-02）à百度坐标系 （BD-09）
	 */
	public static LatLng Convert_GCJ02_To_BD09(double lat, double lon) {
		double x = lon, y = lat;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
		double bd_lon = z * Math.cos(theta) + 0.0065;
		double bd_lat = z * Math.sin(theta) + 0.006;
		
		return new LatLng(bd_lat, bd_lon) ;
	}

	/**
	 * 百度坐标系 （BD-09）à火星坐标系 （GCJ-02）
	 */
	public static LatLng Convert_BD09_To_GCJ02(double lat, double lon) {
		double x = lon - 0.0065, y = lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
		double gg_lon = z * Math.cos(theta);
		double gg_lat = z * Math.sin(theta);
		return new LatLng(gg_lat, gg_lon) ;
	}
}
