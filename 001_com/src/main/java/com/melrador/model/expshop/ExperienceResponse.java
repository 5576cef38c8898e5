/*
 * One page of results: an int totalPages and the list of ExperienceStore entries; nothing here
 * ties the page count to the list size.
 */
package com.melrador.model.expshop;

import java.util.List;

/**
 * 体验店列表
 */
public class ExperienceResponse {
    private int totalPages;
    private List<ExperienceStore> experienceStores;

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public List<ExperienceStore> getExperienceStores() {
        return experienceStores;
    }

    public void setExperienceStores(List<ExperienceStore> experienceStores) {
        this.experienceStores = experienceStores;
    }
}
