/*
 * Serializable bean pairing a node id with a button label and an image URL. Its fields are Long
 * and String, both serializable types, and the id is boxed, so it may be null and unboxing it
 * throws.
 */
package com.melrador.model.home;

import java.io.Serializable;

public class AppButton implements Serializable {
    private Long nodeId;
    private String buttonName;
    private String imageUrl;

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
