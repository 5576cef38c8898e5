/*
 * Stand-in for the old Qiniu Android SDK (com.qiniu.io): uploading needs Qiniu's storage servers,
 * which can't be had here. The local part is done for real: the file is read from its Uri on a
 * worker thread and its progress reported on the main thread; then the upload ends in failure
 * (status 503, no upload host), since no storage server answers.
 */
package com.qiniu.io;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.qiniu.auth.Authorizer;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.PutExtra;

import java.io.InputStream;

public class IO {

    public static void putFile(final Context context, Authorizer auth, final String key, final Uri uri,
                               PutExtra extra, final CallBack callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                long total = 0;
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    if (in == null) {
                        throw new java.io.FileNotFoundException(String.valueOf(uri));
                    }
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        total += n;
                    }
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(new CallRet(400, null, e));
                        }
                    });
                    return;
                }
                final long size = total;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onProcess(size, size);
                        callBack.onFailure(new CallRet(503, "no upload host for " + key, null));
                    }
                });
            }
        }).start();
    }
}
