/*
 * Leaf of the province, city and district tree: a district name and an Integer did, which is null
 * until set.
 */
package com.melrador.model.city;

public class ConsigneeDistrict {
    private String districtName;
    private Integer did;

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public Integer getDid() {
        return did;
    }

    public void setDid(Integer did) {
        this.did = did;
    }
}
