/*
 * The outer class is only a container for nested static beans. CategoryArtListBean groups a
 * frameType with a list of CategoryListBean entries, and each CategoryListBean carries a
 * categoryType plus title, image URL, subtitle and jumpTitle strings. Data nests from the outer
 * bean into its list of entries, and neither level checks or converts what it stores.
 */
package com.melrador.model.art;

import java.util.List;

public class CategoryArtResponse {

    public static class CategoryArtListBean {
        /**
         * frameType is an int stored without checks, and it reads as 0 when unset.
         */
        private int frameType;
        /**
         * The list is kept by reference, so edits to the list returned by getCategoryList show up
         * in this bean.
         */
        private List<CategoryListBean> categoryList;

        public int getFrameType() {
            return frameType;
        }

        public void setFrameType(int frameType) {
            this.frameType = frameType;
        }

        public List<CategoryListBean> getCategoryList() {
            return categoryList;
        }

        public void setCategoryList(List<CategoryListBean> categoryList) {
            this.categoryList = categoryList;
        }

        public static class CategoryListBean {
            /**
             * categoryType is also a plain int with no range check, defaulting to 0.
             */
            private int categoryType;
            private String categoryTitle;
            private String categoryImgUrl;
            private String categorySubTitle;
            private String jumpTitle;

            public int getCategoryType() {
                return categoryType;
            }

            public void setCategoryType(int categoryType) {
                this.categoryType = categoryType;
            }

            public String getCategoryTitle() {
                return categoryTitle;
            }

            public void setCategoryTitle(String categoryTitle) {
                this.categoryTitle = categoryTitle;
            }

            public String getCategoryImgUrl() {
                return categoryImgUrl;
            }

            public void setCategoryImgUrl(String categoryImgUrl) {
                this.categoryImgUrl = categoryImgUrl;
            }

            public String getCategorySubTitle() {
                return categorySubTitle;
            }

            public void setCategorySubTitle(String categorySubTitle) {
                this.categorySubTitle = categorySubTitle;
            }

            public String getJumpTitle() {
                return jumpTitle;
            }

            public void setJumpTitle(String jumpTitle) {
                this.jumpTitle = jumpTitle;
            }
        }
    }
}
