/*
 * Single callback receiving two long counters and a completion flag.
 */
package com.melrador.sdk.android.core.http.coverter;

public interface ProgressListener {
    void onProgress(long progress, long total, boolean done);
}
