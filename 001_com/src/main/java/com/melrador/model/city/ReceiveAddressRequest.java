/*
 * Extends HttpBaseRequest with a PCDSName location and the purchaser's name and telephone, both
 * plain strings.
 */
package com.melrador.model.city;

import com.melrador.logic.http.HttpBaseRequest;

public class ReceiveAddressRequest extends HttpBaseRequest {
    /**
     * The field shares its name with its type; Java resolves type and variable names separately,
     * so the declaration is legal, and under JavaBeans rules the property keeps the name PCDSName
     * because its first two letters are uppercase.
     */
    private PCDSName PCDSName;
    private String purchaserName;
    private String purchaserTel;

    public PCDSName getPCDSName() {
        return PCDSName;
    }

    public void setPCDSName(PCDSName PCDSName) {
        this.PCDSName = PCDSName;
    }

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
