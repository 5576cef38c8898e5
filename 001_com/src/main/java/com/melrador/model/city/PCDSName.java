/*
 * Names one location by text at four levels, province, city, district and street, plus an Integer
 * areaId; ReceiveAddressRequest carries it as its location part.
 */
package com.melrador.model.city;

public class PCDSName {
    /**
     * The name fields are independent strings; nothing here keeps them consistent with each other
     * or with the ids in PCDIds.
     */
    private String provinceName;
    private String cityName;
    private String districtName;
    private String streetName;
    /**
     * The only numeric field; as an Integer it is null, not 0, when unset.
     */
    private Integer areaId;

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public Integer getAreaId() {
        return areaId;
    }

    public void setAreaId(Integer areaId) {
        this.areaId = areaId;
    }
}
