/*
 * Unzip supervisor that keeps the DefaultSupervisor behaviour and records each failed worker with
 * its exception. When the task ends, it reports the outcome for its bundle version through
 * BundleLogicOperator.errorUpload.
 */
package com.melrador.service.patch;

import android.util.Log;

import com.melrador.service.patch.archiver.supervisors.DefaultSupervisor;
import com.melrador.service.patch.archiver.workers.IArchiveWorker;
import com.melrador.service.patch.entity.ErrorConstants;

import java.util.HashMap;

public class BundleUnzipSupervisor extends DefaultSupervisor {


    /**
     * Keyed by worker, so a second failure from the same worker replaces the first; the map's
     * toString becomes the detail text of the UNZIP_FAILED report.
     */
    protected HashMap<IArchiveWorker,Exception> mFailures = new HashMap<>();
    private String bundleVersion;

    public BundleUnzipSupervisor(String bundleVersion) {
        this.bundleVersion = bundleVersion;
    }

    @Override
    public void onSuccess(IArchiveWorker worker) {
        super.onSuccess(worker);
        Log.d("hotUpdate", "Bundle包解压成功！ ");
    }

    @Override
    public void onFailure(IArchiveWorker worker, String cause, Exception e) {
        super.onFailure(worker, cause, e);
        Log.d("hotUpdate", "Bundle包解压失败！ " + worker);
        mFailures.put(worker,e);
    }

    @Override
    public void onTaskEnd(boolean success) {
        super.onTaskEnd(success);
        Log.d("hotUpdate", "onTaskEnd: "+success + "\n" +mFailures);
        if (success){
            BundleLogicOperator.errorUpload(ErrorConstants.SUCCESS, bundleVersion);
        }else {
            // An empty string is sent as the detail when no failure was recorded.
            BundleLogicOperator.errorUpload(ErrorConstants.UNZIP_FAILED, bundleVersion,mFailures.isEmpty() ? "" : mFailures.toString());
        }
    }
}
