/*
 * A filter option with a display name and a selected state; select starts false, so a fresh option
 * is unselected.
 */
package com.melrador.model.home.product;

public class ProductFilterInfo {
    private boolean select;
    private String filterName;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }
}
