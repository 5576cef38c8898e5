/*
 * Extends HttpBaseRequest with an artistId kept as a String, which is null until set.
 */
package com.melrador.model.art;

import com.melrador.logic.http.HttpBaseRequest;

public class HttpArtistHomeRequest extends HttpBaseRequest {
    private String artistId;

    public String getArtistId() {
        return artistId;
    }

    public void setArtistId(String artistId) {
        this.artistId = artistId;
    }
}
