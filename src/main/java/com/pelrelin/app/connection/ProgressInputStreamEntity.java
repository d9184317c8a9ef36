/*
 * Streams an upload body to the HTTP output in 8192-byte chunks and reports percentages to
 * UploadManager.setNotifyMode. When skip is false, the copy stops early as soon as
 * UploadManager.cancelled is set. When skip is true, it copies everything with no cancel checks or
 * progress calls. The input stream is closed whether writing ends or fails.
 */
package com.pelrelin.app.connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.pelrelin.app.upload.UploadManager;

import org.apache.http.entity.InputStreamEntity;

final class ProgressInputStreamEntity extends InputStreamEntity {
    private final boolean skipProgress;

    ProgressInputStreamEntity(InputStream is, long len, boolean skip) {
        super(is, len);
        skipProgress = skip;
    }

    @Override
    public final void writeTo(OutputStream outStream) throws IOException {
        if (outStream == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }
        InputStream inputStream = getContent();
        long contentLength = getContentLength();
        try {
            int lastPercent = 0;
            byte[] buffer = new byte[8192];
            long total = 0;
            long completedBytes;
            while (true) {
                int readBytes = inputStream.read(buffer);
                if (readBytes == -1 || !skipProgress && UploadManager.cancelled) {
                    break;
                }
                outStream.flush();
                outStream.write(buffer, 0, readBytes);
                total += readBytes;
                // Report progress only when the percentage has advanced
                if (skipProgress || total * 100 / contentLength <= lastPercent) {
                    continue;
                }
                // Uses integer percent. With a length of 100000, the first 8192 bytes give 8, so
                // setNotifyMode receives 7 and lastPercent becomes 8; the next report waits until
                // the percentage exceeds 8.
                completedBytes = total * 100 / contentLength;
                lastPercent = (int) (completedBytes - 1);
                UploadManager.setNotifyMode(lastPercent);
                ++lastPercent;
            }
            outStream.flush();
        } finally {
            inputStream.close();
        }
    }
}
