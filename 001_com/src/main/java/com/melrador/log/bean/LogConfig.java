/*
 * Holds a list of per-type log settings, each with an int type, an on/off flag and an int level;
 * Gson binds the flag to the JSON key "switch", which is a Java keyword.
 */
package com.melrador.log.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LogConfig {

    /**
     * Null until set; the getter returns this same list, not a copy.
     */
    private List<LogConfigBean> logConfig;

    public List<LogConfigBean> getLogConfig() {
        return logConfig;
    }

    public void setLogConfig(List<LogConfigBean> logConfig) {
        this.logConfig = logConfig;
    }

    public static class LogConfigBean {

        private int type;

        //总开关
        @SerializedName("switch")
        private boolean logSwitch;

        private int level;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public boolean isLogSwitch() {
            return logSwitch;
        }

        public void setLogSwitch(boolean logSwitch) {
            this.logSwitch = logSwitch;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }
    }

}
