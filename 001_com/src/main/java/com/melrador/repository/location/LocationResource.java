/*
 * Static helpers that persist the selected city's name, code and telephone, plus the last
 * longitude and latitude, under fixed shared-preference keys. This class has no getter for the
 * telephone.
 */
package com.melrador.repository.location;

import com.melrador.app.PreferenceManager;

public class LocationResource {
    public static final String DEF_TELEPHONE = "400-0000-000";
    public static void saveCityName(String cityName) {
        PreferenceManager.getPreferenceUtil().put("shared_pref_prop_city_name",cityName);
    }

    public static final String DEF_CITY_NAME = "";
    /**
     * Returns the stored name, or defName when none is stored; the no-argument overload passes
     * DEF_CITY_NAME.
     */
    public static String getCityName(String defName) {
        return PreferenceManager.getPreferenceUtil().getString("shared_pref_prop_city_name", defName);
    }

    public static String getCityName() {
        return getCityName(DEF_CITY_NAME);
    }

    public static void saveCityCode(String cityCode) {
        PreferenceManager.getPreferenceUtil().put("shared_pref_prop_city_code",cityCode);
    }

    public static void saveCityTel(String cityTel) {
        PreferenceManager.getPreferenceUtil().put("shared_pref_prop_city_tel",cityTel);
    }

    /**
     * Writes the same key as saveCityName, so each call replaces the value the other wrote.
     */
    public static void saveCity(String cityName) {
        PreferenceManager.getPreferenceUtil().put("shared_pref_prop_city_name",cityName);
    }

    public static final String DEF_CITY_CODE = "";
    public static String getCityCode() {
        return PreferenceManager.getPreferenceUtil().getString("shared_pref_prop_city_code", DEF_CITY_CODE);
    }

    public static void saveLongitude(double longitude) {
        PreferenceManager.getPreferenceUtil().put("shared_pref_prop_longitude", longitude);
    }

    /**
     * Reads the value as a float with a 0f default and converts it to text, so an unset longitude
     * gives "0.0".
     */
    public static String getLongitude() {
        return String.valueOf(PreferenceManager.getPreferenceUtil().getFloat("shared_pref_prop_longitude", 0f));
    }

    public static void saveLatitude(double latitude) {
        PreferenceManager.getPreferenceUtil().put("shared_pref_prop_latitude", latitude);
    }

    /**
     * Works like getLongitude, but for the latitude key.
     */
    public static String getLatitude() {
        return String.valueOf(PreferenceManager.getPreferenceUtil().getFloat("shared_pref_prop_latitude", 0f));
    }
}
