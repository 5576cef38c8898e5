/*
 * Request parameters for a favourites (collection) query, adding an inspiration flag, a picture
 * width and a page size to the base request fields.
 */
package com.melrador.model.favorite;

import com.melrador.logic.http.HttpBaseRequest;

public class HttpColletionRequest extends HttpBaseRequest {

    /**
     * All three are primitive ints, so any one never set reads as 0 rather than null.
     */
    private int inspirationFlag;
    private int needPicWidt;
    private int pageSize;

    public int getInspirationFlag() {
        return inspirationFlag;
    }

    public void setInspirationFlag(int inspirationFlag) {
        this.inspirationFlag = inspirationFlag;
    }

    public int getNeedPicWidt() {
        return needPicWidt;
    }

    public void setNeedPicWidt(int needPicWidt) {
        this.needPicWidt = needPicWidt;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
