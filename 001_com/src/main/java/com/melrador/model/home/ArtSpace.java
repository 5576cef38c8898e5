/*
 * Names a space with an int type and the list of ArtSpaceItem entries under it; the type reads 0
 * when unset.
 */
package com.melrador.model.home;

import java.util.List;

public class ArtSpace {
    private String name;
    private int type;
    /**
     * ArtSpace itself is not Serializable, unlike ArtSpaceItem, so only the items can be written
     * with Java serialization.
     */
    private List<ArtSpaceItem> spaceItems;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<ArtSpaceItem> getSpaceItems() {
        return spaceItems;
    }

    public void setSpaceItems(List<ArtSpaceItem> spaceItems) {
        this.spaceItems = spaceItems;
    }
}
