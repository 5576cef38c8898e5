/*
 * Bound service that hands downloads to the system DownloadManager and tracks them by download id.
 * The binder enqueues APK files into the app's external downloads folder, or bundle zips into a
 * cache folder, records each request, and starts a Handler loop that polls every second. Each poll
 * looks up one tracked id and reports progress, completion, failure or cancellation to the
 * listener registered for that id. It also installs a finished .apk and drops ids that have ended.
 * When no tracked id is left, the loop stops and the service calls stopSelf.
 */
package com.melrador.service;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.melrador.service.patch.BundleCacheUtil;
import com.melrador.service.patch.BundleFileConstants;
import com.melrador.util.ApkUtil;
import com.melrador.util.FileUtils;
import com.melrador.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DownloadService extends Service {

    /**
     * Both are overwritten by each downloadBundle call, so they describe only the latest bundle
     * request.
     */
    private String downloadZipPath;
    private String versionAreaPath;
    private DownloadBinder mBinder = new DownloadBinder();

    /**
     * Ids of downloads this service still follows. Whether it is empty decides whether polling
     * continues and whether the service stops.
     */
    private HashMap<Long, DownloadManager.Request> mDownloadRequests = new HashMap<Long, DownloadManager.Request>();

    /**
     * One listener per download id, registered by callers after they get the id back from download
     * or downloadBundle.
     */
    private HashMap<Long, OnDownloadChangedListener> mDownloadChangedListeners = new HashMap<Long, OnDownloadChangedListener>();

    private DownloadManager mDownloadManager;

    /**
     * Latest snapshot that getDownloadInfo read for a found row; cancelDownload sets it to null.
     */
    private DownloadInfo mCurrentDownloadInfo;

    private final int MESSAGE_QUERY_DOWNLOAD_INFO = 1;

    public DownloadService() {
    }

    @SuppressLint("HandlerLeak")
    public Handler mDownloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_QUERY_DOWNLOAD_INFO:
                    if (mDownloadHandler != null) {
                        mDownloadHandler.sendEmptyMessageDelayed(MESSAGE_QUERY_DOWNLOAD_INFO, 1000);
                    } else {
                        return;
                    }
                    onDownloadChanged();
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mDownloadManager = (DownloadManager) this
                .getSystemService(Context.DOWNLOAD_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // Clearing the field stops the polling loop from rescheduling; a message already queued is
        // still delivered but returns at once.
        mDownloadHandler = null;
        super.onDestroy();
    }


    public class DownloadBinder extends Binder {
        /**
         * 开始下载
         *
         * @param path     下载地址
         * @param fileName 文件名
         * @return 下载ID
         */
        public long download(String path, String fileName) {
            // Any running system download of the same URL is removed first, so the same file is
            // not fetched twice. clearApk is then called with the file name before the new request
            // is queued.
            removeDownloading(path);
            FileUtils.clearApk(DownloadService.this, fileName);
            Uri uri = Uri.parse(path);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // Saved in the app's external files folder under its downloads subfolder; for example,
            // "app.apk" lands at <external files>/Download/app.apk.
            File apk = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
            request.setDestinationUri(Uri.fromFile(apk));
            long downloadId = mDownloadManager.enqueue(request);
            Log.d("DownloadBinder", apk.getAbsolutePath());
            mDownloadRequests.put(downloadId, request);
            if (mDownloadHandler != null) {
                // Removing pending query messages before posting a new one keeps a single polling
                // loop. The first poll comes 2 seconds after the enqueue.
                mDownloadHandler.removeMessages(MESSAGE_QUERY_DOWNLOAD_INFO);
                mDownloadHandler.sendEmptyMessageDelayed(MESSAGE_QUERY_DOWNLOAD_INFO, 2000);
            }
            return downloadId;
        }

        /**
         * 开始下载
         *
         * @param path     下载地址
         * @param fileName 文件名
         * @return 下载ID
         */
        public long downloadBundle(String path, String fileName) {
            // The zip goes into the download cache folder plus DOWNLOAD_AREA, named after fileName
            // with ".zip" appended. Unlike download, this does not first remove a running download
            // of the same URL.
            downloadZipPath = BundleCacheUtil.getDownCacheDir(getApplicationContext()) + BundleFileConstants.DOWNLOAD_AREA + File.separator + fileName + ".zip";
            versionAreaPath = BundleCacheUtil.getDiskCacheDir(getApplicationContext()) + BundleFileConstants.VERSION_AREA;
            Uri uri = Uri.parse(path);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // Hidden, so bundle downloads show no system notification.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            File bundleZip = new File(downloadZipPath);
            request.setDestinationUri(Uri.fromFile(bundleZip));
            long downloadId = mDownloadManager.enqueue(request);
            mDownloadRequests.put(downloadId, request);
            if (mDownloadHandler != null) {
                mDownloadHandler.removeMessages(MESSAGE_QUERY_DOWNLOAD_INFO);
                mDownloadHandler.sendEmptyMessageDelayed(MESSAGE_QUERY_DOWNLOAD_INFO, 2000);
            }
            return downloadId;
        }

        public void addOnDownloadChangedListener(long downloadId,
                                                 OnDownloadChangedListener listener) {
            mDownloadChangedListeners.put(downloadId, listener);
        }

        public void removeDownloadListener(OnDownloadChangedListener listener) {
            // Matches by identity (==) and removes every id mapped to that listener. The
            // iterator's remove avoids a ConcurrentModificationException while walking the map.
            if (mDownloadChangedListeners.containsValue(listener)) {
                Set entries = mDownloadChangedListeners.entrySet();
                Iterator iterator = entries.iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    Object value = entry.getValue();
                    if (value == listener) {
                        iterator.remove();
                    }
                }
            }
        }

        /**
         * 取消下载
         *
         * @param downloadId 下载ID
         */
        public void cancelDownload(long downloadId) {
            if (mDownloadChangedListeners.containsKey(downloadId)) {
                mDownloadChangedListeners.remove(downloadId);
            }
            if (mDownloadRequests.containsKey(downloadId)) {
                mDownloadRequests.remove(downloadId);
            }
            // Cancels the system download whether or not this service tracked it.
            mDownloadManager.remove(downloadId);
            // Cleared whatever download it described, even when that was a different id.
            mCurrentDownloadInfo = null;
            // Polling goes on while another download remains; it reports and stops the service.
            if (mDownloadRequests.isEmpty() && mDownloadHandler != null) {
                mDownloadHandler.removeMessages(MESSAGE_QUERY_DOWNLOAD_INFO);
            }
        }

        public long getDownloadId() {
            // Returns 0 when nothing is tracked. Otherwise it returns the first key in HashMap
            // order, which is not necessarily the oldest request.
            if (mDownloadRequests.size() == 0) {
                return 0;
            } else {
                return mDownloadRequests.keySet().iterator().next();
            }
        }

        public DownloadInfo getCurrentDowloadInfo() {
            return mCurrentDownloadInfo;
        }
    }

    /**
     * 下载信息类
     */
    public class DownloadInfo {
        /**
         * Stays 0 when getDownloadInfo finds no row, which onDownloadChanged reads as a cancelled
         * download.
         */
        private long downloadId;

        /**
         * Byte counts are read with Cursor.getInt, so they are limited to the int range.
         */
        private int currentSize;

        private int totalSize;

        /**
         * One of DownloadManager's STATUS_ constants.
         */
        private int status;

        /**
         * 下载url
         */
        private String url;

        /**
         * 下载文件路径
         */
        private String path;

        public long getDownloadId() {
            return downloadId;
        }

        public void setDownloadId(long downloadId) {
            this.downloadId = downloadId;
        }

        public int getCurrentSize() {
            return currentSize;
        }

        public void setCurrentSize(int currentSize) {
            this.currentSize = currentSize;
        }

        public int getTotalSize() {
            return totalSize;
        }

        public void setTotalSize(int totalSize) {
            this.totalSize = totalSize;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }

    /**
     * 下载改变监听类
     */
    public interface OnDownloadChangedListener {

        /**
         * Called on each poll while the download is neither successful, failed nor gone.
         */
        void onProgress(int currentSize, int totalSize);

        /**
         * Receives the COLUMN_LOCAL_URI string of the finished download.
         */
        void onComplete(String path);

        void onFailure();

        void onCancel();

    }

    /**
     * 移除正在下载的资源
     *
     * @param url 下载地址
     */
    private void removeDownloading(String url) {
        List<DownloadInfo> list = loadDownloadings();
        if (list != null && list.size() > 0) {
            for (DownloadInfo info : list) {
                // Compares the requested URL, passed through StringUtil.getText, with each running
                // download's COLUMN_URI. A match is removed from DownloadManager even when this
                // service did not start it, while the local maps change only for ids this service
                // tracks.
                if (StringUtil.getText(url).equals(info.getUrl())) {
                    mDownloadManager.remove(info.getDownloadId());
                    if (mDownloadRequests.containsKey(info.getDownloadId())) {
                        mDownloadRequests.remove(info.getDownloadId());
                        mDownloadChangedListeners.remove(info.getDownloadId());
                    }
                }
            }
        }
    }

    /**
     * 加载正在下载的
     */
    private List<DownloadInfo> loadDownloadings() {
        List<DownloadInfo> list = new ArrayList<DownloadInfo>();
        // Only downloads in STATUS_RUNNING are listed; pending or paused ones with the same URL
        // are left alone.
        DownloadManager.Query query = new DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_RUNNING);
        Cursor cursor = null;
        try {
            cursor = mDownloadManager.query(query);
            if (cursor == null) {
                return list;
            }
            while (cursor.moveToNext()) {
                DownloadInfo info = new DownloadInfo();
                info.setCurrentSize(cursor.getInt(cursor
                        .getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)));
                info.setTotalSize(cursor.getInt(cursor
                        .getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)));
                info.setStatus(cursor.getInt(cursor
                        .getColumnIndex(DownloadManager.COLUMN_STATUS)));
                info.setUrl(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI)));
                info.setPath(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
                info.setDownloadId(cursor.getLong(cursor
                        .getColumnIndex(DownloadManager.COLUMN_ID)));
                list.add(info);
            }
        } finally {
            // Closing in finally releases the cursor on an early return and on exceptions alike.
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    private void onDownloadChanged() {
        try {
            Set<Long> downloadIds = mDownloadRequests.keySet();
            if (downloadIds.isEmpty()) {
                return;
            }

            // 取到下载ID
            long downloadId = downloadIds.iterator().next();
            DownloadInfo info = getDownloadInfo(downloadId);

            OnDownloadChangedListener listener = mDownloadChangedListeners
                    .get(downloadId);
            // getDownloadInfo leaves the id at 0 when the system has no row for it, for example
            // after the download was removed elsewhere, so that case is reported as a
            // cancellation.
            if (downloadId != 0L && info.getDownloadId() == 0L) {
                if (listener != null) {
                    listener.onCancel();
                }
                mDownloadChangedListeners.remove(downloadId);
                mDownloadRequests.remove(downloadId);
                checkTask();
            } else if (info.getDownloadId() != 0L
                    && info.getStatus() == DownloadManager.STATUS_SUCCESSFUL) {
                if (listener != null) {
                    listener.onComplete(info.getPath());
                }
                mDownloadChangedListeners.remove(downloadId);
                mDownloadRequests.remove(downloadId);
                // The listener and maps are cleared before installing, so an exception there does
                // not report this id again.
                onHanderDownload(info.getPath()); // 安装apk文件

                //停止service
                checkTask();
            } else if (info.getDownloadId() != 0L
                    && info.getStatus() == DownloadManager.STATUS_FAILED) {
                if (listener != null) {
                    listener.onFailure();
                }
                mDownloadChangedListeners.remove(downloadId);
                mDownloadRequests.remove(downloadId);
                checkTask();
            } else {
                // Any other status, such as pending, running or paused, only reports progress.
                if (listener != null) {
                    listener.onProgress(info.getCurrentSize(),
                            info.getTotalSize());
                }
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed. The next poll was already scheduled in
            // handleMessage, so the loop keeps running.
            e.printStackTrace();
        }
    }

    /**
     * 队列中下载任务为空，自动停止服务
     */
    private void checkTask() {
        // stopSelf ends the service only once no client is still bound.
        if (mDownloadRequests.keySet().size() == 0) {
            if (mDownloadHandler != null)
                mDownloadHandler.removeMessages(MESSAGE_QUERY_DOWNLOAD_INFO);
            stopSelf();
        }
    }

    /**
     * 根据下载路径判断是否安装下载的文件
     *
     * @param filePath 下载文件路径
     */
    private void onHanderDownload(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            // Only .apk paths are installed; bundle zips end in ".zip" and pass through untouched.
            if (filePath.endsWith(".apk")) {
                ApkUtil.installApk(this, filePath);
            }
        }
    }

    /**
     * 获取下载信息
     *
     * @param downloadId 下载ID
     */
    private DownloadInfo getDownloadInfo(long downloadId) {
        // Starts blank with id 0, and the id is set only after a row is found; onDownloadChanged
        // relies on this.
        DownloadInfo info = new DownloadInfo();
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;
        try {
            cursor = mDownloadManager.query(query);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    info.setCurrentSize(cursor.getInt(cursor
                            .getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)));
                    info.setTotalSize(cursor.getInt(cursor
                            .getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)));
                    info.setStatus(cursor.getInt(cursor
                            .getColumnIndex(DownloadManager.COLUMN_STATUS)));
                    info.setUrl(cursor.getString(cursor
                            .getColumnIndex(DownloadManager.COLUMN_URI)));
                    info.setPath(cursor.getString(cursor
                            .getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
                    mCurrentDownloadInfo = info;
                    info.setDownloadId(downloadId);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return info;
    }
}
