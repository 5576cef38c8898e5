/*
 * Request adding a share identifier string and an int type id to the base HTTP request fields.
 */
package com.melrador.model.share;

import com.melrador.logic.http.HttpBaseRequest;

public class TActivityRequest extends HttpBaseRequest {
    private String shareId;// 唯一标识

    /**
     * Primitive int, so a type id that is never set reads as 0, not null.
     */
    private int typeId;// 类型

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

}
