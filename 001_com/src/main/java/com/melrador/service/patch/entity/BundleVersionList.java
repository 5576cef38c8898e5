/*
 * Wraps a list of BundleVersionModel entries. The list is null until the setter is called, and the
 * setter stores the reference it is given.
 */
package com.melrador.service.patch.entity;

import java.util.List;

/**
 * 插件版本“动态集合”
 */
public class BundleVersionList {

    private List<BundleVersionModel> bundleVersionModelList;

    public List<BundleVersionModel> getBundleVersionModelList() {
        return bundleVersionModelList;
    }

    public void setBundleVersionModelList(List<BundleVersionModel> bundleVersionModelList) {
        this.bundleVersionModelList = bundleVersionModelList;
    }
}
