/*
 * Response wrapping one boxed Long value, which stays null until set.
 */
package com.melrador.model.user;

public class HttpObjResponse {
    private Long obj;

    public Long getObj() {
        return obj;
    }

    public void setObj(Long obj) {
        this.obj = obj;
    }

}
