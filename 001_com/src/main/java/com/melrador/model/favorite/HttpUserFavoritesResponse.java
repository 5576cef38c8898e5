/*
 * Carries paging totals and two separate lists, one of UserProductFavoritesResponse entries and
 * one of UserInspirationFavorites entries.
 */
package com.melrador.model.favorite;

import java.util.List;

/**
 * 一类收藏的一页
 */
public class HttpUserFavoritesResponse {
    /**
     * Both totals are plain ints set from outside; neither is computed here from the other or from
     * the list sizes.
     */
    private int totalPages;
    private int totalRecords;
    /**
     * The two lists are independent; nothing here requires one to be empty or null when the other
     * is filled, so readers must check each.
     */
    private List<UserProductFavoritesResponse> userProductFavorites;
    private List<UserInspirationFavorites> userInspirationFavorites;

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public int getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }

    public List<UserProductFavoritesResponse> getUserProductFavorites() {
        return userProductFavorites;
    }

    public void setUserProductFavorites(List<UserProductFavoritesResponse> userProductFavorites) {
        this.userProductFavorites = userProductFavorites;
    }

    public List<UserInspirationFavorites> getUserInspirationFavorites() {
        return userInspirationFavorites;
    }

    public void setUserInspirationFavorites(List<UserInspirationFavorites> userInspirationFavorites) {
        this.userInspirationFavorites = userInspirationFavorites;
    }
}
