/*
 * Receives progress from a download as bytes so far plus a status code.
 */
package com.pelrelin.app.download;

/**
 * 文件下载进度回显
 */
public interface DownloadCallback {
    void onProgress(long currentFileSize, int status);
}
