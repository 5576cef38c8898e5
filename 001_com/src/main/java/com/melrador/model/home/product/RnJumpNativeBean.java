/*
 * Serializable bundle of an index, a list of image beans, a hide-download flag and an openFrom
 * string.
 */
package com.melrador.model.home.product;

import com.melrador.model.home.HttpHomeDnaDetailResponse;

import java.io.Serializable;
import java.util.List;

public class RnJumpNativeBean implements Serializable {
    /**
     * Nothing here ties this int to the list size; it defaults to 0.
     */
    private int index;
    /**
     * The element type is the ImgListBean nested in HttpHomeDnaDetailResponse. Serializing this
     * bean succeeds only if the list and those elements are serializable.
     */
    private List<HttpHomeDnaDetailResponse.ImgListBean> imgListBeen;
    private boolean hideDownload;
    private String openFrom;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<HttpHomeDnaDetailResponse.ImgListBean> getImgListBeen() {
        return imgListBeen;
    }

    public void setImgListBeen(List<HttpHomeDnaDetailResponse.ImgListBean> imgListBeen) {
        this.imgListBeen = imgListBeen;
    }

    public boolean isHideDownload() {
        return hideDownload;
    }

    public void setHideDownload(boolean hideDownload) {
        this.hideDownload = hideDownload;
    }

    public String getOpenFrom() {
        return openFrom;
    }

    public void setOpenFrom(String openFrom) {
        this.openFrom = openFrom;
    }

    public static class ImgListBean {
    }
}
