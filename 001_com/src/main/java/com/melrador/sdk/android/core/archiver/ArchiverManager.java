/*
 * Unzips one zip file by trying extraction workers on the same UnzipTask in turn until one returns
 * a non-null result. The public unzip builds the workers and an anonymous supervisor that turns
 * supervisor events into ArchiverListener calls. The manager calls onTaskBegin first, onStart for
 * each worker that gets ready, and onTaskEnd once at the end. A failed worker's leftovers are
 * handled through wipeAss before the next worker runs.
 */
package com.melrador.sdk.android.core.archiver;

import android.util.Log;

import androidx.annotation.NonNull;

import com.melrador.sdk.android.core.Constant;
import com.melrador.sdk.android.core.archiver.intdefs.WorkerType;
import com.melrador.sdk.android.core.archiver.supervisors.IArchiveWorkSupervisor;
import com.melrador.sdk.android.core.archiver.workers.Archiver;
import com.melrador.sdk.android.core.archiver.workers.Zip4JArchiver;
import com.melrador.sdk.android.core.archiver.workers.ZipFileArchiver;
import com.melrador.sdk.android.core.archiver.workers.ZipStreamArchiver;

/**
 * @ClassName ArchiverManager
 * @Description 任务解压管理器，依次使用 java.util.zip 与 Zip4j 解压器尝试解压 .zip 压缩包
 */

public class ArchiverManager {

    /**
     * Tries ZipFile, then Zip4j, then ZipInputStream on the same task. The listener can receive
     * onStart once per attempted worker, and onSuccess or onFailure once.
     */
    public void unzip(String folderIn, String targetDir, ArchiverListener archiverListener) {
        unzip(new UnzipTask(folderIn, targetDir),
                generateWorkerList(WorkerType.WORKER_ZIPFILE, WorkerType.WORKER_ZIP4J, WorkerType.WORKER_ZIPSTREAM),
                new IArchiveWorkSupervisor() {
                    @Override
                    public void onTaskBegin() {
                        Log.d(Constant.TAG, "unzip begin");

                    }

                    @Override
                    public void onStart(Archiver archive) {
                        Log.d(Constant.TAG, "unzip start");
                        archiverListener.onStart();
                    }

                    @Override
                    public void onProgress(Archiver archive, long cur, long total) {
                        // The archiver is dropped here, so the listener cannot tell which worker
                        // is reporting progress.
                        archiverListener.onProgress(cur, total);
                    }

                    @Override
                    public void onSuccess(Archiver archive) {
                        Log.d(Constant.TAG, "unzip success , archiver : " + archive.toString());
                        archiverListener.onSuccess(archive.getTargetFile());
                    }

                    // Keeps the exception from the most recent onFailure. It stays null if no
                    // worker reported a failure, for example when no worker became ready, and then
                    // the listener's onFailure receives null.
                    private Exception mLastFailure;

                    @Override
                    public void onFailure(Archiver archive, String reason, Exception e) {
                        Log.d(Constant.TAG, "unzip failure");
                        // A later worker may still succeed, so the listener hears of the failure
                        // only when every worker has failed.
                        mLastFailure = e;
                    }

                    @Override
                    public void onTaskEnd(boolean succeed) {
                        Log.d(Constant.TAG, "unzip end");
                        // Success was already reported through onSuccess just before
                        // onTaskEnd(true), so only the failed case reaches the listener here.
                        if (!succeed) {
                            archiverListener.onFailure(mLastFailure);
                        }
                    }
                });
    }

    /**
     * use array
     *
     * @param task       task
     * @param workers    worker list
     * @param supervisor supervisor of task
     * @return true-succeed
     */
    private boolean unzip(@NonNull UnzipTask task, @NonNull Archiver[] workers,
                          @NonNull IArchiveWorkSupervisor supervisor) {
        supervisor.onTaskBegin();
        for (Archiver archiver : workers) {
            // A worker that is not ready is skipped: it gets no onStart, no unzip attempt and no
            // wipeAss.
            if (archiver.getReady(task, supervisor)) {
                supervisor.onStart(archiver);

                // A non-null return counts as success; the returned value itself is not used.
                if (null != archiver.unzip(task, supervisor)) {
                    supervisor.onSuccess(archiver);
                    supervisor.onTaskEnd(true);
                    return true;
                } else {
                    // Runs after a failed attempt and before the next worker gets the same task.
                    archiver.wipeAss(task);
                }
            }
        }
        // Reached when every worker was skipped or returned null, and also when the array is
        // empty.
        supervisor.onTaskEnd(false);
        return false;
    }

    /**
     * use one worker
     *
     * @param task       task
     * @param worker     worker
     * @param supervisor supervisor of task
     * @return true-succeed
     */
    private boolean unzip(@NonNull UnzipTask task, @NonNull Archiver worker,
                          @NonNull IArchiveWorkSupervisor supervisor) {
        supervisor.onTaskBegin();
        // Unlike the array overload, a false getReady only skips onStart; the unzip below is
        // attempted anyway, and no wipeAss follows a failure.
        if (worker.getReady(task, supervisor)) {
            supervisor.onStart(worker);
        }
        if (null != worker.unzip(task, supervisor)) {
            supervisor.onSuccess(worker);
            supervisor.onTaskEnd(true);
            return true;
        }
        supervisor.onTaskEnd(false);
        return false;
    }

    /**
     * Builds one worker per type, keeping argument order: (1, 3, 2) gives ZipFile, Zip4J,
     * ZipStream. A type matching no case leaves null in its slot.
     */
    private final Archiver[] generateWorkerList(@NonNull @WorkerType int... workerType) {
        Archiver[] wList = new Archiver[workerType.length];
        for (int i = 0; i < workerType.length; i++) {
            switch (workerType[i]) {
                case WorkerType.WORKER_ZIPFILE:
                    wList[i] = new ZipFileArchiver();
                    break;
                case WorkerType.WORKER_ZIPSTREAM:
                    wList[i] = new ZipStreamArchiver();
                    break;
                case WorkerType.WORKER_ZIP4J:
                    wList[i] = new Zip4JArchiver();
                    break;
            }
        }
        return wList;
    }
}
