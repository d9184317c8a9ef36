/*
 * Produces thumbnail bitmaps backed by a DiskLruCache kept in the "http" cache directory.
 * fetchBitmapByRequest fills a missing entry from a local file in the "zips" directory, shrinking
 * it to at most 170px per side. fetchBitmapByKey fills a missing entry by downloading the key as a
 * URL, adding the token and client id when the user is logged in. Both wait on cacheLock until
 * initDiskCache clears cacheLoading, then decode the entry through its file descriptor, sampled to
 * reqWidth and reqHeight. Failures reach the handler as message 420001, download progress goes out
 * as broadcasts, and closeCacheTask stops further work.
 */
package com.pelrelin.app.gallery.fetch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pelrelin.app.BoxInfo;
import com.pelrelin.app.AppConstants;
import com.pelrelin.app.R;
import com.pelrelin.app.base.GalleryThumbBean;
import com.pelrelin.app.util.DeviceInfo;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.connection.HttpRequester;
import com.pelrelin.app.connection.JsonParser;
import com.pelrelin.app.connection.Md5Util;
import com.pelrelin.app.connection.PenetrateManager;
import com.jakewharton.disklrucache.DiskLruCache;
import com.pelrelin.common.LoginHelper;
import com.pelrelin.common.ServerException;
import share.system.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class ImageFetcher extends ImageResizer {
	/**
	 * Request most recently started by executeRequest; it is kept so that initialize and
	 * closeCacheTask can abort it from another thread and end a blocked read.
	 */
	protected HttpGet currentRequest;
	
	/**
	 * Stays true until initDiskCache has run, and readers wait on cacheLock while it holds;
	 * clearCache sets it back to true before it reopens the cache.
	 */
	protected boolean cacheLoading = true;
	/**
	 * Guards diskCache and cacheLoading; notifyAll on it wakes fetchers that are waiting for the
	 * cache.
	 */
	protected final Object cacheLock = new Object();
	/**
	 * Null when usable space is 10 MiB or less, when opening fails, or after destroy; the fetch
	 * methods then skip the cache and return null.
	 */
	protected DiskLruCache diskCache;
	/**
	 * Set by closeCacheTask; fetchBitmapByKey returns null once it sees this flag.
	 */
	protected boolean destroyed;
	protected File httpCacheDir;
	/**
	 * Set to true when a ServerException stops a download; while true, fetchBitmapByKey sends no
	 * failure message.
	 */
	public boolean downloadAborted = false;
	/**
	 * The error_code taken from the body of the last non-200 response, sent as arg1 of the failure
	 * message; it is -1 until a response supplies one.
	 */
	private int errorCode = -1;

	/**
	 * Cancelled and interrupted by cancelTask.
	 */
	ImageLoadThread currentTask = null;
	
	/**
	 * Holds source images named by album name; fetchBitmapByRequest deletes each one after using
	 * it.
	 */
	protected File zipCacheDir;
	
	
	protected Handler handler;
	protected Context context;
	
	/**
	 * Only works out the two cache directories; the disk cache is not opened until flushCache
	 * calls initDiskCache, and fetches wait until then.
	 */
	public ImageFetcher(Context context, int imageWidth, int imageHeight, Handler handler) {
		super(context, imageWidth, imageHeight);
		
		httpCacheDir = CacheUtils.getDiskCacheDir(context, "http");
		zipCacheDir = CacheUtils.getDiskCacheDir(context, "zips");
		
		this.handler = handler;
		this.context = context;
	}
	
	/**
	 * The cache key is the MD5 hex of thumbRequest.toString(), so requests with equal strings
	 * share one entry. Returns null when there is no disk cache, when the source file is missing
	 * or cannot be decoded, or when the entry cannot be read.
	 */
	Bitmap fetchBitmapByRequest(ThumbRequest thumbRequest) {
		DiskLruCache.Snapshot snapshot = null;
		FileInputStream fis = null;
		FileDescriptor fd = null;
		Bitmap bmp = null;
		final String key = Md5Util.md5Hex(thumbRequest.toString());
		Log.e("123", "get key " + key);
		synchronized (cacheLock) {
			/* Wait for cache to finish loading */
			while (cacheLoading) {
				try {
					cacheLock.wait();
				} catch (InterruptedException ignore) { }
			}
			if (diskCache != null) {
				try {
					snapshot = diskCache.get(key);
					
					if (snapshot == null) {
						// edit returns null while another edit of the same key is open; the code
						// then only re-reads the snapshot.
						DiskLruCache.Editor editor = diskCache.edit(key);
						if (editor != null) {
							OutputStream out = null;
							
							out = editor.newOutputStream(0);

							boolean success = false;
							GalleryThumbBean lb = thumbRequest.thumbBean;
							String filepath = lb.getAlbumName();
							if(!zipCacheDir.exists()){
								zipCacheDir.mkdirs();
							}
							File file = new File(zipCacheDir, filepath);
							if(!file.exists()){
							 	success = false;
							}else{
								//判断缩略图有没有超出170px，超出就缩放后写入JPEG，没超就直接复制文件
								BitmapFactory.Options options = new BitmapFactory.Options();
								options.inJustDecodeBounds= true;
								BitmapFactory.decodeFile(file.getAbsolutePath(), options);
								// A bounds-only decode reports -1 for a file that is not a
								// decodable image, and such a file is deleted without writing an
								// entry.
								if(options.outHeight == -1||options.outWidth == -1){
									file.delete();
									success = false;
								}else{
									// For example, a 120x160 image is copied byte for byte, while
									// a 400x300 image is fully decoded and re-encoded.
									if(options.outHeight <= 170 && options.outWidth <=170 ){    
					                    success = copyFileToStream(file, out);
					                }else{
					                	options.inJustDecodeBounds = false;
					                	Bitmap decoded = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
										if (decoded != null) {
											int oringinH = decoded.getHeight();
											int oringinW = decoded.getWidth();
											int ww,mw;
											// Each side is capped at 170 on its own: 400x300 asks
											// scaleBitmap for 170x170, and 400x100 asks for
											// 170x100.
											if(oringinW>170){ mw = 170;}else{mw = oringinW;}
											if(oringinH>170){ ww = 170;}else{ww = oringinH;}
											Bitmap scaled = BitmapUtils.scaleBitmap(decoded, mw, ww, 0);
											if (scaled != null) {
												success = scaled.compress(Bitmap.CompressFormat.JPEG, 100, out);
											}
										} else {
											success = false;
										}
					                }
									// The source is deleted after the copy or scaling attempt,
									// whether that attempt succeeded or not.
									file.delete();
								}
							}
							
							// Closed before commit or abort on every branch, so no file handle is left open.
							try {
								out.close();
							} catch (IOException e) {
								success = false;
							}
							if (success) {
								editor.commit();
							} else {
								editor.abort();
							}
						}
						// The snapshot is read again so that a just-committed entry can be opened;
						// after an abort this still yields null.
						snapshot = diskCache.get(key);
					}
					if (snapshot != null) {
						// The descriptor is taken so that decoding can run after the lock is
						// released.
						fis = (FileInputStream) snapshot.getInputStream(0);
						fd = fis.getFD();
					}
				} catch (IOException e) {
					Log.e("ImageFetcher", "processBitmap - " + e);
				} catch (IllegalStateException e) {
					Log.e("ImageFetcher", "processBitmap - " + e);
				} finally {
					// The stream is closed here only when no descriptor was obtained; otherwise it
					// stays open for the decode below and is closed afterwards.
					if (fd == null && fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		if (fd != null) {
			final int imageWidth = reqWidth;
			final int imageHeight = reqHeight;
			bmp = decodeSampledBitmapFromDescriptor(fd, imageWidth, imageHeight);
		}
		
		if (fis != null) {
			try {
				fis.close();
			} catch (IOException e) {
			}
		}
		
		return bmp;
	}
	
	/**
	 * key is the URL itself; the cache entry is stored under its MD5 hex.
	 */
	private Bitmap fetchBitmapByKey(String key) {
		final String httpKey = Md5Util.md5Hex(key);
		DiskLruCache.Snapshot snapshot = null;
		FileInputStream fis = null;
		FileDescriptor fd = null;
		Bitmap bitmap = null;
		
		synchronized (cacheLock) {
			/* Wait for cache to finish loading */
			while (cacheLoading) {
				try {
					cacheLock.wait();
				} catch (InterruptedException ignore) { }
			}
			// Wakes the other waiters before leaving, so they also see the flag and return.
			if (destroyed) {
				cacheLock.notifyAll();
				return null;
			}
			if (diskCache != null) {
				try {
					snapshot = diskCache.get(httpKey);
					
					if (snapshot == null) {
						DiskLruCache.Editor editor = diskCache.edit(httpKey);
						if (editor != null) {
							// Decides whether executeRequest rewrites the URL through
							// HttpRequester.replacePenetrateUrl.
							boolean isUploaded = PenetrateManager.isPenetrating();
							if (downloadToStream(key, editor.newOutputStream(0), isUploaded)) {
								editor.commit();
							} else {
								editor.abort();
								// 下载被中止时不发送错误消息
								if (handler != null && !downloadAborted) {
									Message message = new Message();
									// The handler gets the URL in obj and the last server error
									// code in arg1.
									message.what = 420001;
									message.obj = key;
									message.arg1 = errorCode;
									handler.sendMessage(message);
								}
							}
						}
						snapshot = diskCache.get(httpKey);
					}
					if (snapshot != null) {
						fis = (FileInputStream) snapshot.getInputStream(0);
						fd = fis.getFD();
					}
				} catch (IOException e) {
					Log.e("ImageFetcher", "processBitmap - " + e);
				} catch (IllegalStateException e) {
					Log.e("ImageFetcher", "processBitmap - " + e);
				} finally {
					if (fd == null && fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}
		if (fd != null) {
			final int imageWidth = reqWidth;
			final int imageHeight = reqHeight;
			bitmap = decodeSampledBitmapFromDescriptor(fd, imageWidth, imageHeight);
		}

		if (fis != null) {
			try {
				fis.close();
			} catch (IOException e) {
			}
		}
		
		return bitmap;
	}
	
	/**
	 * Builds the final URL and runs a GET on it. Returns null when the user is logged in but no
	 * token can be found, either in memory or in storage.
	 */
	private HttpResponse executeRequest(String key, boolean isUploaded) throws IOException {
		HttpResponse result = null;
		if (isUploaded) {
			key = HttpRequester.replacePenetrateUrl(key);
		} else if (key.contains("GetThumbImage?")) {
			try {
				BoxInfo boxInfo = HttpRequest.getFileServerInfo(context);
				
				key = boxInfo.url + "/" + AppConstants.webMessageKey + "/" +
						boxInfo.md5 + "/" + key.substring(key.indexOf("GetThumbImage?"));
			} catch (ServerException e1) {
			} catch (Exception e) {
				e.printStackTrace();
				// This runs on a worker thread; the toast is shown from the main thread.
				final Context ctx = context;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (ctx != null) {
							Toast.makeText(ctx, R.string.server_error, Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		}

		LoginHelper loginHelper = new LoginHelper(context);
		if (LoginHelper.isLoggedIn()) {
			String token = LoginHelper.getToken();
			// token为空时，从本地获取token
			if (TextUtils.isEmpty(token)) {
				token = loginHelper.getStoredToken();
			}
			// 本地无token时，返回
			if (TextUtils.isEmpty(token)) {
				return null;
			}
			String clientId = DeviceInfo.getClientId(context);
			// Appended with "&", so the key is expected to already carry a query string.
			key += "&token_id=" + token + "&client_id=" + clientId;
		}
		
		Log.d("ImageFetcher", "connection Uri = "
				+ key.replaceAll("token_id=[^&]*", "token_id=***"));
		HttpGet request = currentRequest = new HttpGet(key);
		HttpClient client = new DefaultHttpClient();
		
		//设置连接超时和 Socket 超时
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 30000);
		HttpConnectionParams.setSoTimeout(client.getParams(), 30000);
		HttpResponse res = client.execute(request);
		Log.d("ImageFetcher", "httpResponse :" + res);
		result = res;
		return result;
	}

	/**
	 * Copies the file into out and closes both streams; closing the buffered wrapper also closes
	 * out. Returns false on any exception during the copy.
	 */
	private static boolean copyFileToStream(File input, OutputStream out) {
		Boolean success = false;
		BufferedOutputStream o = null;
		BufferedInputStream inputStream = null;
		 try {
			 inputStream = new BufferedInputStream(new FileInputStream(input), 8192);
			 o = new BufferedOutputStream(out, 8192);
			 byte buf[] = new byte[512];
			 int len;
			 while((len = inputStream.read(buf,0,buf.length)) != -1) {
				 o.write(buf,0,len);
			 }
			 success = true;
		 } catch(Exception ex) {
				success = false;
		 } finally {
				if (inputStream != null) {
						try {
								inputStream.close();
						} catch (final IOException e) {
								e.printStackTrace();
						}
				}
				if (o != null) {
						try {
								o.close();
						} catch (final IOException e) {
								e.printStackTrace();
								Log.e("123","IOException +++++++++++++");
						}
				}
		}
		return success;
	}

	private boolean downloadToStream(String urlString, OutputStream outputStream, boolean isUploaded) {
		// keepSession true allows exactly one retry after a session error.
		return downloadUrl(urlString, outputStream, isUploaded, true);
	}
	
	/**
	 * Returns true only when a 200 response with an image content type has been fully copied into
	 * outputStream; every path closes outputStream.
	 */
	private boolean downloadUrl(String urlString, OutputStream outputStream, boolean isUploaded, boolean keepSession) {
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
		BufferedOutputStream out = null;
		BufferedInputStream inputStream = null;
		InputStream in = null;
		try {
			HttpResponse httpResponse = executeRequest(urlString, isUploaded);
			// decompressResponse runs only on a 200 response; its result is checked for null on
			// the next line.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				httpResponse = HttpRequest.decompressResponse(httpResponse);
			}
			if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				Header header = httpResponse.getEntity().getContentType();
				// A body that is not an image is read as JSON. A "result" field other than 0 marks
				// an error, which decides whether a retry is made.
				if (header == null || !header.getValue().toLowerCase().contains("image")) {
					String result = EntityUtils.toString(httpResponse.getEntity());
					Log.i("ImageFetcher", "downloadUrlToStream fail for :" + result);
					if (!TextUtils.isEmpty(result)
							&& JsonParser.getJsonIntOrMinusOne(result, "result") != 0) {
						int error_code = JsonParser.getJsonIntOrMinusOne(result, "errCode");

						// For error codes 1029 or 1028, the login state is cleared and, if a
						// stored token exists, the download is retried once with keepSession
						// false; a second such error then returns false.
						if (error_code == 1029
								|| error_code == 1028) {
							LoginHelper.clearLoginState();
							if (keepSession) {
								LoginHelper loginHelper = new LoginHelper(context);
								String token = loginHelper.getStoredToken();
								
								return TextUtils.isEmpty(token) ? false : downloadUrl(urlString,
										outputStream, isUploaded, false);
							}
						} else if (isUploaded) {
							// A failed penetrating download is retried once on the direct route,
							// with isUploaded set to false.
							return downloadToStream(urlString, outputStream, false);
						}
					}
					return false;
				}
				in = httpResponse.getEntity().getContent();
				long totalLength = httpResponse.getEntity().getContentLength();
				long total = 0; // 总共读取到文件的长度
				int count = 0; // 已发送的进度百分比
				inputStream = new BufferedInputStream(in, 8192);
				out = new BufferedOutputStream(outputStream, 8192);
				Log.d("ImageFetcher", "downloadUrlToStream");
				byte[] buffer = new byte[8192];
				int len;
				while ((len = inputStream.read(buffer, 0, 8192)) != -1) {
					out.write(buffer, 0, len);
					total += len;
					// 实现进度的百分比显示
					final long percentage = (100 * total) / totalLength;
					if (percentage > count) {
						count++;
						// 发送进度广播
						final Intent intent = new Intent("package com.pelrelin.app.gallery.util.PERCENTAGE");
						intent.putExtra("download_length", totalLength);
						intent.putExtra("download_size", total);
						intent.putExtra("download_url", urlString);
						intent.putExtra("download_exception", false);
						context.sendBroadcast(intent);
					}
				}
				return true;
			} else {
				// A non-200 response keeps its "error_code" field in errorCode for the failure
				// message; note that this is a different field name from the "errCode" read above.
				String result = EntityUtils.toString(httpResponse.getEntity());
				Logger.log(ImageFetcher.class, "401 403 error result:" + result);
				if (!TextUtils.isEmpty(result)
						&& JsonParser.getJsonIntOrMinusOne(result, "error_code") != -1) {
					errorCode = JsonParser.getJsonIntOrMinusOne(result, "error_code");
				}
				return false;
			}
		} catch (final ServerException e) {
			// Marks the download as aborted so that fetchBitmapByKey sends no failure message.
			downloadAborted = true;
			return false;
		} catch (final Exception e) {
			if (context != null) {
				e.printStackTrace();
				final Intent intent = new Intent("package com.pelrelin.app.gallery.util.PERCENTAGE");
				intent.putExtra("download_exception", true);
				context.sendBroadcast(intent);
			}
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
				// Also closes the cache stream on the ways out that never wrapped it.
				outputStream.close();
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
	}	
	/**
	 * Opens a 10 MiB cache with version 1 and one value per entry, and only when more than 10 MiB
	 * is usable. cacheLoading is cleared and waiters are notified even if the cache stays null, so
	 * fetches go on and return null.
	 */
	private void initDiskCache() {
		if (!httpCacheDir.exists()) {
			httpCacheDir.mkdirs();
		}
		
		synchronized (cacheLock) {
			if (CacheUtils.getUsableSpace(httpCacheDir) > 10 * 1024 * 1024L) {
				try {
					diskCache = DiskLruCache.open(httpCacheDir, 1, 1, 10 * 1024 * 1024L);
				} catch (final IOException e) {
					diskCache = null;
				}
			}
			cacheLoading = false;
			cacheLock.notifyAll();
		}
	}


	@Override
	protected Bitmap processBitmap2(Object data) {
		// The string form of data is used as the download URL and cache key.
		return fetchBitmapByKey(String.valueOf(data));
	}

	@Override
	protected final void flushCache() {
		super.flushCache();
		initDiskCache();
	}

	@Override
	protected final void clearCache() {
		// Deletes the cache directory's entries and reopens an empty cache; initDiskCache takes
		// the same lock again, which Java monitors allow. A null or closed cache is left as it is.
		super.clearCache();
		synchronized (cacheLock) {
			if (diskCache != null && !diskCache.isClosed()) {
				try {
					diskCache.delete();
				} catch (final IOException e) {
					Log.e("ImageFetcher", "clearCacheInternal - " + e);
				}

				diskCache = null;
				cacheLoading = true;
				
				initDiskCache();
			}
		}
		
	}
	
	/**
	 * Handles only a List of ImageItem, and any other data is ignored. Each item gets a
	 * placeholder AsyncDrawable that holds its task, and the loop stops as soon as exitTasksEarly
	 * is set.
	 */
	public final void loadImages(Object data) {
		List<ImageItem> imageItems;
		BitmapWorkerTask task;
		AsyncDrawable asyncDrawable;
		
		if (data instanceof List) {
			imageItems = (List<ImageItem>) data;
			for (int i = 0; i < imageItems.size(); i++) {
				ImageItem item = imageItems.get(i);
				if (exitTasksEarly) {
					return;
				}
				task = new BitmapWorkerTask(this, item.imageView, item);
				asyncDrawable = new AsyncDrawable(resources, loadingBitmap, task);
				
				item.imageView.setImageDrawable(asyncDrawable);
				task.executeOnExecutor(AsyncTaskBase.DEFAULT_EXECUTOR, new Object[]{item.data});
			}
		}
	}
	
	@Override
	protected final void closeCache() {
		super.closeCache();
		synchronized (cacheLock) {
			if (diskCache != null) {
				try {
					diskCache.flush();
				} catch (final IOException e) {
					Log.e("ImageFetcher", "flush - " + e);
				}
			}
		}
	}

	@Override
	protected final void destroy() {
		super.destroy();
		synchronized (cacheLock) {
			if (diskCache != null) {
				try {
					if (!diskCache.isClosed()) {
						diskCache.close();
						diskCache = null;
					}
				} catch (final IOException e) {
					Log.e("ImageFetcher", "closeCacheInternal - " + e);
				}
			}
		}

	}

	@Override
	public final void closeCacheTask() {
			handler = null;
			context = null;

			destroyed = true;
			if (currentRequest != null) {
				currentRequest.abort();
				currentRequest = null;
			}
			super.closeCacheTask();
	}

	@Override
	protected final void initialize() {
		if (currentRequest != null) {
			currentRequest.abort();
			currentRequest = null;
		}
	}
	
	/**
	 * The task is cancelled, then interrupted so that a blocking wait ends, and then the reference
	 * is dropped.
	 */
	public final void cancelTask() {
		if (currentTask != null) {
			currentTask.cancel();
			currentTask.interrupt();
			currentTask = null;
		}
	}

}
