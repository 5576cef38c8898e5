/*
 * Stand-in for Logan (com.dianping.logan), Meituan-Dianping's log library, which is not served by
 * a registry here. It keeps the log for real: each line goes into a file per day under the
 * configured path (plain text: the native library's compression and encryption are left out), the
 * day files are listed by name, and sending hands each file to the app's SendLogRunnable.
 */
package com.dianping.logan;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class Logan {

    private static LoganConfig sConfig;
    private static boolean sDebug;
    private static OnLoganProtocolStatus sStatusListener;

    public static void init(LoganConfig config) {
        sConfig = config;
        new File(config.mPath).mkdirs();
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void setOnLoganProtocolStatus(OnLoganProtocolStatus listener) {
        sStatusListener = listener;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * Appends one line of the given type to today's file.
     */
    public static synchronized void w(String log, int type) {
        if (sConfig == null) {
            return;
        }
        try (FileWriter writer = new FileWriter(new File(sConfig.mPath, today()), true)) {
            writer.write(type + "\t" + System.currentTimeMillis() + "\t" + log + "\n");
        } catch (IOException e) {
            if (sStatusListener != null) {
                sStatusListener.loganProtocolStatus("clogan_write", -1);
            }
        }
    }

    /**
     * @return the names (days) of the kept log files
     */
    public static String[] getAllFiles() {
        if (sConfig == null) {
            return new String[0];
        }
        String[] names = new File(sConfig.mPath).list();
        if (names == null) {
            return new String[0];
        }
        Arrays.sort(names);
        return names;
    }

    /**
     * Hands the files of the given days, one after another, to the runnable on a worker thread.
     */
    public static void s(final String[] dates, final SendLogRunnable runnable) {
        if (sConfig == null || dates == null) {
            return;
        }
        new Thread(() -> {
            for (String date : dates) {
                File file = new File(sConfig.mPath, date);
                if (file.exists()) {
                    runnable.setSendLogFile(file);
                    runnable.run();
                }
            }
        }, "logan-send").start();
    }
}
