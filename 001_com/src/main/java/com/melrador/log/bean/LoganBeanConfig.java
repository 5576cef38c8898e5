/*
 * Holds one setting, the log level, as text with no default or check.
 */
package com.melrador.log.bean;

/**
 * Logan 日志配置
 */
public class LoganBeanConfig {
    private String level;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
