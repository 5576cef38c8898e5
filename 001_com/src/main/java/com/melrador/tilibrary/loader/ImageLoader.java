/*
 * Declares what a full-screen image browser needs from an image loader: loading a source image
 * into a view over a placeholder and reporting back through SourceCallback, loading thumbnails
 * asynchronously, and querying or clearing a per-URL loaded record.
 */
package com.melrador.tilibrary.loader;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 图片浏览所用的图片加载接口
 */
public interface ImageLoader {
    /**
     * 加载原图到 srcView，加载中显示 placeDrawable
     */
    void showSourceImage(String srcUrl, ImageView srcView, Drawable placeDrawable, SourceCallback callback);

    /**
     * 异步加载缩略图
     */
    void loadThumbnailAsync(String thumbUrl, ImageView view, ThumbnailCallback callback);

    /**
     * 该地址的原图是否已加载过
     */
    boolean isLoaded(String url);

    /**
     * 清除加载记录
     */
    void clearCache();

    interface SourceCallback {
        /** status：1 成功，0 失败 */
        void onDelivered(int status);

        void onFinish();
    }

    interface ThumbnailCallback {
        void onFinish(Drawable drawable);
    }
}
