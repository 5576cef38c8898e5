/*
 * Holds the inputs of one unzip job: the zip path, the target directory, an optional rename
 * directory and the archive type, all changeable through setters.
 */
package com.melrador.sdk.android.core.archiver;

import androidx.annotation.NonNull;

import com.melrador.sdk.android.core.archiver.intdefs.ArchiveType;

public class UnzipTask {

    @NonNull
    private String mZipFilePath;

    @NonNull
    private String mTargetDirectory = "";

    @NonNull
    private String mDirectoryRename;

    @ArchiveType
    public Integer mArchiveType = ArchiveType.TYPE_ZIP; //default to .zip

    public UnzipTask(@NonNull String zipFilePath, @NonNull String targetDir) {
        mZipFilePath = zipFilePath;
        mTargetDirectory = targetDir;
    }

    public UnzipTask(@NonNull String zipFilePath, @NonNull String targetDir, @NonNull String dirRename) {
        this(zipFilePath, targetDir);
        mDirectoryRename = dirRename;
    }


    @NonNull
    public String getZipFilePath() {
        return mZipFilePath;
    }

    public void setZipFilePath(@NonNull String zipFilePath) {
        this.mZipFilePath = zipFilePath;
    }

    @NonNull
    public String getTargetDirectory() {
        return mTargetDirectory;
    }

    public void setTargetDirectory(@NonNull String targetDirectory) {
        this.mTargetDirectory = targetDirectory;
    }

    @NonNull
    public String getDirectoryRename() {
        return mDirectoryRename;
    }

    public void setDirectoryRename(@NonNull String directoryRename) {
        this.mDirectoryRename = directoryRename;
    }

    public Integer getArchiveType() {
        return mArchiveType;
    }

    public void setArchiveType(Integer archiveType) {
        this.mArchiveType = archiveType;
    }
}
