/*
 * Serializable room filter option with a selected flag, a boxed filter id and a display name;
 * RoomInfo groups a list of these under one name, and select reads false until set.
 */
package com.melrador.model.home;

import java.io.Serializable;

public class RoomBean implements Serializable {
    private boolean select;
    private Integer filterId;
    private String filterName;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public Integer getFilterId() {
        return filterId;
    }

    public void setFilterId(Integer filterId) {
        this.filterId = filterId;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }
}
