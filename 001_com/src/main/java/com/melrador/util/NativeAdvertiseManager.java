package com.melrador.util;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.melrador.ui.activity.CanjiaActivity;
import com.melrador.ui.activity.art.ArticleDetailActivity;
import com.melrador.ui.activity.container.ReactNativeActivity;
import com.melrador.ui.activity.home.HomeActivity;
import com.melrador.ui.activity.personal.CouponCenterActivity;
import com.melrador.ui.activity.verify.LoginActivity;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NativeAdvertiseManager {




    /**
     * Number-to-activity table. Only keys present here pass canAccept, so 1, 2 and 3, which have
     * login flags only, are never accepted.
     */
    private static SparseArray<Class> adverList;
    /**
     * Login-required flag per type. jump unboxes it, so every key in adverList needs an entry
     * here.
     */
    private static SparseArray<Boolean> adLoginList;

    static {
        adverList = new SparseArray<>();
        adLoginList = new SparseArray<>();
        adLoginList.put(1, false);
        adLoginList.put(2, false);
        adLoginList.put(3, true);
        adverList.put(4, CanjiaActivity.class);
        adLoginList.put(4, true);
        adverList.put(5, CouponCenterActivity.class);//领券中心
        adLoginList.put(5, false);
        adverList.put(6, ArticleDetailActivity.class);
        adLoginList.put(6, false);
        adverList.put(7, HomeActivity.class);
        adLoginList.put(7, false);
        adverList.put(8, ReactNativeActivity.class);
        adLoginList.put(8, false);

    }

    public static boolean canAccept(int adType) {
        return adverList.get(adType) != null;
    }

    public static int parseNativeAdType(String url) {
        try {
            Pattern p = Pattern.compile("^aijia://\\d+\\?");
            Matcher m = p.matcher(url);
            int type = 0;
            if (m.find()) {
                String typeS = m.group(0);
                typeS = typeS.replaceAll("\\D", "");
                type = Integer.valueOf(typeS);
            }
            if (canAccept(type)) {
                return type;
            }

        } catch (Exception e) {

        }
        return -1;
    }
    
    public static void jump(Context context, String url) {
        int adType = parseNativeAdType(url);
        if (adType != -1) {
            // Login-gated types open the login screen instead, and the link itself is dropped.
            if (adLoginList.get(adType) && !AppUtils.isLoggedIn()) {
                context.startActivity(new Intent(context, LoginActivity.class));
                return;
            }
            Class clz = adverList.get(adType);
            Intent intent = new Intent(context, clz);
            Map<String, String> params = AppUtils.decodeParams(url);
            switch (adType) {

                case 6:
                    try {
                        // A missing or non-numeric articleId makes Long.valueOf throw, so nothing
                        // is launched.
                        intent.putExtra("extra_long", Long.valueOf(params.get("articleId")));
                    } catch (NumberFormatException e) {
                        return;
                    }
                    break;

                case 7:
                    intent.putExtra("extra_int", 3);
                    break;

                case 8:
                    intent.putExtra("extra_int_rn", 3);
            }
            // NEW_TASK lets this start succeed when context is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
