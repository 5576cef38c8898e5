/*
 * Serializable key and value pair of Strings, both stored and returned unchanged; nothing here
 * rejects a null or repeated key.
 */
package com.melrador.model.product;

import java.io.Serializable;

public class ProductDetail implements Serializable {
    private String detailKey;
    private String detailValue;

    public String getDetailKey() {
        return detailKey;
    }

    public void setDetailKey(String detailKey) {
        this.detailKey = detailKey;
    }

    public String getDetailValue() {
        return detailValue;
    }

    public void setDetailValue(String detailValue) {
        this.detailValue = detailValue;
    }
}
