/*
 * Shows a non-cancelable upgrade dialog for a version record passed in its arguments. It either
 * installs an APK already sitting in the app's external downloads folder or downloads one through
 * a bound download service. The static show method packs the record into arguments and commits the
 * dialog, and onCreateView inflates the layout, looks up the views, then fills them from the
 * record. Tapping upgrade checks the cached file first; if it does not match, the dialog starts
 * and binds the service, and the connection callback begins the download. A progress listener
 * drives the bar, and onDismiss removes it and unbinds if a binding was made.
 */
package com.melrador.ui.dialog.version;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.melrador.R;
import com.melrador.model.version.VersionCheckEntity;
import com.melrador.service.DownloadService;
import com.melrador.util.ApkUtil;
import com.melrador.util.AppUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;

/**
 * 版本升级对话框。
 */
@SuppressLint("ValidFragment")
public class VersionUpdateDialog extends DialogFragment implements View.OnClickListener {

    private static final String ARG_DATA = "arg_data";

    private ImageView mImageView;

    private ImageView imgClose;

    private TextView txtVersion;

    private TextView txtMessage;

    private TextView txtTime;

    private Button btnUpgrade;

    private VersionCheckEntity mVersionCheckEntity;

    private DownloadService.DownloadBinder mDownloadBinder;

    /**
     * Set only when bindService returns true, so onDismiss unbinds only a connection this dialog
     * holds; unbinding a connection that was never bound throws.
     */
    private boolean mServiceBound;

    private View vUpdateTxt;

    private View vUpdateProgress;

    private ProgressBar pbLoading;

    private TextView txtProgressPercent;

    private TextView txtProgressSize;

    private TextView txtTips;

    private TextView txtExceptionTips;

    /**
     * Once bound, the binder is stored and the download starts at once, so the first upgrade tap
     * both binds the service and begins downloading.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            //开始下载
            mDownloadBinder = (DownloadService.DownloadBinder) service;
            startDownload();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared so the next upgrade tap binds again instead of calling a dead binder.
            mDownloadBinder = null;
        }
    };

    private DownloadService.OnDownloadChangedListener mDownloadChangedListener = new DownloadService.OnDownloadChangedListener() {

        @Override
        public void onProgress(int progress, int totalSize) {
            // A zero total would divide by zero, so progress is ignored until the size is known.
            // Dividing by a Float forces floating-point math: 512 of 2048 gives 512 / 2048.0 * 100
            // = 25, shown as 25%, where int division would give 0.
            if (totalSize != 0) {
                int percent = (int) (progress / Float.valueOf(totalSize) * 100);
                pbLoading.setProgress(percent);
                txtProgressPercent.setText(percent + "%");
            }
        }

        @Override
        public void onComplete(String filePath) {
            // Completion forces the bar to 100 in case the last progress callback fell short, then
            // switches back to the text panel.
            pbLoading.setProgress(100);
            txtProgressPercent.setText("100%");
            setProgressUI(false);
            btnUpgrade.setText("立即更新");
            txtTips.setText("wifi环境下更新不到30秒哦");
        }

        @Override
        public void onCancel() {
            setProgressUI(false);
        }

        @Override
        public void onFailure() {
            setProgressUI(false);
        }
    };

    /**
     * The context must be a FragmentActivity, because it is cast to reach the support fragment
     * manager. The record travels in the arguments bundle, and initData reads it back from there.
     */
    public static final VersionUpdateDialog show(Context context, VersionCheckEntity data) {
        VersionUpdateDialog dialog = new VersionUpdateDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_DATA, data);
        dialog.setArguments(bundle);

        FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(ft, "VersionUpdateDialog");
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogStyleNoBackground);
        // Not cancelable, so back presses and outside taps do nothing; the close icon is the only
        // way out, and initData hides it for forced updates.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before initData, because initData writes into the views that initView
        // looks up.
        View v = inflater.inflate(R.layout.version_hint, null);
        initView(v);
        initData();
        return v;

    }

    private void initView(View v) {
        mImageView = (ImageView) v.findViewById(R.id.iv_version_update);
        imgClose = (ImageView) v.findViewById(R.id.iv_close);
        txtVersion = (TextView) v.findViewById(R.id.tv_version);
        txtMessage = (TextView) v.findViewById(R.id.tv_content);
        txtTime = (TextView) v.findViewById(R.id.tv_time);
        btnUpgrade = (Button) v.findViewById(R.id.btn_upgrade);
        btnUpgrade.setOnClickListener(this);
        imgClose.setOnClickListener(this);
        vUpdateTxt = v.findViewById(R.id.ll_txt);
        vUpdateProgress = v.findViewById(R.id.rel_progress);
        pbLoading = (ProgressBar) v.findViewById(R.id.pb_loading);
        // A maximum of 100 matches the percent values computed by the progress listener.
        pbLoading.setMax(100);
        txtProgressPercent = (TextView) v.findViewById(R.id.txt_progress_percent);
        txtProgressSize = (TextView) v.findViewById(R.id.txt_progress_size);
        txtTips = (TextView) v.findViewById(R.id.txt_tips);
        txtExceptionTips = (TextView) v.findViewById(R.id.txt_exception_tips);
        txtExceptionTips.setOnClickListener(this);
    }

    private void initData() {
        if (getArguments() != null) {
            mVersionCheckEntity = (VersionCheckEntity) getArguments().getSerializable(ARG_DATA);
        }
        txtVersion.setText("V" + mVersionCheckEntity.getVersion());

        StringBuilder message = new StringBuilder();
        // Each summary line is followed by a newline; with a null or empty summary the message
        // view keeps whatever text the layout gave it.
        if (mVersionCheckEntity.getSummary() != null && mVersionCheckEntity.getSummary().size() > 0) {
            for (String item : mVersionCheckEntity.getSummary()) {
                message.append(item);
                message.append("\n");
            }
            txtMessage.setText(message.toString());
        }
        txtTime.setText(mVersionCheckEntity.getUpdateTimeStr());
        imgClose.setVisibility(mVersionCheckEntity.isForce() ? View.GONE : View.VISIBLE);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Clicks are matched by identity against the stored views. The exception tip opens an
        // external page through ACTION_VIEW, and a failure such as no app to handle it is caught
        // and logged.
        if (v == btnUpgrade) {
            onUpgradeAction();
        } else if (v == imgClose) {
            dismissAllowingStateLoss();
        } else if (v == txtExceptionTips) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://a.app.qq.com/o/simple.jsp?pkgname=com.melrador"));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //下载异常，应为用户提供下载链接作为选择。
        }
        // Every click is reported to the analytics helper, whichever view it came from.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onUpgradeAction() {
        //check old exsist
        if (checkUpgradeApkExsit()) {
            // The path is built the same way checkUpgradeApkExsit builds it, so the file just
            // checked is the one installed.
            File privateFile = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "aijia.apk");
            ApkUtil.installApk(getContext(), privateFile.getPath());
        } else {
            // The progress panel is shown before binding, because the download itself only starts
            // later in onServiceConnected.
            setProgressUI(true);
            if (mDownloadBinder == null) {
                //未打开服务。先打开
                Intent intent = new Intent(getContext(), DownloadService.class);
                // Starting the service as well as binding it keeps the service running after this
                // dialog unbinds on dismiss.
                getContext().startService(intent);
                if (getContext().bindService(intent, mConnection, Context.BIND_AUTO_CREATE)) {
                    mServiceBound = true;
                }
            } else {
                // Already bound from an earlier tap, so a new download is requested directly.
                startDownload();
            }
        }

    }

    /**
     * Needs a non-null binder. The listener is registered against the id the binder returns for
     * this request.
     */
    private void startDownload() {
        long downloadId = mDownloadBinder.download(mVersionCheckEntity.getDownloadUrl(), "aijia.apk");
        mDownloadBinder.addOnDownloadChangedListener(downloadId, mDownloadChangedListener);
    }

    /**
     * 模式显示ui
     * @param isProgressUI 是否显示下载进度
     */
    private void setProgressUI(boolean isProgressUI) {
        // The progress panel and the text panel are shown one at a time. Entering progress mode
        // resets the bar and label to zero, and leaving it restores the button and tip text.
        vUpdateProgress.setVisibility(isProgressUI ? View.VISIBLE : View.GONE);
        vUpdateTxt.setVisibility(isProgressUI ? View.GONE : View.VISIBLE);
        if (isProgressUI) {
            pbLoading.setProgress(0);
            txtProgressPercent.setText("0%");
        } else {
            btnUpgrade.setText("立即更新");
            txtTips.setText("wifi环境下更新不到30秒哦");
        }
    }

    /**
     * Returns true only when the cached file parses as an APK whose version name equals the
     * offered version and whose version code differs from the running app's. Any exception, such
     * as a missing or unreadable file, counts as not present.
     */
    private boolean checkUpgradeApkExsit() {
        try {
            File privateFile = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "aijia.apk");
            String versionName = ApkUtil.getApkVersionName(getContext(), privateFile.getPath());
            int versionCode = ApkUtil.getApkVersionCode(getContext(), privateFile.getPath());
            if (mVersionCheckEntity.getVersion().equals(versionName) && versionCode !=  AppUtils.getVersionCode(getContext())) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            //出现异常代表不存在
        }
        return false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Tear-down runs only if this dialog bound the service and is still attached. The listener
        // is removed before unbinding, so no further progress callbacks reach the views of a
        // dismissed dialog.
        if (mServiceBound && getContext() != null) {
            if (mDownloadChangedListener != null && mConnection != null) {
                if (mDownloadBinder != null) {
                    mDownloadBinder.removeDownloadListener(mDownloadChangedListener);
                }
                getContext().unbindService(mConnection);
                mServiceBound = false;
                mDownloadBinder = null;
            }
        }
        super.onDismiss(dialog);
    }

    /**
     * This override and the lifecycle overrides below it only forward to the superclass and report
     * the event to the analytics helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
