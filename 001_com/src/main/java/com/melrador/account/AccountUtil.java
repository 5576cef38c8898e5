/*
 * Static helpers that validate phone-number strings by regular expression and forward screen and
 * event tracking to AnalyticsManager.
 */
package com.melrador.account;

import com.melrador.sdk.android.analytics.AnalyticsManager;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountUtil {

    /**
     * 检查手机号是否合法
     */
    public static boolean isMobile(String tel) {
        // The whole string must match 11 digits: a listed two- or three-digit prefix plus digits,
        // or 1700, 1705 or 1709 plus seven digits.
        Pattern pattern = Pattern.compile("(13[0-9]|15[0-35-9]|14[57]|18[0-9]|17[5678])\\d{8}|(1700|1705|1709)\\d{7}");  // 验证手机号
        Matcher m = pattern.matcher(tel);
        return m.matches();
    }

    public static boolean isMobileV(String tel) {
        // The whole string must be 5 to 11 digits; "1234" fails.
        Pattern pattern = Pattern.compile("([0-9]){5,11}");  // 验证手机号
        Matcher m = pattern.matcher(tel);
        return m.matches();
    }

    public static void trackEvent(String id, String label, Map<String, Object> attributes) {
        // Tracking failures are printed and swallowed, so callers never see them.
        try {
            AnalyticsManager.getInstance().trackEvent(id, label, attributes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackScreen(String name) {
        AnalyticsManager.getInstance().trackScreen(name);
    }
}
