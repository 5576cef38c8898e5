/*
 * Wraps one boolean adviserFlag, read through isAdviserFlag and false when never set.
 */
package com.melrador.model.home.product;

public class ProjectCaseResponse {
    private boolean adviserFlag;

    public boolean isAdviserFlag() {
        return adviserFlag;
    }

    public void setAdviserFlag(boolean adviserFlag) {
        this.adviserFlag = adviserFlag;
    }
}
