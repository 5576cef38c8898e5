/*
 * Holds an address made of the purchaser's name and phone, a pcdAddress string, a street line and
 * a numeric area id.
 */
package com.melrador.model.order;

import java.io.Serializable;

/**
 * Serializable with only String and Integer fields, both serializable types, so an instance can be
 * written as a whole.
 */
public class TReceiveAddress implements Serializable {
    private String purchaserTel;
    private String pcdAddress;
    private String street;
    private String purchaserName;
    /**
     * Boxed, so a missing area id is null rather than 0.
     */
    private Integer areaId;

    public String getPurchaserTel() {
        return purchaserTel;
    }

    public void setPurchaserTel(String purchaserTel) {
        this.purchaserTel = purchaserTel;
    }

    public String getPcdAddress() {
        return pcdAddress;
    }

    public void setPcdAddress(String pcdAddress) {
        this.pcdAddress = pcdAddress;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getPurchaserName() {
        return purchaserName;
    }

    public void setPurchaserName(String purchaserName) {
        this.purchaserName = purchaserName;
    }

    public Integer getAreaId() {
        return areaId;
    }

    public void setAreaId(Integer areaId) {
        this.areaId = areaId;
    }
}
