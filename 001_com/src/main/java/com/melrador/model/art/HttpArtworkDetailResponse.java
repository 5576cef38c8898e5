/*
 * Bundles everything returned for one artwork's detail: the ArtWork itself, its ArtworkImage list,
 * a scene image with its width and height, several display texts, a logoUrl, a displayScene flag
 * and a list of background image strings. Values are stored and returned unchanged, and nothing
 * here links the flag to the scene fields or checks the sizes.
 */
package com.melrador.model.art;

import com.melrador.model.home.ArtWork;

import java.util.List;

public class HttpArtworkDetailResponse {
    private List<ArtworkImage> artworkImages;
    private ArtWork artwork;
    /**
     * Width and height are strings, so a caller that needs numbers has to parse them and handle
     * null or non-numeric text.
     */
    private String sceneImagewidth;
    private String sceneImageheight;
    private String sceneImage;
    private String payDes;
    private String artistItemName;
    private String descName;
    private String imageText;
    /**
     * imageText and noneImageText are separate strings, and choosing between them is left to the
     * caller.
     */
    private String noneImageText;
    private String logoUrl;
    /**
     * displayScene is a primitive boolean that defaults to false when not set. Its getter is named
     * getDisplayScene rather than isDisplayScene.
     */
    private boolean displayScene;
    /**
     * backgroundImages is stored and returned by reference and may be null, so a change to the
     * returned list also changes this object.
     */
    private List<String> backgroundImages;

    public List<ArtworkImage> getArtworkImages() {
        return artworkImages;
    }

    public void setArtworkImages(List<ArtworkImage> artworkImages) {
        this.artworkImages = artworkImages;
    }

    public ArtWork getArtwork() {
        return artwork;
    }

    public void setArtwork(ArtWork artwork) {
        this.artwork = artwork;
    }

    public String getSceneImagewidth() {
        return sceneImagewidth;
    }

    public void setSceneImagewidth(String sceneImagewidth) {
        this.sceneImagewidth = sceneImagewidth;
    }

    public String getSceneImageheight() {
        return sceneImageheight;
    }

    public void setSceneImageheight(String sceneImageheight) {
        this.sceneImageheight = sceneImageheight;
    }

    public String getSceneImage() {
        return sceneImage;
    }

    public void setSceneImage(String sceneImage) {
        this.sceneImage = sceneImage;
    }

    public String getPayDes() {
        return payDes;
    }

    public void setPayDes(String payDes) {
        this.payDes = payDes;
    }

    public String getArtistItemName() {
        return artistItemName;
    }

    public void setArtistItemName(String artistItemName) {
        this.artistItemName = artistItemName;
    }

    public String getDescName() {
        return descName;
    }

    public void setDescName(String descName) {
        this.descName = descName;
    }

    public String getImageText() {
        return imageText;
    }

    public void setImageText(String imageText) {
        this.imageText = imageText;
    }

    public String getNoneImageText() {
        return noneImageText;
    }

    public void setNoneImageText(String noneImageText) {
        this.noneImageText = noneImageText;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public boolean getDisplayScene() {
        return displayScene;
    }

    public void setDisplayScene(boolean displayScene) {
        this.displayScene = displayScene;
    }

    public List<String> getBackgroundImages() {
        return backgroundImages;
    }

    public void setBackgroundImages(List<String> backgroundImages) {
        this.backgroundImages = backgroundImages;
    }
}
