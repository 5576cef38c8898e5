/*
 * Runs an unzip task by trying a list of workers in order until one succeeds, and reports each
 * step to a supervisor. Worker lists are built from integer codes, and the default order is
 * ZipFile, ZipInputStream, Zip4J. The short overloads fill in that default list and a new
 * DefaultSupervisor, then call the full unzipTask. The Rx variants wrap the same blocking call so
 * it runs only when subscribed, and rxSwitchThread chooses which threads it runs and delivers on.
 */
package com.melrador.service.patch.archiver.workshop;

import androidx.annotation.NonNull;

import com.melrador.service.patch.archiver.intdefs.WorkerType;
import com.melrador.service.patch.archiver.supervisors.DefaultSupervisor;
import com.melrador.service.patch.archiver.supervisors.IArchiveWorkSupervisor;
import com.melrador.service.patch.archiver.workers.ArchiveWorkerZip4J;
import com.melrador.service.patch.archiver.workers.ArchiveWorkerZipFile;
import com.melrador.service.patch.archiver.workers.ArchiveWorkerZipStream;
import com.melrador.service.patch.archiver.workers.IArchiveWorker;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

/**
 * @Description: 解压调度
 */
public class ArchiveWorkShop {

    /**
     * Maps each code to a new worker at the same index: 1 gives ZipFile, 2 gives ZipInputStream, 3
     * gives Zip4J. Any other code leaves that slot null, and an empty argument gives an empty
     * array.
     */
    public static final IArchiveWorker[] generateWorkerList(@WorkerType @NonNull final int... workerListSrc) {
        IArchiveWorker[] workerListResult = new IArchiveWorker[workerListSrc.length];
        for (int i = 0; i < workerListSrc.length; i++) {
            switch (workerListSrc[i]) {
                case 1: // ZipFile
                    workerListResult[i] = new ArchiveWorkerZipFile();
                    break;
                case 2: // ZipInputStream
                    workerListResult[i] = new ArchiveWorkerZipStream();
                    break;
                case 3: // Zip4J
                    workerListResult[i] = new ArchiveWorkerZip4J();
                    break;
            }
        }
        return workerListResult;
    }

    public static final IArchiveWorker[] defaultWorkerList() {
        return generateWorkerList(1, 2, 3);
    }

    public static final boolean unzipTask(@NonNull String zipFilePath, @NonNull String targetDirectory, @NonNull String newDirectoryName) {
        return unzipTask(new ArchiveTask(zipFilePath, targetDirectory, newDirectoryName));
    }

    public static final boolean unzipTask(@NonNull ArchiveTask task) {
        return unzipTask(task, defaultWorkerList(), new DefaultSupervisor());
    }

    /**
     * A worker is tried only if getReady returns true, and the first worker whose unzipWork
     * returns true ends the loop. For example, with the default list, if ZipFile fails and
     * ZipInputStream succeeds, then Zip4J never runs and the method returns true. An empty list
     * goes straight from onTaskBegin to onTaskEnd(false).
     */
    public static boolean unzipTask(@NonNull final ArchiveTask task, @NonNull final IArchiveWorker[] workerList, @NonNull final IArchiveWorkSupervisor supervisor) {
        supervisor.onTaskBegin();
        for (IArchiveWorker worker : workerList) {
            if (worker.getReady(task, supervisor)) {
                supervisor.onStart(worker);
                if (worker.unzipWork(task, supervisor)) {
                    worker.getDone(task);
                    supervisor.onSuccess(worker);
                    supervisor.onTaskEnd(true);
                    return true;
                }
                // wipeAss runs only for a worker that was ready but failed, before the next worker
                // is tried.
                worker.wipeAss(task);
            }
        }
        supervisor.onTaskEnd(false);
        return false;
    }

    /**
     * just(1) supplies a single item whose value is ignored, so the unzip runs once per
     * subscription, on the subscribing thread, and emits one Boolean.
     */
    public static final Observable<Boolean> rxExecute(@NonNull final String zipFilePath, @NonNull final String targetDirectory, @NonNull final String newDirectoryName) {
        return Observable.just(1)
                .map(integer -> unzipTask(zipFilePath, targetDirectory, newDirectoryName));
    }

    public static final Observable<Boolean> rxExecute(@NonNull final String zipFilePath, @NonNull final String targetDirectory, @NonNull final String newDirectoryName, @NonNull final IArchiveWorkSupervisor supervisor) {
        return Observable.just(1)
                .map(integer -> unzipTask(new ArchiveTask(zipFilePath, targetDirectory, newDirectoryName), defaultWorkerList(), supervisor));
    }

    /**
     * subscribeOn sets where the unzip work runs, and observeOn sets where the Boolean result is
     * delivered.
     */
    public static final <T> Observable<T> rxSwitchThread(Observable<T> observable, Scheduler subscribeScheduler, Scheduler observeScheduler) {
        return observable.subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler);
    }
}
