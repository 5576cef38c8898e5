/*
 * Serializable pair of an int space type and its display name, the element type of both the
 * ArtSpace and ArtWork space lists; an unset type reads 0.
 */
package com.melrador.model.home;

import java.io.Serializable;

public class ArtSpaceItem implements Serializable {
    private int spaceType;
    private String spaceName;

    public int getSpaceType() {
        return spaceType;
    }

    public void setSpaceType(int spaceType) {
        this.spaceType = spaceType;
    }

    public String getSpaceName() {
        return spaceName;
    }

    public void setSpaceName(String spaceName) {
        this.spaceName = spaceName;
    }
}
