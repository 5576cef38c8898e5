/*
 * Request that submits a phone number and content text, tagged with a type and a product id, on
 * top of HttpBaseRequest's fields.
 */
package com.melrador.model.product;

import com.melrador.logic.http.HttpBaseRequest;

public class HttpAddUserConsultRequest extends HttpBaseRequest {
    private String phoneNumber;
    private String content;
    /**
     * The primitive long type reads 0 if unset, while productId is a boxed Long that stays null,
     * so the two defaults differ.
     */
    private long type;
    private Long productId;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }
}
