/*
 * Shows the installed app version, asks the server whether a newer app package exists and, only
 * when none is offered, checks the enabled or default script modules for patches. It then drives
 * either a package download or a module sync through two bound services. initData starts and binds
 * a download service and a patch service; each connection callback stores its binder, and the
 * download connection also starts the version check. The check result decides between a package
 * update and a module sync, recorded in mUpdateOption, and checkUpdating reattaches the screen to
 * work already running in either service. The button's text is shared state: onClick picks the
 * action by comparing it with labels set by the other methods, and finish or onDestroy detach the
 * listeners and unbind both services.
 */
package com.melrador.ui.activity.setting;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.melrador.R;
import com.melrador.app.ContextManager;
import com.melrador.app.ResourcesManager;
import com.melrador.http.core.Status;
import com.melrador.model.version.VersionCheckEntity;
import com.melrador.reactnative.ReactNativeManager;
import com.melrador.repository.app.VersionRepository;
import com.melrador.sdk.android.patch.PatchService;
import com.melrador.sdk.android.patch.callback.MultiPatchCheckCallBack;
import com.melrador.sdk.android.patch.http.PatchUpdateCheckResponse;
import com.melrador.sdk.android.patch.model.ModuleInfo;
import com.melrador.service.DownloadService;
import com.melrador.ui.activity.BaseActivity;
import com.melrador.ui.dialog.LoadingDialog;
import com.melrador.ui.helper.ToastHelper;
import com.melrador.ui.view.loading.CircleLoadingView;
import com.melrador.util.AppUtils;
import com.melrador.util.ListUtil;
import com.melrador.util.LogUtil;
import com.melrador.util.StringUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * Actions that drive a service check its binder for null first and skip the service call while
 * that service has not connected.
 */
@Route(path = "/user/update")
public class UpdateActivity extends BaseActivity
{

    private CircleLoadingView viewLoading;
    private TextView txtTitle;
    private Button btnUpdate;
    private TextView txtNewVersionTips;
    private TextView txtVersion;
    private TextView txtUpdateNote;
    private TextView txtVersionInfo;

    private LoadingDialog mLoadingDialog;
    private VersionCheckEntity mVersionInfo;

    private LinearLayout layoutBundleTips;

    /**
     * Id of the download this screen follows, where 0 means none; cancelUpdate and checkUpdating
     * test it to decide whether a download is in progress.
     */
    private long mDownloadId;


    private DownloadService.DownloadBinder mDownloadBinder;
    /**
     * Patch results from the last successful module check, kept so onSyncAction can pass them to
     * the patch service; null until checkBundle receives a non-empty list.
     */
    private List<PatchUpdateCheckResponse.UpdateInfo.PatchUpdateInfo> updateInfos;

    private ImageView imgAppIcon;
    private RelativeLayout layoutUpdateProgress;
    private TextView txtProgress;

    private TextView txtCurrentVersion;

    /**
     * The action the last check offered: UPDATE for a full package, SYNC for module patches, null
     * before any check. It decides whether the download listener reacts to completion and which
     * label updateCancelStatus restores.
     */
    private UpdateOption mUpdateOption = null;

    private enum UpdateOption {
        UPDATE,
        SYNC
    }

    /**
     * checkVersion runs only after the binder is stored, so the update and reattach steps that
     * follow the check can use it.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mDownloadBinder = (DownloadService.DownloadBinder) service;
            //检查更新
            checkVersion();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mDownloadBinder = null;
        }
    };

    /**
     * Follows one download by id, registered in onUpdateAction or checkUpdating.
     */
    private DownloadService.OnDownloadChangedListener mDownloadUpdateListener = new
            DownloadService.OnDownloadChangedListener() {
        @Override
        public void onProgress(int currentSize, int totalSize) {
            updateProgress(currentSize,totalSize);
        }

        // Completion changes the screen only for a package update; clearing mDownloadId stops a
        // later cancel from targeting the finished download.
        @Override
        public void onComplete(String path) {
            //提示更新
            if(mUpdateOption == UpdateOption.UPDATE) {
                mDownloadId = 0;
                viewLoading.setProgress(100);
                txtProgress.setText("100");
                btnUpdate.setText("下载完毕");
            }
        }

        @Override
        public void onFailure() {

        }

        // A cancel reported by the service resets the screen the same way as a cancel from the
        // button.
        @Override
        public void onCancel() {
            mDownloadId = 0;
            updateCancelStatus();
        }
    };


    /**
     * Unlike the download connection, this one starts no check; it only reattaches to a sync
     * already running in the service.
     */
    private ServiceConnection mPatchConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mPatchBinder = (PatchService.PatchBinder) service;
            checkPatch();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mPatchBinder = null;
        }
    };

    private PatchService.PatchBinder mPatchBinder;


    /**
     * progress is a fraction, so 0.42 becomes 42 on both the ring and the label; only the label
     * update is posted to the UI thread.
     */
    private PatchService.PatchProgressListener mPatchProgressListener = new PatchService.PatchProgressListener() {
        @Override
        public void onProgress(float progress) {
            viewLoading.setProgress((int) (progress *  100f));
            UpdateActivity.this.runOnUiThread(() -> {
                txtProgress.setText(String.format("%d",(int) (progress *  100f)));
            });
        }

        @Override
        public void onError(Throwable e) {

        }

        // Restoring the sync label lets a further press start another sync.
        @Override
        public void onComplete() {
            ToastHelper.showToast("版本同步完毕");
            viewLoading.setProgress(100);
            txtProgress.setText("100");
            btnUpdate.setText("同步版本");
        }
    };

    /**
     * If the service is already patching when the screen binds, the screen takes over the progress
     * listener and the button shows the cancel label, which onClick sends to cancelUpdate.
     */
    private void checkPatch() {
        if(mPatchBinder != null && mPatchBinder.isPatching()) {
            mPatchBinder.setPatchProgressListener(mPatchProgressListener);
            btnUpdate.setText("取消");
        }
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_update);
    }

    @Override
    protected void initView()
    {
        viewLoading = findViewById(R.id.view_loading);
        findViewById(R.id.left_text).setOnClickListener(this);
        txtTitle = findViewById(R.id.title_content);

        btnUpdate = findViewById(R.id.btn_update);
        btnUpdate.setOnClickListener(this);

        txtNewVersionTips = findViewById(R.id.txt_new_version_tips);
        txtVersion = findViewById(R.id.txt_version);
        txtUpdateNote = findViewById(R.id.txt_update_note);
        txtVersionInfo = findViewById(R.id.txt_version_info);
        txtCurrentVersion =  findViewById(R.id.txt_current_version);
        layoutBundleTips = findViewById(R.id.layout_bundle_tips);
        layoutUpdateProgress = findViewById(R.id.layout_update_progress);
        imgAppIcon = findViewById(R.id.img_app_icon);
        txtProgress = findViewById(R.id.txt_progress);
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        txtTitle.setText("艾佳生活");

        //初始化当前应用的版本
        txtCurrentVersion.setText(""+ AppUtils.getAppVersionName(this));

        // Each service is started on the application context before binding, so it stays running
        // after this activity unbinds; binding delivers the binders to the connections above.
        Intent service = new Intent(this,DownloadService.class);
        ContextManager.getAppContext().startService(service);
        bindService(service, mConnection, BIND_AUTO_CREATE);

        Intent patchService = new Intent(this,PatchService.class);
        ContextManager.getAppContext().startService(patchService);
        bindService(patchService, mPatchConnection, BIND_AUTO_CREATE);
    }

    private void checkVersion(){
        VersionRepository versionRepository = new VersionRepository();
        showLoading();

        // Observed with this activity as lifecycle owner; any status other than SUCCESS only hides
        // the loading dialog, leaving the screen unchanged.
        versionRepository.checkVersion().observe(this,versionCheckEntityResource -> {
            if (versionCheckEntityResource.status == Status.SUCCESS) {
                mVersionInfo = versionCheckEntityResource.data;
                updateUI();

            }else {
                dissmissLoading();
            }
        });
    }

    /**
     * Returns early when no result is stored. On an upgrade the dialog is hidden here; otherwise
     * it stays up until checkBundle hides it in its empty-module branch or callback.
     */
    private void updateUI(){
        if (mVersionInfo == null) {
            return;
        }

        layoutBundleTips.setVisibility(View.GONE);
        if (mVersionInfo.isUpgrade()) {
            dissmissLoading();
            txtNewVersionTips.setVisibility(View.VISIBLE);
            txtVersion.setTextColor(ResourcesManager.getColor(R.color.color_ed7100));
            btnUpdate.setText("立即更新");
            txtVersion.setText("艾佳生活 " + mVersionInfo.getVersion());
            mUpdateOption = UpdateOption.UPDATE;
            checkUpdating();
        } else {
            txtNewVersionTips.setVisibility(View.GONE);
            txtVersion.setTextColor(ResourcesManager.getColor(R.color.color_423f3d));
            txtVersion.setText("艾佳生活 " + mVersionInfo.getVersion());
            checkBundle();
        }

        StringBuilder sb = new StringBuilder();
        // Starts at index 1, so the first summary entry is not listed; with three entries, entries
        // 1 and 2 become two lines, each ending in a newline.
        for (int i = 1; i < mVersionInfo.getSummary().size(); i++) {
            sb.append(mVersionInfo.getSummary().get(i) + "\n");
        }
        txtVersionInfo.setText(sb.toString());
        txtUpdateNote.setVisibility(View.VISIBLE);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v)
    {
        // The action follows the button text: the check, update and sync labels map to their own
        // actions, and any other text, such as the cancel or download-finished label, leads to
        // cancelUpdate.
        int id = v.getId();
        if (id == R.id.btn_update)
        {
            if("检查更新".equals(btnUpdate.getText())){
                checkVersion();
            }else if("立即更新".equals(btnUpdate.getText())){
                onUpdateAction();
            }else if("同步版本".equals(btnUpdate.getText())){
                onSyncAction();
            }else{
                cancelUpdate();
            }
        }else if (id == R.id.left_text){
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }



    /**
     * Resets progress to 0 and switches to the progress view, then asks the service to sync the
     * stored updateInfos against the default module list and attaches the listener after the sync
     * is requested.
     */
    private void onSyncAction() {
        viewLoading.setProgress(0);
        txtProgress.setText("0");
        imgAppIcon.setVisibility(View.GONE);
        layoutUpdateProgress.setVisibility(View.VISIBLE);
        btnUpdate.setText("取消");
        txtCurrentVersion.setText("已下载");

        if(mPatchBinder != null) {
            mPatchBinder.sync(updateInfos,ReactNativeManager.getDefaultModuleInfos());
            mPatchBinder.setPatchProgressListener(mPatchProgressListener);
        }
    }

    private void checkBundle() {
        // Falls back to the default module list when no module is enabled; if that is empty too,
        // there is nothing to patch and the screen reports it is current.
        List<ModuleInfo> infos = ReactNativeManager.getEnableModules();

        if(ListUtil.isEmpty(infos)) {
            infos = ReactNativeManager.getDefaultModuleInfos();
        }

        if (infos == null || infos.size() == 0) {
            dissmissLoading();
            ToastHelper.showToast("当前已是最新版本");
        }
        else {
            ReactNativeManager.checkPatch(infos, new MultiPatchCheckCallBack() {
                @Override
                public void onStart() {
                    LogUtil.i("------->onStart");
                }

                @Override
                public void onSuccess(List<PatchUpdateCheckResponse.UpdateInfo.PatchUpdateInfo> updateInfos) {
                    LogUtil.i("------->"+new Gson().toJson(updateInfos));
                    dissmissLoading();
                    if (updateInfos != null && updateInfos.size() > 0) {
                        UpdateActivity.this.updateInfos = updateInfos;
                        //判断是否存在更新
                        boolean hasUpdate = false;
                        for (PatchUpdateCheckResponse.UpdateInfo.PatchUpdateInfo updateInfo : updateInfos) {
                            if (updateInfo.getUpdateFlag() > 0) {
                                hasUpdate = true;
                                break;
                            }
                        }
                        if (hasUpdate) {
                            layoutBundleTips.setVisibility(View.VISIBLE);
                            btnUpdate.setText("同步版本");
                            mUpdateOption = UpdateOption.SYNC;
                            // Reattaches to a sync or download that may already be running, so the
                            // button shows cancel instead of the sync label.
                            checkUpdating();
                        } else {
                            ToastHelper.showToast("当前已是最新版本");
                            btnUpdate.setText("检查更新");
                        }
                    }
                    else {
                        ToastHelper.showToast("当前已是最新版本");
                        btnUpdate.setText("检查更新");
                    }
                }

                // Shows the callback's message and returns the button to the check label so the
                // user can retry.
                @Override
                public void onFailure(int i, String s) {
                    dissmissLoading();
                    ToastHelper.showToast(StringUtil.getText(s));
                    btnUpdate.setText("检查更新");
                }
            });
        }
    }

    /**
     * Cancels a tracked download first, then asks the patch service to cancel whenever it is
     * bound, patching or not, so updateCancelStatus may run twice with the same result.
     */
    private void cancelUpdate(){
        if(mDownloadBinder != null && mDownloadId != 0){
            mDownloadBinder.cancelDownload(mDownloadId);
            updateCancelStatus();
            mDownloadId = 0;
        }

        if(mPatchBinder != null){
            mPatchBinder.cancelPatch();
            updateCancelStatus();
        }
    }

    /**
     * Brings back the app icon and installed version and restores the label for mUpdateOption;
     * with no option set, the button text is left as it was.
     */
    private void updateCancelStatus(){
        viewLoading.setProgress(0);
        txtProgress.setText("0");
        layoutUpdateProgress.setVisibility(View.GONE);
        imgAppIcon.setVisibility(View.VISIBLE);
        txtCurrentVersion.setText(StringUtil.getText(AppUtils.getAppVersionName(this)));
        if(mUpdateOption == UpdateOption.UPDATE) {
            btnUpdate.setText("立即更新");
        }else if(mUpdateOption == UpdateOption.SYNC){
            btnUpdate.setText("同步版本");
        }
    }

    /**
     * Reached only through the update label, which updateUI sets after storing mVersionInfo, so
     * the URL is read from a stored result; the listener is registered under the id returned by
     * download before the screen changes.
     */
    private void onUpdateAction() {
        if(mDownloadBinder != null){
            mDownloadId = mDownloadBinder.download(mVersionInfo.getDownloadUrl(),"aijia.apk");
            mDownloadBinder.addOnDownloadChangedListener(mDownloadId,mDownloadUpdateListener);

            updateUpdateStatus();
        }
    }

    private void updateUpdateStatus(){
        if(mDownloadBinder == null){
            return;
        }

        // Shows the service's current progress so a reattached screen does not restart at 0;
        // without download info it shows 0.
        if(mDownloadBinder.getCurrentDowloadInfo() != null) {
            updateProgress(mDownloadBinder.getCurrentDowloadInfo().getCurrentSize()
                    , mDownloadBinder.getCurrentDowloadInfo().getTotalSize());
        }else{
            updateProgress(0,0);
        }

        imgAppIcon.setVisibility(View.GONE);
        layoutUpdateProgress.setVisibility(View.VISIBLE);
        btnUpdate.setText("取消");
        txtCurrentVersion.setText("已下载");
    }

    /**
     * Reattaches to work begun before this screen opened: a nonzero id from the service becomes
     * the tracked id, the listener is added only for a package update, yet the progress view is
     * shown in either case.
     */
    private void checkUpdating() {
        if(mDownloadBinder != null){
            mDownloadId = mDownloadBinder.getDownloadId();
            if(mDownloadId != 0){
                if(mUpdateOption == UpdateOption.UPDATE) {
                    mDownloadBinder.addOnDownloadChangedListener(mDownloadId, mDownloadUpdateListener);
                }

                updateUpdateStatus();
            }
        }

        if(mPatchBinder != null && mPatchBinder.isPatching()){
            mPatchBinder.setPatchProgressListener(mPatchProgressListener);
            btnUpdate.setText("取消");
        }
    }


    private void updateProgress(int currentSize,int totalSize){
        if(totalSize != 0) {
            // For 3000 of 12000 the float division gives 0.25, times 100 gives 25; a zero total is
            // shown as 0 instead of being divided.
            int percent = (int) (currentSize / Float.valueOf(totalSize) * 100);
            viewLoading.setProgress(percent);

            txtProgress.setText(""+percent);
        }else{
            viewLoading.setProgress(0);
            txtProgress.setText("0");
        }
    }

    @Override
    public void finish() {
        // isFinishing turns true after super.finish, so a second call, such as a back press during
        // closing, does not release the services again.
        if(!isFinishing()) {
            dissmissLoading();
            releaseServices();
            super.finish();
        }
    }

    /**
     * When finishing, finish has already released the services, so this path skips a second
     * release.
     */
    @Override
    protected void onDestroy() {
        // Destroyed without finish (e.g. rotation): release the listeners and connections here.
        if (!isFinishing()) {
            releaseServices();
        }
        super.onDestroy();
    }

    private void releaseServices() {
        // Either binder stays null until its service connects, so each is checked before use.
        // Unbinding a connection that is not bound throws, so these calls share one catch.
        try {
            if (mDownloadBinder != null) {
                mDownloadBinder.removeDownloadListener(mDownloadUpdateListener);
            }
            if (mPatchBinder != null) {
                mPatchBinder.setPatchProgressListener(null);
            }

            unbindService(mConnection);
            unbindService(mPatchConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Creates the dialog on first use and reuses it afterwards; a dialog already showing is left
     * alone, so repeated calls keep a single dialog on screen.
     */
    public void showLoading()
    {
        if (mLoadingDialog == null)
        {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.show();
        }
        else
        {
            if (mLoadingDialog.isShowing())
            {
                return;
            }
            mLoadingDialog.show();
        }
    }

    /**
     * Does nothing when no dialog was created or it is already hidden, so the many paths that call
     * it need not track the dialog's state.
     */
    public void dissmissLoading()
    {
        if (mLoadingDialog != null&& mLoadingDialog.isShowing())
        {
            mLoadingDialog.dismiss();
        }
    }
}
