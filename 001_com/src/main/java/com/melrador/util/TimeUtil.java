package com.melrador.util;

import java.text.SimpleDateFormat;

public class TimeUtil {
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;

    /**
     * True when at least a second has passed since the previous call, so a repeated tap is let
     * through only once.
     */
    public static boolean isFastClick() {
        long curClickTime = System.currentTimeMillis();
        boolean flag = curClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME;
        lastClickTime = curClickTime;
        return flag;
    }

    /**
     * Parses in the default time zone. Returns 0 on any failure.
     */
    public static long parseTime(String time, String pattern){
        try {
            return new SimpleDateFormat(pattern).parse(time).getTime();
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }
}
