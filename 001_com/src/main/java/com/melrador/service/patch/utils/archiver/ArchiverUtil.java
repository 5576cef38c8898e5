/*
 * Declares getFileType, which takes a path and returns null.
 */
package com.melrador.service.patch.utils.archiver;

public class ArchiverUtil {

    public ArchiverManager.FileType getFileType(String path) {
        return null;
    }
}
