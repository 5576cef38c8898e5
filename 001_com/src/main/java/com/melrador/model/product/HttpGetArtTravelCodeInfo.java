/*
 * Wraps a single code string, stored and returned without checks.
 */
package com.melrador.model.product;

public class HttpGetArtTravelCodeInfo {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
