/*
 * Response describing the current user through an old flag, a residueNum count, a binding flag and
 * a mobile string, each behind a plain getter and setter.
 */
package com.melrador.model.user;

/**
 * @包名 ：com.melrador.model.user
 * @类名 ： QueryCurrentUserIsOldOrNewResponse
 */
public class QueryCurrentUserIsOldOrNewResponse {

    private boolean old;

    /**
     * Primitive int, so it reads 0 when the count is never set.
     */
    private int residueNum;

    private boolean binding;

    /**
     * The only reference field here; it reads null when not set, unlike the primitives, which read
     * false or 0.
     */
    private String mobile;

    public boolean isOld() {
        return old;
    }

    public void setOld(boolean old) {
        this.old = old;
    }

    public int getResidueNum() {
        return residueNum;
    }

    public void setResidueNum(int residueNum) {
        this.residueNum = residueNum;
    }

    public boolean isBinding() {
        return binding;
    }

    public void setBinding(boolean binding) {
        this.binding = binding;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
