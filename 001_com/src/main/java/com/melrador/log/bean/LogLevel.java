/*
 * Log levels whose int values rise with severity, DEBUG 0 to ERROR 2, with NONE set well above at
 * 10.
 */
package com.melrador.log.bean;

public enum LogLevel {
    /**
     * 调试级别的日志
     */
    DEBUG(0),

    /**
     * 信息
     */
    INFO(1),
    /**
     * 错误日志级别
     */
    ERROR(2),

    /**
     * 日志功能什么都不做
     */
    NONE(10);

    int value;

    LogLevel(int value) {
        this.value = value;
    }


    public int getValue() {
        return value;
    }
}
