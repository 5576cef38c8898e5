/*
 * Sends debug, info and error messages to IhomeLog under the fixed tag "IMLog", so all IM logging
 * shares one tag.
 */
package com.melrador.imcore;

import com.melrador.log.IhomeLog;

class LogUtil {
    public static void debug(String  text) {
        IhomeLog.debug("IMLog" ,text);;
    }

    public static void info(String  text) {
        IhomeLog.info("IMLog" ,text);;
    }

    public static void error(String  text) {
        IhomeLog.error("IMLog" ,text);;
    }
}
