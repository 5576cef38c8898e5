/*
 * Comment request that adds a target id, target type, content and phone number to HttpBaseRequest.
 * It shares its simple name with com.melrador.model.home.product.HttpAddCommentRequest, so imports
 * must pick the right package.
 */
package com.melrador.model.inspiration;

import com.melrador.logic.http.HttpBaseRequest;

public class HttpAddCommentRequest extends HttpBaseRequest {
    /**
     * targetId is a primitive long that defaults to 0, while targetType is a boxed Long that can
     * be null.
     */
    private long targetId;
    private Long targetType;
    private String content;
    private String phoneNumber;

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public Long getTargetType() {
        return targetType;
    }

    public void setTargetType(Long targetType) {
        this.targetType = targetType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
