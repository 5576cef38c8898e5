/*
 * Implements every IArchiveWorkSupervisor callback as a no-op. It can be passed where no reporting
 * is needed, or subclassed to override only chosen callbacks.
 */
package com.melrador.sdk.android.core.archiver.supervisors;

import com.melrador.sdk.android.core.archiver.workers.Archiver;

public class DefaultSupervisor implements IArchiveWorkSupervisor {
    @Override
    public void onTaskBegin() {

    }

    @Override
    public void onStart(Archiver archive) {

    }

    @Override
    public void onProgress(Archiver archive, long p, long t) {

    }

    @Override
    public void onSuccess(Archiver archive) {

    }

    @Override
    public void onFailure(Archiver archive, String reason, Exception e) {

    }

    @Override
    public void onTaskEnd(boolean succeed) {

    }
}
