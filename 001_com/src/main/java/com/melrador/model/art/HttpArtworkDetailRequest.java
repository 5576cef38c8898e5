/*
 * A subclass of HttpBaseRequest that adds one artwork id, held as a string and null until set.
 */
package com.melrador.model.art;

import com.melrador.logic.http.HttpBaseRequest;

public class HttpArtworkDetailRequest extends HttpBaseRequest{
    private String artworkId;

    public String getArtworkId() {
        return artworkId;
    }

    public void setArtworkId(String artworkId) {
        this.artworkId = artworkId;
    }
}
