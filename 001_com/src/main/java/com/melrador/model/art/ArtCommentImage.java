/*
 * Holds a bigImage and smallImage string pair for one comment image. It implements Serializable,
 * and since both fields are Strings, instances can be serialized as is.
 */
package com.melrador.model.art;

import java.io.Serializable;

public class ArtCommentImage implements Serializable {
    private String bigImage;
    private String smallImage;

    public String getBigImage() {
        return bigImage;
    }

    public void setBigImage(String bigImage) {
        this.bigImage = bigImage;
    }

    public String getSmallImage() {
        return smallImage;
    }

    public void setSmallImage(String smallImage) {
        this.smallImage = smallImage;
    }
}
