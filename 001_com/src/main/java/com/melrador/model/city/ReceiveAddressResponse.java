/*
 * Pairs the full list of ConsigneeProvince trees with one PCDIds set of Integer ids.
 */
package com.melrador.model.city;

import java.util.List;

public class ReceiveAddressResponse {
    /**
     * Under JavaBeans rules, getPList and setPList keep PList as the property name, with the
     * uppercase P.
     */
    private List<ConsigneeProvince> PList;
    private PCDIds pcdIds;

    public List<ConsigneeProvince> getPList() {
        return PList;
    }

    public void setPList(List<ConsigneeProvince> PList) {
        this.PList = PList;
    }

    public PCDIds getPcdIds() {
        return pcdIds;
    }

    public void setPcdIds(PCDIds pcdIds) {
        this.pcdIds = pcdIds;
    }
}
