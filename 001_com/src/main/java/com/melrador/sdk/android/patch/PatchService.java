/*
 * Runs a bound Android service that applies a batch of patch updates and reports overall progress
 * to one listener. A client binds, gets the PatchBinder, optionally sets a PatchProgressListener,
 * then calls sync with the update list and the app's enabled modules. sync filters the patches,
 * sends each one to a SyncPatchExecuter or an InitPatchExecuter, and relays their progress events
 * through an RxJava stream. The binder's counters are shared by sync, the executer callbacks,
 * cancelPatch, isPatching and getTotalProgress, and cancelPatch resets them.
 */
package com.melrador.sdk.android.patch;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.melrador.sdk.android.patch.executer.InitPatchExecuter;
import com.melrador.sdk.android.patch.executer.PatchExecuter;
import com.melrador.sdk.android.patch.executer.SyncPatchExecuter;
import com.melrador.sdk.android.patch.http.PatchUpdateCheckResponse;
import com.melrador.sdk.android.patch.model.CallBackInfo;
import com.melrador.sdk.android.patch.model.ModuleInfo;
import com.melrador.sdk.android.patch.util.PatchLog;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class PatchService extends Service {

    /**
     * Created in onCreate and shared by every executer and by useDb, so binder calls made before
     * onCreate would see null.
     */
    private ModuleManager mModuleManager;
    private int mPatchCount;

    @Override
    public void onCreate() {
        super.onCreate();
        // Uses the application context so the manager does not hold on to the service instance.
        mModuleManager = new ModuleManager(getApplicationContext());
        PatchLog.e("PatchSDK","--->PatchService onCreate");

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same PatchBinder instance, so all clients share one listener slot
        // and one set of counters.
        return mPatchBinder;
    }

    private PatchBinder mPatchBinder = new PatchBinder();
    /**
     * Only one listener is kept; a later setPatchProgressListener replaces it, and while it is
     * null the events are dropped.
     */
    private PatchProgressListener mPatchProgressListener;
    /**
     * Holds the executers started by the most recent sync; each sync replaces the list, and
     * cancelPatch walks it.
     */
    private List<PatchExecuter> mPatchExecuters;
    /**
     * sync resets these counters and each patch's success or failure callback raises the complete
     * count; isPatching and getTotalProgress read them.
     */
    int mPatchCompleteCount = 0;
    int mPatchTotalCount = 0;
    public class PatchBinder extends Binder {
        /**
         * 启动更新手段，包含RN bundle的，其他的只记录到本地数据库中
         */
        @SuppressLint("CheckResult")
        public void sync(final List<PatchUpdateCheckResponse.UpdateInfo.PatchUpdateInfo> patchs, final List<ModuleInfo> mAppEnableModuleInfos) {
            // The body runs on an io thread and results arrive on the main thread. Exceptions
            // thrown here are caught, printed and passed to the onError consumer below.
            Observable.create((ObservableOnSubscribe<CallBackInfo>) emitter -> {
                try {
                        //缓存异步任务
                        mPatchCompleteCount = 0;
                        // getEffective uses the same filter as the loop below, so the total equals
                        // the number of executers started, and the completion check in the
                        // callbacks can be reached.
                        mPatchTotalCount = getEffective(patchs);
                        if (mPatchTotalCount == 0) {
                            // When no patch is eligible, a completion event with total -1 is sent
                            // at once, so the listener still gets onComplete.
                            emitter.onNext(new CallBackInfo(-1, -1, 100f, "更新数据成功", null));
                        } else {
                            mPatchExecuters = new ArrayList<>();
                            for (int i = 0; i < patchs.size(); i++) {
                                //只处理需要智能提醒或者强制更新的情况
                                PatchUpdateCheckResponse.UpdateInfo.PatchUpdateInfo patchUpdateInfo = patchs.get(i);
                                // A patch is skipped when its remind mode or its update flag is 0;
                                // both must be non-zero for it to be processed.
                                if(patchUpdateInfo.getRemindMode()==0||patchUpdateInfo.getUpdateFlag()==0){
                                    continue;
                                }
                                // 1.如果RN bundle在云端维护了，则直接使用
                                // 2. 如果RN bundle列表未查到，Android批量初始化
                                if (useDb(patchUpdateInfo, mAppEnableModuleInfos)) {
                                    // 同步到本地数据库
                                    SyncPatchExecuter syncPatch = new SyncPatchExecuter(getApplicationContext(), mModuleManager, patchUpdateInfo);
                                    syncPatch.subscribe(new PatchObserver() {
                                        @Override
                                        public void onStart(PatchUpdateCheckResponse.UpdateInfo.PatchUpdateInfo item) {
                                        }

                                        @Override
                                        public void onProgress(int step, int total, float progress, String message) {
                                            // Passes the executer's step, total and progress on
                                            // unchanged; the subscriber below only uses events
                                            // whose step is 1.
                                            emitter.onNext(new CallBackInfo(total, step, progress, message, null));
                                        }

                                        @Override
                                        public void onSuccess(ModuleInfo info) {
                                            mPatchCompleteCount++;
                                            // Completion is emitted once, when the last eligible
                                            // patch has succeeded or failed.
                                            if (mPatchCompleteCount == mPatchTotalCount) {
                                                 //将最终状态设置为-1
                                                emitter.onNext(new CallBackInfo(-1, -1, 100f, "更新数据成功", info));
                                            }
                                        }

                                        @Override
                                        public void onFailure() {
                                            mPatchCompleteCount++;
                                            if (mPatchCompleteCount == mPatchTotalCount) {
                                                emitter.onNext(new CallBackInfo(-1, -1, 100f, "更新数据成功", null));
                                            }
                                        }
                                    });
                                    // The observer is attached before aysnExecute is called.
                                    syncPatch.aysnExecute();
                                    mPatchExecuters.add(syncPatch);
                                } else {
                                    // 初始化RN bundle
                                    InitPatchExecuter initPatch = new InitPatchExecuter(getApplicationContext(), mModuleManager,getModuleInfo(patchUpdateInfo.getModuleCode(),mAppEnableModuleInfos), patchUpdateInfo);
                                    // getModuleInfo returns null when no enabled module has this
                                    // patch's code, and that null is what InitPatchExecuter
                                    // receives.
                                    initPatch.subscribe(new PatchObserver() {
                                        @Override
                                        public void onStart(PatchUpdateCheckResponse.UpdateInfo.PatchUpdateInfo item) {
                                        }

                                        @Override
                                        public void onProgress(int step, int total, float progress, String message) {
                                            emitter.onNext(new CallBackInfo(total, step, progress, message, null));
                                        }

                                        @Override
                                        public void onSuccess(ModuleInfo info) {
                                            mPatchCompleteCount++;
                                            if (mPatchCompleteCount == mPatchTotalCount) {
                                                //将最终状态设置为-1
                                                emitter.onNext(new CallBackInfo(-1, -1, 100f, "更新数据成功", info));
                                            }
                                        }

                                        @Override
                                        public void onFailure() {
                                            mPatchCompleteCount++;
                                            if (mPatchCompleteCount == mPatchTotalCount) {
                                                emitter.onNext(new CallBackInfo(-1, -1, 100f, "更新数据成功", null));
                                            }
                                        }
                                    });
                                    initPatch.aysnExecute();
                                    mPatchExecuters.add(initPatch);
                                }
                            }
                        }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Clearing both counters makes isPatching return false after a failed sync.
                    mPatchTotalCount = 0;
                    mPatchCompleteCount = 0;
                    emitter.onError(e);
                }

            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(info -> {
                        if (mPatchProgressListener != null) {
                            // A total of -1 is the completion marker from every path (no eligible
                            // patches, or last success or failure), so it always maps to
                            // onComplete.
                            if (info.getTotal() == -1) {
                                mPatchProgressListener.onComplete();
                            } else if (info.getStep() == 1) {
                                // getTotalProgress works in tenths of a percent, and dividing by
                                // 10 gives a percentage; for example, 1 of 4 patches done with
                                // progress 0.5 gives 375, and 375 / 10 = 37.5.
                                float progress = getTotalProgress(info.getProgress()) / 10f;
                                // Caps the value at 100 in case rounding up pushes it past the
                                // limit.
                                mPatchProgressListener.onProgress(progress >= 100 ? 100 : progress);
                            }
                        }
                    }, e -> {
                        if (mPatchProgressListener != null) {
                            mPatchProgressListener.onError(e);
                        }
                    });
        }

        public void setPatchProgressListener(PatchProgressListener patchProgressListener) {
            mPatchProgressListener = patchProgressListener;
        }

        /**
         * Cancels only the executers from the latest sync, then clears the counters so isPatching
         * returns false.
         */
        public void cancelPatch() {
            if (null != mPatchExecuters) {
                for (PatchExecuter executer : mPatchExecuters) {
                    executer.cancel();
                }
            }
            mPatchTotalCount=0;
            mPatchCompleteCount=0;
        }

        /**
         * Returns true only while some eligible patches are still neither succeeded nor failed.
         */
        public boolean isPatching(){
            if(mPatchTotalCount==0||mPatchCompleteCount==mPatchTotalCount){
                return false;
            }
            return true;
        }

        /**
         * 计算总体进度
         */
        private int getTotalProgress(float progress) {
            // With no total, the progress value is only scaled, so 0.42 becomes 420.
            if (mPatchTotalCount == 0) {
                return (int) (progress * 1000);
            } else {
                // Adds the finished patches to the current fraction and spreads the result over
                // the total; for example, 2 done of 3 with progress 0.25 gives ceil(2250 / 3) =
                // 750.
                return (int) Math.ceil((mPatchCompleteCount + progress) * 1000 / mPatchTotalCount);
            }
        }
    }

    public interface PatchProgressListener {
        void onProgress(float progress);

        void onComplete();

        void onError(Throwable t);
    }

    /**
     * 是否使用本地的bundle
     */
    private boolean useDb(PatchUpdateCheckResponse.UpdateInfo.PatchUpdateInfo patchUpdateInfo, final List<ModuleInfo> mAppEnableModuleInfos) {
        // Looks up the module using the app version code of the first enabled module; an empty
        // list throws here, and sync's catch turns that into onError.
        ModuleInfo pageModuleInfo = mModuleManager.getAppEnableModule(patchUpdateInfo.getModuleCode(),mAppEnableModuleInfos.get(0).getAppVersionCode());
        if (pageModuleInfo == null) {
            return false;
        } else {
            return true;
        }
    }
    private ModuleInfo getModuleInfo(String moduleCode,List<ModuleInfo> mAppEnableModuleInfos){
        // Returns the first module whose code equals moduleCode, or null when none does.
        for(ModuleInfo info:mAppEnableModuleInfos){
            if(info.getModuleCode().equals(moduleCode)){
                return info;
            }
        }
        return null;
    }
    /**
     * 获取最终有效的补丁
     */
    private int getEffective(List<PatchUpdateCheckResponse.UpdateInfo.PatchUpdateInfo> patchs){
        // Counts the patches that have both a non-zero remind mode and a non-zero update flag,
        // which is the same condition the sync loop uses.
        int count=0;
        for(PatchUpdateCheckResponse.UpdateInfo.PatchUpdateInfo info:patchs){
            if(info.getRemindMode()==0||info.getUpdateFlag()==0){
                continue;
            }
            count++;
        }
        return count;
    }

}
