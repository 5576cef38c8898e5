/*
 * Response holding one boxed appointment count, which is null until it is set.
 */
package com.melrador.model.appoint;

public class HttpAppointResponse {
    private Integer appointCount;

    public Integer getAppointCount() {
        return appointCount;
    }

    public void setAppointCount(Integer appointCount) {
        this.appointCount = appointCount;
    }

}
