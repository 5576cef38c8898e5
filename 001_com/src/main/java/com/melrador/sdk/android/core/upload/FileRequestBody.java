/*
 * Wraps an OkHttp request body so that writing it reports the total bytes written so far to an
 * UploadListener, while content type and length come from the delegate.
 */
package com.melrador.sdk.android.core.upload;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 带上传进度的请求体
 */
public class FileRequestBody extends RequestBody {

    private final RequestBody requestBody;
    private final UploadListener uploadListener;

    public FileRequestBody(RequestBody requestBody, UploadListener uploadListener) {
        this.requestBody = requestBody;
        this.uploadListener = uploadListener;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once before writing, so every progress call compares against the same total, such
        // as 4096 of 10240.
        final long contentLength = contentLength();
        BufferedSink bufferedSink = Okio.buffer(new ForwardingSink(sink) {
            long bytesWritten = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // Counted after super.write returns, so a write that throws is not reported as
                // progress.
                bytesWritten += byteCount;
                uploadListener.onProgress(bytesWritten, contentLength);
            }
        });
        requestBody.writeTo(bufferedSink);
        // The flush pushes out bytes still held in the Okio buffer; without it the last chunk
        // would not reach the sink and would not be reported.
        bufferedSink.flush();
    }
}
