package com.melrador.util;

import java.text.SimpleDateFormat;

public class TimeUtil {

    /**
     * Parses in the default time zone. Returns 0 on any failure.
     */
    public static long parseTime(String time, String pattern){
        try {
            long timestamp = new SimpleDateFormat(pattern).parse(time).getTime();
            return timestamp;
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }
}
