/*
 * No-op implementation of every supervisor callback. It serves callers that need a supervisor but
 * ignore task and worker events, and subclasses may override only the callbacks they need.
 */
package com.melrador.service.patch.archiver.supervisors;

import com.melrador.service.patch.archiver.workers.IArchiveWorker;

public class DefaultSupervisor implements IArchiveWorkSupervisor {

    @Override
    public void onTaskBegin() {}

    @Override
    public void onTaskEnd(boolean isSuccess) {}

    @Override
    public void onStart(IArchiveWorker worker) {}

    @Override
    public void onProgress(IArchiveWorker worker, long current, long total) {}

    @Override
    public void onSuccess(IArchiveWorker worker) {}

    @Override
    public void onFailure(IArchiveWorker worker, String msg, Exception err) {}


}
