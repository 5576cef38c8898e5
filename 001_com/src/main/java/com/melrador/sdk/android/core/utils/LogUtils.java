/*
 * Logs through android.util.Log and, when the shared Config enables it, appends lines to one text
 * file per day. The overloads without a tag use the tag LogUtils. Each file call checks the
 * switch, makes the directory, deletes files older than saveDays and then appends a timestamped
 * line. It is synchronized, so concurrent callers do not interleave writes or deletions.
 */
package com.melrador.sdk.android.core.utils;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志输出
 */
public final class LogUtils {

    public static void d(String tag, Object msg) {
        // String.valueOf turns a null message into the text null instead of throwing.
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, Object msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * One config for the whole process, read by every file call.
     */
    private static final Config CONFIG = new Config();

    public static Config getConfig() {
        return CONFIG;
    }

    public static void d(Object msg) {
        d("LogUtils", msg);
    }

    public static void file(Object msg) {
        file("LogUtils", msg);
    }

    /**
     * 写入日志文件：开关打开时按天写入 dir 下的 yyyy-MM-dd.txt，并删除超过 saveDays 天的文件
     */
    public static synchronized void file(String tag, Object msg) {
        if (!CONFIG.log2FileSwitch) {
            return;
        }
        File dir = new File(CONFIG.getDir());
        // Writing stops without any message if the directory cannot be created.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        long now = System.currentTimeMillis();
        File[] old = dir.listFiles();
        if (CONFIG.saveDays > 0 && old != null) {
            for (File f : old) {
                // Age is measured from the last modification. With saveDays 7 the cutoff is
                // 604800000 ms, so a file untouched for 8 days is deleted. The 24L makes the
                // product a long, so large day counts do not overflow int.
                if (now - f.lastModified() > CONFIG.saveDays * 24L * 3600 * 1000) {
                    f.delete();
                }
            }
        }
        // Day and time both come from the same now, so a line written around midnight goes into
        // the file that matches its own timestamp.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(now));
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINA).format(new Date(now));
        // true opens the file in append mode, keeping the earlier lines of that day.
        try (FileWriter out = new FileWriter(new File(dir, day + ".txt"), true)) {
            out.write(time + " " + tag + " " + msg + "\n");
        } catch (IOException e) {
            Log.e(tag, "log file: " + e.getMessage());
        }
    }

    /**
     * 日志配置：目录（默认应用 files/log）、是否写文件、保留天数（0 为不删除）
     */
    public static final class Config {
        /**
         * Null until first read, then resolved from the application context, so getDir needs a
         * running app.
         */
        private String dir;
        private boolean log2FileSwitch;
        private int saveDays;

        public String getDir() {
            if (dir == null) {
                dir = new File(Utils.getApp().getFilesDir(), "log").getAbsolutePath();
            }
            return dir;
        }

        public boolean getLog2FileSwitch() {
            return log2FileSwitch;
        }

        public void setLog2FileSwitch(boolean log2FileSwitch) {
            this.log2FileSwitch = log2FileSwitch;
        }

        public int getSaveDays() {
            return saveDays;
        }

        public void setSaveDays(int saveDays) {
            this.saveDays = saveDays;
        }
    }
}
