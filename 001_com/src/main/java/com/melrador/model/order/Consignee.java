/*
 * Holds a purchaser name and telephone, both plain Strings with no format check;
 * HttpConsigneeResponse returns a list of these.
 */
package com.melrador.model.order;

public class Consignee {
    private String purchaserName;
    private String purchaserTel;

    public String getPurchaserName() {
        return purchaserName;
    }

    public void setPurchaserName(String purchaserName) {
        this.purchaserName = purchaserName;
    }

    public String getPurchaserTel() {
        return purchaserTel;
    }

    public void setPurchaserTel(String purchaserTel) {
        this.purchaserTel = purchaserTel;
    }
}
