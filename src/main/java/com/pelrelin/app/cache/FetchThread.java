/*
 * Fetches one file for a shared Cache on a background thread, picking a request by the cache's
 * type and key suffix and storing the returned path in pendingPath. Progress goes out through
 * postMessage codes, failures become errorMessage, and the finally block either records the file
 * in the cache database or deletes its row and the file at cachePath.
 */
package com.pelrelin.app.cache;

import android.text.TextUtils;

import com.pelrelin.app.R;
import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.common.ServerException;
import com.pelrelin.app.util.NetworkUtils;

import java.io.File;
import java.net.SocketTimeoutException;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;

final class FetchThread extends Thread {
	final Cache cache;

	FetchThread(Cache cache) {
		this.cache = cache;
	}

	@Override
	public final void run() {
		boolean hasCached = false;
		cache.postMessage(1, null);
		// Starts as empty, not null, so a thrown request still lets the final messages post; null
		// only comes from a null return or the "Socket closed" case.
		cache.pendingPath = "";
		try {
			// For example, key "a/B.JPG" yields suffix "jpg"; with no dot lastIndexOf is -1, so
			// the whole key is tested.
			if(cache.type == 0 &&
				cache.suffixes.contains(cache.fileKey.substring(cache.fileKey.lastIndexOf(".") + 1).toLowerCase())) {
				cache.pendingPath = HttpRequest.getBigThumbImage(cache.context, cache.fileKey, cache.cachePath, "", cache.maxSize);
			} else if(cache.type == 0) {
				cache.pendingPath = HttpRequest.downloadFile(cache.context, cache.fileKey, cache.cachePath, "", cache.maxSize);
			} else if(cache.type == 1) {
				cache.pendingPath = HttpRequest.getThumbImageZipByHash(cache.context, cache.fileKey, cache.cachePath, "");
			} else if(cache.type == 2) {
				cache.pendingPath = HttpRequest.getDeviceThumbImage(cache.context, cache.fileKey, cache.cachePath, "", cache.maxSize);
			}
			// The loading flag is only checked when something was fetched
			if(cache.pendingPath != null && cache.pendingPath.length() > 0){
				hasCached = true;
				// If loading was cleared meanwhile, post 2 and 268435454 and return; the finally
				// block still runs.
				if(!cache.loading){
					cache.postMessage(2, null);
					cache.postMessage(268435454, null);
					return;
				}
				cache.loading = false;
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
			// Cleared so message 0 is not posted.
			cache.errorMessage = null;
		} catch (Exception e) {
			String msg = e.getMessage();
			if (msg != null && msg.equalsIgnoreCase("Socket closed")) {
				if(!HttpRequest.downloading){
					cache.pendingPath = null;
				}else {
					cache.errorMessage = msg;
				}
			} else {
				cache.errorMessage = msg;
			}
		} finally {
			// Saves the row only when a path came back and downloading is set; otherwise the row
			// and the file at cachePath are removed.
			if (hasCached && HttpRequest.downloading) {
				cache.entry.url = cache.fileKey;
				cache.entry.path = cache.cachePath;
				cache.entry.name = NetworkUtils.getFileName(cache.cachePath);
				cache.entry.type = cache.type;
				cache.entry.date = Cache.parseHttpDate(cache.pendingPath);
				cache.entry.size = cache.maxSize;
				cache.entry.localModified = new File(cache.cachePath).lastModified();
				cache.entry.localBytes = new File(cache.cachePath).length();
				cache.entry.equipmentName = Cache.userDir;
				cache.entry.time = Cache.formatYearMonth(cache.expireTime);
				cache.cacheDb.initCache(cache.entry);
			} else {
				cache.cacheDb.delCache(cache.cachePath);
				File cacheFile = new File(cache.cachePath);
				if(cacheFile.exists()){
					cacheFile.delete();
				}
			}
			// Failures with a non-null pendingPath post 2, then 0 when an error text exists.
			if(!hasCached && cache.pendingPath != null){
				cache.postMessage(2, null);
				if (!TextUtils.isEmpty(cache.errorMessage)) {
					cache.postMessage(0, null);
				}
			}
		}
	}
}
