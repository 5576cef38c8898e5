/*
 * Response for the art store page, carrying artworks together with a paged list of culture
 * commodities and that list's total page count.
 */
package com.melrador.model.home;

import java.util.List;

public class HttpArtStoreResponse {

    /**艺术品*/
    private List<ArtWork> artworkList;

    private List<CultureCommodity> cultureList;

    /**
     * Held as a boxed Integer but returned by getCultureTotalPage as an int, which unboxes the
     * stored value.
     */
    private Integer cultureTotalPage;

    public List<ArtWork> getArtworkList() {
        return artworkList;
    }

    public void setArtworkList(List<ArtWork> artworkList) {
        this.artworkList = artworkList;
    }

    public List<CultureCommodity> getCultureList() {
        return cultureList;
    }

    /**
     * There are two setter overloads, one taking Integer and one taking int, and both write this
     * same field; the compiler picks one by the argument's static type.
     */
    public void setCultureTotalPage(Integer cultureTotalPage) {
        this.cultureTotalPage = cultureTotalPage;
    }

    public void setCultureList(List<CultureCommodity> cultureList) {
        this.cultureList = cultureList;
    }

    public int getCultureTotalPage() {
        return cultureTotalPage;
    }

    public void setCultureTotalPage(int cultureTotalPage) {
        this.cultureTotalPage = cultureTotalPage;
    }
}
