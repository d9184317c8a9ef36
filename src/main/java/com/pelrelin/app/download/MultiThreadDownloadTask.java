/*
 * Downloads one file over HTTP by splitting it into equal blocks, with one DownloadThread per
 * block writing through its own RandomAccessFile. prepare must run first. It builds the URL, works
 * out the file size, loads or creates each thread's start offset in FileDownloadDao, and reports
 * bytes already done. startThreads then starts threads only for unfinished blocks and blocks the
 * caller. It polls once a second, reports progress and error codes through DownloadCallback, and
 * saves the positions the threads report. Threads report bytes through addDownloaded and positions
 * through updateOffset, and cancelThreads stops them.
 */
package com.pelrelin.app.download;

import android.content.Context;

import com.pelrelin.app.base.DownloadTask;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.database.FileDownloadDao;

import share.system.Logger;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MultiThreadDownloadTask {
	
	private Context context;
	private URL url;
	
	/**
	 * Each slot holds the thread for one block, and stays null for a block that was already
	 * complete when startThreads ran.
	 */
	private DownloadThread[] threads;
	/**
	 * Keys are 1-based thread indexes and values are absolute file positions.
	 */
	private Map offsets = new ConcurrentHashMap(); // 缓存各线程最后下载的位置
	/**
	 * Filled by updateOffset from the worker threads and saved to the store on every poll. offsets
	 * is only loaded in prepare and then read.
	 */
	private Map progressMap = new ConcurrentHashMap(); // 缓存各线程当前下载到的位置

	private long fileSize;
	/**
	 * This counts bytes recovered from stored offsets in prepare plus bytes the threads add
	 * through addDownloaded.
	 */
	private long downloaded = 0;
	private FileDownloadDao store;
	private DownloadTask info;
	private long perThreadSize;

	private File file;

	public MultiThreadDownloadTask(Context context, DownloadTask task) {
		file = new File(task.path);
		if (!file.exists()) {
			File tempDir = file.getParentFile();
			if (tempDir != null && !tempDir.exists()) {
				// The parent directories are created so that opening the file in "rw" mode can
				// create it.
				tempDir.mkdirs();
			}
		}

		this.context = context;
		store = new FileDownloadDao(context);
		info = task;
	}

	/**
	 * info.size is used when positive. Otherwise the size comes from a GET's content length. The
	 * result is 0 on a non-200 status or an exception.
	 */
	private int getUrlFileSize() {
		HttpURLConnection conn = null;
		int fileSize = 0;
		if (info.size > 0) {
			fileSize = (int) info.size;
		} else {
			try {
				// These are JVM-wide defaults for sun.net clients, and a failure to set them is
				// only logged.
				System.setProperty("sun.net.client.defaultConnectTimeout", "30000");
				System.setProperty("sun.net.client.defaultReadTimeout", "30000");
			} catch (Exception e) {
				Logger.log(MultiThreadDownloadTask.class, "getUrlFileSize System:" + e.toString());

			}
			try {

				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(30 * 1000);
				conn.setReadTimeout(30 * 1000);
				conn.setRequestMethod("GET");
				conn.setRequestProperty("Cookie", HttpRequest.cookie);
				conn.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
				conn.setRequestProperty("Accept-Language", "zh-CN");
				conn.setRequestProperty("Referer", info.url);
				conn.setRequestProperty("Charset", "UTF-8");
				conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.connect();
				if (conn.getResponseCode() == 200) {
					// getContentLength returns -1 when the length is unknown, and prepare then
					// treats the size as not positive.
					fileSize = conn.getContentLength();
				}
			} catch (Exception e) {
				Logger.log(MultiThreadDownloadTask.class, "getUrlFileSize:" + e.toString());
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		return fileSize;
	}

	public final int getStoredSize() {

		// This returns the row id that getFileUid stores for this url.
		return store.getFileUid(info.url);
	}

	/**
	 * Worker threads call this and updateOffset concurrently.
	 */
	protected final synchronized void addDownloaded(int count) {
		downloaded += count;
	}

	protected final synchronized void updateOffset(int index, long offset) {
		// The key is autoboxed to an Integer so that it matches the keys used in offsets and the
		// stored data.
		progressMap.put(index, offset);
	}

	public final void prepare(final int threadsCount, DownloadCallback c) {
		try {
			Logger.log(MultiThreadDownloadTask.class, "URL:" + info.url);
			Logger.log(MultiThreadDownloadTask.class, "PATH:" + info.path);
			url = new URL(info.url);
		} catch (MalformedURLException e) {
			Logger.log(MultiThreadDownloadTask.class, "init:" + e.getMessage());
			e.printStackTrace();
		}
		
		// When isFileExists is true, the size is fetched again and stored. Otherwise the stored
		// size is used.
		if(store.isFileExists(info.url)){
			Logger.log(getClass(), "New download task. local path " + info.path);
			fileSize = getUrlFileSize();
			store.initFile(info);
			store.updateFileSize(info.url, fileSize);
			info.size = fileSize;
		}else{
			// When the store says the file does not exist, the size saved earlier is used without
			// any network request.
			fileSize = store.getFileSize(info.url);
		}

		Logger.log(MultiThreadDownloadTask.class, "fileSize:" + fileSize);
		if (fileSize > 0) {
			threads = new DownloadThread[threadsCount];
			// The stored offsets for this url replace the empty map built at construction.
			offsets = store.getData(info.url);
			
			// This is ceiling division. For 1001 bytes and 3 threads it gives 334, so blocks start
			// at 0, 334 and 668 and the last one holds 333.
			perThreadSize = fileSize / threads.length
					+ (fileSize % threads.length > 0 ? 1 : 0);

			downloaded = 0;
			// Stored offsets are reused only when there is one per thread. Progress is the sum of
			// each offset minus its block start.
			if (offsets.size() == threads.length) {// 已下载过一部分内容
				// Example with 1001 bytes in three blocks of 334: offsets {1: 100, 2: 400, 3: 668}
				// give 100 + 66 + 0 = 166 bytes already downloaded.
				for (int i = 0; i < threads.length; i++) {
					// 计算已下载过的进度长度
					downloaded += ((Long) offsets.get(i + 1) - perThreadSize * i);
				}
				if (c != null) {
					c.onProgress(downloaded, 0);
				}
				Logger.log(MultiThreadDownloadTask.class, "down ok length:"+downloaded);
			} else {
				Logger.log(MultiThreadDownloadTask.class, "add new download data");
				offsets.clear();
				for (int i = 0; i < threads.length; i++) {
					// Fresh blocks begin at their start position, so nothing counts as downloaded
					// yet.
					offsets.put(i + 1, perThreadSize * i);
				}
				
				// 这里是新下载的文件，初始化该文件的每个线程块的起始位置
				store.initData(info.url, offsets);
			}
		} else {
			if (c != null) {
				// Code 2 reports that no positive size could be determined.
				c.onProgress(0L, 2);
			}
		}
	}

	public final void startThreads(DownloadCallback c) {
		// If prepare found no positive size, threads is null and this method does nothing.
		if (fileSize > 0 && threads != null && threads.length > 0) {
			int okCount = 0;
			try {
				for (int i = 0; i < threads.length; i++) {
					// The second test catches the shorter last block. For example, an offset of
					// 668 + 333 = 1001 equals fileSize, so no thread starts.
					if ((Long) offsets.get(i + 1) - perThreadSize * i < perThreadSize && (Long) offsets.get(i + 1) < fileSize) {
						RandomAccessFile randOut = new RandomAccessFile(file, "rw");
						// Each thread writes through its own handle, which is positioned at its
						// resume offset.
						randOut.seek((Long) offsets.get(i + 1));

						Logger.log(MultiThreadDownloadTask.class, "start");
						// Each thread gets the shared URL, its own file handle, the block length,
						// its resume offset and its 1-based index.
						threads[i] = new DownloadThread(MultiThreadDownloadTask.this, url, randOut, perThreadSize, (Long) offsets.get(i + 1), i + 1);
						// Priority 7 is above Thread.NORM_PRIORITY, which is 5.
						threads[i].setPriority(7);
						threads[i].start();
					} else {
						Logger.log(MultiThreadDownloadTask.class, "the threads:" + i + "is ok!no start");
						threads[i] = null;
						okCount++;
					}
				}
				// When every block is already complete, the method returns without calling the
				// callback.
				if (okCount < threads.length) {// 本地中存在未下载完成的文件
					boolean notFinished = true;
					// Polls once a second. Null slots are blocks that were already complete.
					while (notFinished) {// 循环判断所有线程是否完成下载
						Thread.sleep(1000);
						notFinished = false;// 假定全部线程下载完成
						for (int i = 0; i < threads.length; i++) {
							if (threads[i] != null && !threads[i].isFinished()) {// 如果发现线程未完成下载
								notFinished = true;// 设置标志为下载没有完成
								break;
							}
						}

						if (c != null) {
							// Only thread 1's error code is consulted.
							int errcode = threads[0] != null ? threads[0].getErrorCode() : 0;
							// Codes 2 and 3 wait until every thread is done, while code 6 is
							// reported at once.
							if (errcode == 2 && !notFinished) {
								c.onProgress(downloaded, 2);
							} else if (errcode == 6) {// 网络超时
								c.onProgress(downloaded, 6);
							} else if (errcode == 3 && !notFinished) {
								c.onProgress(downloaded, 3);
							} else if (downloaded < fileSize && !notFinished) {
								// 下载失败
								c.onProgress(downloaded, 1);
							} else {
								// 进度刷新
								c.onProgress(downloaded, 0);
							}
						}
						// The positions are saved after every poll, including the last one, so a
						// later prepare can resume from them.
						store.updateData(info.url, progressMap);
					}
				}
			} catch (Exception e) {
				// Running threads are cancelled first, so a failed sleep or a failure opening a
				// file leaves no thread writing.
				cancelThreads();
				Logger.log(MultiThreadDownloadTask.class, "download:" + e.toString());
				if (c != null) {
					// The name length error is recognised only from the exception message, and it
					// is reported as code 5.
					if (e.getMessage() != null && e.getMessage().contains("ENAMETOOLONG")) {// 文件名过长
						c.onProgress(downloaded, 5);
					} else {
						// 下载失败
						c.onProgress(downloaded, 1);
					}
				}
			}
		}
	}

	//获得上下文
	public final Context getContext() {
		return context;
	}

	public final void cancelThreads() {
		// threads is only set when prepare found a positive size.
		if (threads == null) {
			return;
		}
		for (int i = 0; i < threads.length; i++) {
			if (threads[i] != null) {
				threads[i].cancel();
			}
		}
	}

	public final long getFileSize() {
		// This is 0 until prepare runs, and afterwards it holds whatever size prepare found, which
		// may be 0 or negative.
		return fileSize;
	}
}
