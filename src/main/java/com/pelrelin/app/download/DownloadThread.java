/*
 * Downloads one fixed-size block of a file over HTTP into a RandomAccessFile, resuming from a
 * given byte position and reporting each written chunk to the owning MultiThreadDownloadTask. The
 * constructor works out how much of the block is already done. run() then requests the rest,
 * writes until the block is full, and retries failed attempts. The owner polls isFinished and
 * getErrorCode, and cancel sets a flag that the read loop checks between chunks. The file handle
 * is closed when run() returns.
 */
package com.pelrelin.app.download;

import android.content.Context;

import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.connection.HttpRequester;
import com.pelrelin.app.connection.ResponseErrorParser;
import com.pelrelin.app.util.NetworkUtils;
import com.pelrelin.common.ServerException;

import share.system.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public final class DownloadThread extends Thread {

	private int index = -1;
	private URL url;
	private RandomAccessFile file;
	private long blockSize;
	private MultiThreadDownloadTask owner;// 文件下载任务对象
	private long downLength;
	private long totalLength;

	private int errorCode;
	private long startPos;
	private int retryCount = 0;
	private boolean finished = false;
	private boolean stopped = false;

	public DownloadThread(final MultiThreadDownloadTask owner, URL url, RandomAccessFile file, long blockSize, long startPos, int index) {
		this.url = url;
		this.file = file;
		this.blockSize = blockSize;
		this.startPos = startPos;
		this.owner = owner;
		this.index = index;
		// index is 1-based, so the block starts at (index - 1) * blockSize; e.g. blockSize 1000,
		// index 3 and startPos 2400 give downLength 400.
		downLength = startPos - (index - 1) * blockSize;
		stopped = false;
		errorCode = 0;
		Logger.log(getClass(), "Thread: " + this.index + " startPos:" + startPos + " downLength:" + downLength + " block:" + blockSize);
	}

	/**
	 * Returns 0 for a non-200 status. Otherwise it maps the server error id from the body: 7 or
	 * 1003 give 2, 20 or 1001 give 3, and anything else 1. If parsing throws, the value set so far
	 * is returned.
	 */
	private int checkResponse(HttpResponse response) {
		int ret = 1;
		try {
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				ret = 0;
			} else {
				int errorId = ResponseErrorParser.getResponseError(HttpRequest.decompressResponse(response));
				// 将服务器返回的错误码映射为下载错误码
				switch (errorId) {
				case 7:
				case 1003:
					ret = 2;
					break;
				case 20:
				case 1001:
					ret = 3;
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			Logger.log(this.getClass(), "Exception message: " + e.getMessage());

		}
		return ret;
	}

	public final boolean isFinished() {
		// True once either the stopped flag or the finished flag is set.
		return (stopped) ? stopped : finished;
	}

	public final int getErrorCode() {
		return errorCode;
	}

	public final void cancel() {
		stopped = true;
	}

	@Override
	public final void run() {
		InputStream inputStream = null;
		String downLoadUrl = url.toString();
		if (downLength < blockSize) {
			Context context = owner.getContext();
			// Runs HttpRequest.initialize() first when no cookie is held and redirects are
			// enabled; a failure here is only printed, and the download still goes ahead.
			if ((HttpRequest.cookie == null || HttpRequest.cookie.length() <= 0) && HttpRequest.redirectEnabled) {
				Logger.log(getClass(), "reLogin");
				try {
					HttpRequest.initialize();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			byte[] buffer = new byte[8 * 1024];
			// retryCount allows the values 0 to 3, so a block gets at most four attempts; the
			// finally block marks the thread stopped once the count passes 3.
			while (retryCount <= 3 && !finished && !stopped) {
				try {
					// With no network and startPos still 0, the thread ends as finished with
					// errorCode left unchanged.
					if (!NetworkUtils.isNetworkAvailable(context) && startPos == 0) {
						// 没网络，直接结束，不做提示
						stopped = false;
						finished = true;
						break;
					}

					//当前下载的起始位置
					HttpResponse response = HttpRequester.getFromPos(context,downLoadUrl,startPos);

					int statusCode = response.getStatusLine().getStatusCode();
					if (statusCode ==  HttpStatus.SC_PARTIAL_CONTENT || statusCode == HttpStatus.SC_OK) {
						final HttpEntity entity = response.getEntity();
						totalLength = startPos + entity.getContentLength();

						final Header[] headers = response.getHeaders("Content-Type");
						boolean rejected = false;
						// 遇到非下载类型的头时检查服务器是否返回了错误
						for (int i = 0; headers != null && i < headers.length; i++) {
							String type = headers[i].getValue();
							if (type != null && (type.startsWith("application/x-download") || type.startsWith("application/octet-stream"))) {
								break;
							}
							errorCode = checkResponse(response);
							if (errorCode != 0) {
								rejected = true;
								break;
							}
						}
						if (rejected) {
							retryCount++;
							continue;
						}

						Logger.log(getClass(), "startPos:" + startPos + " filesize:" + totalLength + ":" + owner.getFileSize());
						inputStream = entity.getContent();
						int bytesRead;
						while (downLength < blockSize && (bytesRead = inputStream.read(buffer)) != -1 && !stopped) {
							// Clamps the write so that it never runs into the next block; e.g.
							// with blockSize 1000 and downLength 900, an 8192-byte read writes
							// only 100 bytes.
							if (bytesRead > blockSize - downLength) {
								bytesRead = (int) (blockSize - downLength);
							}
							file.write(buffer, 0, bytesRead);
							downLength += bytesRead;
							startPos += bytesRead;
							
							// The value passed on is the absolute file position just past the data
							// written so far for this block.
							owner.updateOffset(index,(index - 1) * blockSize +downLength);//更新完成的offset
							owner.addDownloaded(bytesRead);//下载进度刷新
							//设置请求状态为表示文件开始下载
							DownloadTask.setRunning(true);
						}
						if(downLength >= blockSize){
							Logger.log(getClass(), "Thread: " + index + " DownLoad downLength:" + downLength);
							if(!stopped)
							finished = true;
							interrupt();
						}
					} else {
						Logger.log(getClass(), "Http response status: " + statusCode);
						retryCount++;
					}
				} catch (SocketTimeoutException timeout){
					errorCode = 6;
					finished = true;
					break;
				}catch (ServerException serverEx) {
					break;
				} catch (Exception e) {
					Logger.log(getClass(), index + ":" + e.getMessage());
					retryCount++;
					if (!stopped) {
						try {
							// Waits five seconds before the next attempt unless the thread was
							// cancelled.
							Thread.sleep(5 * 1000L);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					}
				} finally {
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						inputStream = null;
					}
					if (retryCount > 3) {
						stopped = true;
					}
				}
			}
		} else {
			// 该块已下载完成
			stopped = false;
			finished = true;
			DownloadTask.setRunning(false);
		}

		try {
			if (file != null) {
				file.close();
			}
		} catch (IOException e) {
		}
	}
}
// End DownloadThread class
