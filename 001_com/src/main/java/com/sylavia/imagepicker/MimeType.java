/*
 * Lists the media types the picker can offer, each with its MIME name, and gives ready sets of all
 * types, image types only and video types only.
 */
package com.sylavia.imagepicker;

import java.util.EnumSet;
import java.util.Set;

/**
 * 可选的媒体类型 (MIME types the picker lists).
 */
public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/x-ms-bmp"),
    WEBP("image/webp"),
    MP4("video/mp4"),
    THREEGPP("video/3gpp"),
    MKV("video/x-matroska"),
    WEBM("video/webm");

    private final String mMimeTypeName;

    MimeType(String mimeTypeName) {
        mMimeTypeName = mimeTypeName;
    }

    public String getMimeTypeName() {
        return mMimeTypeName;
    }

    /**
     * Each call builds a new, changeable EnumSet, so callers can change the set without affecting
     * each other.
     */
    public static Set<MimeType> ofAll() {
        return EnumSet.allOf(MimeType.class);
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP);
    }

    public static Set<MimeType> ofVideo() {
        return EnumSet.of(MP4, THREEGPP, MKV, WEBM);
    }

    /**
     * It matches on the prefix only, so any string starting with "video" counts, and null does
     * not.
     */
    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }
}
