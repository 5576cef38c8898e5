/*
 * Receives the events of an unzip task. ArchiverManager calls onTaskBegin first and onTaskEnd once
 * at the end, with per-worker onStart and onSuccess in between.
 */
package com.melrador.sdk.android.core.archiver.supervisors;

import com.melrador.sdk.android.core.archiver.workers.Archiver;

/**
 * 解压任务过程监听
 */
public interface IArchiveWorkSupervisor {
    void onTaskBegin();

    void onStart(Archiver archive);

    void onProgress(Archiver archive, long p, long t);

    void onSuccess(Archiver archive);

    void onFailure(Archiver archive, String reason, Exception e);

    void onTaskEnd(boolean succeed);
}
