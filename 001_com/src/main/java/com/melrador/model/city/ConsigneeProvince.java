/*
 * Top of the tree: a province name, an Integer pid and the list of ConsigneeCity entries, each of
 * which holds its own district list.
 */
package com.melrador.model.city;

import java.util.List;

public class ConsigneeProvince {
    private String provinceName;
    private Integer pid;
    /**
     * Stored by reference; an empty list and a null list are different states, and readers must
     * handle both.
     */
    private List<ConsigneeCity> cityList;

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public Integer getPid() {
        return pid;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    public List<ConsigneeCity> getCityList() {
        return cityList;
    }

    public void setCityList(List<ConsigneeCity> cityList) {
        this.cityList = cityList;
    }
}
