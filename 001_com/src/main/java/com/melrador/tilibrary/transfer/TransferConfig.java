/*
 * Collects what Transferee reads when showing images: placeholder and error resource ids, the two
 * indicators, the image loader, whether only the hit page loads, the starting index, the on-screen
 * thumbnail views and the source URLs. Fixed settings go through a fluent Builder, while the index
 * and both lists have public setters for each showing. Fields are package-private so Transferee
 * reads them directly.
 */
package com.melrador.tilibrary.transfer;

import android.widget.ImageView;

import com.melrador.tilibrary.loader.ImageLoader;
import com.melrador.tilibrary.style.IIndexIndicator;
import com.melrador.tilibrary.style.IProgressIndicator;

import java.util.List;

/**
 * 图片浏览的配置：原图地址、页面上对应的缩略图、当前序号、占位图、指示器和图片加载器
 */
public class TransferConfig {
    /**
     * A resource id of 0 means none: no miss placeholder is shown, and a failed load keeps
     * whatever the view shows.
     */
    int missPlaceHolder;
    int errorPlaceHolder;
    IProgressIndicator progressIndicator;
    IIndexIndicator indexIndicator;
    ImageLoader imageLoader;
    boolean justLoadHitImage;
    int nowThumbnailIndex;
    List<ImageView> originImageList;
    List<String> sourceImageList;

    public static Builder build() {
        return new Builder();
    }

    public void setNowThumbnailIndex(int nowThumbnailIndex) {
        this.nowThumbnailIndex = nowThumbnailIndex;
    }

    public void setOriginImageList(List<ImageView> originImageList) {
        this.originImageList = originImageList;
    }

    public void setSourceImageList(List<String> sourceImageList) {
        this.sourceImageList = sourceImageList;
    }

    public static class Builder {
        private final TransferConfig config = new TransferConfig();

        public Builder setMissPlaceHolder(int missPlaceHolder) {
            config.missPlaceHolder = missPlaceHolder;
            return this;
        }

        public Builder setErrorPlaceHolder(int errorPlaceHolder) {
            config.errorPlaceHolder = errorPlaceHolder;
            return this;
        }

        public Builder setProgressIndicator(IProgressIndicator progressIndicator) {
            config.progressIndicator = progressIndicator;
            return this;
        }

        public Builder setIndexIndicator(IIndexIndicator indexIndicator) {
            config.indexIndicator = indexIndicator;
            return this;
        }

        public Builder setImageLoader(ImageLoader imageLoader) {
            config.imageLoader = imageLoader;
            return this;
        }

        /**
         * true 时只加载当前看到的那一页的原图
         */
        public Builder setJustLoadHitImage(boolean justLoadHitImage) {
            config.justLoadHitImage = justLoadHitImage;
            return this;
        }

        /**
         * Returns the same object every time, so later builder calls still change a config already
         * handed out.
         */
        public TransferConfig create() {
            return config;
        }
    }
}
