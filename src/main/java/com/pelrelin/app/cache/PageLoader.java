/*
 * Downloads one item for a Cache on a worker thread, picking the request by the cache's type and
 * file extension. A non-empty returned path counts as success. While downloading is still on, the
 * finally block fills the shared entry and stores it through cacheDb.initCache; otherwise it
 * deletes the cache record and the file at cachePath. Progress and outcome reach the cache as
 * postMessage codes.
 */
package com.pelrelin.app.cache;

import android.text.TextUtils;

import com.pelrelin.app.R;
import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.common.ServerException;

import java.io.File;
import java.net.SocketTimeoutException;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;

import com.pelrelin.app.util.NetworkUtils;

/**
 * 通用下载线程
 * 
 */
final class PageLoader extends Thread {
    final Cache cache;
    /**
     * Only the value 10 is tested, and it selects downloadBaiduFile over downloadFile for plain
     * files.
     */
    private final int type;

    PageLoader(Cache cache, int type) {
        this.cache = cache;
        this.type = type;
    }

    @Override
    public final void run() {
        // Stays true unless a request returns a non-empty path, so an empty result and every
        // exception are handled as failure in finally.
        boolean isError = true;
        cache.postMessage(1, null);
        // Reset before the request so a path left from an earlier run is not taken as this run's
        // result.
        cache.pendingPath = "";
        try {
            // Takes the text after the last dot of fileKey, lowercased; e.g. "a/Photo.JPG" gives
            // "jpg", and if suffixes holds it a large thumbnail is fetched instead of the file;
            // with no dot, lastIndexOf gives -1 and the whole key is tested.
            if (cache.type == 0
                    && cache.suffixes.contains(cache.fileKey.substring(cache.fileKey.lastIndexOf(".") + 1).toLowerCase())) {
                cache.pendingPath = HttpRequest
                        .getBigThumbImage(cache.context, cache.fileKey, cache.cachePath, "", cache.maxSize);
            } else if (cache.type == 0) {
                if (10 == this.type) {
                    cache.pendingPath = HttpRequest.downloadBaiduFile(cache.context, cache.fileKey, cache.cachePath, "", cache.maxSize);
                } else {
                    cache.pendingPath = HttpRequest.downloadFile(cache.context, cache.fileKey, cache.cachePath, "", cache.maxSize);
                }

            } else if (cache.type == 1) {
                cache.pendingPath = HttpRequest.getThumbImageZipByHash(cache.context, cache.fileKey, cache.cachePath, "");
            } else if (cache.type == 2) {
                cache.pendingPath = HttpRequest.getDeviceThumbImage(cache.context, cache.fileKey, cache.cachePath, "", cache.maxSize);
            }
            if (cache.pendingPath != null && cache.pendingPath.length() > 0) {
                isError = false;
                // With loading false, success is announced as message 2 then 268435454; with
                // loading true, the flag is cleared instead and nothing is posted.
                if (!cache.loading) {
                    cache.postMessage(2, null);
                    cache.postMessage(268435454, null);
                } else {
                    cache.loading = false;
                }
            }
        } catch (ConnectTimeoutException e) {
            cache.errorMessage = cache.context.getString(R.string.alt_responce_timeout);
        } catch (SocketTimeoutException e) {
            cache.errorMessage = cache.context.getString(R.string.alt_responce_timeout);
        } catch (HttpException e) {
            cache.errorMessage = cache.context.getString(R.string.alt_httpException);
        } catch (ApiException e) {
            cache.errorMessage = e.getMessage();
        } catch (ServerException e) {
            cache.errorMessage = null;
        } catch (Exception e) {
            String msg = e.getMessage();
            // A "Socket closed" error after downloading was cleared is treated as the cancel's
            // abort: pendingPath is nulled and no error text is set, so finally posts nothing.
            if (msg != null && msg.equalsIgnoreCase("Socket closed") && !HttpRequest.downloading) {
                cache.pendingPath = null;
            } else {
                cache.errorMessage = msg;
            }
        } finally {
            if (!isError && HttpRequest.downloading) {
                this.cache.entry.url = this.cache.fileKey;
                this.cache.entry.path = this.cache.cachePath;
                this.cache.entry.name = NetworkUtils.getFileName(this.cache.cachePath);
                this.cache.entry.type = this.cache.type;
                // The date is parsed from the string the request returned, and size is the
                // requested maxSize, while localBytes holds the bytes actually on disk.
                this.cache.entry.date = Cache.parseHttpDate(cache.pendingPath);
                this.cache.entry.size = cache.maxSize;
                this.cache.entry.localModified = new File(cache.cachePath).lastModified();
                this.cache.entry.localBytes = new File(cache.cachePath).length();
                this.cache.entry.equipmentName = Cache.userDir;
                this.cache.entry.time = Cache.formatYearMonth(cache.expireTime);
                this.cache.cacheDb.initCache(this.cache.entry);
            } else {
                this.cache.cacheDb.delCache(cache.cachePath);
                File oldFile = new File(cache.cachePath);
                if (oldFile.exists()) {
                    oldFile.delete();
                }
            }
            // finally 中的 return 会丢弃未处理的 Throwable
            if (isError && this.cache.pendingPath != null) {
                this.cache.postMessage(2, null);
                if (TextUtils.isEmpty(this.cache.errorMessage)) {
                    return;
                }
                this.cache.postMessage(0, 10);
            } else {
                return;
            }
        }
    }
}
