package com.sylavia.imagepicker.internal.entity;

/**
 * Where captures are kept: the shared Pictures folder (isPublic) or the app's own, in the
 * sub-folder directory; authority is the FileProvider's.
 */
public class CaptureStrategy {

    public final boolean isPublic;
    public final String authority;
    public final String directory;

    public CaptureStrategy(boolean isPublic, String authority, String directory) {
        this.isPublic = isPublic;
        this.authority = authority;
        this.directory = directory;
    }
}
