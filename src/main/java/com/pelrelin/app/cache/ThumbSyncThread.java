/*
 * Fetches missing or stale thumbnails for the cache's items in zipped batches and records each in
 * the cache database. run first compares every item with its database entry and queues the ones
 * needing download in pendingRequests. It then requests up to nine hashes per zip, unpacks each
 * zip, and uses downloadMap to map returned thumbnail paths back to item positions. It saves a
 * record per thumbnail and posts message 268435454 with the position-to-path map. The Cache fields
 * entry, cachePath, pendingPath and errorMessage are shared state.
 */
package com.pelrelin.app.cache;

import android.text.TextUtils;

import com.pelrelin.app.R;
import com.pelrelin.app.PictureItem;
import com.pelrelin.app.util.NetworkUtils;
import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.connection.JsonParser;
import com.pelrelin.common.ServerException;
import share.zip.ZipExtractor;
import share.system.Logger;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;

final class ThumbSyncThread extends Thread
{
  final Cache cache;

  ThumbSyncThread(Cache cache)
  {
    this.cache = cache;
  }

  /**
   * Canonical paths resolve ".." and links, and the added separator stops a sibling such as dir_x
   * from matching dir.
   */
  private static boolean isInside(File baseDir, String path) throws IOException
  {
    String basePath = baseDir.getCanonicalPath() + File.separator;
    return new File(path).getCanonicalPath().startsWith(basePath);
  }
  
  public final void run()
  {
      File localFile = null;
	  HashMap<Long, Map<Integer, PictureItem>> requestMap = null;
	  // The downloading flag is checked before each batch, so clearing it elsewhere stops the
	  // remaining batches.
	  this.cache.pendingRequests.clear();
	  HttpRequest.downloading = true;
	  int i = 0;
	  
	  String thumbDir = NetworkUtils.getStoragePath() + "/pelreLin/cache/" + Cache.userDir + "/thumb/";

	  while (i < this.cache.items.size())
	  {
		this.cache.entry = this.cache.cacheDb.getCache(((PictureItem)this.cache.items.get(i)).path);
		if (this.cache.entry != null)
		  localFile = new File(this.cache.entry.path);
		// An item is queued when it has no entry, its file is gone, its modifyTime is newer than
		// the stored date in whole seconds, or its modifyTime is not positive. Example: 5500 ms
		// and 5999 ms both give 5, so that item is kept.
		if ((this.cache.entry == null) || (!localFile.exists()) || (((PictureItem)this.cache.items.get(i)).modifyTime / 1000L > this.cache.entry.date / 1000L) || (((PictureItem)this.cache.items.get(i)).modifyTime / 1000L <= 0L)) {
		      if (this.cache.entry != null) {
		            this.cache.cacheDb.delThumbCache(this.cache.entry.path, Long.valueOf(this.cache.entry.localModified));
		      }
		      // Each pending request holds exactly one item, keyed by modifyTime and then by its
		      // position in items.
		      requestMap = new HashMap();
		      HashMap<Integer, PictureItem> indexMap = new HashMap();
		      indexMap.put(i, (PictureItem)this.cache.items.get(i));
		      requestMap.put(((PictureItem)this.cache.items.get(i)).modifyTime, indexMap);
		      this.cache.pendingRequests.add(requestMap);
		}
	    i++;
	  }
	  
	  // After the loop, entry holds the last item's lookup result. A new record is made only if
	  // that was null, and entry is then reused for every thumbnail saved below.
	  if (this.cache.entry == null) {
		    this.cache.entry = new CacheInfo();
	  }
	  
	  // Thumbnails are requested in batches of at most nine
	  int offset = 0;
	  // Example: 20 queued requests give batches of 9, 9 and 2, with zip names ending _0_9, _9_18
	  // and _18_20.
	  int remaining = this.cache.pendingRequests.size();
      while (remaining > 0 && HttpRequest.downloading) {
	    int batchSize = 0;
	    if (remaining < 9) {
	        batchSize = remaining;
	        remaining = 0;
	    } else {
	    	batchSize = 9;
	    	remaining = remaining - 9;
	    }
        this.cache.cachePath = thumbDir + this.cache.albumId + "_" + offset + "_" + (offset + batchSize) + ".zip";
        ArrayList<String> hashes = new ArrayList();
	    // offset advances inside this loop and carries over to the next batch, so each request is
	    // sent once.
	    for (int count = 0; count < batchSize && offset < this.cache.pendingRequests.size(); offset++) {
	      for (Map.Entry<Long, Map<Integer, PictureItem>> requestEntry : ((Map<Long, Map<Integer, PictureItem>>)this.cache.pendingRequests.get(offset)).entrySet()) {
  	      	Map<Integer, PictureItem> itemsByIndex = requestEntry.getValue();
            Iterator<Map.Entry<Integer, PictureItem>> iterator = itemsByIndex.entrySet().iterator();
            while (iterator.hasNext())
            {
                Map.Entry<Integer, PictureItem> itemEntry = iterator.next();
	        	PictureItem pictureItem = itemEntry.getValue();
	        	hashes.add(pictureItem.hash);
	        	// Each hash is keyed to its request's index map, so results returned by hash can
	        	// be traced back to positions in items.
	        	this.cache.downloadMap.put(pictureItem.hash, itemsByIndex);
            }
	      }
	      count++;
	    }

	    boolean downloaded = false;
	    try{
	    	  // Resetting first means a thrown request leaves an empty path rather than the
	    	  // previous batch's result.
	    	  this.cache.pendingPath = "";
	    	  this.cache.pendingPath = HttpRequest.getThumbImageZipByHash(this.cache.context, JsonParser.toJsonArrayString(hashes), this.cache.cachePath, "");
		      if (this.cache.pendingPath.length() > 0) {
		        File zipFile = new File(this.cache.cachePath);
		        // 46 is '.', so .../album_0_9.zip unpacks into .../album_0_9/.
		        int dotIndex = this.cache.cachePath.lastIndexOf(46);
		        String extractDir = this.cache.cachePath.substring(0, dotIndex) + "/";
		        File extractDirFile = new File(extractDir);
		        if (!extractDirFile.exists())
		          extractDirFile.mkdirs();
		        ZipExtractor.unzip(zipFile, extractDir);
		        zipFile.delete();
		        HashMap<Integer, String> thumbsByIndex = new HashMap();
		        // The unpacked Path2ThumbMap.json maps each hash to its thumbnail path.
		        Map<String, String> pathMap = JsonParser.loadPathMap(extractDir, "Path2ThumbMap.json");
		        Set<Map.Entry<String, String>> pathEntries = pathMap.entrySet();
		        for (Map.Entry<String, String> pathEntry : pathEntries) {
		            String hash = pathEntry.getKey();
			        String thumbPath = pathEntry.getValue();
			        // A missing path, or one outside the extraction folder, is skipped and gets
			        // neither a record nor an index.
			        if (thumbPath == null || !isInside(extractDirFile, thumbPath))
			          continue;
			        Integer index = -1;
			        // Each index map holds one item, so this loop leaves index and pictureItem set
			        // to it.
			        Iterator<Map.Entry<Integer, PictureItem>> itemIterator = ((Map<Integer, PictureItem>)this.cache.downloadMap.get(hash)).entrySet().iterator();
			        PictureItem pictureItem = null;
			        while (itemIterator.hasNext())
			        {
			          Map.Entry<Integer, PictureItem> itemEntry = itemIterator.next();
			          index = itemEntry.getKey();
			          pictureItem = itemEntry.getValue();
			          thumbsByIndex.put(index, thumbPath);
			        }
			        // The album id is stored in the time field and userDir in equipmentName.
			        this.cache.entry.url = pictureItem.path;
			        this.cache.entry.path = thumbPath;
			        this.cache.entry.type = this.cache.type;
			        this.cache.entry.name = pictureItem.name;
			        this.cache.entry.date = pictureItem.modifyTime;
			        this.cache.entry.localModified = new File(thumbPath).lastModified();
			        this.cache.entry.localBytes = new File(thumbPath).length();
			        this.cache.entry.time = this.cache.albumId;
			        this.cache.entry.size = pictureItem.size;
			        this.cache.entry.position = index;
			        this.cache.entry.equipmentName = Cache.userDir;
			        this.cache.cacheDb.initThumbCache(this.cache.entry);
		        }
		        Logger.log(Cache.class, "PATH_TO_THUMB\u89e3\u6790\u6570\u91cf:" + thumbsByIndex.size());
		        this.cache.postMessage(268435454, thumbsByIndex);
		        downloaded = true;
		      } else 
		    	this.cache.errorMessage = this.cache.context.getString(R.string.alt_filenotfoundexception);
	    	} catch (ConnectTimeoutException e) {
	    		this.cache.errorMessage = this.cache.context.getString(R.string.alt_responce_timeout);
		    } catch (SocketTimeoutException e) {
		      this.cache.errorMessage = this.cache.context.getString(R.string.alt_responce_timeout);
		    } catch (HttpException e) {
		      this.cache.errorMessage = this.cache.context.getString(R.string.alt_httpException);
		    } catch (ApiException e) {
		      this.cache.errorMessage = e.getMessage();
		    } catch (ServerException e) {
		      // A ServerException clears the error text, so the finally block ends the run without
		      // posting one.
		      this.cache.errorMessage = null;
		    } catch (Exception e) {
		      this.cache.errorMessage = e.getMessage();
		    }  finally {
		        // For a failed batch, an empty errorMessage ends run, while a non-empty one posts
		        // message 0 and lets the next batch go ahead.
		        if (!downloaded)
		          if (TextUtils.isEmpty(this.cache.errorMessage))
		        	  return;
		          else
		        	  this.cache.postMessage(0, null);
		      }
		  }
  }
}
