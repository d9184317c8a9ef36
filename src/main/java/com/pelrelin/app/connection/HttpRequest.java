/*
 * Wraps the storage box's HTTP API in static calls that build a URL or form from baseUrl, send it
 * through HttpRequester and turn the JSON reply into app objects or an ApiException. Most public
 * calls go through getJsonResponseWithCookie, postRequest or uploadMultipartRequest. These share
 * one pattern: send the request again once on a 302, collect Set-Cookie pairs into the static
 * cookie, gunzip the body, and repeat once when the reply carries errCode 1028 or 1029 and a
 * stored login token still exists. Downloads go through saveUrlToFile, which streams into a local
 * file with retries, range resumption and progress broadcasts. baseUrl, cookie, redirectEnabled,
 * baseUrlChanged and downloading are static state shared by every call, and login followed by
 * syncEquipment refreshes the equipment cache that the token substitution in uploads reads.
 */
package com.pelrelin.app.connection;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pelrelin.app.BoxInfo;
import com.pelrelin.app.Equipment;
import com.pelrelin.app.AppConstants;
import com.pelrelin.app.FileEntry;
import com.pelrelin.app.FileOperationStatus;
import com.pelrelin.app.R;
import com.pelrelin.app.TransferStats;
import com.pelrelin.app.base.AccountInfo;
import com.pelrelin.app.base.DownloadTask;
import com.pelrelin.app.base.GalleryThumbBean;
import com.pelrelin.app.base.ItemRecord;
import com.pelrelin.app.base.DeviceInfo;
import com.pelrelin.app.database.EquipmentCache;
import com.pelrelin.app.download.DownloadQueueManager;
import com.pelrelin.app.util.BaiduTokenStore;
import com.pelrelin.app.util.NetworkUtils;
import com.pelrelin.account.store.AccountHelper;
import com.pelrelin.account.store.AuthCallback;
import com.pelrelin.config.EquipmentManager;
import com.pelrelin.common.LoginHelper;
import com.pelrelin.common.ServerException;

import share.system.AppLog;
import share.system.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {

	/**
	 * Fixed origin that baseUrl starts from; getFileServerInfo always queries this origin, even
	 * after a redirect has moved baseUrl elsewhere.
	 */
	private static String defaultBaseUrl = "http://my.storage.example/";
	
	/**
	 * Prefix for nearly every API URL. The redirect handling in the request helpers rewrites it to
	 * the scheme, host and port of a 302 Location, so every later call built from it goes to the
	 * new origin.
	 */
	public static String baseUrl = defaultBaseUrl;
	/**
	 * Value sent as the cookie with requests; every success reply that carries Set-Cookie headers
	 * replaces it with their name=value pairs joined by "; ", and a reply without them leaves it
	 * unchanged.
	 */
	public static String cookie = "";
	public static String lastLoginInfo = "";
	/**
	 * When true, a 302 reply makes the request helpers send the same request a second time before
	 * handling the redirect; login turns it off and the redirect handling turns it back on.
	 */
	public static boolean redirectEnabled = true;
	/**
	 * Set by the redirect handling whenever it rewrites baseUrl; authenticateProfile and login
	 * read it to adjust baseUrl afterwards, and login clears it before its own request.
	 */
	private static boolean baseUrlChanged = false;
	/**
	 * Cancellation flag for saveUrlToFile: each pass sets it true, and both the attempt loop and
	 * the read loop stop once it is false, so clearing it from another caller ends a running
	 * download.
	 */
	public static boolean downloading = true;
	
	/**
	 * Fetches metadata for one server path. A reply with result 0 is parsed into a FileEntry.
	 * Error code 1003 gives null, any other failure code becomes ApiException, and an empty reply
	 * becomes HttpException.
	 */
	public static FileEntry getFileInfo(Context context, String filePath) throws IOException, HttpException, ApiException {
		try {
			// Dereferences cookie, so a null cookie fails here with NullPointerException before
			// any request is built; the same call recurs in many methods below.
			cookie.length();

			String result = null;
			String url = baseUrl + "GetFileInfo?filePath=" + URLEncoder.encode(filePath, "UTF-8");
			// URLEncoder encodes spaces as '+'; this rewrites them to %20. A literal '+' in the
			// path was already encoded as %2B, so only spaces change: "a b.txt" becomes "a+b.txt"
			// and then "a%20b.txt".
			url = url.replace("+", "%20");

			result = getJsonResponseWithCookie(context, url, true);
			Logger.log(HttpRequest.class, "response:" + result);
			// getJsonResponseWithCookie returns an empty string after a redirect or an unexpected
			// status, which this call treats as a transport failure.
			if (result.length() == 0) {
				throw new HttpException();
			}

			if (JsonParser.getInt(result, "result") != 0)
			{
				int errorcode = ResponseErrorParser.getErrorCode(result);
				// Only error code 1003 is tolerated, and it yields null instead of an exception;
				// callers must handle a null FileEntry.
				if (errorcode != 1003) {
					throw new ApiException(ResponseErrorParser.getErrorMessage(context, result));
				} else {
					return null;
				}
			}

			return JsonParser.parseFileInfo(result);
		} catch (Throwable e) {
			// sneakyThrow rethrows the caught object as it is, so callers receive the declared
			// IOException, HttpException or ApiException and also undeclared ones such as
			// JSONException or a plain Exception.
			throw sneakyThrow(e);
		}
	}

	/**
	 * Posts the security question, its answer and a SHA-1 hash of the password as one URL-encoded
	 * form string through uploadMultipart, with no fields or files. Success returns an empty
	 * string, a non-zero result becomes ApiException, and an empty or null reply becomes a plain
	 * Exception.
	 */
	public static String authenticateProfile(Context context, String secretQuestion, String secretAns, String password) throws IOException, HttpException, ApiException {
		try {
			String url = baseUrl + "core/authenticateprofile";
			String parameter = "secretqn=" + URLEncoder.encode(secretQuestion, "UTF-8") + "&secretans="
					+ URLEncoder.encode(secretAns, "UTF-8") + "&password=" + Sha1.sha1(password);
			// checkLogin false is forwarded to postFile; the one-time login renewal repeat in
			// uploadMultipartRequest still applies.
			String result = uploadMultipart(context, url, parameter, null, null, false);
			if (result != null && result.length() > 0) {
				if (JsonParser.getInt(result, "result") != 0)
				{
					throw new ApiException(ResponseErrorParser.getErrorMessage(context, result));
				}

				if (baseUrlChanged) {
					String portStr = baseUrl.substring(baseUrl.lastIndexOf(':') + 1);
					baseUrl = baseUrl.replace(portStr, "8880/");
				}
			} else {
				throw new Exception();
			}

			return "";
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Requests a thumbnail sized to the device screen and stores it at localPath through
	 * saveUrlToFile option 2, returning the Last-Modified value of that download.
	 */
	public static String getDeviceThumbImage(Context context, String filePath, String localPath, String lastModify,long fileSize)
			throws IOException, HttpException, ApiException {
		String deviceSize = NetworkUtils.getScreenSize(context);
		// getScreenSize yields "width,height"; "1080,1920" gives width 1080 and height 1920, and
		// text without a comma makes arr[1] throw.
		String[] arr = deviceSize.split(",");
		int width = Integer.valueOf(arr[0]);
		int height = Integer.valueOf(arr[1]);
		cookie.length();

		String url = baseUrl + "GetThumbImage?path=" + URLEncoder.encode(filePath, "UTF-8") + "&width=" + width
				+ "&height=" + height;
		url = url.replace("+", "%20");
		
		return saveUrlToFileDefault(context, url, localPath, lastModify, fileSize, 2);
	}

	/**
	 * Downloads url into localPath and returns the Last-Modified value of the download.
	 * Options 1 and 2 use a plain GET (option 1 limited to the first 512 KB), other options use range requests.
	 */
	private static String saveUrlToFile(Context context, String url, String localPath, String lastModify, long fileSize, int option, boolean checkLogin, int...retryCount) {
		try {
			// tempLastModify starts as the caller's value and is later overwritten with the
			// Last-Modified value of the reply; it is what the method returns.
			String tempLastModify = lastModify;
			// The outer loop normally runs once. It repeats only when a JSON body reports error
			// 1028 or 1029, the login state was cleared and a stored token exists, and it clears
			// checkLogin first so the repeat happens at most once.
			retry:
			while (true) {
				byte[] buffer = new byte[4096];
				// The optional varargs value replaces the default of three attempts for the inner
				// loop; downloadFile and downloadBaiduFile forward it from their own callers.
				int timeOut = 3;
				if (retryCount.length > 0)
				{
					timeOut = retryCount[0];
				}

				downloading = true;
				File file = new File(localPath);
				// Without a local copy the stored timestamp is dropped, so the Last-Modified
				// comparison further down cannot report the file as unchanged and the body is
				// always written.
				if (!file.exists()) {
					lastModify = "";
				} else {
					lastModify = tempLastModify;
				}
				if (option == 1)
				{
					fileSize = 512 * 1024;
				}
				tempLastModify = null;
				// -1 means no error; any other value is a string resource ID that is turned into
				// an Exception with that localized message once the loops end.
				int errorCode = -1;
				// Counts failed attempts; reaching timeOut ends the inner loop and, together with
				// a partial file, triggers deletion of the output.
				int currentCount = 0;
				FileOutputStream outstream = null;
				String newUrl = url;
				// Bytes written so far; range requests start at this offset, so a later pass
				// resumes where the previous body stopped.
				long currentFileSize = 0;
				// True until a body has been accepted; only the first accepted reply has its
				// Last-Modified checked, its Content-Range read and the local file recreated.
				boolean firstRequest = true;
				InputStream instream = null;

				download:
				while (downloading && currentCount < timeOut) {
					HttpResponse httpResponse;
					int statusCode;
					try
					{
						// An offline device ends the download at once with the network-unavailable
						// message without using an attempt.
						if (! NetworkUtils.isNetworkAvailable(context)) {
							errorCode = R.string.alt_network_unavailable;
							break;
						}

						// Options 1 and 2 take the whole body with one GET and use its
						// Content-Length as the expected size; other options request a range from
						// currentFileSize and keep the caller's fileSize as the total.
						if (option == 1 || option == 2)
						{
							httpResponse = HttpRequester.getCookie(context, newUrl, cookie, lastModify, PenetrateManager.isPenetrating());
							fileSize = httpResponse.getEntity().getContentLength();
						}
						else
						{
							httpResponse = HttpRequester.getRange(context, newUrl, cookie, lastModify, currentFileSize, PenetrateManager.isPenetrating());
						}
						statusCode = httpResponse.getStatusLine().getStatusCode();
						// For 401, 403 and 404 a JSON or HTML body is read: error_code 110 and
						// 31066/31202 select their own messages, and any error_code other than -1
						// ends the inner loop at once.
						if( statusCode == 401 || statusCode == 403 || statusCode == 404)
						{
							httpResponse = decompressResponse(httpResponse);
							Header[] headers = httpResponse.getHeaders("Content-Type");
							for (int index = 0; index < headers.length; index++) 
							{
								String mime = headers[index].getValue();
								if (mime.contains("application/json") || mime.contains("text/html")) 
								{
									String originResponse = EntityUtils.toString(httpResponse.getEntity());
									Logger.log(HttpRequest.class,"401 403 error result:"+originResponse);
									if(!TextUtils.isEmpty(originResponse) )
									{
										int error = JsonParser.getInt(originResponse,"error_code");
										if(error != -1)
										{
											switch(error)
											{
											case 110:
												errorCode = R.string.cloud_download_fail_token_invalid;
												break;
											case 31066:
											case 31202:
												errorCode = R.string.alt_filelist_item_deleted_or_modify;
												break;
											default:
												break;
											}
											break download;
										}
									}
									
									break;
								}
							}
						}
						
						// A 404 that was not already ended above reports the item as deleted or
						// modified.
						if(statusCode == HttpURLConnection.HTTP_NOT_FOUND)
						{
							errorCode = R.string.alt_filelist_item_deleted_or_modify;
							break;
						}
						// statusCode keeps the 302, so after the repeated request the status check
						// below counts an attempt and the next pass requests the Location URL now
						// held in newUrl and url.
						if (redirectEnabled && statusCode== HttpURLConnection.HTTP_MOVED_TEMP) {
							Header header = httpResponse.getFirstHeader("Location");
							newUrl = header.getValue();
							if (option == 1 || option == 2)
							{
								HttpRequester.getCookie(context, newUrl, cookie, lastModify, true);
							}
							else
							{
								HttpRequester.getRange(context, newUrl, cookie, lastModify, currentFileSize, true);
							}
						}
						url = newUrl;

						// Any status other than 200, 206 or 304 uses one attempt; when attempts
						// run out the error becomes the not-found message.
						if (statusCode != HttpURLConnection.HTTP_OK && statusCode != HttpURLConnection.HTTP_PARTIAL
								&& statusCode != HttpURLConnection.HTTP_NOT_MODIFIED) {
							currentCount++;
							if (currentCount >= timeOut)
							{
								errorCode = R.string.alt_not_found;
							}
							continue;
						}
					}
					catch(SocketTimeoutException e)
					{
						// A connect timeout is not retried; it aborts the whole download with the
						// timeout message.
						Logger.log(HttpRequest.class, "saveToFileByHttpClient connect TimeoutException url:" + newUrl);
						throw new Exception(context.getString(R.string.alt_responce_network_timeout));
					}
					catch (ServerException e)
					{
						break;
					}
					catch (Exception e)
					{
						// Other request failures use one attempt and try again with the current
						// URL; the last one reports a network timeout.
						url = newUrl;
						currentCount++;
						if (currentCount >= timeOut)
						{
							errorCode = R.string.alt_responce_network_timeout;
						}
						continue;
					}

					// 304 means the local copy is current: the caller's timestamp is returned if
					// it had one, otherwise the reply's Last-Modified header, and nothing is
					// written.
					if (statusCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
						if (lastModify != null && lastModify.length() > 0) {
							tempLastModify = lastModify;
							break;
						}
						Header header = httpResponse.getFirstHeader("Last-Modified");
						if (header != null){
							tempLastModify = header.getValue();
						}
						break;
					}

					// The body must be gunzipped before its Content-Type is inspected and read as
					// text.
					httpResponse = decompressResponse(httpResponse);
					Header[] headers = httpResponse.getHeaders("Content-Type");
					for (int index = 0; index < headers.length; index++) {
						String mime = headers[index].getValue();
						// A JSON or HTML body on a success status is an error reply rather than
						// file data; ResponseErrorParser picks the message from it.
						if (mime.contains("application/json") || mime.contains("text/html")) {
							String originResponse = EntityUtils.toString(httpResponse.getEntity());
							errorCode = ResponseErrorParser.getErrorResId(originResponse);
							int errorCode2 = ResponseErrorParser.getErrorCode(originResponse);
							// 1028 or 1029 clears the login state; when checkLogin is still set
							// and a stored token exists, the whole outer loop starts over once
							// with checkLogin off.
							if(errorCode2 == 1029 || errorCode2 == 1028)
							{
								LoginHelper.clearLoginState();
								if (checkLogin && ! TextUtils.isEmpty(new LoginHelper(context).getStoredToken())){
									checkLogin = false;
									continue retry;
								}
							}
							break;
						}
					}

					if (errorCode != -1) {
						break;
					}

					// The first accepted reply decides whether anything is written and opens the
					// output file; later passes append to the same stream.
					if (firstRequest) {
						Header header = httpResponse.getFirstHeader("Last-Modified");
						// A reply without Last-Modified is rejected: option 2 reports the item as
						// deleted or modified, other options as file not found.
						if (header == null) {
							if (option == 2) {
								errorCode = R.string.alt_filelist_item_deleted_or_modify;
							} else {
								errorCode = R.string.alt_filenotfoundexception;
							}
							break;
						}
						tempLastModify = header.getValue();
						// unchanged since the last download: keep the existing file
						if (tempLastModify.length() > 0 && tempLastModify.compareToIgnoreCase(lastModify) == 0) {
							break;
						}

						// A Content-Range such as "bytes 0-4095/10000" gives the total after the
						// last slash, so fileSize becomes 10000; an unparsable total such as "*"
						// is logged and fileSize is kept.
						Header[] headers1 = httpResponse.getHeaders("Content-Range");
						for (int i = 0; i < headers1.length; i++) {
							int index1 = headers1[i].getValue().lastIndexOf("/");
							if (index1 >= 0) {
								String totalSize = headers1[i].getValue().substring(index1 + 1);
								try {
									fileSize = Integer.parseInt(totalSize);
								} catch (NumberFormatException e) {
									Logger.log(HttpRequest.class, "parse content-range failed. value " + headers1[i].getValue());
								}
								break;
							}
						}

						// An existing file is deleted and recreated so the new body never mixes
						// with stale bytes; missing parent directories are created first.
						try {
							if (file.exists()) {
								file.delete();
								file.createNewFile();
							} else {
								File f = file.getParentFile();
								if (!f.exists()) {
									f.mkdirs();
								}
								file.createNewFile();
							}
							outstream = new FileOutputStream(file);
						} catch (Exception e) {
							// Any failure to create or open the file is reported as a storage
							// error, refined after the loops from the storage state.
							Logger.log(HttpRequest.class, "Create file error. " + file.toString());
							errorCode = R.string.alt_access_sd_error;
							break;
						}
					}

					// Separates a write failure, which ends the download, from a read failure,
					// which the catch below retries.
					boolean writeFailed = false;
					try {
						instream = httpResponse.getEntity().getContent();
						int lastPrecent = -1;
						while (downloading)
						{
							int len = instream.read(buffer, 0, 4096);
							// Reading stops at end of stream or once the expected size is reached,
							// even if the server keeps sending.
							if (len == -1 || currentFileSize >= fileSize) {
								break;
							}
							try
							{
								outstream.write(buffer, 0, len);
							}
							catch (IOException e) {
								e.printStackTrace();
								errorCode = R.string.alt_access_sd_error;
								Logger.log(HttpRequest.class, "Write file error. " + file.toString());
								writeFailed = true;
								break;
							}
							currentFileSize += len;
							// A broadcast goes out whenever the integer percentage exceeds
							// lastPrecent, which then grows by one: for fileSize 10000 the first
							// 4096-byte chunk gives 40 > -1, sends one broadcast and leaves
							// lastPrecent at 0.
							if ((100L * currentFileSize / fileSize > lastPrecent) && downloading) {
								// Receivers identify the download by review_path and read the
								// total and written sizes from review_length and review_down_size.
								Intent receiverIntent = new Intent("review_action");
								receiverIntent.putExtra("review_path", localPath);
								receiverIntent.putExtra("review_length", fileSize);
								receiverIntent.putExtra("review_down_size", currentFileSize);
								context.sendBroadcast(receiverIntent);
								lastPrecent++;
							}
						}
					}
					catch(SocketTimeoutException e)
					{
						// A read timeout, like a connect timeout, aborts the download instead of
						// using an attempt.
						Logger.log(HttpRequest.class, "saveToFileByHttpClient read TimeoutException url:" + url);
						
						throw new Exception(context.getString(R.string.alt_responce_network_timeout));
					}
					catch (Exception e)
					{
						// Other read failures use one attempt and go round the inner loop again;
						// the last one reports a network timeout.
						currentCount++;
						if (currentCount >= timeOut)
						{
							errorCode = R.string.alt_responce_network_timeout;
						}
						continue;
					}
					finally
					{
						// The input stream is closed on every path, including the retry continue
						// above, and cleared so the next pass starts fresh.
						if (instream != null) {
							try{
								instream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
							instream = null;
						}
					}

					if (writeFailed) {
						break;
					}
					
					// A short body clears firstRequest and requests the rest: after 4096 of 10000
					// bytes the next range starts at offset 4096.
					if (currentFileSize < fileSize) {
						firstRequest = false;
						continue;
					}
					break;
				}

				if (outstream != null) {
					try {
						outstream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

					// Exhausted attempts or a partly written file remove the output so no
					// truncated copy remains: 6000 of 10000 bytes is deleted, while 0 bytes
					// written is kept.
					if (currentCount >= timeOut
							|| (currentFileSize > 0 && currentFileSize < fileSize)) {
						if (file.exists()) {
							file.delete();
						}
						Logger.log(HttpRequest.class, "download error, delete file " + file.getName());
					}
				}

				// A storage error is refined by comparing the text from
				// NetworkUtils.getStorageState: a missing SD card and storage opened over USB each
				// get their own message.
				if ((errorCode == R.string.alt_access_sd_error)) {
					if (NetworkUtils.getStorageState().equals("SDCard not exist"))
					{
						errorCode = R.string.alt_sdcard_null;
					}
					else if (NetworkUtils.getStorageState().equals("open usb storage device"))
					{
						errorCode = R.string.alt_unclosed_usb_device;
					}
				}

				if (errorCode != -1) {
					// Errors leave as a plain Exception carrying the localized message; the outer
					// catch passes it on unchanged through sneakyThrow.
					throw new Exception(context.getString(errorCode));
				}

				return tempLastModify;
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Download entry point with the one-time login renewal enabled; option and retryCount keep the
	 * meanings they have in saveUrlToFile.
	 */
	public static String saveUrlToFileDefault(Context context, String url, String localPath, String lastModify, long fileSize, int option, int...retryCount) throws IOException, HttpException, ApiException
	{
		return saveUrlToFile(context, url, localPath, lastModify, fileSize, option, true, retryCount);
	}
	
	/**
	 * 文件下载
	 */
	public static String downloadFile(Context context, String filepath, String localPath, String lastModify, long fileSize, int ...retryCount)
			throws IOException, HttpException, ApiException {
		cookie.length();
		
		String url = baseUrl + "DownloadFile?filePath=" + URLEncoder.encode(filepath, "UTF-8");
		url = url.replace("+", "%20");

		// Option 0 uses range requests and treats the caller's fileSize as the full length, so
		// that value decides when the download counts as complete.
		return saveUrlToFileDefault(context, url, localPath, lastModify, fileSize, 0, retryCount);
	}
	
	/**
	 * 文件操作
	 */
    public static String fileOperation(Context context, String oldPath, String newPath, String relativePath, String method) throws IOException, HttpException, ApiException
	{
		try {
			String strUrl = baseUrl + relativePath;

			strUrl = strUrl.replace("+", "%20");

			// Sent as form fields: method names the operation, paths carries oldPath and delpaths
			// carries newPath.
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("method", method);
			paramMap.put("paths", oldPath);
			paramMap.put("delpaths", newPath);

			// checkLogin true lets postRequest repeat the post once after a 1028/1029 login
			// renewal.
			String responseJson = postRequest(context, strUrl, paramMap, true);

			// An empty reply, which postRequest returns after a redirect or an unexpected status,
			// becomes a plain Exception.
			if (TextUtils.isEmpty(responseJson)) { throw new Exception(); }

			if (JsonParser.getInt(responseJson, "result") != 0)
			{
				// The ApiException also carries the numeric error code so callers can tell
				// failures apart.
				throw new ApiException(ResponseErrorParser.getErrorMessage(context, responseJson),
						ResponseErrorParser.getErrorCode(responseJson));
			}

			return responseJson + "";
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Sends a file operation through HttpRequester.requestOperation with the shared reply
	 * handling: one repeat on 302, cookie capture, gunzip, and one repeat after a 1028/1029 login
	 * renewal while allowRenew is set. Returns the raw JSON, or an empty string after a redirect
	 * or an unexpected status.
	 */
	private static String requestWithRedirect(Context context, String url, String method, String paths, boolean allowRenew) {
		try {
			HttpResponse httpResponse;
			int statusCode;
			while (true) {
				try
				{
					httpResponse = HttpRequester.requestOperation(context, url, method, paths);
				}
				catch (SocketTimeoutException e)
				{
					// The catch blocks only log the connect timeout; every exception still leaves
					// the method.
					Logger.log(HttpRequest.class, "connect timeout Exception url:" + url);
					throw e;
				}
				catch(HttpHostConnectException e)
				{
					throw e;
				}
				catch (Exception e)
				{
					throw e;
				}

				statusCode = httpResponse.getStatusLine().getStatusCode();
				// statusCode still holds the first reply's code, so a 302 always leaves the loop
				// below, and the Location header is then read from the repeated reply.
				if (redirectEnabled && statusCode== HttpURLConnection.HTTP_MOVED_TEMP) {
					httpResponse = HttpRequester.requestOperation(context, url, method, paths);
				}

				if (statusCode != HttpURLConnection.HTTP_OK && statusCode != HttpURLConnection.HTTP_PARTIAL) {
					break;
				}

				// Each Set-Cookie header is cut at its first ';' and the pairs are joined: "a=1;
				// Path=/" and "b=2; HttpOnly" give "a=1; b=2" once the trailing separator is
				// trimmed below.
				Header[] headers = httpResponse.getHeaders("Set-Cookie");
				String temp = "";
				for (int i = 0; i < headers.length; i++) {
					String header = headers[i].getValue();
					int index = header.indexOf(";");
					String value = header.substring(0, index);
					temp += value + "; ";
				}
				if (temp.length() > 0) {
					cookie = temp;
				}

				if (cookie.endsWith("; ")) {
					cookie = cookie.substring(0, cookie.length() - 2);
				}

				httpResponse = decompressResponse(httpResponse);
				String response = EntityUtils.toString(httpResponse.getEntity());

				JSONObject responseJosn = new JSONObject(response);
				int result = responseJosn.getInt("result");
				// Only result 1 is examined further; every other result, 0 for success included,
				// returns the body for the caller to judge.
				if (result != 1) {
					return response;
				}
				int errCode = responseJosn.getInt("errCode");
				if (errCode != 1029 && errCode != 1028) {
					return response;
				}
				LoginHelper.clearLoginState();
				if (!allowRenew || TextUtils.isEmpty(new LoginHelper(context).getStoredToken())) {
					return response;
				}
				// token was renewed: repeat the request once
				allowRenew = false;
			}

			if (statusCode == HttpURLConnection.HTTP_MOVED_TEMP) {
				Header header = httpResponse.getFirstHeader("Location");
				if (header != null) {
					String value = header.getValue();
					if (!value.startsWith("/ui/core/index.html")) {
						String[] s = header.getValue().split("/");
						baseUrl = s[0] + "/" + s[1] + "/" + s[2] + "/";
						if (!baseUrl.startsWith("http://")) {
							baseUrl = "http://" + baseUrl;
						}
						baseUrlChanged = true;
					}
					redirectEnabled = true;
				}
			} else if (statusCode == HttpURLConnection.HTTP_FORBIDDEN || statusCode== HttpURLConnection.HTTP_NOT_FOUND) {
				throw new HttpException("not found");
			}

			return "";
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Uploads with the one-time login renewal enabled, addressed to the equipment whose key is
	 * token.
	 */
	private static String uploadMultipartWithToken(Context context, String url, String strParams,
			Map<String, String> fileParams, Map<String, File> fileArray, String token, boolean checkLogin)
	{
		return uploadMultipartRequest(context, url, strParams, fileParams, fileArray, token, checkLogin, true);
	}
	
	/**
	 * 上传文件
	 */
	private static String uploadMultipartRequest(Context context, String url, String strParams,
			Map<String, String> fileParams, Map<String, File> fileArray, String token, boolean checkLogin, boolean needRenew)
	{
		try {
			HttpResponse httpResponse;
			int mStatusCode;
			while (true) {
				// Penetration mode is read from PenetrateManager on every pass, but is turned off
				// when the request targets another equipment.
				boolean isPen = PenetrateManager.isPenetrating();
				// EquipmentManager is constructed with the context before the static getEquipment
				// call; the current key it returns is the text swapped out of the URL below.
				new EquipmentManager(context);
				String token1 = EquipmentManager.getEquipment().key;
				String requestUrl;
				// When token differs from the current key, that key is replaced by token
				// throughout the URL: with "boxA" current and token "boxB", every "boxA" in the
				// URL becomes "boxB".
				if (!token1.equals(token)) {
					isPen = false;
					requestUrl = url.replace(token1, token);
				} else {
					requestUrl = url;
				}

				// With no form string, fields or files, the call becomes a plain GET through
				// getJsonWithRetry with renewal allowed.
				if (null == strParams && null == fileParams && null == fileArray) 
				{
					return getJsonWithRetry(requestUrl, context, true, true);
				}

				httpResponse = HttpRequester.postFile(context,
						requestUrl, strParams, fileParams, fileArray, cookie, isPen, checkLogin);
				// A null response from postFile is passed back as null; callers check for null and
				// empty alike.
				if (null == httpResponse) {
					return null;
				}
				int firstStatusCode = httpResponse.getStatusLine().getStatusCode();
				Logger.log(HttpRequest.class,"mRedirecet:"+redirectEnabled+" mStatusCode:"
						+firstStatusCode);
				// A 302 posts the same request again; the status of that repeated reply is what
				// decides success below.
				if (redirectEnabled && firstStatusCode == HttpURLConnection.HTTP_MOVED_TEMP) { 
					httpResponse = HttpRequester.postFile(context, requestUrl, strParams,
							fileParams, fileArray, cookie, isPen, checkLogin);
				}
				mStatusCode = httpResponse.getStatusLine().getStatusCode();
				Logger.log(HttpRequest.class," mStatusCode:"+mStatusCode);
				// Only 200 counts as success here, unlike the GET helpers, which also accept 206.
				if (mStatusCode != HttpURLConnection.HTTP_OK)
				{
					break;
				}

				String temp = "";
				Header[] headers = httpResponse.getHeaders("Set-Cookie");
				for (int i = 0; i < headers.length; i++)
				{
					String header = headers[i].getValue();
					int index = header.indexOf(";");
					String value = header.substring(0, index);
					temp += value + "; ";
				}
				if (temp.length() > 0)
				{
					cookie = temp;
				}

				if (cookie.endsWith("; "))
				{
					cookie = cookie.substring(0, cookie.length() - 2);
				}
				httpResponse = decompressResponse(httpResponse);
				String httpResponse1=EntityUtils.toString(httpResponse.getEntity());
				Logger.log(HttpRequest.class," httpResponse:"+httpResponse1);
				JSONObject responseJosn = new JSONObject(httpResponse1);
				int result = responseJosn.getInt("result");
				if (result != 1) {
					return httpResponse1;
				}
				int errCode = responseJosn.getInt("errCode");
				if (errCode != 1029 && errCode != 1028) {
					return httpResponse1;
				}
				LoginHelper.clearLoginState();
				// needRenew gates the single repeat; the repeat reuses requestUrl, so the
				// substituted token stays in the URL.
				if (!needRenew)
				{
					return httpResponse1;
				}
				if (TextUtils.isEmpty(new LoginHelper(context).getStoredToken()))
				{
					return httpResponse1;
				}
				needRenew = false;
				url = requestUrl;
			}

			// A 500 logs the gunzipped body and raises ApiException with the server-error message;
			// any other non-200 status returns an empty string.
			if (mStatusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
				Header[] headers = httpResponse.getHeaders("Content-Encoding");
				for (int i = 0; i < headers.length; i++)
				{
					String header = headers[i].getValue();
					if (0 == header.compareToIgnoreCase("gzip"))
					{
						httpResponse.setEntity(new GzipDecompressEntity(httpResponse.getEntity()));
						break;
					}
				}
				
				AppLog.error("500", "uploadpicture--statuscode 500:"+EntityUtils.toString(httpResponse.getEntity()));
				throw new ApiException(context.getString(R.string.server_error));
			}
			return "";
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Uploads with the current equipment's key as token, so uploadMultipartRequest performs no URL
	 * substitution and keeps penetration mode as PenetrateManager reports it.
	 */
	private static String uploadMultipart(Context context, String url, String strParams,
			Map<String, String> fileParams, Map<String, File> fileArray, boolean checkLogin) {
		new EquipmentManager(context);
		return uploadMultipartWithToken(context, url, strParams, fileParams, fileArray, EquipmentManager.getEquipment().key, checkLogin);
	}
	
	/**
	 * Posts paramMap as a form through HttpRequester.postMap with the same reply handling as
	 * requestWithRedirect; in addition a 500 is logged with its gunzipped body and turned into
	 * ApiException.
	 */
	private static String postRequest(Context context, String url, Map paramMap, boolean checkLogin)
	{
		try {
			HttpResponse httpResponse;
			int statusCode;
			while (true) {
				try
				{
					httpResponse = HttpRequester.postMap(context, url, paramMap);
				} catch (SocketTimeoutException e) {
					Logger.log(HttpRequest.class, "connect timeout Exception url:" + url);
					throw e;
				} catch (HttpHostConnectException e) {
					throw e;
				} catch (Exception e) {
					throw e;
				}

				statusCode = httpResponse.getStatusLine().getStatusCode();
				if (redirectEnabled && statusCode == HttpURLConnection.HTTP_MOVED_TEMP)
				{
					httpResponse = HttpRequester.postMap(context, url, paramMap);
				}

				if (statusCode != HttpURLConnection.HTTP_OK && statusCode != HttpURLConnection.HTTP_PARTIAL) {
					break;
				}

				Header[] headers = httpResponse.getHeaders("Set-Cookie");
				String temp = "";
				for (int i = 0; i < headers.length; i++) {
					String header = headers[i].getValue();
					int index = header.indexOf(";");
					String value = header.substring(0, index);
					temp += value + "; ";
				}
				if (temp.length() > 0) {
					cookie = temp;
				}

				if (cookie.endsWith("; ")) {
					cookie = cookie.substring(0, cookie.length() - 2);
				}

				httpResponse = decompressResponse(httpResponse);
				String responseJson = EntityUtils.toString(httpResponse.getEntity());

				JSONObject responseJosn = new JSONObject(responseJson);
				int result = responseJosn.getInt("result");
				if (result != 1) {
					return responseJson;
				}
				Logger.log(HttpRequest.class,"responseJosn:"+ responseJson);
				int errCode = responseJosn.getInt("errCode");
				if (errCode != 1029 && errCode != 1028) {
					return responseJson;
				}
				LoginHelper.clearLoginState();
				if (!checkLogin || TextUtils.isEmpty(new LoginHelper(context).getStoredToken())) {
					return responseJson;
				}
				// token was renewed: repeat the request once
				checkLogin = false;
			}

			if (statusCode == HttpURLConnection.HTTP_MOVED_TEMP) {
				Header header = httpResponse.getFirstHeader("Location");
				if (header != null) {
					String value = header.getValue();
					if (!value.startsWith("/ui/core/index.html")) {
						String[] s = header.getValue().split("/");
						baseUrl = s[0] + "/" + s[1] + "/" + s[2] + "/";
						if (!baseUrl.startsWith("http://")) {
							baseUrl = "http://" + baseUrl;
						}
						baseUrlChanged = true;
					}
					redirectEnabled = true;
				}
			} else if (statusCode == HttpURLConnection.HTTP_FORBIDDEN || statusCode== HttpURLConnection.HTTP_NOT_FOUND) {
				throw new HttpException("not found");
			} else if (statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
				Header[] headers = httpResponse.getHeaders("Content-Encoding");
				for (int i = 0; i < headers.length; i++)
				{
					String header = headers[i].getValue();
					if (0 == header.compareToIgnoreCase("gzip"))
					{
						httpResponse.setEntity(new GzipDecompressEntity(httpResponse.getEntity()));
						break;
					}
				}
				
				AppLog.error("500", "postByHttpClient--statuscode 500:" + EntityUtils.toString(httpResponse.getEntity()));
				throw new ApiException(context.getString(R.string.server_error));
			}
			return "";
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Builds, without sending anything, a thumbnail URL for a square of 170 pixels when isSmallPic
	 * is set and 1024 otherwise.
	 */
	public static String getThumbImageUrl(Context context, String filePath, boolean isSmallPic)
			throws UnsupportedEncodingException {
	    String deviceSize = "";
		
		cookie.length();

		if(isSmallPic)
		{
			deviceSize = "170";
		}
		else
		{
			deviceSize = "1024";
		}
		
		String leftUrl = baseUrl + "GetThumbImage?path=" + URLEncoder.encode(filePath, "UTF-8") + "&width=" + deviceSize
				+ "&height=" + deviceSize;
		leftUrl = leftUrl.replace("+", "%20");
		return leftUrl;
	}

	/**
	 * GET variant whose first request carries no cookie and no Last-Modified value, with
	 * penetration off; the 302 repeat switches to getWithCookie. checkLogin gates the single
	 * login-renewal repeat, and otherwise the reply handling matches requestWithRedirect.
	 */
	private static String getJsonResponse(Context context, String url, boolean checkLogin, boolean needRenew) {
		try {
			HttpResponse httpResponse;
			int statusCode;
			while (true) {
				try
				{
					httpResponse = HttpRequester.getCookie(context, url, "", "", false);
				}
				catch (SocketTimeoutException e)
				{
					Logger.log(HttpRequest.class, "connect timeout Exception url:" + url);
					throw e;
				}
				catch(HttpHostConnectException e)
				{
					throw e;
				}
				catch (Exception e)
				{
					throw e;
				}

				statusCode = httpResponse.getStatusLine().getStatusCode();
				if (redirectEnabled && statusCode == HttpURLConnection.HTTP_MOVED_TEMP) {
					httpResponse = HttpRequester.getWithCookie(context, url, cookie);
				}

				if (statusCode != HttpURLConnection.HTTP_OK && statusCode != HttpURLConnection.HTTP_PARTIAL) {
					break;
				}

				Header[] headers = httpResponse.getHeaders("Set-Cookie");
				String temp = "";
				for (int i = 0; i < headers.length; i++) {
					String header = headers[i].getValue();
					int index = header.indexOf(";");
					String value = header.substring(0, index);
					temp += value + "; ";
				}
				if (temp.length() > 0) {
					cookie = temp;
				}

				if (cookie.endsWith("; ")) {
					cookie = cookie.substring(0, cookie.length() - 2);
				}

				httpResponse = decompressResponse(httpResponse);
				String responseJson = EntityUtils.toString(httpResponse.getEntity());

				JSONObject responseJosn = new JSONObject(responseJson);
				int result = responseJosn.getInt("result");
				if (result != 1) {
					return responseJson;
				}
				int errCode = responseJosn.getInt("errCode");
				if (errCode != 1029 && errCode != 1028) {
					return responseJson;
				}
				LoginHelper.clearLoginState();
				if (!checkLogin || TextUtils.isEmpty(new LoginHelper(context).getStoredToken())) {
					return responseJson;
				}
				// token was renewed: repeat the request once
				checkLogin = false;
			}

			if (statusCode == HttpURLConnection.HTTP_MOVED_TEMP) {
				Header header = httpResponse.getFirstHeader("Location");
				if (header != null) {
					String value = header.getValue();
					if (!value.startsWith("/ui/core/index.html")) {
						String[] s = header.getValue().split("/");
						baseUrl = s[0] + "/" + s[1] + "/" + s[2] + "/";
						if (!baseUrl.startsWith("http://")) {
							baseUrl = "http://" + baseUrl;
						}
						baseUrlChanged = true;
					}
					redirectEnabled = true;
				}
			} else if (statusCode == HttpURLConnection.HTTP_FORBIDDEN || statusCode== HttpURLConnection.HTTP_NOT_FOUND) {
				throw new HttpException("not found");
			}

			return "";
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * GET path used by most API calls: sends the shared cookie, repeats once on 302, captures
	 * Set-Cookie, gunzips and repeats once after a 1028/1029 renewal while needRenew is set.
	 * Returns the raw JSON, or an empty string after a redirect or an unexpected status; 403 and
	 * 404 throw HttpException.
	 */
	private static String getJsonResponseWithCookie(Context context, String url, boolean needRenew, int...retryCount) {
		try {
			HttpResponse httpResponse;
			int statusCode;
			while (true) {
				try
				{
					httpResponse = HttpRequester.getWithCookie(context, url, cookie);
				}
				catch (SocketTimeoutException e)
				{
					Logger.log(HttpRequest.class, "connect timeout Exception url:" + url);
					throw e;
				}
				catch(HttpHostConnectException e)
				{
					throw e;
				}
				catch (Exception e)
				{
					throw e;
				}

				statusCode = httpResponse.getStatusLine().getStatusCode();
				if (redirectEnabled && statusCode == HttpURLConnection.HTTP_MOVED_TEMP) {
					httpResponse = HttpRequester.getWithCookie(context, url, cookie);
				}

				if (statusCode != HttpURLConnection.HTTP_OK && statusCode != HttpURLConnection.HTTP_PARTIAL) {
					break;
				}

				Header[] headers = httpResponse.getHeaders("Set-Cookie");
				String temp = "";
				for (int i = 0; i < headers.length; i++) {
					String header = headers[i].getValue();
					int index = header.indexOf(";");
					String value = header.substring(0, index);
					temp += value + "; ";
				}
				if (temp.length() > 0) {
					cookie = temp;
				}

				if (cookie.endsWith("; ")) {
					cookie = cookie.substring(0, cookie.length() - 2);
				}

				httpResponse = decompressResponse(httpResponse);
				String responseJson = EntityUtils.toString(httpResponse.getEntity());

				JSONObject responseJosn = new JSONObject(responseJson);
				int result = responseJosn.getInt("result");
				if (result != 1) {
					return responseJson;
				}
				int errCode = responseJosn.getInt("errCode");
				if (errCode != 1029 && errCode != 1028) {
					return responseJson;
				}
				LoginHelper.clearLoginState();
				if (!needRenew || TextUtils.isEmpty(new LoginHelper(context).getStoredToken())) {
					return responseJson;
				}
				// token was renewed: repeat the request once
				needRenew = false;
			}

			if (statusCode == HttpURLConnection.HTTP_MOVED_TEMP) {
				Header header = httpResponse.getFirstHeader("Location");
				if (header != null) {
					String value = header.getValue();
					if (!value.startsWith("/ui/core/index.html")) {
						String[] s = header.getValue().split("/");
						baseUrl = s[0] + "/" + s[1] + "/" + s[2] + "/";
						if (!baseUrl.startsWith("http://")) {
							baseUrl = "http://" + baseUrl;
						}
						baseUrlChanged = true;
					}
					redirectEnabled = true;
				}
			} else if (statusCode == HttpURLConnection.HTTP_FORBIDDEN || statusCode== HttpURLConnection.HTTP_NOT_FOUND) {
				throw new HttpException("not found");
			}

			return "";
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * GET request that repeats itself once with checkLogin off when the token was rejected but renewed.
	 */
	private static String getJsonWithRetry(String url, Context context, boolean needRenew, boolean checkLogin){
		String loggedUrl = url;
		if (url != null && url.indexOf('?') >= 0) {
			// the query may carry account credentials
			loggedUrl = url.substring(0, url.indexOf('?'));
		}
		Logger.log(HttpRequest.class, "URL:" + loggedUrl);
		try {
			// No cookie or timestamp is sent, and needRenew is passed as the penetration flag of
			// HttpRequester.getCookie.
			HttpResponse httpResponse = HttpRequester.getCookie(context, url, "", "", needRenew);
			int mStatusCode = httpResponse.getStatusLine().getStatusCode();
			Logger.log(HttpRequest.class, "mStatusCode:" + mStatusCode);
			if (mStatusCode == HttpURLConnection.HTTP_OK) {
				httpResponse = decompressResponse(httpResponse);
				String temp1 = EntityUtils.toString(httpResponse.getEntity());

				Logger.log(HttpRequest.class, ">>>>>>" + temp1);

				JSONObject responseJosn = new JSONObject(temp1);
				int result1 = responseJosn.getInt("result");
				// Only result 1 with error 1028 or 1029 can trigger the repeat; any other reply,
				// or a renewal that left no stored token, returns the body as it is.
				if (result1 == 1) {
					int errCode = responseJosn.getInt("errCode");
					if (errCode != 1029 && errCode != 1028) {
						return temp1;
					}
					LoginHelper.clearLoginState();
					if (checkLogin && !TextUtils.isEmpty(new LoginHelper(context).getStoredToken())) {
						return getJsonWithRetry(url, context, needRenew, false);
					}
				}

				return temp1;

			}

		} catch (Exception e) {
			// Any failure, like a non-200 status, ends in an empty string instead of an exception,
			// so callers only see an empty reply.
			e.printStackTrace();
			Logger.log(HttpRequest.class, "error e:" + e.getMessage());
		}

		return "";
	}

	/**
	 * Sends username and password as a UTF-8 form POST on a fresh DefaultHttpClient, bypassing
	 * HttpRequester, the shared cookie and the redirect handling. Returns the gunzipped body on
	 * 200 and an empty string on any other status or failure.
	 */
	private static String postLogin(String url, String username, String password) {

		HttpPost httpRequest = new HttpPost(url);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", username));
		params.add(new BasicNameValuePair("password", password));
		
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			Logger.log(HttpRequest.class, "URL:" + url);
			int mStatusCode = httpResponse.getStatusLine().getStatusCode();
			Logger.log(HttpRequest.class, "mStatusCode:" + mStatusCode);
			if (mStatusCode == HttpURLConnection.HTTP_OK) {
				httpResponse = decompressResponse(httpResponse);
				String temp1 = EntityUtils.toString(httpResponse.getEntity());
				Logger.log(HttpRequest.class, ">>>>>>" + temp1);
				return temp1;
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logger.log(HttpRequest.class, "error e:" + e.getMessage());
		}

		return "";
	}

	/**
	 * Same URL as getThumbImageUrl, but needs no Context and skips the cookie dereference.
	 */
	public static String getThumbUrl(String filePath, boolean isSmallPic) throws UnsupportedEncodingException 
	{
	    String deviceSize = "";
		
		if(isSmallPic)
		{
			deviceSize = "170";
		}
		else
		{
			deviceSize = "1024";
		}
		
		String leftUrl = baseUrl + "GetThumbImage?path=" + URLEncoder.encode(filePath, "UTF-8") + "&width=" + deviceSize
				+ "&height=" + deviceSize;
		leftUrl = leftUrl.replace("+", "%20");
		return leftUrl;
	}
	
	/**
	 * Lists the library groups of one media type. typeGroup 3, 4, 5, 6 and 7 select music, video,
	 * apk, doc and other; any other value sends an empty name. Returns null for an empty reply, an
	 * empty list when the reply has no data array, and throws ApiException with the error code on
	 * a failure result.
	 */
	public static  ArrayList getClassifyFolderList(Context context,int typeGroup,String orderName) 
			throws ApiException, JSONException, IOException, HttpException
	{       ArrayList 		TypeInfoList	= null;
			String  		url				= null;
			JSONObject 		jSONObj			= null;
			JSONArray 		jSONAry			= null;
			String          typeName  		= "";
			
			if(orderName==null)
			{
				 // A null order defaults to modifyTime; the order is URL-encoded into the query.
				 orderName = "modifyTime";
			}
			
			if(3 == typeGroup)
			{
				   typeName = "music";
				
			}
			else if(4 == typeGroup)
			{
				   typeName = "video";
				
			}
			else if(6 == typeGroup)
			{
				   typeName = "doc";
				   
			}
			else if(5 == typeGroup)
			{
				typeName = "apk";
				   
			}
			else if(7 == typeGroup)
			{
				typeName = "other";
				
			}
 
			url = HttpRequest.baseUrl + "GetLibraryGroupByType?name=" + typeName
					+ "&orderBy=" + URLEncoder.encode(orderName,"UTF-8");
			
								
			String response = getJsonResponseWithCookie(context, url,true);
			Log.d("HttpRequest", "getClassifyFolderList response:" + response);

				if (response != null && response.length() != 0)
				{
					if (JsonParser.getInt(response,"result") != 0)
					{
						throw new ApiException(ResponseErrorParser.getErrorMessage(context,response), ResponseErrorParser.getErrorCode(response));
					}

					jSONObj = new JSONObject(response);
					TypeInfoList = new ArrayList();
					if (jSONObj.has("data"))
					{
						jSONAry = jSONObj.getJSONArray("data");
						for (int k = 0; k < jSONAry.length(); k++)
						{
							// Each group is stored in AccountInfo fields: email holds name,
							// nickname path, avatarPath ext, expireTime modifyTime, lastLoginTime
							// size, and avatarUrl the requested type name.
							JSONObject item = (JSONObject) jSONAry.get(k);
							String name = item.getString("name");
							AccountInfo info = new AccountInfo();
							info.setEmail(name);
							info.setNickname(item.getString("path"));
							info.setAvatarPath(item.getString("ext"));
							info.setExpireTime(item.getLong("modifyTime"));
							info.setLastLoginTime(item.getLong("size"));
							info.avatarUrl = typeName;
							if (item.has("label")) {
								info.setLabel(item.getString("label"));
							}
							// typeGroup 0 splits the name on '-' into year and month; a name
							// without '-' throws ArrayIndexOutOfBoundsException.
							if (typeGroup == 0)
							{
								String[] itemArr = name.split("-");
								info.setYear(itemArr[0]);
								info.setMonth(itemArr[1]);
								info.setExpireTime(item.getLong("modifyTime"));
							}
							TypeInfoList.add(info);
						}
					}
				}
		
		return TypeInfoList;
	}
	
	/**
	 * 根据特定的时间分组,来获得里面的所有的图片列表
	 */
	public static ArrayList getGalleryPictureList(Context context,
			String monthCondiction, int currentPage, int SMS_SHOW_ITEM_COUNT)
			throws ApiException, JSONException, IOException, HttpException {
		ArrayList galleryPictures = null;
		// Always asks from offset 0 with SMS_SHOW_ITEM_COUNT as the limit, sorted by modifyTime
		// descending.
		String uri = "GetLibraryGroupFiles?name=" + "picture&" + "groupKey=modifyTime"
				+ "&groupType=" + "month&" + "groupValue=" + URLEncoder.encode(monthCondiction, "UTF-8")
				+ "&start=" + 0 + "&limit=" + SMS_SHOW_ITEM_COUNT
				+ "&orderBy=" + URLEncoder.encode("modifyTime desc", "UTF-8");
		String url = baseUrl + uri;
		String response = getJsonResponseWithCookie(context, url,true);
		Log.i("HttpRequest", "getGalleryPictureList response = " + response);
		if (response.length() != 0) {
			if (JsonParser.getInt(response, "result") != 0)
			{
				// Unlike most siblings, the error code is read straight from the errCode field of
				// the reply.
				throw new ApiException(ResponseErrorParser.getErrorMessage(context, response),
						new JSONObject(response).getInt("errCode"));
			}

			JSONObject jPicObj = new JSONObject(response);
			// galleryPictures stays null when the reply has no data array.
			if (jPicObj.has("data")) {
				galleryPictures = new ArrayList();
				JSONArray jPicAry = jPicObj.getJSONArray("data");
				for (int m = 0; m < jPicAry.length(); m++) {
					JSONObject item = (JSONObject) jPicAry.get(m);
					GalleryThumbBean galleryItem = new GalleryThumbBean();
					// The item name goes into localPath, while path, size, modifyTime and hash map
					// to their own fields.
					galleryItem.setLocalPath(item.getString("name"));
					galleryItem.setPath(item.getString("path"));
					galleryItem.setSize(item.getInt("size"));
					galleryItem.setModifyTime(item.getLong("modifyTime"));
					galleryItem.setHash(item.getString("hash"));
					galleryPictures.add(galleryItem);
				}
			}
		}

		return galleryPictures;
	}
	
	/**
	 * Fetches one page of a server-side search started by search(): noItem is the start offset and
	 * numPerPage the limit. Returns null for an empty reply.
	 */
	public static ArrayList getSearchResult(Context context, String searchId, long noItem,
			long numPerPage) throws ApiException, JSONException, IOException, HttpException
	{
		cookie.length();

		String url = baseUrl + "GetSearchResult?id=" + URLEncoder.encode(searchId, "UTF-8") + "&start=" + noItem + "&limit="
				+ numPerPage;

		String response = getJsonResponseWithCookie(context, url,true);

		ArrayList list = null;
		if (response.length() == 0)
		{
			return null;
		}
		if (JsonParser.getInt(response, "result") != 0)
		{
			throw new ApiException(ResponseErrorParser.getErrorMessage(context, response));
		}

		list = JsonParser.parseSearchResult(response);

		return list;
	}

	public static ArrayList getFileList(Context context, String dir, String param, int start, int limit)
			throws ApiException, JSONException, IOException, HttpException {
		start = 0;
		limit = -1;

		// Sorted by type descending, then name ascending.
		String url = baseUrl + "GetFileList?parentDir=" + URLEncoder.encode(dir, "UTF-8") + "&start=" + start + "&limit=" + limit
				+ "&orderBy=" + URLEncoder.encode("type desc,name asc", "UTF-8");

		url = url.replace("+", "%20");
		// The filter is appended after the %20 rewrite, so spaces in it stay encoded as '+'.
		if (param != null && param.length() > 0) {
			url += "&filter=" + URLEncoder.encode(param, "UTF-8");
		}

		String response = getJsonResponseWithCookie(context, url, true);
		Logger.log(HttpRequest.class, "GetFileList:" + response);

		ArrayList list = null;
		if (response.length() == 0) { return null; }
		if (JsonParser.getInt(response, "result") != 0)
		{
			throw new ApiException(ResponseErrorParser.getErrorMessage(context, response));
		}

		list = JsonParser.parseFileList(response);

		return list;
	}

	/**
	 * 获得一个类型的文件夹列表
	 */
	public static List getGalleryFolderList(Context context, int typeGroup)
			throws ApiException, JSONException, IOException, HttpException {
		ArrayList TypeInfoList = null;
		String url = null;
		cookie.length();
		JSONObject jSONObj = null;
		JSONArray jSONAry = null;
		String groupValue = "";
		// Any typeGroup other than 0, 1 or 2 sends an empty groupType and an empty orderBy.
		String orderName = "";
		if (typeGroup == 0) { // 按月份分组
			groupValue = "month";
			orderName = "name desc";
		} else if (1 == typeGroup) {
			groupValue = "folder";
			orderName = "name asc";
		} else if (2 == typeGroup) {
			groupValue = "label";
			orderName = "modifyTime desc";
		}

		url = HttpRequest.baseUrl + "GetLibraryGroup?name=" + "picture&" + "groupKey=modifyTime"
				+ "&groupType=" + groupValue
				+ "&orderBy=" + URLEncoder.encode(orderName, "UTF-8");
		Logger.log(HttpRequest.class,"getGalleryFolderURL:"+url);
		String response = getJsonResponseWithCookie(context, url,true);

		Log.d("HttpRequest", "getGalleryFolderList response:" + response);

		if (response != null && response.length() != 0) {
			if (JsonParser.getInt(response, "result") != 0)
			{
				throw new ApiException(ResponseErrorParser.getErrorMessage(context, response),
						ResponseErrorParser.getErrorCode(response));
			}

			jSONObj = new JSONObject(response);
			TypeInfoList = new ArrayList();
			if (jSONObj.has("data")) {
				jSONAry = jSONObj.getJSONArray("data");
				for (int k = 0; k < jSONAry.length(); k++) {
					JSONObject item = (JSONObject) jSONAry.get(k);
					String name = item.getString("name");
					AccountInfo info = new AccountInfo();
					info.setEmail(name);
					// Unlike getClassifyFolderList, only name, icon and label are copied, plus
					// year, month and modifyTime for month groups.
					info.setIcon(item.getString("icon"));
					if (item.has("label")) {
						info.setLabel(item.getString("label"));
					}
					if (typeGroup == 0)
					{
						String[] itemArr = name.split("-");
						info.setYear(itemArr[0]);
						info.setMonth(itemArr[1]);
						info.setExpireTime(item.getLong("modifyTime"));
					}
					TypeInfoList.add(info);
				}
			}
		}

		return TypeInfoList;
	}

	/**
	 * Wraps the entity in GzipDecompressEntity when any Content-Encoding header equals gzip,
	 * ignoring case; callers must do this before EntityUtils.toString. A null response is returned
	 * as null.
	 */
	public static HttpResponse decompressResponse(HttpResponse httpResponse)
	{
		if (httpResponse != null)
		{
			Header[] headers = httpResponse.getHeaders("Content-Encoding");
			for (int i = 0; i < headers.length; i++)
			{
				String header = headers[i].getValue();
				if (0 == header.compareToIgnoreCase("gzip"))
				{
					httpResponse.setEntity(new GzipDecompressEntity(httpResponse.getEntity()));
					break;
				}
			}
		}
		return httpResponse;
	}
	
	public static void initialize() {
	}

	/**
	 * Resets the shared session state, posts the credentials through postLogin and, when the reply
	 * has result 0, refreshes the equipment list through syncEquipment. An empty reply becomes
	 * HttpException and a non-zero result ApiException.
	 */
	public static void login(Context context, String userName, String password)
			throws HttpException, ApiException, JSONException, UnsupportedEncodingException {
		try {
			// Session state is reset before the request is sent, so even a failed login leaves the
			// previous cookie and redirect settings gone.
			cookie = "mCookie";
			lastLoginInfo = "";
			redirectEnabled = false;
			baseUrlChanged = false;

			String userNameEncode = URLEncoder.encode(userName, "UTF-8");

			StringBuilder param = new StringBuilder(100);
			param.append("username=").append(userNameEncode).append("&").append("password=").append(password).append("&")
					.append("safemode=").append("0").append("&").append("autologin=").append("1");
			String url = "http://my.storage.example/accounts/login";
			String result = postLogin(url, userName, password);
			if (result.length() == 0) {
				throw new HttpException();
			}

			if (JsonParser.getInt(result, "result") != 0)
			{
				throw new ApiException(ResponseErrorParser.getErrorMessage(context, result));
			}

			if (baseUrlChanged) {
				baseUrl = "";
			}

			syncEquipment(context);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Queues a download through downloadToLocal when the network is up and does nothing when it is
	 * down.
	 */
	public static void downloadWithSizeCheck(Context context, String url, String savePath, long size)
			throws UnsupportedEncodingException
	{
		if (! NetworkUtils.isNetworkAvailable(context))
		{
			return;
		}
		// 2 << 20 is 2,097,152 bytes (2 MiB); at or above that size on a connection other than
		// Wi-Fi a long toast warns the user before queueing.
		if (size >= (2 << 20) && ! NetworkUtils.isWifiConnected(context))
		{
			Toast.makeText(context, context.getString(R.string.alt_filesize_more_than_twomb), Toast.LENGTH_LONG).show();
			downloadToLocal(context, url, savePath, size);
		}
		else
		{
			downloadToLocal(context, url, savePath, size);
		}
	}

	/**
	 * Rebuilds the equipment cache from the account service. The cache is cleared first, so it
	 * stays empty when no auth token exists, the request fails or the reply is empty, and those
	 * cases return false. parseEquipment swallows its own parse errors, so true only means a
	 * non-empty reply was handed to it.
	 */
	public static boolean syncEquipment(Context context) {
		boolean ret = false;
		EquipmentCache equipmentCache = new EquipmentCache(context);
		equipmentCache.clearEquipment();

		AccountHelper accountHelper = AccountHelper.getInstance(context);
		String username = accountHelper.getAccountUid();
		accountHelper.getAccountName();
		String password = accountHelper.getAuthToken((AuthCallback) null);
		if (password != null) {
			ret = true;
			try {
				String param = "username=" + URLEncoder.encode(username, "UTF-8") + "&password=" + password;
				String url = "http://my.storage.example/accounts/list?" + param;
				// needRenew false turns penetration off for this request, and checkLogin true
				// allows one repeat after a 1028/1029 renewal.
				String response = getJsonWithRetry(url, context, false, true);

				Log.i("HttpRequest", "Equipment() response = " + response);
				if (!TextUtils.isEmpty(response)) {
					parseEquipment(context, response);
					Logger.log(HttpRequest.class, "ParserEquipment ok");
				} else {
					ret = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				ret = false;
			}
		}

		return ret;
	}

	/**
	 * getEquipment:查询设备信息
	 * @return boolean 是否查询到设备数据
	 */
	public static boolean getEquipment(Context context)
			throws ApiException, JSONException, IOException, HttpException {
		boolean ret = false;
		EquipmentCache equipmentCache = new EquipmentCache(context);
		equipmentCache.clearEquipment();

		AccountHelper accountHelper = AccountHelper.getInstance(context);
		String username = accountHelper.getAccountUid();
		String account = accountHelper.getAccountName();
		String password = accountHelper.getAuthToken((AuthCallback) null);
		String param = "username=" + URLEncoder.encode(username, "UTF-8") + "&password=" + password;
		// Posts the account name and auth token to the login endpoint and reads the equipment list
		// from that same reply.
		String result = postLogin("http://my.storage.example/accounts/login", account, password);

		Log.i("HttpRequest", "getEquipment response = " + result);
		int resultCode = JsonParser.getInt(result, "result");
		Log.i("HttpRequest", "getEquipment result = " + resultCode);
		// A non-zero result becomes ApiException carrying that result value as its code.
		if (resultCode != 0){ throw new ApiException(
				ResponseErrorParser.getErrorMessage(context, result), resultCode); }

		if (!TextUtils.isEmpty(result))
		{
			parseEquipment(context, result);
			ret = true;
			Logger.log(HttpRequest.class, "ParserEquipment ok");
		}

		return ret;
	}

	/**
	 * Polls a search by id; null for an empty reply, otherwise the parsed TransferStats.
	 */
	public static TransferStats getSearchStatus(Context context, String searchId) throws ApiException, JSONException, IOException, HttpException {
		cookie.length();

		String url = baseUrl + "GetSearchStatus?id=" + URLEncoder.encode(searchId, "UTF-8");
		String response = getJsonResponseWithCookie(context, url, true);

		TransferStats status = null;
		if (response.length() == 0) {
			return status;
		} else if (JsonParser.getInt(response, "result") != 0) {
			throw new ApiException(ResponseErrorParser.getErrorMessage(context, response));
		}

		status = JsonParser.parseSearchStatus(response);

		return status;
	}

	/**
	 * Returns the raw JSON of one page of a picture search by name, or null for an empty reply.
	 */
	public static String searchPicture(Context context, String name, int start, int limit)
			throws ApiException, JSONException, IOException, HttpException {
		String url = baseUrl + "SearchPicture?name=" + URLEncoder.encode(name, "UTF-8") + "&start=" + start + "&limit=" + limit;
		String response = getJsonResponseWithCookie(context, url, true);

		if (response.length() == 0) {
			response = null;
		} else if (JsonParser.getInt(response, "result") != 0) {
			throw new ApiException(ResponseErrorParser.getErrorMessage(context, response));
		}

		return response;
	}

	/**
	 * Starts a search of keyword under folder and returns the search id from the reply, which
	 * getSearchStatus, getSearchResult, cancelSearch and clearSearch take.
	 */
	public static String search(Context context, String keyword, String folder)
			throws ApiException, JSONException, IOException, HttpException {
		cookie.length();

		String url = baseUrl + "Search?folder=" + URLEncoder.encode(folder, "UTF-8") + "&keyword="
				+ URLEncoder.encode(keyword, "UTF-8");
		url = url.replace("+", "%20");
		String response = getJsonResponseWithCookie(context, url, true);

		if (response.length() == 0) {
			return null;
		} else if (JsonParser.getInt(response, "result") != 0) {
			throw new ApiException(ResponseErrorParser.getErrorMessage(context, response));
		}

		return JsonParser.getString(response, "id");
	}

	/**
	 * Downloads a 120 by 80 thumbnail archive for a content hash with option 1; fileSize 0 is
	 * passed because options 1 and 2 take the size from Content-Length.
	 */
	public static String getThumbImageZipByHash(Context context, String hash, String localPath, String lastModify)
			throws IOException, HttpException, ApiException {
		cookie.length();

		String url = baseUrl + "GetThumbImageZipByHash?Hash=" + URLEncoder.encode(hash, "UTF-8") + "&width=" + 120
				+ "&height=" + 80;
		url = url.replace("+", "%20");

		return saveUrlToFileDefault(context, url, localPath, lastModify, 0L, 1);
	}

	/**
	 * Downloads the big thumbnail with option 2, which rejects a reply without Last-Modified as
	 * deleted or modified.
	 */
	public static String getBigThumbImage(Context context, String filePath, String localPath, String lastModify, long fileSize)
			throws IOException, HttpException, ApiException {
		cookie.length();

		String url = baseUrl + "GetThumbImageByType?path=" + URLEncoder.encode(filePath, "UTF-8") + "&type=" + "big";
		url = url.replace("+", "%20");

		return saveUrlToFileDefault(context, url, localPath, lastModify, fileSize, 2);
	}

	/**
	 * Downloads from the PCS URL built by getBaiduDownloadUrl with option 0 range requests; the
	 * shared cookie is sent there as well.
	 */
	public static String downloadBaiduFile(Context context, String path, String localPath, String lastModify, long fileSize, int ...retryCount)
			throws IOException, HttpException, ApiException {
		return saveUrlToFileDefault(context, getBaiduDownloadUrl(context, path).replace("+", "%20"), localPath, lastModify,
				fileSize, 0, retryCount);
	}

	public static ArrayList getImageFileList(Context context, String dir, String param, int start, int limit) throws ApiException, JSONException, IOException, HttpException
	{
		// The URL fixes start 0 and limit -1, and the reply is parsed with parseImageFileList.
		String url = baseUrl + "GetImageFileList?dir=" + URLEncoder.encode(dir, "UTF-8") + "&start=" + 0 + "&limit=" + -1 + "&orderBy=" + URLEncoder.encode("type desc,name asc", "UTF-8");
		url = url.replace("+", "%20");
		if (param != null && param.length() > 0)
		{
			url += "&filter=" + URLEncoder.encode(param, "UTF-8");
		}
		String response = getJsonResponseWithCookie(context, url, true);
		ArrayList list = null;
		if (response.length() == 0) {return list;}
		else if (JsonParser.getInt(response, "result") != 0)
		{
			throw new ApiException(ResponseErrorParser.getErrorMessage(context, response));
		}

		list = JsonParser.parseImageFileList(response);

		return list;
	}

	/**
	 * Queues a DownloadFile request with DownloadQueueManager instead of downloading now, and
	 * returns what addTask2 reports.
	 */
	public static boolean downloadToLocal(Context context, String filePath, String localPath, long fileSize)
			throws UnsupportedEncodingException
	{
		DownloadQueueManager dm = DownloadQueueManager.getInstance(context);

		DownloadTask dTask = new DownloadTask();
		
		 dTask.url = baseUrl + "DownloadFile?filePath=" + URLEncoder.encode(filePath, "UTF-8");
		 dTask.url = dTask.url.replace("+", "%20");
		 dTask.serverPath = filePath;
		
		// Only the file name of localPath is kept, after backslashes become slashes: "a\\b\\c.jpg"
		// gives "c.jpg", stored under pelreLin/download on external storage.
		String name = localPath.replace('\\', '/');
		int index = name.lastIndexOf('/');
		if (index != -1)
		{
			name = name.substring(index + 1);
		}
		String sDir = Environment.getExternalStorageDirectory() + "/pelreLin/download/";
		dTask.path = sDir + name;

		dTask.size = fileSize;

		return dm.addTask2(dTask, true);

	}

	/**
	 * Cancels a search; returns -1 for an empty reply and otherwise the result field, which is 0
	 * once the check has passed.
	 */
	public static int cancelSearch(Context context, String searchId) throws ApiException, JSONException, IOException, HttpException {
		cookie.length();

		String url = baseUrl + "CancelSearch?id=" + URLEncoder.encode(searchId, "UTF-8");
		String response = getJsonResponseWithCookie(context, url,true);

		int result = -1;
		if (response.length() == 0) {
			return result;
		} else if (JsonParser.getInt(response, "result") != 0) {
			throw new ApiException(ResponseErrorParser.getErrorMessage(context, response));
		}

		result = JsonParser.getInt(response, "result");

		return result;
	}

	/**
	 * 上传文件
	 */
	public static FileEntry uploadFile(Context context, String dstPath, String srcPath) throws ApiException, JSONException, IOException, HttpException {
		
		// Targets the current equipment, so uploadFileWithToken needs no URL substitution.
		new EquipmentManager(context);
		return uploadFileWithToken(context, dstPath, srcPath, EquipmentManager.getEquipment().key);
	}

	/**
	 * Uploads srcPath as the multipart part uploadFile to dstPath, creating missing folders and
	 * not replacing an existing file. Returns null for a null or empty reply and the parsed
	 * FileEntry on result 0.
	 */
	public static FileEntry uploadFileWithToken(Context context, String dstPath, String srcPath, String token) throws ApiException, JSONException, IOException, HttpException {
		FileEntry ret = null;
		String url = null;
		String result = null;
		cookie.length();

		File file = new File(srcPath);
		long modifyTime = file.lastModified();

		url = baseUrl + "FileUpload?";

		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("filepath", dstPath);
		paramMap.put("replaceOldFile", "false");
		paramMap.put("createFolder", "true");
		// The local modification time is sent in seconds: 123456789 ms becomes "123456"; a missing
		// file reports 0.
		paramMap.put("modifytime", String.valueOf(modifyTime / 1000));

		Map<String, File> fileMap = new HashMap<String, File>();
		fileMap.put("uploadFile", new File(srcPath));

		// checkLogin false is forwarded to postFile, while the one-time renewal repeat stays on.
		result = uploadMultipartWithToken(context, url, null, paramMap, fileMap, token, false);
		if (result == null || result.length() == 0) { return ret; }

		if (JsonParser.getInt(result, "result") != 0)
		{
			throw new ApiException(ResponseErrorParser.getErrorMessage(context, result));
		} else {
			ret = JsonParser.parseUploadFile(result);
		}

		return ret;
	}

	/**
	 * Lists all folders by name ascending, parsed with the same parser as getFileList; null for an
	 * empty reply.
	 */
	public static ArrayList getFolderList(Context context) throws ApiException, JSONException, IOException, HttpException {
		ArrayList list = null;
		String url = baseUrl + "GetFolderList?orderBy=" + URLEncoder.encode("name asc", "UTF-8");
		String response = getJsonResponseWithCookie(context, url, true);
		Log.d("HttpRequest", "GetFolderList response:" + response);
		if (response.length() == 0) {
			return list;
		} else if (JsonParser.getInt(response, "result") != 0) {
			throw new ApiException(ResponseErrorParser.getErrorMessage(context, response));
		}

		list = JsonParser.parseFileList(response);

		return list;
	}

	/**
	 * Like getImageFileList but passes limit into the URL and parses with parseFileList; start is
	 * still fixed at 0.
	 */
	public static ArrayList getImageFileListWithLimit(Context context, String dir, String param, int start, int limit) throws ApiException, JSONException, IOException, HttpException
	{
		String url = baseUrl + "GetImageFileList?dir=" + URLEncoder.encode(dir, "UTF-8") + "&start=" + 0 + "&limit=" + limit + "&orderBy=" + URLEncoder.encode("type desc,name asc", "UTF-8");
		url = url.replace("+", "%20");
		if (param != null && param.length() > 0)
		{

			url += "&filter=" + URLEncoder.encode(param, "UTF-8");

		}
		String response = getJsonResponseWithCookie(context, url, true);
		ArrayList list = null;
		if (response.length() == 0) {return list;}
		else if (JsonParser.getInt(response, "result") != 0)
		{
			throw new ApiException(ResponseErrorParser.getErrorMessage(context, response));
		}

		list = JsonParser.parseFileList(response);

		return list;
	}

	/**
	 * Clears a search by id; returns -1 for an empty reply, otherwise the result field.
	 */
	public static int clearSearch(Context context, String searchId) throws ApiException, JSONException, IOException, HttpException {
		cookie.length();

		String url = baseUrl + "ClearSearch?id=" + URLEncoder.encode(searchId, "UTF-8");
		String response = getJsonResponseWithCookie(context, url,true);

		int result = -1;
		if (response.length() == 0) {
			return result;
		} else if (JsonParser.getInt(response, "result") != 0) {
			throw new ApiException(ResponseErrorParser.getErrorMessage(context, response));
		}

		result = JsonParser.getInt(response, "result");

		return result;
	}

	/**
	 * Returns the raw disk space JSON for all disks, or null for an empty reply.
	 */
	public static String getAllDiskSpaceInfo(Context context) throws ApiException, JSONException, IOException, HttpException
	{
		String url = HttpRequest.baseUrl + "GetAllDiskSpaceInfo?";

		Log.d("HttpRequest", "GetAllDiskSpaceInfo(Context cnx)");
		String response = getJsonResponseWithCookie(context, url,true);
		if (response.length() == 0)
		{
			response = null;
		}
		else if (JsonParser.getInt(response, "result") != 0)
		{
			throw new ApiException(ResponseErrorParser.getErrorMessage(context, response), ResponseErrorParser.getErrorCode(response));
		}
		else
		{
			Log.d("HttpRequest", "GetAllDiskSpaceInfo response " + response);
		}

		return response;
	}

	
	/**
	 * sendVerifyEmail:发送验证邮件
	 */
	public static int sendVerifyEmail(Context context, String username, String password) throws IOException, HttpException, ApiException 
	{
		try
		{
			// The password is URL-encoded first and then hashed with Md5Util.md5Hex, so the hash
			// covers the encoded form.
			String url = "http://my.storage.example/accounts/sendVerifyEmail?username=" + URLEncoder.encode(username, "UTF-8") + "&password=" + Md5Util.md5Hex(URLEncoder.encode(password, "UTF-8"));
			HttpResponse httpResponse = HttpRequester.get(context, url);
			
			String response =  EntityUtils.toString(httpResponse.getEntity());
			if (JsonParser.getInt(response, "result") != 0)
			{
				throw new ApiException(ResponseErrorParser.getErrorMessage(context, response));
			}
			
			// Returns the HTTP status code, reached only after the reply's result was 0.
			return httpResponse.getStatusLine().getStatusCode();
		}
		catch (Throwable e)
		{
			throw sneakyThrow(e);
		}
	}

	/**
	 * Uploads with replaceOldFile true and an imageMd5 field to the current equipment. Returns -1
	 * for a null or empty reply, otherwise the code from parseUploadCode; failure codes are
	 * returned, not thrown.
	 */
	public static int uploadFileWithImageMd5(Context context, String dstPath, String srcPath, String imageMd5) throws JSONException, IOException, HttpException, ApiException
	{
		String url = null;
		String result = null;
		cookie.length();

		File file = new File(srcPath);
		long modifyTime = file.lastModified();

		url = baseUrl + "FileUpload?";

		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("filepath", dstPath);
		paramMap.put("replaceOldFile", "true");
		paramMap.put("imageMd5", imageMd5);
		paramMap.put("modifytime", String.valueOf(modifyTime / 1000));

		Map<String, File> fileMap = new HashMap<String, File>();
		fileMap.put("uploadFile", new File(srcPath));
		result = uploadMultipart(context, url, null, paramMap, fileMap, true);
		if (result == null || result.length() == 0)
		{
			return -1;
		}
		else
		{
			return JsonParser.parseUploadCode(result);
		}
	}

	/**
	 * Creates a non-public share for filePath; null for an empty reply.
	 */
	public static DeviceInfo createShare(Context context, String filePath) throws ApiException, JSONException, IOException, HttpException {
		cookie.length();

		String url = baseUrl + "CreateShare?path=" + URLEncoder.encode(filePath, "UTF-8") + "&public=" + "false";
		url = url.replace("+", "%20");
		String response = getJsonResponseWithCookie(context, url, true);

		DeviceInfo shareInfo = null;
		if (response.length() == 0) {
			return shareInfo;
		} else if (JsonParser.getInt(response, "result") != 0) {
			throw new ApiException(ResponseErrorParser.getErrorMessage(context, response));
		}

		shareInfo = JsonParser.parseShareInfo(response);

		return shareInfo;
	}

	/**
	 * Asks a specific equipment for space by replacing the current key in baseUrl with token, then
	 * parses a Long; null for an empty reply.
	 */
	public static Long getDiskSpaceSizeWithToken(Context context, String filePath, String token)
			throws ApiException, JSONException, IOException, HttpException {
		cookie.length();

		String url = HttpRequest.baseUrl;
		new EquipmentManager(context);
		String currentToken = EquipmentManager.getEquipment().key;
		if (!currentToken.equals(token)) {
			url = url.replace(currentToken, token);
		}
		url = url + "GetDiskSpace?filePath=" + URLEncoder.encode(filePath, "UTF-8");
		url = url.replace("+", "%20");
		String response = getJsonResponseWithCookie(context, url, true);

		Long m_size = null;

		if (response.length() == 0) {
			return m_size;
		} else if (JsonParser.getInt(response, "result") != 0) {
			throw new ApiException(ResponseErrorParser.getErrorMessage(context, response));
		}
		m_size = JsonParser.parseDiskSpace(response);

		return m_size;
	}

	/**
	 * Same request as getAllDiskSpaceInfo, parsed into a list; null for an empty reply.
	 */
	public static ArrayList getAllDiskSpaceInfoList(Context context) throws ApiException, JSONException, IOException, HttpException
	{
		String url = HttpRequest.baseUrl + "GetAllDiskSpaceInfo?";

		ArrayList list = null;
		String response = getJsonResponseWithCookie(context, url,true);
		Log.d("HttpRequest", "GetAllDiskSpaceInfo response:" + response);
		if (response.length() == 0)
		{
			return list;
		}
		else if (JsonParser.getInt(response, "result") != 0)
		{
			throw new ApiException(ResponseErrorParser.getErrorMessage(context, response), ResponseErrorParser.getErrorCode(response));
		}
		else
		{
		    Log.d("HttpRequest", "GetAllDiskSpaceInfo response " + response);
			list = JsonParser.parseDiskSpaceInfoList(response);
		}
		return list;
	}

	/**
	 * Uploads a contact file to ContactFileUpload as dstDirPath + "/" + dstFileName with the local
	 * time in seconds. An empty reply becomes a plain Exception and a non-zero result ApiException
	 * with its code.
	 */
	public static void uploadContactFile(Context context, String dstDirPath, String dstFileName, String srcPath) throws IOException, HttpException, ApiException 
	{
		try
		{
			cookie.length();
			
			File file = new File(srcPath);
			long modifyTime = file.lastModified();
			
			String url = baseUrl + "ContactFileUpload?";
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("filepath", dstDirPath + "/" + dstFileName);
			paramMap.put("modifytime", String.valueOf(modifyTime / 1000));
			
			Map<String, File> fileMap = new HashMap<String, File>();
			fileMap.put("uploadFile", new File(srcPath));
			String response = uploadMultipart(context, url, null, paramMap, fileMap, false);
			if (TextUtils.isEmpty(response)){ throw new Exception(); }

			if (JsonParser.getInt(response, "result") != 0)
			{
				throw new ApiException(ResponseErrorParser.getErrorMessage(context, response), ResponseErrorParser.getErrorCode(response));
			}
		}
		catch (Throwable e)
		{
			throw sneakyThrow(e);
		}
	}

	/**
	 * Deletes a share by id; returns -1 for an empty reply, otherwise the result field.
	 */
	public static int deleteShare(Context context, String shareId) throws ApiException, JSONException, IOException, HttpException {
		cookie.length();

		String url = baseUrl + "DeleteShare?id=" + URLEncoder.encode(shareId, "UTF-8");
		String response = getJsonResponseWithCookie(context, url,true);

		int result = -1;
		if (response.length() == 0) {
			return result;
		} else if (JsonParser.getInt(response, "result") != 0) {
			throw new ApiException(ResponseErrorParser.getErrorMessage(context, response));
		}

		result = JsonParser.getInt(response, "result");

		return result;
	}

	public static ArrayList getShares(Context context) throws ApiException, JSONException, IOException, HttpException {
		cookie.length();

		String url = baseUrl + "GetShares?";
		String response = getJsonResponseWithCookie(context, url,true);

		ArrayList list = null;
		if (response.length() == 0) {
			return list;
		} else {
			int result = JsonParser.getInt(response, "result");
			if (result != 0) {
				// The result value itself is passed as the ApiException code.
				throw new ApiException(ResponseErrorParser.getErrorMessage(context, response), result);
			}
		}

		list = JsonParser.parseShareList(response);

		return list;
	}
	
	/**
	 * Adds the images listed in tokens to the label through a GET; both values are encoded and
	 * spaces become %20. Failures throw, success returns nothing.
	 */
	public static void setImageLabel2(Context context, String tokens, String label) throws IOException, HttpException, ApiException 
	{
		try
		{
			String response = getJsonResponseWithCookie(context, (HttpRequest.baseUrl + "SetImageLabel?" + "imagepaths=" + URLEncoder.encode(tokens, "UTF-8") + "&imagefolder="
					+ URLEncoder.encode(label, "UTF-8")).replace("+", "%20"), true);
			Log.i("HttpRequest", "setImageLabel() response = " + response);
			
			if (TextUtils.isEmpty(response)){throw new Exception();}
			if (JsonParser.getInt(response, "result") != 0){throw new ApiException(ResponseErrorParser.getErrorMessage(context, response), ResponseErrorParser.getErrorCode(response)); }
			
		}catch (Throwable e)
		{
			throw sneakyThrow(e);
		}
	}

	/**
	 * 百度云下载路径
	 */
	public static String getBaiduDownloadUrl(Context context, String path) 
			throws UnsupportedEncodingException
	{
		BaiduTokenStore tokenStore = new BaiduTokenStore(context);
		// The access token is appended as stored, without encoding; a null token becomes the text
		// "null".
		String token = tokenStore.getAccessToken();
		
		String url = ("https://d.pcs.baidu.com/rest/2.0/pcs/file?method=download&path="
				+ URLEncoder.encode(path, "UTF-8")
				+ "&access_token="
				+ token).replace("+", "%20");
	    return url;
	}
	
	/**
	 * Fetches picture month groups newest first into an ordered map through parseGalleryMonthMap;
	 * null for an empty reply.
	 */
	public static LinkedHashMap getGalleryMonthList(Context context)
			throws ApiException, JSONException, IOException, HttpException 
	{
		LinkedHashMap galleryDatemap = null;

		String getDateTimeUrl = baseUrl + "GetLibraryGroupMonth?" + "name="
				+ "picture" + "&" + "orderBy"
				+ "=" + URLEncoder.encode("modifyTime desc", "UTF-8");
		String gallerResponse = getJsonResponseWithCookie(context,
				getDateTimeUrl,true);
		Log.d("HttpRequest", "getGalleryMonthList response:" + gallerResponse);
		if (gallerResponse != null && gallerResponse.length() != 0) {
			if (JsonParser.getInt(gallerResponse, "result") != 0)
			{
				throw new ApiException(ResponseErrorParser.getErrorMessage(context,
						gallerResponse), ResponseErrorParser.getErrorCode(gallerResponse));
			}

			galleryDatemap = JsonParser.parseGalleryMonthMap(gallerResponse);
		}
		return galleryDatemap;
	}
	
	/**
	 * Removes the images listed in tokens from the folderName label; an empty reply becomes a
	 * plain Exception.
	 */
	public static void delImageFromLabel(Context context, String tokens, String folderName) throws IOException, HttpException, ApiException 
	{
		try 
		{
			String delLabelFormatPathURL =  baseUrl
					+ "DelImageFromLabel?"
					+ "imagepaths="
					+ URLEncoder.encode(tokens, "UTF-8") + "&imagefolder="
					+ URLEncoder.encode(folderName, "UTF-8");
			delLabelFormatPathURL = delLabelFormatPathURL.replace("+", "%20");

			String delLabelFormatPathRes = getJsonResponseWithCookie(context,
					delLabelFormatPathURL,true);
			Log.i("HttpRequest", "delImageFromLabel() response = "
					+ delLabelFormatPathRes);
			if (TextUtils.isEmpty(delLabelFormatPathRes)) {
				throw new Exception();
			}

			if (JsonParser.getInt(delLabelFormatPathRes, "result") != 0)
			{
				throw new ApiException(ResponseErrorParser.getErrorMessage(context,
						delLabelFormatPathRes), ResponseErrorParser.getErrorCode(delLabelFormatPathRes));
			}

		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * 重命名
	 */
	public static String rename(Context context, String newName, String oldPath) throws IOException, HttpException, ApiException
	{
		try {
			String renameFormatPathURL = baseUrl + "Rename?newName="
					+ URLEncoder.encode(newName, "UTF-8") + "&oldPath="
					+ URLEncoder.encode(oldPath, "UTF-8");
			renameFormatPathURL = renameFormatPathURL.replace("+", "%20");
			Log.i("HttpRequest", "renameFile url " + renameFormatPathURL);
			String renameFormatPathRes = getJsonResponseWithCookie(context,
					renameFormatPathURL,true);

			if (TextUtils.isEmpty(renameFormatPathRes)) {	throw new Exception(); }
			Log.i("HttpRequest", "renameFile() response = " + renameFormatPathRes);

			if (JsonParser.getInt(renameFormatPathRes, "result") != 0)
			{
				throw new ApiException(ResponseErrorParser.getErrorMessage(context,
						renameFormatPathRes), ResponseErrorParser.getErrorCode(renameFormatPathRes));
			}

			// Returns the raw reply once it is non-empty with result 0.
			return renameFormatPathRes;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}

	}
	
	/**
	 * Month groups of pictures sorted by name descending, parsed with the Context-aware
	 * parseLibraryGroupList; null for an empty reply.
	 */
	public static ArrayList getLibraryGroupMonthList(Context context)
			throws ApiException, JSONException, IOException, HttpException
	{
		cookie.length();

		String url = HttpRequest.baseUrl + "GetLibraryGroup?name=" + "picture" + "&groupKey=" + "modifyTime" + "&groupType=" + "month"
				+ "&orderBy=" + URLEncoder.encode("name desc", "UTF-8");
		String response = getJsonResponseWithCookie(context, url,true);

		ArrayList list = null;
		if (response.length() == 0)
		{
			return list;
		}
		else if (JsonParser.getInt(response, "result") != 0)
		{
			throw new ApiException(ResponseErrorParser.getErrorMessage(context, response));
		}

		list = JsonParser.parseLibraryGroupList(context, response);

		return list;
	}
	
	
	/**
	 * All pictures of one month group, newest first and without paging; null for an empty reply.
	 */
	public static ArrayList getPictureList(Context context, String month)
			throws ApiException, JSONException, IOException, HttpException
	{
		cookie.length();

		String url = HttpRequest.baseUrl + "GetLibraryGroupFiles?name=" + "picture" + "&groupKey=" + "modifyTime" + "&groupType=" + "month"
				+ "&groupValue=" + URLEncoder.encode(month, "UTF-8") + "&orderBy=" + URLEncoder.encode("modifyTime desc", "UTF-8");
		String response = getJsonResponseWithCookie(context, url,true);

		ArrayList list = null;
		if (response.length() == 0)
		{
			return list;
		}
		else if (JsonParser.getInt(response, "result") != 0)
		{
			throw new ApiException(ResponseErrorParser.getErrorMessage(context, response));
		}

		list = JsonParser.parseGroupFiles(response);

		return list;
	}

	
	public static BoxInfo getFileServerInfo(Context context)
			throws ApiException, JSONException, IOException, HttpException
	{
		cookie.length();

		// Uses defaultBaseUrl, so this query reaches the fixed origin even after a redirect moved
		// baseUrl.
		String url = defaultBaseUrl + "getFileServerInfo?";
		String response = getJsonResponseWithCookie(context, url,true);

		BoxInfo boxInfo = null;
		if (response.length() == 0)
		{
			return boxInfo;
		}
		else if (JsonParser.getInt(response, "result") != 0)
		{
			throw new ApiException(ResponseErrorParser.getErrorMessage(context, response));
		}

		boxInfo = JsonParser.parseFileServerInfo(response);
		
		return boxInfo;
	}

	/**
	 * Creates a folder through a GET. An empty filePath sends nothing and returns null; otherwise
	 * the raw reply is returned after the result check.
	 */
	public static String createFolder(Context context, String filePath)
			throws ApiException, JSONException, IOException, HttpException
	{
		String responseJson = null;
		
		if (!TextUtils.isEmpty(filePath))
		{
			String param = "path=" + URLEncoder.encode(filePath, "UTF-8");
			param = param.replace("+", "%20");
			String url = HttpRequest.baseUrl + "CreateFolder?" + param;
			Log.i("HttpRequest", "CREATEfOLDER url is " + url);
			responseJson = getJsonResponseWithCookie(context, url, true);
			Log.i("HttpRequest", "response "+responseJson);

			if (JsonParser.getInt(responseJson, "result")!= 0)
			{
				throw new ApiException(ResponseErrorParser.getErrorMessage(context, responseJson));
			}
			
		}
		
		return responseJson;
	}

	/**
	 * Starts a file operation and returns its id, which getOperateFileStatus and clearOperateFile
	 * take. "remove" goes through requestWithRedirect with filePath as paths, while every other
	 * method is a GET carrying path and method in the query.
	 */
	public static String operateFile2(Context context, String filePath,
			String method) throws IOException, HttpException, ApiException {
		try {
			String url = HttpRequest.baseUrl + "OperateFile";
			url = url.replace("+", "%20");

			String entity = null;
			if ("remove".equals(method)) {
				entity = requestWithRedirect(context, url, method, filePath, true);
				Log.i("HttpRequest", "operateFile() remove response " + entity);
			} else {

				entity = getJsonResponseWithCookie(context, (HttpRequest.baseUrl
						+ "OperateFile?path=" + URLEncoder.encode(filePath, "UTF-8")
						+ "&method=" + method).replace("+", "%20"),true);
				Log.d("HttpRequest", "operateFile() response " + entity);
			}

			if (TextUtils.isEmpty(entity)) { throw new Exception(); }

			if (JsonParser.getInt(entity, "result") != 0)
			{
				throw new ApiException(ResponseErrorParser.getErrorMessage(context, entity),
						ResponseErrorParser.getErrorCode(entity));
			}
			return JsonParser.getString(entity, "id");
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Returns the raw reply for path, or null when it is empty.
	 */
	public static String getAutoUploadImage(Context context, String filePath)
			throws ApiException, JSONException, IOException, HttpException
	{
		String param = "path=" + URLEncoder.encode(filePath, "UTF-8");
		param = param.replace("+", "%20");
		
		cookie.length();

		String url = HttpRequest.baseUrl + "GetAutoUploadImage?" + param;
		AppLog.log("HttpRequest", "url is " + url);
		
		String response = getJsonResponseWithCookie(context, url,true);
		
		if (response.length() == 0)
		{
			response = null;
		}
		else if (JsonParser.getInt(response, "result") != 0)
		{
			throw new ApiException(ResponseErrorParser.getErrorMessage(context, response));
		}
        
		return response;
	}
	
	/**
	 * 云备份图片
	 */
	public static String cloudBackupOperate(Context context, String method, String path) throws IOException, HttpException, ApiException 
	{
		try
		{
			String url = HttpRequest.baseUrl + "Cloud?";
			url = url.replace("+", "%20");
			// method and args go as form fields to the Cloud endpoint; the reply is logged and
			// returned raw when result is 0.
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("method", method);
			paramMap.put("args", path);

			String responseJson = postRequest(context, url, paramMap, true);
			Logger.log(HttpRequest.class, "cloudBackupOperateByHttpClient response:"+ responseJson);
			if (TextUtils.isEmpty(responseJson)) {
				throw new Exception();
			}

			if (JsonParser.getInt(responseJson, "result") != 0)
			{
				throw new ApiException(ResponseErrorParser.getErrorMessage(context, responseJson),
						ResponseErrorParser.getErrorCode(responseJson));
			}

			return responseJson;

		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	
	/**
	 * 获取服务器端的联系人备份数据
	 */
	public static List getContactAllFileList(Context context) throws IOException, HttpException, ApiException 
	{
		try
		{
			cookie.length();
			
			String url = baseUrl + "GetContactAllFileList?";
			String response = getJsonResponseWithCookie(context, url,true, 30000);
			// An empty reply is an error here rather than a null result.
			if (TextUtils.isEmpty(response))
			{
				throw new Exception();
			}

			if (JsonParser.getInt(response, "result") != 0)
			{
				throw new ApiException(ResponseErrorParser.getErrorMessage(context, response), ResponseErrorParser.getErrorCode(response));
			}

			return JsonParser.parseContactFileList(response);
		}
		catch (Throwable e)
		{
			throw sneakyThrow(e);
		}
	}

	/**
	 * Space for filePath on the current equipment as a Long; null for an empty reply.
	 */
	public static Long getDiskSpaceSize(Context context, String filePath)
			throws ApiException, JSONException, IOException, HttpException {
		cookie.length();

		String url = HttpRequest.baseUrl + "GetDiskSpace?filePath="
				+ URLEncoder.encode(filePath, "UTF-8");
		url = url.replace("+", "%20");
		String response = getJsonResponseWithCookie(context, url,true);

		Long m_size = null;

		if (response.length() == 0) {
			return m_size;
		} else if (JsonParser.getInt(response, "result") != 0) {
			throw new ApiException(ResponseErrorParser.getErrorMessage(context, response));
		}
		m_size = JsonParser.parseDiskSpace(response);

		return m_size;
	}

	public static String restartBox2(Context context) throws IOException, HttpException, ApiException 
	{			
		try{
			String strUrl = HttpRequest.baseUrl + "RestartBox?";
			Log.d("HttpRequest", "restartBox() " + strUrl);
			// Uses getJsonResponse, so the first request goes without the shared cookie;
			// checkLogin true allows one renewal repeat.
			String response = getJsonResponse(
					context, strUrl.replace("+", "%20"),true, false);
			Log.d("HttpRequest", "restartBox response " + response);
			if (TextUtils.isEmpty(response)) { throw new Exception(); }
			
			if (JsonParser.getInt(response, "result") != 0)
			{
				throw new ApiException(ResponseErrorParser.getErrorMessage(context, response), ResponseErrorParser.getErrorCode(response));
			}
			return response;
		}
		catch (Throwable e)
		{
			throw sneakyThrow(e);
		}
	}

	/**
	 * Same Cloud request as cloudBackupOperate without logging; returns the raw reply when result
	 * is 0.
	 */
	public static String cloudOperate(Context context, String method, String path) throws IOException, HttpException, ApiException {
		try {

			String url = HttpRequest.baseUrl + "Cloud?";
			url = url.replace("+", "%20");
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("method", method);
			paramMap.put("args", path);

			String responseJson = postRequest(context, url, paramMap, true);
			if (TextUtils.isEmpty(responseJson)) {
				throw new Exception();
			}

			if (JsonParser.getInt(responseJson, "result") != 0)
			{
				throw new ApiException(ResponseErrorParser.getErrorMessage(context, responseJson),
						ResponseErrorParser.getErrorCode(responseJson));
			}

			return responseJson;

		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Returns the count field once the reply is non-empty with result 0; an empty reply is a plain
	 * Exception.
	 */
	public static int getContactCount(Context context, String phoneId) throws IOException, HttpException, ApiException
	{
		try
		{
			cookie.length();

			String url = baseUrl + "GetContactCount?phoneId=" + phoneId;
			String response = getJsonResponseWithCookie(context, url,true,30000);
			if (TextUtils.isEmpty(response))
			{
				throw new Exception();
			}

			if (JsonParser.getInt(response, "result") != 0)
			{
				throw new ApiException(ResponseErrorParser.getErrorMessage(context, response), ResponseErrorParser.getErrorCode(response));
			}
			return JsonParser.getInt(response, "count");
		}
		catch (Throwable e)
		{
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Returns the raw version reply; empty becomes a plain Exception and a failure result
	 * ApiException with its code.
	 */
	public static String getSystemVersion(Context context) throws IOException, HttpException, ApiException
	{
		try
		{
			String url = HttpRequest.baseUrl + "GetSystemVersion?";
			url = url.replace("+", "%20");

			String response = getJsonResponseWithCookie(context, url,true);
			Log.d("HttpRequest", "getSystemVersion response " + response);
			if (TextUtils.isEmpty(response)) { throw new Exception(); }

			if (JsonParser.getInt(response, "result") != 0)
			{
				throw new ApiException(ResponseErrorParser.getErrorMessage(context, response), ResponseErrorParser.getErrorCode(response));
			}

			return response;
		}
		catch (Throwable e)
		{
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Asks the box to upgrade and returns the raw reply under the same empty and result checks.
	 */
	public static String systemUpgrade(Context context) throws IOException, HttpException, ApiException 
	{
		try
		{
			String url = HttpRequest.baseUrl + "SystemUpgrade?";
			url = url.replace("+", "%20");
			
			String response = getJsonResponseWithCookie(context, url,true);
			Log.d("HttpRequest", "boxSystemUpgreade response " + response);
			
			if (TextUtils.isEmpty(response)){ throw new Exception(); }
			if (JsonParser.getInt(response, "result") != 0){throw new ApiException(ResponseErrorParser.getErrorMessage(context, response), ResponseErrorParser.getErrorCode(response)); }
			
			return response;
		}
		catch (Throwable e)
		{
			throw sneakyThrow(e);
		}

	}

	/**
	 * Removes the file at filePath through a GET; failures throw and success returns nothing.
	 */
	public static void deleteImage2(Context context, String filePath) throws IOException, HttpException, ApiException 
	{
		try
		{
			String url = baseUrl + "Remove?path=" + URLEncoder.encode(filePath, "UTF-8");
			url = url.replace("+", "%20");
			String response = getJsonResponseWithCookie(context, url,true);
			Log.i("HttpRequest", "deleteImage() response = " + response);

			if (TextUtils.isEmpty(response)){throw new Exception();}

			if (JsonParser.getInt(response, "result") != 0)
			{throw new ApiException(ResponseErrorParser.getErrorMessage(context, response), ResponseErrorParser.getErrorCode(response)); }
		}
		catch (Throwable e)
		{
			throw sneakyThrow(e);
		}
	}

	/**
	 * Returns the raw upgrade-check reply under the same empty and result checks.
	 */
	public static String isNeedUpgrade(Context context) throws IOException, HttpException, ApiException 
	{
		try
		{
			String url = HttpRequest.baseUrl + "IsNeedUpgrade?";
			url = url.replace("+", "%20");

			String response = getJsonResponseWithCookie(context, url,true);
			Log.d("HttpRequest", "boxIsNeedUpgreade " + response);
			if (TextUtils.isEmpty(response))
			{
				throw new Exception();
			}

			if (JsonParser.getInt(response, "result") != 0)
			{
				throw new ApiException(ResponseErrorParser.getErrorMessage(context, response),
						ResponseErrorParser.getErrorCode(response));
			}

			return response;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}

	}

	/**
	 * Deletes the label named labelName; failures throw and success returns nothing.
	 */
	public static void deleteImageLabel(Context context, String labelName) throws IOException, HttpException, ApiException 
	{
		try
		{
			String url = baseUrl + "DelImageLabel?names=" + URLEncoder.encode(labelName, "UTF-8");
			url = url.replace("+", "%20");
			String response = getJsonResponseWithCookie(context, url,true);
			Log.i("HttpRequest", "delImageLabel() response = " + response);

			if (TextUtils.isEmpty(response))
			{
				throw new Exception();
			}

			if (JsonParser.getInt(response, "result") != 0)
			{
				throw new ApiException(ResponseErrorParser.getErrorMessage(context, response), ResponseErrorParser.getErrorCode(response));
			}
		}
		catch (Throwable e)
		{
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Polls the operation started by operateFile2 and parses its status.
	 */
	public static FileOperationStatus getOperateFileStatus(Context context,
			String operationId) throws IOException, HttpException, ApiException 
	{
		try
		{
			String url = HttpRequest.baseUrl + "GetOperateFileStatus?id="
					+ operationId;
			url = url.replace("+", "%20");
			String response = getJsonResponseWithCookie(context, url,true);
			Log.d("HttpRequest", "GetOperateFileStatus response " + response);

			if (TextUtils.isEmpty(response)) {throw new Exception();}

			if (JsonParser.getInt(response, "result") != 0)
			{throw new ApiException(ResponseErrorParser.getErrorMessage(context, response), ResponseErrorParser.getErrorCode(response)); }

			return JsonParser.parseOperateFileStatus(response);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Asks the box to shut down its disk and returns the raw reply after the checks.
	 */
	public static String shutdownDisk(Context context) throws IOException, HttpException, ApiException 
	{
		try
		{
			String url = HttpRequest.baseUrl + "ShutdownDisk?";
			url = url.replace("+", "%20");

			String response = getJsonResponseWithCookie(context, url,true);
			Log.d("HttpRequest", "shutDownDisk response " + response);

			if (TextUtils.isEmpty(response)) {
				throw new Exception();
			}

			if (JsonParser.getInt(response, "result") != 0)
			{
				throw new ApiException(ResponseErrorParser.getErrorMessage(context, response),
						ResponseErrorParser.getErrorCode(response));
			}

			return response;

		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Clears the record of a finished operation by id and returns the raw reply after the checks.
	 */
	public static String clearOperateFile(Context context, String operationId) throws IOException, HttpException, ApiException 
	{
		try {
			String url = HttpRequest.baseUrl + "ClearOperateFile?id="
					+ operationId;
			url = url.replace("+", "%20");

			String response = getJsonResponseWithCookie(context, url,true);
			Log.d("HttpRequest", "ClearOperateFile response " + response);

			if (TextUtils.isEmpty(response)) {
				throw new Exception();
			}

			if (JsonParser.getInt(response, "result") != 0)
			{
				throw new ApiException(ResponseErrorParser.getErrorMessage(context, response),
						ResponseErrorParser.getErrorCode(response));
			}

			return response;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Turns the account reply into ItemRecord entries and always overwrites the equipment cache
	 * with them in finally, so a parse failure stores whatever entries were read. A single entry
	 * becomes the selected equipment directly; otherwise the entry whose key equals the stored
	 * equipment name replaces the saved one, and restoreSelectedBox runs last.
	 */
	private static void parseEquipment(Context context, String response) {
		ArrayList<ItemRecord> lists = new ArrayList<ItemRecord>();

		try {
			JSONObject json = new JSONObject(response);
			int code = JsonParser.optInt(json, "result");
			// A non-zero result leaves the list empty, which still overwrites the cached equipment
			// below.
			if (code == 0) {
				JSONArray jsonarray = json.getJSONArray("data");
				for (int i = 0; i < jsonarray.length(); i++) {
					ItemRecord equi = new ItemRecord();
					JSONObject json2 = jsonarray.getJSONObject(i);
					// JSON fields map onto ItemRecord: id to type, online to enabled, name to key,
					// nickName to title, type to sortOrder, localIP and localPort to subtitle and
					// level, natIP and natPort to summary and version.
					equi.type = JsonParser.optInt(json2, "id");
					equi.enabled = JsonParser.optBoolean(json2, "online");
					equi.key = JsonParser.optString(json2, "name");
					equi.title = JsonParser.optString(json2, "nickName");
					equi.sortOrder = JsonParser.optInt(json2, "type");
					equi.subtitle = JsonParser.optString(json2, "localIP");
					equi.level = JsonParser.optInt(json2, "localPort");
					equi.summary = JsonParser.optString(json2, "natIP");
					equi.version = JsonParser.optInt(json2, "natPort");

					lists.add(equi);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			EquipmentCache equipmentCache = new EquipmentCache(context);
			equipmentCache.saveEquipment(lists);
			if (lists.size() == 1) {

				AppConstants.saveEquipment(context, lists.get(0));
			}
			String myEquipment = Equipment.getEquipmentName(context);
			Logger.log(HttpRequest.class,"Current ParserEquipment is "+myEquipment);
			if (myEquipment != null && myEquipment.length() > 0) {
				for (int i = 0; i < lists.size(); i++) {
					ItemRecord equi = lists.get(i);
					// The match is by key, which holds the reply's name field.
					if (equi.key.equals(myEquipment)) {
						Logger.log(HttpRequest.class,"update EquimentBase:" + equi.key);

						AppConstants.saveEquipment(context, equi);

						break;
					}
				}
			}
			AppConstants.restoreSelectedBox(context);
		}
	}

	/**
	 * Rethrows any throwable, checked ones included, without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is erased at runtime, so the original throwable leaves unchanged; the
		// RuntimeException return type only lets callers write throw sneakyThrow(e) so the
		// compiler sees the method end there.
		throw (T) thrown;
	}
}
