/*
 * Holds three Integer ids, provinceId, cityId and districtId, matching the Integer types of pid,
 * cid and did in the consignee tree.
 */
package com.melrador.model.city;

public class PCDIds {
    /**
     * Each id is null until set; unboxing a null one into an int throws NullPointerException.
     */
    private Integer provinceId;
    private Integer cityId;
    private Integer districtId;

    public Integer getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(Integer provinceId) {
        this.provinceId = provinceId;
    }

    public Integer getCityId() {
        return cityId;
    }

    public void setCityId(Integer cityId) {
        this.cityId = cityId;
    }

    public Integer getDistrictId() {
        return districtId;
    }

    public void setDistrictId(Integer districtId) {
        this.districtId = districtId;
    }
}
