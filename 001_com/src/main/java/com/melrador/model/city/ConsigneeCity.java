/*
 * Middle level of a three-level tree: a ConsigneeCity has a name and an Integer cid, and holds a
 * list of ConsigneeDistrict children.
 */
package com.melrador.model.city;

import java.util.List;

public class ConsigneeCity {
    private String cityName;
    /**
     * Integer rather than int, so an unset id is null; compare ids with equals, because == on
     * boxed Integer values is reliable only inside the cached range, such as 127, and not for 128.
     */
    private Integer cid;
    private List<ConsigneeDistrict> districtList;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public Integer getCid() {
        return cid;
    }

    public void setCid(Integer cid) {
        this.cid = cid;
    }

    public List<ConsigneeDistrict> getDistrictList() {
        return districtList;
    }

    public void setDistrictList(List<ConsigneeDistrict> districtList) {
        this.districtList = districtList;
    }
}
