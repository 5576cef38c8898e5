// Stand-in for Tiny (com.zxy.tiny), which no registry serves; written from the app's calls.
package com.zxy.tiny.core;

import java.io.File;

/**
 * Stand-in for Tiny (com.zxy.tiny), which no registry serves: the folder compressed files are
 * written to ("tiny" in the process's temporary folder, which Android sets to the app's cache).
 */
public class FileKit {
    public static File getDefaultFileCompressDirectory() {
        File dir = new File(System.getProperty("java.io.tmpdir"), "tiny");
        dir.mkdirs();
        return dir;
    }
}
