/*
 * Loads a file-type icon into an ImageView off the main thread, caching the downloaded bytes on
 * disk by the MD5 hex of the request string. doInBackground goes through loadIcon, which either
 * decodes the cached file or downloads into a ".tmp" file through downloadWithRetry and
 * openConnection. openConnection rewrites the URL, adds login parameters and keeps the HttpGet in
 * request so that onCancelled can abort it. onPostExecute, on the handler's thread, shows the
 * decoded bitmap, or the FileTypeIcons resource for iconKey when loading failed.
 */
package com.pelrelin.app.async.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.pelrelin.app.BoxInfo;
import com.pelrelin.app.AppConstants;
import com.pelrelin.app.FileTypeIcons;
import com.pelrelin.app.util.DeviceInfo;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.connection.HttpRequester;
import com.pelrelin.app.connection.Md5Util;
import com.pelrelin.app.connection.PenetrateManager;
import com.pelrelin.app.gallery.fetch.CacheUtils;
import com.pelrelin.app.gallery.fetch.ImageResizer;
import com.pelrelin.common.LoginHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public final class FileIconLoader extends BackgroundTask {
	/**
	 * Static and shared by every loader: fetched once, on the first thumbnail URL, and reused
	 * after that.
	 */
	private static BoxInfo serverConfig;
	private final ImageView imageView;
	/**
	 * Held softly; when it has been cleared, the non-proxy branch of openConnection returns null.
	 */
	private final SoftReference contextRef;
	private final String iconKey;
	private final File cacheDir;
	/**
	 * Set by openConnection on the worker thread and cleared in downloadWithRetry's finally block;
	 * onCancelled aborts whatever request is still stored.
	 */
	private HttpGet request;

	public FileIconLoader(Context ctx, ImageView iv, String iconString) {
		imageView = iv;
		contextRef = new SoftReference(ctx);
		iconKey = iconString;
		cacheDir = CacheUtils.getDiskCacheDir(ctx, "FileIcons");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	private HttpResponse openConnection(String urlString, boolean flag) throws IOException {
		if (flag) {
			urlString = HttpRequester.replacePenetrateUrl(urlString);
		} else {
			Context context = (Context) contextRef.get();
			if (context == null)
				return null;
			if (urlString.contains("GetThumbImage?")) {
				try {
					if (serverConfig == null) {
						serverConfig = HttpRequest.getFileServerInfo(context);
					}
					String           s   = urlString.substring(urlString.indexOf("GetThumbImage?"));
					urlString = (new StringBuilder(String.valueOf(serverConfig.url))).append("/").append(AppConstants.webMessageKey).append("/")
	                        .append(serverConfig.md5).append("/").append(s).toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		LoginHelper loginhelper = new LoginHelper((Context) contextRef.get());
		// The session token is tried first and the stored token second; if the user is logged in
		// but neither token exists, no request is made.
		if (LoginHelper.isLoggedIn()) {
			String s1 = LoginHelper.getToken();
			if (TextUtils.isEmpty(s1))
				s1 = loginhelper.getStoredToken();
			if (TextUtils.isEmpty(s1))
				return null;
			String s2 = DeviceInfo.getClientId((Context) contextRef.get());
			urlString = (new StringBuilder(String.valueOf(urlString)))
					.append("&token_id=").append(s1).append("&client_id=")
					.append(s2).toString();
		}
		// The token value is masked before logging.
		Log.d("GetFilesIconTask", (new StringBuilder("connection Uri = "))
				.append(urlString.replaceAll("token_id=[^&]*", "token_id=***")).toString());
		request = new HttpGet(urlString);
		HttpResponse httpresponse = (new DefaultHttpClient()).execute(request);
		Log.d("GetFilesIconTask", (new StringBuilder("httpResponse :")).append(
				httpresponse).toString());
		return httpresponse;
	}

	private boolean downloadToStream(String dataString, OutputStream out,
			boolean isUseProxy) {
		return downloadWithRetry(dataString, out, isUseProxy, true);
	}

	/**
	 * allowRetry limits token recovery to one retry, because the recursive call passes false. The
	 * proxy fallback re-enters with isUseProxy false, so the chain ends after the proxy attempt,
	 * one direct attempt and their retries.
	 */
	private boolean downloadWithRetry(String dataString, OutputStream out,
			boolean isUseProxy, boolean allowRetry) {
		BufferedOutputStream bufOut = null;
		InputStream inStream = null;
		BufferedInputStream bufIn = null;
		try {
			HttpResponse httpResponse = openConnection(dataString, isUseProxy);
			// A null from openConnection makes getStatusLine throw, and the catch turns that into
			// false. A null from decompressResponse is caught by the check below.
			if (httpResponse.getStatusLine().getStatusCode() == 200)
				httpResponse = HttpRequest.decompressResponse(httpResponse);
			if (httpResponse == null
					|| httpResponse.getStatusLine().getStatusCode() != 200) {
				return false;
			}
			Header contentType = httpResponse.getEntity().getContentType();
			// A non-image body is read as a JSON error description instead of as icon bytes.
			if (contentType == null
					|| !contentType.getValue().toLowerCase()
							.contains("image")) {
				String responseString = EntityUtils.toString(httpResponse
						.getEntity());
				Log.d("GetFilesIconTask",
						(new StringBuilder("downloadUrlToStream fail, for :"))
								.append(responseString).toString());
				JSONObject jsonData = new JSONObject(responseString);
				if (jsonData.getInt("result") == 1) {
					int errCode = jsonData.getInt("errCode");
					// Token rejected: drop it and retry once with the stored token
					switch (errCode) {
					case 1029:
					case 1028:
						LoginHelper.clearLoginState();
						if (!allowRetry) {
							break;
						}

						LoginHelper loginhelper = new LoginHelper(
								(Context) contextRef.get());
						String s = loginhelper.getStoredToken();
						if (TextUtils.isEmpty(s)) {
							return false;
						} else {
							return downloadWithRetry(dataString, out,
									isUseProxy, false);
						}

					default:
						break;
					}
				}
				// Any error received through the proxy is retried once over a direct connection.
				if (isUseProxy) {
					return downloadToStream(dataString, out, false);
				}
				return false;
			}

			inStream = httpResponse.getEntity().getContent();
			httpResponse.getEntity().getContentLength();
			bufIn = new BufferedInputStream(inStream, BUFF_SIZE);
			bufOut = new BufferedOutputStream(out, BUFF_SIZE);
			Log.d("GetFilesIconTask", "downloadUrlToStream");
			byte dataBuffer[] = new byte[BUFF_SIZE];

			int bytesRead;
			while ((bytesRead = bufIn.read(dataBuffer, 0, BUFF_SIZE)) != -1) {
				bufOut.write(dataBuffer, 0, bytesRead);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Closing bufOut flushes its buffer and also closes the caller's stream.
			try {
				if (inStream != null) {
					inStream.close();
				}
				if (bufOut != null) {
					bufOut.close();
				}
				if (bufIn != null) {
					bufIn.close();
				}
			} catch (IOException ioException) {
			}
			// Cleared so that a later onCancelled does not abort a finished request.
			request = null;
		}
	}

	/**
	 * Example: params[0] "u" is cached as cacheDir/md5Hex("u") and downloaded via
	 * cacheDir/md5Hex("u").tmp.
	 */
	private BitmapDrawable loadIcon(final Object... params) {
		BitmapDrawable result = null;
		String dataString = String.valueOf(params[0]);
		Log.w("GetFilesIconTask", "dataString = " + dataString);
		String MD5String = Md5Util.md5Hex(dataString);
		Log.w("GetFilesIconTask", "dataDM5 = " + MD5String);
		final File cachedFile = new File(cacheDir, MD5String);
		final File cachedTempFile = new File(cacheDir, MD5String + ".tmp");
		Bitmap bitmap = null;
		FileOutputStream fos = null;
		if (!cachedFile.exists()) {
			if (cachedTempFile.exists())
				cachedTempFile.delete();
			// Any leftover temp file is removed again when the VM exits.
			cachedTempFile.deleteOnExit();
			try {
				fos = new FileOutputStream(cachedTempFile);
				boolean useProxy = PenetrateManager.isPenetrating();
				if (downloadToStream(dataString, fos, useProxy)) {
					// The rename happens only after a complete download, so a partial file never
					// gets the cache name that the existence check at the top trusts.
					cachedTempFile.renameTo(cachedFile);
					bitmap = ImageResizer.decodeSampledBitmapFromFile(
							cachedFile.getAbsolutePath(), 170, 170);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// When the download fails, the temp file is deleted so the next attempt starts
				// clean.
				if (cachedTempFile.exists())
					cachedTempFile.delete();
			}
		} else {
			// On a cache hit the network is skipped and the file is decoded sampled to about
			// 170x170.
			bitmap = ImageResizer.decodeSampledBitmapFromFile(
					cachedFile.getAbsolutePath(), 170, 170);
		}
		if (bitmap == null) {
			Log.d("GetFilesIconTask", "bitmap is null !!!");
		} else {
			result = new BitmapDrawable(bitmap);
		}
		return result;
	}

	@Override
	protected final Object doInBackground(Object[] aobj) {
		return loadIcon(aobj);
	}

	@Override
	protected final void onPostExecute(Object result) {
		BitmapDrawable bmpDrawable = (BitmapDrawable) result;
		ImageView iv = imageView;
		Log.d("GetFilesIconTask", (new StringBuilder("result ------- "))
				.append(result).toString());
		Log.d("GetFilesIconTask", (new StringBuilder("iv     ---- ")).append(iv)
				.toString());
		if (iv != null) {
			if (bmpDrawable != null) {
				iv.setImageDrawable(bmpDrawable);
				Log.d("GetFilesIconTask",
						(new StringBuilder("iv.setImageDrawable(result) "))
								.append(bmpDrawable).toString());
			} else {
				// A null result, from a failed download or decode, falls back to the static type
				// icon.
				iv.setImageResource(FileTypeIcons.getIconResource(iconKey));
			}
		}
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
		if (request != null) {
			request.abort();
			request = null;
		}
	}

	/**
	 * Used for both buffered streams and for the copy array.
	 */
	private static final int BUFF_SIZE = 2048;
}
