/*
 * Holds the source URL, target version and update mode for one bundle download. It derives the
 * local zip and extraction paths in the constructor and hands them to
 * BundleLogicOperator.downloadBundle.
 */
package com.melrador.service.patch;

import android.content.Context;

import java.io.File;

public class BundleUpdate {


    private Context mContext;
    private String downloadZipPath;
    private String versionAreaPath;
    private String remoteBundleVersion;
    private String remoteUrl;
    private int updateMode;

    public BundleUpdate(Context mContext, String remoteBundleVersion, String remoteUrl, int updateMode) {
        this.mContext = mContext;
        this.remoteBundleVersion = remoteBundleVersion;
        this.remoteUrl = remoteUrl;
        this.updateMode = updateMode;
        // For example, version 2.4.1 gives the download cache dir plus DOWNLOAD_AREA plus
        // /2.4.1.zip, so each version downloads to its own zip name.
        this.downloadZipPath = BundleCacheUtil.getDownCacheDir(mContext) + BundleFileConstants.DOWNLOAD_AREA
                + File.separator + remoteBundleVersion + ".zip";
        this.versionAreaPath = BundleCacheUtil.getDiskCacheDir(mContext) + BundleFileConstants.VERSION_AREA;

    }

    public void fullUpdate() {
        BundleLogicOperator.downloadBundle(remoteUrl, downloadZipPath, versionAreaPath, remoteBundleVersion, updateMode, mContext);
    }

    /**
     * Differs from fullUpdate only in the destination, which adds a per-version subfolder under
     * the version area.
     */
    public void incrementalUpdate() {
        BundleLogicOperator.downloadBundle(remoteUrl, downloadZipPath, versionAreaPath + File.separator + remoteBundleVersion, remoteBundleVersion, updateMode, mContext);
    }
}
