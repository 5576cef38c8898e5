/*
 * String constants for shared-preference storage names and keys used by the account code, plus the
 * privacy policy page address.
 */
package com.melrador.account;

public class Constant {
    /**
     * Preference key for stored user info, kept beside the username and tag keys.
     */
    public static final String SHARED_PREF_PROPERTY_USERINFO = "shared_pref_prop_user_info";
    /**
     * 换取id信息的username信息
     */
    public static final String SHARED_PREF_PROPERTY_USERNAME = "shared_pref_prop_user_name";
    public static final String SHARED_PREF_PROPERTY_USERTAG = "shared_pref_prop_user_tag";
    /**
     * 换取id的首选项存储名称
     */
    public static final String PREFERENCE_AIHOME_NAME = "zhimaiquan";
    /**
     * privacy-url
     */
    public static final String IHOME_PRIVACY_URL = "https://policy.example/#/WebPrivatePolicyPage";

}
