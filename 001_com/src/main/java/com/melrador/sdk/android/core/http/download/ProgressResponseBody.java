/*
 * Wraps an OkHttp response body so that every read reports the running byte count to a
 * ProgressListener, and carries a file name and save path alongside it. source() lazily wraps the
 * delegate's source once in a counting ForwardingSource, so all readers share one counter. Content
 * type and length are passed through from the delegate unchanged. The listener is told the
 * download is done when a read returns -1.
 */
package com.melrador.sdk.android.core.http.download;

import com.melrador.sdk.android.core.http.coverter.ProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 带下载进度的响应体，同时记下文件名与保存路径供 FileConverter 读取
 */
public class ProgressResponseBody extends ResponseBody {

    private final ResponseBody responseBody;
    private final ProgressListener progressListener;
    private BufferedSource bufferedSource;
    private String fileName;
    private String savePath;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built once and cached; wrapping again on each call would start a new counter at zero.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // -1 marks the end of the stream and must not be added: reads of 8192, 1000, -1
                // give totals of 8192, 9192, 9192.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                if (progressListener != null) {
                    // The length comes from the delegate and is -1 when it is unknown, so
                    // listeners must handle a missing total.
                    progressListener.onProgress(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                }
                return bytesRead;
            }
        };
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }
}
