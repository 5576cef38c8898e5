/*
 * The outer class has no members of its own and serves only to hold the static nested
 * ArtSubjectListBean. That bean carries a skipUrl, a title, a bannerUrl and a subtitle for one
 * subject.
 */
package com.melrador.model.art;

public class ArtSubjectResponse {

    /**
     * The bean is static, so it can be created without an ArtSubjectResponse instance. Each of its
     * four string fields is null until set.
     */
    public static class ArtSubjectListBean {
        private String skipUrl;
        private String subjectTitle;
        private String bannerUrl;
        private String subjectSubTitle;

        public String getSkipUrl() {
            return skipUrl;
        }

        public void setSkipUrl(String skipUrl) {
            this.skipUrl = skipUrl;
        }

        public String getSubjectTitle() {
            return subjectTitle;
        }

        public void setSubjectTitle(String subjectTitle) {
            this.subjectTitle = subjectTitle;
        }

        public String getBannerUrl() {
            return bannerUrl;
        }

        public void setBannerUrl(String bannerUrl) {
            this.bannerUrl = bannerUrl;
        }

        public String getSubjectSubTitle() {
            return subjectSubTitle;
        }

        public void setSubjectSubTitle(String subjectSubTitle) {
            this.subjectSubTitle = subjectSubTitle;
        }
    }
}
