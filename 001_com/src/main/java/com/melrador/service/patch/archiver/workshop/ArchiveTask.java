/*
 * Holds the parameters of one unzip job: source archive path, target directory, an optional new
 * directory name and an archive type that defaults to 1. Each constructor chains to the next
 * shorter one and then sets one more field. All fields are public and can be changed after
 * construction.
 */
package com.melrador.service.patch.archiver.workshop;

import androidx.annotation.NonNull;

import com.melrador.service.patch.archiver.intdefs.ArchiveType;

/**
 * @Description: 解压任务类
 */
public class ArchiveTask {

  @NonNull
  public String mZipFilePath;
  @NonNull
  public String mTargetDirectory = "";
  @NonNull
  public String mNewDirectoryName;
  @ArchiveType
  public Integer mArchiveType = 1;

  public ArchiveTask(@NonNull String zipFilePath, @NonNull String targetDirectory) {
    mZipFilePath = zipFilePath;
    mTargetDirectory = targetDirectory;
  }

  public ArchiveTask(@NonNull String zipFilePath, @NonNull String targetDirectory, @NonNull String newDirectoryName) {
    this(zipFilePath, targetDirectory);
    mNewDirectoryName = newDirectoryName;
  }


  public ArchiveTask(@NonNull String zipFilePath, @NonNull String targetDirectory, @NonNull String newDirectoryName, @ArchiveType Integer archiveType) {
    this(zipFilePath, targetDirectory, newDirectoryName);
    mArchiveType = archiveType;
  }
}
