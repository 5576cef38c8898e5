/*
 * Holds an update-check reply as plain mutable fields: a numeric code, a success flag, an ext
 * object with a message, and an obj whose modules list has one entry per module. Each entry
 * carries an update flag, a remind mode, the latest version code, full and incremental URLs, and a
 * bundle MD5. There is no logic, only getters and setters. Nothing is initialized, so until set
 * the references are null, the ints 0 and the flag false; callers must check obj, ext and modules
 * before use.
 */
package com.melrador.sdk.android.patch.http;

import java.io.Serializable;
import java.util.List;

public class PatchUpdateCheckResponse {

    private UpdateInfo obj;
    private Ext ext;
    /**
     * code and success are stored separately and nothing here keeps them consistent, so a reply
     * can carry any code with either flag value.
     */
    private int code;
    private boolean success;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Ext getExt() {
        return ext;
    }

    public void setExt(Ext ext) {
        this.ext = ext;
    }

    public UpdateInfo getObj() {
        return obj;
    }

    public void setObj(UpdateInfo obj) {
        this.obj = obj;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public static class Ext {
        private String msg;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    public static class UpdateInfo {
        private List<PatchUpdateInfo> modules;

        public List<PatchUpdateInfo> getModules() {
            return modules;
        }

        public void setModules(List<PatchUpdateInfo> modules) {
            this.modules = modules;
        }

        /**
         * Only this innermost class implements Serializable; UpdateInfo and the outer response do
         * not. A single entry can therefore be written with Java serialization on its own, but not
         * inside its holders.
         */
        public static class PatchUpdateInfo implements Serializable{
            private String moduleCode;
            /**
             * updateFlag and remindMode are stored as raw ints with no range check, and this class
             * defines no named values for them.
             */
            private int updateFlag;
            private int remindMode;
            private int latestVersionCode;
            private String fullUrl;
            private String incrementUrl;
            private String bundleFileMd5;

            public String getModuleCode() {
                return moduleCode;
            }

            public void setModuleCode(String moduleCode) {
                this.moduleCode = moduleCode;
            }

            public int getUpdateFlag() {
                return updateFlag;
            }

            public void setUpdateFlag(int updateFlag) {
                this.updateFlag = updateFlag;
            }

            public int getRemindMode() {
                return remindMode;
            }

            public void setRemindMode(int remindMode) {
                this.remindMode = remindMode;
            }

            public int getLatestVersionCode() {
                return latestVersionCode;
            }

            public void setLatestVersionCode(int latestVersionCode) {
                this.latestVersionCode = latestVersionCode;
            }

            public String getFullUrl() {
                return fullUrl;
            }

            public void setFullUrl(String fullUrl) {
                this.fullUrl = fullUrl;
            }

            public String getIncrementUrl() {
                return incrementUrl;
            }

            public void setIncrementUrl(String incrementUrl) {
                this.incrementUrl = incrementUrl;
            }

            public String getBundleFileMd5() {
                return bundleFileMd5;
            }

            public void setBundleFileMd5(String bundleFileMd5) {
                this.bundleFileMd5 = bundleFileMd5;
            }
        }
    }
}
