/*
 * Fetches thumbnails for all of cache.pendingRequests in batches of at most nine, each batch as
 * one zip requested by a list of hashes. The hashes are collected from each request's
 * position-to-item maps, and downloadMap records which map each hash came from. After unzipping,
 * Path2ThumbMap.json links each hash to its extracted thumbnail, which is saved as a cache entry
 * and sent to the handler as a position-to-path map. The loop ends when the requests run out, when
 * downloading is cleared, or on a failure without error text; only the first two post -1.
 */
package com.pelrelin.app.cache;

import android.text.TextUtils;

import com.pelrelin.app.PictureItem;
import com.pelrelin.app.R;
import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.connection.JsonParser;
import com.pelrelin.common.ServerException;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;

import share.zip.ZipExtractor;
import share.system.Logger;

/**
 * 接口压缩下载线程
 * 
 */
final class ThumbZipLoader extends Thread {
    final Cache cache;
    /**
     * Directory prefix for the batch zips, each named prefix + albumId + "_" + start + "_" + end +
     * ".zip".
     */
    private final String prefix;

    ThumbZipLoader(Cache cache, String prefix) {
        super();
        this.cache = cache;
        this.prefix = prefix;
    }

    @Override
    public final void run() {
        // fetchSize counts requests not yet batched, count is the index of the next request to
        // read, and current is the size of this batch.
        int fetchSize = this.cache.pendingRequests.size();
        int count = 0;
        int current = 0;
        while (fetchSize > 0 && HttpRequest.downloading) {
            // 每批最多 9 个
            if (fetchSize >= 9) {
                current = 9;
                fetchSize -= 9;
            } else {
                current = fetchSize;
                fetchSize = 0;
            }
            this.cache.cachePath = String.valueOf(this.prefix) + this.cache.albumId + "_" + count + "_" + (count + current) + ".zip";

            ArrayList<String> fileIds = new ArrayList<String>();
            // count advances with i, so it ends at this batch's end index, which the next batch's
            // file name uses as its start.
            for (int i = 0; i < current && count < this.cache.pendingRequests.size(); i++, count++) {
                for (Map.Entry<String, Map<Integer, PictureItem>> entry : ((Map<String, Map<Integer, PictureItem>>) this.cache.pendingRequests
                        .get(count)).entrySet()) {
                    Map<Integer, PictureItem> innerMap = entry.getValue();
                    for (Map.Entry<Integer, PictureItem> innerEntry : innerMap.entrySet()) {
                        PictureItem item = innerEntry.getValue();
                        fileIds.add(item.hash);
                        // A hash seen twice keeps only the last map put here, and every hash from
                        // one map points to that same map.
                        this.cache.downloadMap.put(item.hash, innerMap);
                    }
                }
            }
            boolean isError = true;
            try {
                this.cache.pendingPath = "";
                this.cache.pendingPath = HttpRequest.getThumbImageZipByHash(this.cache.context, JsonParser.toJsonArrayString(fileIds),
                        this.cache.cachePath, "");
                // An empty path means the server returned nothing and is reported with the
                // file-not-found text.
                if (this.cache.pendingPath.length() > 0) {
                    File zipFile = new File(this.cache.cachePath);
                    // Extracts into a folder named by the zip path without its extension, e.g.
                    // ".../7_0_9.zip" into ".../7_0_9/", and the zip is deleted afterwards.
                    String extractPath = this.cache.cachePath.substring(0, this.cache.cachePath.lastIndexOf('.')) + "/";
                    File extractFile = new File(extractPath);
                    if (!extractFile.exists()) {
                        extractFile.mkdirs();
                    }
                    ZipExtractor.unzip(zipFile, extractPath);
                    zipFile.delete();
                    Map<Integer, String> map = new HashMap<Integer, String>();
                    // 解析缩略图映射文件，key：文件标识，value：缩略图路径
                    Map<String, String> thumbMap = JsonParser.loadPathMap(extractPath, "Path2ThumbMap.json");
                    for (Map.Entry<String, String> entry : thumbMap.entrySet()) {
                        String fileKey = entry.getKey();
                        String value = entry.getValue();
                        Integer position = -1;
                        PictureItem item = null;
                        Map<Integer, PictureItem> innerMap = (Map<Integer, PictureItem>) this.cache.downloadMap.get(fileKey);
                        // Every position in the hash's map gets this thumbnail path, but the entry
                        // written below uses only the last position and item this loop visited.
                        for (Map.Entry<Integer, PictureItem> entry1 : innerMap.entrySet()) {
                            position = entry1.getKey();
                            item = entry1.getValue();
                            map.put(position, value);
                        }
                        this.cache.entry.url = item.path;
                        // entry is one object on the cache, overwritten for each thumbnail and
                        // handed to initThumbCache each time; its time field holds albumId here.
                        this.cache.entry.path = value;
                        this.cache.entry.type = this.cache.type;
                        this.cache.entry.size = item.size;
                        this.cache.entry.date = item.modifyTime;
                        this.cache.entry.localModified = new File(value).lastModified();
                        this.cache.entry.localBytes = new File(value).length();
                        this.cache.entry.time = this.cache.albumId;
                        this.cache.entry.name = item.name;
                        this.cache.entry.position = position;
                        this.cache.entry.equipmentName = Cache.userDir;
                        this.cache.cacheDb.initThumbCache(this.cache.entry);
                    }
                    Logger.log(Cache.class, "PATH_TO_THUMB解析数量:" + map.size());
                    // Posted once per batch, so the handler receives the thumbnails in groups of
                    // up to nine requests.
                    this.cache.postMessage(268435454, map);
                    isError = false;
                } else {
                    this.cache.errorMessage = this.cache.context.getString(R.string.alt_filenotfoundexception);
                }
            } catch (ConnectTimeoutException e) {
                this.cache.errorMessage = this.cache.context.getString(R.string.alt_responce_timeout);
            } catch (SocketTimeoutException e) {
                this.cache.errorMessage = this.cache.context.getString(R.string.alt_responce_timeout);
            } catch (HttpException e) {
                this.cache.errorMessage = this.cache.context.getString(R.string.alt_httpException);
            } catch (ApiException e) {
                this.cache.errorMessage = e.getMessage();
            } catch (ServerException e) {
                this.cache.errorMessage = null;
            } catch (Exception e) {
                this.cache.errorMessage = e.getMessage();
            } finally {
                // 出错且无提示信息时结束线程，finally 中的 return 会丢弃未处理的 Throwable
                if (isError) {
                    if (!TextUtils.isEmpty(this.cache.errorMessage)) {
                        this.cache.postMessage(0, null);
                    } else {
                        return;
                    }
                }
            }
        }
        // Reached when every batch has been handled or downloading was cleared between batches.
        this.cache.postMessage(-1, null);
    }
}
