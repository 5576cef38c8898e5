/*
 * Response for an art list view: the art space names, the selected space id, the artworks on this
 * page and the total page count.
 */
package com.melrador.model.home;

import java.util.List;

public class HttpArtListResponse {

    private List<ArtSpace> artNameList;
    /**
     * A boxed Integer, so it can be null, while totalPage is a primitive and reads 0 when unset.
     */
    private Integer spaceId;
    private List<ArtWork> artworkList;
    private int totalPage;

    public List<ArtSpace> getArtNameList() {
        return artNameList;
    }

    public void setArtNameList(List<ArtSpace> artNameList) {
        this.artNameList = artNameList;
    }

    public Integer getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(Integer spaceId) {
        this.spaceId = spaceId;
    }

    public List<ArtWork> getArtworkList() {
        return artworkList;
    }

    public void setArtworkList(List<ArtWork> artworkList) {
        this.artworkList = artworkList;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
