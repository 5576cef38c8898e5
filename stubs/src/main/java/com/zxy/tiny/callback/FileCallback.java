// Stand-in for Tiny (com.zxy.tiny), which no registry serves; written from the app's calls.
package com.zxy.tiny.callback;

/**
 * Stand-in for Tiny (com.zxy.tiny), which no registry serves: the result of a compression to a
 * file, with the file's path.
 */
public interface FileCallback {
    void callback(boolean isSuccess, String outfile, Throwable t);
}
