/*
 * Static fan-out logger that forwards each call to every registered ILog in insertion order. With
 * no sinks registered, calls do nothing.
 */
package com.melrador.imcore.log;

import java.util.ArrayList;

/**
 * Desc:LOG工具，可添加自定义LOgObj
 */
public class Log {

    /**
     * Duplicates are allowed: a sink added twice gets each message twice, and removeLogObj removes
     * one occurrence.
     */
    public static ArrayList<ILog> logs=new ArrayList();
    public static void addLogObj(ILog iLog){
        logs.add(iLog);
    }
    public static void removeLogObj(ILog iLog){
        if(logs.contains(iLog)){
            logs.remove(iLog);
        }
    }
    public static void file(Object message){
        for (ILog iLog:logs) {
            iLog.file(message);
        }
    }

    public static void d(Object... objects) {
        for (ILog iLog:logs) {
            // The array is passed through as the varargs array itself, not wrapped in another
            // array.
            iLog.d(objects);
        }
    }
}
