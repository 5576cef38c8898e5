/*
 * Measures how each unzip method performs by running one fixed task many times through
 * ArchiveWorkShop.unzipTask, each run with a single-worker list. A supervisor counts successes and
 * failures per worker object in two static maps, so the counts build up across calls. All static
 * fields are set when the class loads, which needs AiHomeApplication.getInstance() to be available
 * by then. performanceTest emits the ZipFile runs first, then ZipInputStream, then Zip4J, and the
 * subscriber carries out each emitted run on the same io thread, one after another.
 */
package com.melrador.service.patch.archiver.workshop;

import android.util.Log;

import com.melrador.AiHomeApplication;
import com.melrador.service.patch.BundleLogicOperator;
import com.melrador.service.patch.archiver.supervisors.IArchiveWorkSupervisor;
import com.melrador.service.patch.archiver.workers.IArchiveWorker;
import com.melrador.service.patch.constant.PatchConst;
import com.melrador.util.AppUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;

/**
 * 各解压方式的性能测试：统计每种方式的成功与失败次数
 */
public class WorkShopPerformance {

    public static final String mBundleVersionPath = BundleLogicOperator.getBundleVersionsPath(AiHomeApplication.getInstance());
    public static final String bundleZipPath = mBundleVersionPath + File.separator + PatchConst.BUNDLE_ZIP_NAME;
    public static final String versionName = AppUtils.getAppVersionName(AiHomeApplication.getInstance()) + ".0" ;

    /**
     * Every run reads bundle.zip from the bundle versions directory and extracts it into that same
     * directory, under a subdirectory named with versionName.
     */
    public static final ArchiveTask ARCHIVE_TASK = new ArchiveTask(bundleZipPath, mBundleVersionPath, versionName);

    /**
     * Keyed by worker object, so the counts stay per method only because each list below is built
     * once and reused.
     */
    public static final HashMap<IArchiveWorker, Integer> successTable = new HashMap<>();
    public static final HashMap<IArchiveWorker, Integer> failureTable = new HashMap<>();
    public static final IArchiveWorkSupervisor mSupervisor = new IArchiveWorkSupervisor() {
        @Override
        public void onStart(IArchiveWorker worker) {
            Log.d("Supervisor","onStart：" + worker);
        }

        @Override
        public void onProgress(IArchiveWorker worker, long total, long currentSize) {

        }

        @Override
        public void onSuccess(IArchiveWorker worker) {
            Log.d("Supervisor","onSuccess：" + worker);
            // The first success for a worker stores 1, and later ones add 1 each, so three
            // successes leave 3.
            if (successTable.containsKey(worker)) {
                successTable.put(worker, successTable.get(worker) + 1);
            } else {
                successTable.put(worker, 1);
            }
        }

        @Override
        public void onFailure(IArchiveWorker worker, String message, Exception e) {
            Log.d("Supervisor","onFailure：" + message + "\n" + e);
            if (failureTable.containsKey(worker)) {
                failureTable.put(worker, failureTable.get(worker) + 1);
            } else {
                failureTable.put(worker, 1);
            }
            e.printStackTrace();
        }

        @Override
        public void onTaskBegin() {

        }


        @Override
        public void onTaskEnd(boolean success) {

        }
    };

    /**
     * Each array holds one worker, which means every run uses exactly one method and the same
     * worker object is passed each time.
     */
    public static final IArchiveWorker[] mWorkerList4J = ArchiveWorkShop.generateWorkerList(3);
    public static final IArchiveWorker[] mWorkerListFile = ArchiveWorkShop.generateWorkerList(1);
    public static final IArchiveWorker[] mWorkerListStream = ArchiveWorkShop.generateWorkerList(2);

    /**
     * 依次用 ZipFile、ZipInputStream、Zip4J 各解压 count 次
     */
    public static final void performanceTest(final int count) {
        // For count 2, the emitter sends six lists in this order: File, File, Stream, Stream, 4J,
        // 4J. A count of 0 emits only onComplete.
        ObservableOnSubscribe<IArchiveWorker[]> mObservableOnSubscribe = emitter -> {
            for (int i = 0; i < count; i++) {
                emitter.onNext(mWorkerListFile);
            }
            for (int i = 0; i < count; i++) {
                emitter.onNext(mWorkerListStream);
            }
            for (int i = 0; i < count; i++) {
                emitter.onNext(mWorkerList4J);
            }
            emitter.onComplete();
        };
        // subscribeOn(io) runs the whole emission loop on one io thread, and each unzipTask call
        // runs inside the subscriber's onNext. Errors are only printed, and completion does
        // nothing.
        Observable.create(mObservableOnSubscribe)
                .subscribeOn(Schedulers.io())
                .subscribe(
                        workerList -> ArchiveWorkShop.unzipTask(ARCHIVE_TASK, workerList, mSupervisor),
                        Throwable::printStackTrace,
                        () -> {

                        });
    }
}
