/*
 * Shows an upgrade prompt built from a version-check response: version, summary lines, update
 * time, an upgrade button and a close icon. Tapping upgrade notifies the OnClick listener, swaps
 * the text panel for a progress panel and binds DownloadService. Once the service connects, the
 * dialog gets DownloadManager and creates a content observer on the downloads URI, whose
 * constructor also starts a two-second polling schedule. dismiss releases the binding, the
 * observer and the scheduler before closing. Progress is drawn by downLoadHandler from the byte
 * counts in a Message.
 */
package com.melrador.ui.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.model.upgrade.HttpAppVersionCheckResponse;
import com.melrador.service.DownloadService;
import com.melrador.util.FileUtils;
import com.melrador.util.LogUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class VersionHintDialog extends Dialog implements View.OnClickListener{
    private ImageView mImageView;
    private ImageView mClose;
    private TextView txtProgressSize;
    private TextView txtProgressPercent;
    private ProgressBar pbLoading;
    private Button mButton;
    private View vUpdateProgress;
    private View vUpdateTxt;

    private Activity mActivity;
    private OnClick mOnClick;

    private HttpAppVersionCheckResponse mHttpAppVersionCheckResponse;
    private DownloadService.DownloadBinder mDownloadBinder;
    public static final int HANDLE_DOWNLOAD = 1;
    private DownloadManager downloadManager;
    private DownloadChangeObserver downloadObserver;
    private ScheduledExecutorService scheduledExecutorService;
    private boolean mIsBound;

    /**
     * The context is cast to Activity, so any other Context type throws ClassCastException; views
     * are built before outside-touch cancelling is turned off.
     */
    public VersionHintDialog(Context context, HttpAppVersionCheckResponse httpAppVersionCheckResponse) {
        super(context, R.style.DialogStyleNoBackground);
        mActivity = (Activity) context;
        mHttpAppVersionCheckResponse = httpAppVersionCheckResponse;
        init();
        setCanceledOnTouchOutside(false);
    }

    @SuppressLint("InflateParams")
    private void init() {
        // Inflated without a parent, so the root's layout params are not applied; the window width
        // is set later in setDialogWindowAttr.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.version_hint,null);
        mImageView = (ImageView) view.findViewById(R.id.iv_version_update);
        mClose = (ImageView) view.findViewById(R.id.iv_close);
        TextView version = (TextView) view.findViewById(R.id.tv_version);
        // A version of "2.3.1" shows as "V2.3.1".
        version.setText("V" + mHttpAppVersionCheckResponse.getVersion());
        TextView content = (TextView) view.findViewById(R.id.tv_content);
        StringBuilder stringBuilder = new StringBuilder();
        // Each entry ends with a newline, so ["Fix a","Add b"] becomes "Fix a\nAdd b\n"; a null or
        // empty list leaves tv_content as the layout set it.
        if (mHttpAppVersionCheckResponse.getSummary()!=null && mHttpAppVersionCheckResponse.getSummary().size() > 0) {
            for (String str : mHttpAppVersionCheckResponse.getSummary()) {
                stringBuilder.append(str);
                stringBuilder.append("\n");
            }
            content.setText(stringBuilder.toString());
        }
        TextView time = (TextView) view.findViewById(R.id.tv_time);
        time.setText(mHttpAppVersionCheckResponse.getUpdateTimeStr());
        mButton = (Button) view.findViewById(R.id.btn_upgrade);
        mButton.setOnClickListener(this);
        mClose.setOnClickListener(this);

        vUpdateTxt = view.findViewById(R.id.ll_txt);
        vUpdateProgress = view.findViewById(R.id.rel_progress);
        pbLoading = ((ProgressBar) view.findViewById(R.id.pb_loading));
        // A maximum of 100 lets the handler pass a percentage straight in.
        pbLoading.setMax(100);

        txtProgressPercent = ((TextView) view.findViewById(R.id.txt_progress_percent));
        txtProgressSize = (TextView) view.findViewById(R.id.txt_progress_size);

        setContentView(view);
    }
    private void setDownMessage(){
        Intent intent = new Intent(getContext(), DownloadService.class);
        // The bind result is kept so dismiss only unbinds a binding that actually succeeded.
        mIsBound = getContext().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Assumes the bound service returns a DownloadService.DownloadBinder; any other binder
            // throws ClassCastException.
            mDownloadBinder = (DownloadService.DownloadBinder) service;
            downloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            // Building the observer also starts the periodic scheduler, so polling begins on
            // connection rather than on the button tap.
            downloadObserver = new DownloadChangeObserver();
            registerContentObserver();
        }

        @Override

        public void onServiceDisconnected(ComponentName name) {
            // Only the binder is cleared here; the observer and scheduler stay active until
            // dismiss.
            mDownloadBinder = null;
        }

    };
    private void registerContentObserver() {
        if (downloadObserver != null) {
            // With notifyForDescendants false, only changes reported for this exact URI reach the
            // observer.
            getContext().getContentResolver()
                    .registerContentObserver(Uri.parse("content://downloads/my_downloads"), false, downloadObserver);
        }

    }
    @Override
    public void show() {
        super.show();
        // Runs after super.show so the attributes apply to the window that is now showing.
        setDialogWindowAttr();
    }

    @Override
    public void dismiss() {
        // Each resource is released and its reference cleared or flag reset, so a second dismiss
        // skips the steps already done.
        if (mIsBound) {
            getContext().unbindService(mConnection);
            mIsBound = false;
        }
        if (downloadObserver != null) {
            getContext().getContentResolver().unregisterContentObserver(downloadObserver);
            downloadObserver = null;
        }
        if (scheduledExecutorService != null) {
            // shutdownNow interrupts a running progress task and drops any pending runs.
            scheduledExecutorService.shutdownNow();
            scheduledExecutorService = null;
        }
        super.dismiss();
    }

    public void setDialogWindowAttr ()
    {
        Window win = getWindow();
        WindowManager.LayoutParams attributes = win.getAttributes();
        DisplayMetrics dm =new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width is the full pixel width of the activity's display and the window is centred;
        // height is left unchanged.
        attributes.width = dm.widthPixels;
        attributes.gravity= Gravity.CENTER;
        win.setAttributes(attributes);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Views are matched by identity against the two views given this listener in init.
        if (v==mButton) {
            // Without an OnClick set, tapping upgrade changes nothing: the panels stay as they are
            // and no service is bound.
            if (mOnClick != null) {
                mOnClick.clickUpdate();
                vUpdateProgress.setVisibility(View.VISIBLE);
                vUpdateTxt.setVisibility(View.GONE);
                setDownMessage();
            }
        }else if (v==mClose) {
            if (mOnClick != null) {
                mOnClick.clickDismiss();
            }
        }

        // Reached for every click, whichever view it came from.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface OnClick{
        void clickUpdate();
        void clickDismiss();
    }

    public void setOnClickListener(OnClick onClick) {
        mOnClick = onClick;
    }


    private class DownloadChangeObserver extends ContentObserver {

        public DownloadChangeObserver() {
            // Change callbacks are delivered through downLoadHandler; that field is already set
            // because the observer is only built in onServiceConnected.
            super(downLoadHandler);
            LogUtil.d("--->");
            // No initial delay, then a run every 2 seconds on one background thread.
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            scheduledExecutorService.scheduleAtFixedRate(progressRunnable, 0, 2,
                    TimeUnit.SECONDS);
        }

        @Override
        public void onChange(boolean selfChange) {
        }




    }


    /**
     * With isForce true the close icon is hidden and back presses are swallowed; the key listener
     * then stays in place for any later show.
     */
    public void show(boolean isForce) {
        if(isForce){
            mClose.setVisibility(View.GONE);
            setOnKeyListener( keylistener);
        }
        show();
    }

    DialogInterface.OnKeyListener keylistener= new DialogInterface.OnKeyListener()
    {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode,
                             KeyEvent event)
        {
            // Back events with a repeat count of 0 are consumed so the dialog is not cancelled;
            // all other keys return false and get the default handling.
            if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
            {
                //什么都不做
                return true;
            }
            return false;
        }

    };



    /**
     * Runs on the scheduler's thread, not the main thread.
     */
    private Runnable progressRunnable = new Runnable() {

        @Override


        public void run() {


            updateProgress();

        }


    };


    private void updateProgress() {
    }

    @SuppressLint("HandlerLeak")
    public Handler downLoadHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 holds bytes so far and arg2 the total; 512 of 2048 gives 25.0, so the bar shows
            // 25 and the text "25.0%".
            float downloadTotal=msg.arg2;
            float downloadSoFar =msg.arg1;
            float percentFloat=downloadSoFar / downloadTotal * 100;
            pbLoading.setProgress((int)percentFloat);
            txtProgressPercent.setText(percentFloat+"%");
            // Shows the two sizes as "so far/total", each formatted by FileUtils.formatSize.
            txtProgressSize.setText(FileUtils.formatSize((long)downloadSoFar)+"/"
                    + FileUtils.formatSize((long)downloadTotal));
        }
    };

    private int[] getBytesAndStatus(long downloadId) {
        // Holds bytes so far, total bytes and status; -1, -1, 0 come back unchanged when no row
        // matches the id.
        int[] bytesAndStatus = new int[] { -1, -1, 0 };
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = null;
        try {
            // Needs downloadManager, which is only set in onServiceConnected.
            c = downloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                // 已经下载的字节数
                bytesAndStatus[0] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                // 总需下载的字节数
                bytesAndStatus[1] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                // 下载状态
                bytesAndStatus[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            // The cursor is closed even if a column lookup throws.
            if (c != null) {
                c.close();
            }
        }
        return bytesAndStatus;
    }
}
