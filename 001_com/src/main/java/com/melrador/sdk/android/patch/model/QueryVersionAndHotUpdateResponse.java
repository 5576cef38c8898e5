/*
 * Models a combined reply that answers two things at once: whether a newer app build exists and
 * which modules have hot updates. It adds an obj payload to the code and ext inherited from
 * HttpBaseResponse. obj splits into versionResponse and hotUpdateResponse. versionResponse holds a
 * download URL, force and upgrade flags, a version string, update time text and summary lines.
 * hotUpdateResponse holds a list of per-module entries. Every type here is plain getters and
 * setters with no validation, so any part may be null when the reply leaves it out.
 */
package com.melrador.sdk.android.patch.model;

import java.io.Serializable;
import java.util.List;

/**
 * HttpBaseResponse does not implement Serializable, so under Java serialization code and ext are
 * not written. On reading, its no-argument constructor runs and leaves them at 0 and null; only
 * obj travels.
 */
public class QueryVersionAndHotUpdateResponse extends HttpBaseResponse implements Serializable{

    private QueryUpdateInfo obj;

    public QueryUpdateInfo getObj() {
        return obj;
    }

    public void setObj(QueryUpdateInfo obj) {
        this.obj = obj;
    }

    public static class QueryUpdateInfo implements Serializable{

        private HotUpdateResponseBean hotUpdateResponse;
        private VersionResponseBean versionResponse;

        public HotUpdateResponseBean getHotUpdateResponse() {
            return hotUpdateResponse;
        }

        public void setHotUpdateResponse(HotUpdateResponseBean hotUpdateResponse) {
            this.hotUpdateResponse = hotUpdateResponse;
        }

        public VersionResponseBean getVersionResponse() {
            return versionResponse;
        }

        public void setVersionResponse(VersionResponseBean versionResponse) {
            this.versionResponse = versionResponse;
        }

        public static class VersionResponseBean {

            private String downloadUrl;
            /**
             * force and upgrade are independent booleans; nothing here makes force imply upgrade,
             * so callers decide how to treat force when upgrade is false.
             */
            private boolean force;
            /**
             * The update time is kept as text rather than a timestamp, and version is a String
             * too, so ordering versions needs parsing outside this class.
             */
            private String updateTimeStr;
            private boolean upgrade;
            private String version;
            /**
             * Holds one string per summary line; it is null when absent, so check before
             * iterating.
             */
            private List<String> summary;

            public String getDownloadUrl() {
                return downloadUrl;
            }

            public void setDownloadUrl(String downloadUrl) {
                this.downloadUrl = downloadUrl;
            }

            public boolean isForce() {
                return force;
            }

            public void setForce(boolean force) {
                this.force = force;
            }

            public String getUpdateTimeStr() {
                return updateTimeStr;
            }

            public void setUpdateTimeStr(String updateTimeStr) {
                this.updateTimeStr = updateTimeStr;
            }

            public boolean isUpgrade() {
                return upgrade;
            }

            public void setUpgrade(boolean upgrade) {
                this.upgrade = upgrade;
            }

            public String getVersion() {
                return version;
            }

            public void setVersion(String version) {
                this.version = version;
            }

            public List<String> getSummary() {
                return summary;
            }

            public void setSummary(List<String> summary) {
                this.summary = summary;
            }
        }

        public static class HotUpdateResponseBean {

            private List<ModulesBean> modules;

            public List<ModulesBean> getModules() {
                return modules;
            }

            public void setModules(List<ModulesBean> modules) {
                this.modules = modules;
            }

            /**
             * Has the same seven fields, with the same names and types, as
             * PatchUpdateCheckResponse.UpdateInfo.PatchUpdateInfo, but the two are separate
             * classes and nothing shown converts between them. It implements Serializable by
             * itself, so one entry can be serialized apart from its list.
             */
            public static class ModulesBean implements Serializable{

                private String bundleFileMd5;
                private String fullUrl;
                private String incrementUrl;
                /**
                 * latestVersionCode, remindMode and updateFlag are raw ints with no range checks
                 * or named values in this class.
                 */
                private int latestVersionCode;
                private String moduleCode;
                private int remindMode;
                private int updateFlag;

                public String getBundleFileMd5() {
                    return bundleFileMd5;
                }

                public void setBundleFileMd5(String bundleFileMd5) {
                    this.bundleFileMd5 = bundleFileMd5;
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

                public int getLatestVersionCode() {
                    return latestVersionCode;
                }

                public void setLatestVersionCode(int latestVersionCode) {
                    this.latestVersionCode = latestVersionCode;
                }

                public String getModuleCode() {
                    return moduleCode;
                }

                public void setModuleCode(String moduleCode) {
                    this.moduleCode = moduleCode;
                }

                public int getRemindMode() {
                    return remindMode;
                }

                public void setRemindMode(int remindMode) {
                    this.remindMode = remindMode;
                }

                public int getUpdateFlag() {
                    return updateFlag;
                }

                public void setUpdateFlag(int updateFlag) {
                    this.updateFlag = updateFlag;
                }
            }
        }
    }
}
