/*
 * Mutable holder for a numeric value and a name, defaulting to 1 and "aihome".
 */
package com.melrador.util;

public class PartenerModel {

    private long pValue = 1;
    private String pName = "aihome";

    public long getpValue() {
        return pValue;
    }

    public void setpValue(long pValue) {
        this.pValue = pValue;
    }

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }


}
