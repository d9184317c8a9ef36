/*
 * Sends HTTP GET, raw or file POST, and form POST requests through Apache HttpClient. For each
 * request it uses either the penetrate address from PenetrateManager or the regular server, and
 * for file endpoints an address built from HttpRequest.getFileServerInfo. The public entry points
 * add token_id and client_id when logged in, pack their arguments into a ServerRequest and hand it
 * to executeGet, executePost or executeForm. Those methods rewrite the URL, set headers and
 * timeouts, and run the request. On a 404, a 204 or a failure in penetrate mode they clear the
 * request's encrypted flag and try again. The request in flight is kept in static fields so
 * abortGet and abortPost can cancel it, and checked exceptions escape unchanged through
 * sneakyThrow.
 */
package com.pelrelin.app.connection;

import android.content.Context;
import android.net.Proxy;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pelrelin.app.BoxInfo;
import com.pelrelin.app.AppConstants;
import com.pelrelin.app.R;
import com.pelrelin.app.util.DeviceInfo;
import com.pelrelin.common.LoginHelper;
import com.pelrelin.common.ServerException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import share.network.NetworkState;
import share.system.AppLog;
import share.system.Logger;

public class HttpRequester
{
    
    /**
     * Holds the last GET built by executeGet. It is cleared at the start of each call and set just
     * before execution so abortGet can cancel it. Because it is static, concurrent requests
     * overwrite each other's entry.
     */
    public static HttpGet currentGet = null;
    
    /**
     * Holds the last POST built by executePost or executeForm. It is reset at the top of each loop
     * pass and read by abortPost.
     */
    public static HttpPost currentPost = null;
    
    public static final byte[] headerBytes = {60, 63, 120, 109, 108, 32, 118, 101};
    
    /**
     * Replaces every occurrence of HttpRequest.baseUrl in url with the penetrate address. When no
     * penetrate address is set it returns null rather than the input, unlike applyPenetrateUrl.
     */
    public static String replacePenetrateUrl(String url)
    {
        String baseDomain = HttpRequest.baseUrl;
        String penetrateDomain = PenetrateManager.getPenetrateUrl();
        
        String destineUrl = null;
        
        if (!TextUtils.isEmpty(penetrateDomain))
        {
            destineUrl = url.replace(baseDomain, penetrateDomain);
        }
        
        return destineUrl;
    }
    /**
     * get请求
     */
    private static HttpResponse executeGet(Context context, final ServerRequest data) throws IOException
    {
        // The whole body sits in a try that hands any Throwable to sneakyThrow, so checked
        // exceptions from the client and from the recursive retries reach the caller as
        // themselves.
        try
        {
        // Becomes true only when the URL is rewritten to the penetrate address. It selects the
        // retry path below and the open-ended form of the Range header.
        boolean mOpenLocal = false;
        String last_url = null;
        
        last_url = data.baseUrl;
        // Cleared first so abortGet does not act on the previous request while this one is being
        // prepared.
        currentGet = null;
        
        LoginHelper login = new LoginHelper(context);
        // When logged in, the token comes from LoginHelper.getToken() or else the stored token;
        // with neither, the call returns null and nothing is sent. Both values are appended with
        // '&', so data.baseUrl is expected to already contain a query string.
        if (LoginHelper.isLoggedIn())
        {
            String token = LoginHelper.getToken();
            if (TextUtils.isEmpty(token))
            {
                token = login.getStoredToken();
            }
            if (TextUtils.isEmpty(token))
            {
                return null;
            }
            String clientId = DeviceInfo.getClientId(context);
            last_url += "&token_id=" + token + "&client_id=" + clientId;
        }
        
        // Read once here and used only to decide whether gzip is requested.
        int networkeType = NetworkState.getNetworkType(context);
        
        boolean encrypted = data.encrypted;
        
        String baseDomain = HttpRequest.baseUrl;
        
        String penetrateDomain = PenetrateManager.getPenetrateUrl();
        Log.i("HttpHead", "penetrateURL " + penetrateDomain);
        
        if (!TextUtils.isEmpty(penetrateDomain) && encrypted)
        {
            String destineUrl = last_url.replace(baseDomain, penetrateDomain);
            last_url = destineUrl;
            mOpenLocal = true;
        }
        
        if (!mOpenLocal)
        {
            // For the regular server, download and thumbnail URLs are rebuilt as
            // fileServer.url/key/md5/<endpoint and query>. On ServerException the URL is left as
            // it was; any other failure also keeps it and shows the server error toast.
            if (last_url.contains("DownloadFile?"))
            {
                try
                {
                    BoxInfo info = HttpRequest.getFileServerInfo(context);
                    // The key is the path segment after 'webMessageRelayService'. Example:
                    // '.../webMessageRelayService/abc/DownloadFile?id=1' gives oldValue
                    // 'webMessageRelayService/abc/DownloadFile?id=1' and getKey 'abc', so the URL
                    // becomes info.url + '/abc/' + info.md5 + '/DownloadFile?id=1'. Without that
                    // marker, indexOf returns -1, substring throws, and the generic catch handles
                    // it.
                    String oldValue = last_url.substring(last_url.indexOf("webMessageRelayService"));
                    String getKey = oldValue.substring(oldValue.indexOf("/") + 1, oldValue.indexOf("DownloadFile?") - 1);
                    // A key that matches AppConstants.webMessageKey ignoring case is written with
                    // the constant's own spelling; any other key is kept as found.
                    if (getKey != null && getKey.compareToIgnoreCase(AppConstants.webMessageKey) != 0)
                    {
                        last_url = info.url + "/" + getKey + "/"
                                + info.md5 + "/" + last_url.substring(last_url.indexOf("DownloadFile?"));
                    }
                    else
                    {
                        last_url = info.url + "/" + AppConstants.webMessageKey + "/"
                                + info.md5 + "/" + last_url.substring(last_url.indexOf("DownloadFile?"));
                    }
                }
                catch (ServerException e)
                {
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    showServerError(context);
                }
            }
            
            // The thumbnail endpoints are checked one after another, and each always uses
            // AppConstants.webMessageKey as the key. 'GetThumbImage?' does not match
            // 'GetThumbImageByType?' because of the trailing '?', so a ByType URL is not caught by
            // this check.
            if (last_url.contains("GetThumbImage?"))
            {
                try
                {
                    BoxInfo info = HttpRequest.getFileServerInfo(context);
                    last_url = info.url + "/" + AppConstants.webMessageKey + "/"
                            + info.md5 + "/" + last_url.substring(last_url.indexOf("GetThumbImage?"));
                }
                catch (ServerException e)
                {
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    showServerError(context);
                }
			}
			
			if (last_url.contains("GetThumbImageByType?"))
			{
				try
				{
					BoxInfo info = HttpRequest.getFileServerInfo(context);
					last_url = info.url + "/" + AppConstants.webMessageKey + "/"
							+ info.md5 + "/" + last_url.substring(last_url.indexOf("GetThumbImageByType?"));
				}
				catch (ServerException e)
				{
				}
				catch (Exception e)
				{
					e.printStackTrace();
					showServerError(context);
				}
			}
			
			if (last_url.contains("GetThumbImageZipByHash?"))
			{
				try
				{
					BoxInfo info = HttpRequest.getFileServerInfo(context);
					last_url = info.url + "/" + AppConstants.webMessageKey + "/"
							+ info.md5 + "/" + last_url.substring(last_url.indexOf("GetThumbImageZipByHash?"));
				}
				catch (ServerException e)
				{
				}
				catch (Exception e)
				{
					e.printStackTrace();
					showServerError(context);
				}
			}

        }
        
        Log.d("HttpHead", maskToken(last_url)+"");
        
        // Parsed only to fill X-Online-Host. A malformed URL throws MalformedURLException here,
        // before any request is made.
        URL tmpURL = new URL(last_url);
        
        HttpGet hc = new HttpGet(last_url);
        
        // Gzip is requested unless the network type is 1 or 4.
        if (networkeType != 1 && networkeType != 4)
        {
            hc.setHeader("Accept-Encoding", "gzip,deflate,sdch");
        }
        
        hc.setHeader("Accept", "*/*");
        
        // java.net.URL.getPort() returns -1 when the URL has no explicit port, so such a URL
        // yields 'host:-1'.
        hc.setHeader("X-Online-Host", tmpURL.getHost() + ":" + tmpURL.getPort());
        
        // For GETs, data.params carries header values plus 'startPos', not query parameters.
        Map<String, String> headerMap = data.params;
        
        if (headerMap != null)
        {
            String cookie = headerMap.get("Cookie");
            if (cookie != null && cookie.length() > 0) // 设置cookie
            {
                hc.setHeader("Cookie", cookie);
            }
            
            String ifModify = headerMap.get("If-Modified-Since");
            if (ifModify != null && ifModify.length() > 0) // 设置If-Modified-Since
            {
                hc.setHeader("If-Modified-Since", ifModify);
            }
            
            // startPos must be present and numeric; getRange always sets it. A negative value,
            // such as the -1 from getCookie, sends no Range header.
            long startPos = Long.valueOf(headerMap.get("startPos"));
            if (startPos >= 0) // 设置下载范围
            {
                hc.setHeader("Connection", "Keep-Alive");
                
                // Penetrate mode asks for everything from startPos and omits Range at 0, while the
                // regular server gets a fixed 512 KiB window. Example: startPos 1048576 gives
                // 'bytes=1048576-1572863' on the regular server and 'bytes=1048576-' in penetrate
                // mode.
                if (mOpenLocal)
                {
                    if (startPos != 0)
                    {
                        hc.setHeader("Range", "bytes=" + startPos + "-");
                    }
                }
                else
                {
                    hc.setHeader("Range", "bytes=" + startPos + "-" + (startPos + 1024 * 1024 / 2 - 1));
                }
            }
            
        }
        
        HttpResponse response = null;
        
        // Published before execute so abortGet can cancel the request while it blocks.
        currentGet = hc;
        // A new client is created per call with 30 s connect and read timeouts. Redirects are not
        // followed, so a 3xx response is returned to the caller as is.
        HttpClient client = new DefaultHttpClient();
        HttpParams clientparam = client.getParams();
        HttpConnectionParams.setConnectionTimeout(clientparam, 30 * 1000);
        HttpConnectionParams.setSoTimeout(clientparam, 30 * 1000);
        HttpClientParams.setRedirecting(clientparam, false);
        
        Log.i("HttpHead", "mOpenLocal " + mOpenLocal);
        
        if (mOpenLocal) // 局域网 、 穿透模式
        {
            try
            {
                response = client.execute(hc);
                Log.d("HttpHead", "nat or lan connection finish ");
                Log.d("HttpHead", "response:" + response.getStatusLine().toString());
                int status = response.getStatusLine().getStatusCode();
                // Any status except 404 and 204 counts as success, including error codes. Those
                // two clear encrypted and repeat the request against the regular server.
                if (status != 404 && status != 204)
                {
                    return response;
                }
                Log.d("HttpHead", "connect " + maskToken(last_url) + " error, return code :" + status);
                data.encrypted = false;
                Log.i("HttpHead", "repeat Penentrate wan request");
                return executeGet(context, data);
            }
            catch (ConnectTimeoutException e)
            {
                // A connect timeout is swallowed and falls through to the retry logic below while
                // the penetrate state is non-zero or a penetrate URL is set; otherwise it is
                // rethrown.
                e.printStackTrace();
                Log.e("HttpHead", "wan net connection error ConnectTimeoutException " + e.getMessage());
                // 穿透通信失败，尝试外网通信。
                if (PenetrateManager.getPenetrateState() != 0 || PenetrateManager.getPenetrateUrl() != null)
                {
                    
                }
                else
                {
                    throw e;
                }
            }
            catch (SocketTimeoutException e)
            {
                // 连接超时
                Log.e("HttpHead", "nat or lan Connect " + maskToken(last_url) + " SocketTimeoutException " + e.getMessage());
                // Same rule as the connect timeout: fall through to the retry logic while
                // penetration is still known, else rethrow.
                e.printStackTrace();
                // 连接超时可能是IP的问题，尝试外网通信。
                
                if (PenetrateManager.getPenetrateState() != 0 || PenetrateManager.getPenetrateUrl() != null)
                {
                    
                }
                else
                {
                    throw (e);
                }
            }
            catch (Exception e)
            {
                // Any other failure in penetrate mode, including a non-timeout IOException, is
                // rethrown without a retry on the regular server.
                e.printStackTrace();
                Log.e("HttpHead", "nat or lan Connect " + maskToken(last_url) + " failed.Exception " + e.getMessage());
                throw e;
            }
            
            // Reached only after a swallowed timeout. If the URL points at the penetrate address,
            // state 1 compares against the LAN host and port and state 2 against the NAT pair. A
            // detected address change retries penetrate mode through recursion.
            if (mOpenLocal == true && !TextUtils.isEmpty(penetrateDomain)
                    && last_url.startsWith(penetrateDomain))
            {
                if (PenetrateManager.getPenetrateState() == 1)
                {
                    Log.i("HttpHead", "repeat Penentrate lan request");
                    boolean isIPChanged = isIpChanged(context, AppConstants.getHost(context), AppConstants.getPort(context), false);
                    if (isIPChanged)
                    {
                        data.encrypted = true;
                        return executeGet(context, data);
                    }
                }
                else if (PenetrateManager.getPenetrateState() == 2)
                {
                    Log.i("HttpHead", "repeat Penentrate nat request");
                    boolean isIPChanged = isIpChanged(context, AppConstants.getNatHost(context), AppConstants.getNatPort(context), true);
                    if (isIPChanged)
                    {
                        data.encrypted = true;
                        return executeGet(context, data);
                    }
                }
            }
            
            // Every other path after a timeout falls back to the regular server.
            data.encrypted = false;
            Log.i("HttpHead", "repeat Penentrate wan request");
            return executeGet(context, data);
            
        }
        else
        // 外网通信
        {
            // Regular-server GETs get no retry: the response is returned whatever its status, and
            // every failure is logged and rethrown.
            try
            {
                response = client.execute(hc);
                Log.d("HttpHead", "wan net connection  finish ");
                Log.d("HttpHead", "response:" + response.getStatusLine().toString());
                return response;
            }
            catch (ConnectTimeoutException e)
            {
                e.printStackTrace();
                Log.e("HttpHead", "wan net connection error TimeoutException " + e.getMessage());
                throw e;
            }
            catch (SocketTimeoutException e)
            {
                // 连接超时
                e.printStackTrace();
                Log.e("HttpHead", "wan net Connect " + maskToken(last_url) + " SocketTimeoutException " + e.getMessage());
                throw e;
            }
            catch (IOException e)
            {
                e.printStackTrace();
                Log.e("HttpHead", "wan net connection error IOException " + e.getMessage());
                throw e;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Log.e("HttpHead", "wan net connection error e " + e.getMessage());
                throw e;
            }
        }
        }
        catch (Throwable t)
        {
            throw sneakyThrow(t);
        }
    }
    
    /** Shows the server error toast on the main thread, whichever thread the request runs on. */
    private static void showServerError(final Context context)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(context, R.string.server_error, Toast.LENGTH_LONG).show();
            }
        });
    }

    // 日志中隐藏token
    private static String maskToken(String url)
    {
        // Example: 'a?token_id=xyz&b=1' becomes 'a?token_id=***&b=1'; a null URL passes through as
        // null.
        return url == null ? null : url.replaceAll("token_id=[^&]*", "token_id=***");
    }
    
    /**
     * Re-syncs the equipment record and returns true only when all of these hold: the sync
     * succeeds, the equipment name is unchanged, the chosen host or port differs from
     * oldHost:oldPort, a token exists, and PenetrateManager reports penetrating after refreshAsync
     * is called. Any other outcome returns false, which sends executeGet to the regular server.
     */
    private static boolean isIpChanged(Context context, String oldHost, int oldPort, boolean nat)
    {
        boolean isChanged = false;
        // Captured before the sync so that a different equipment name afterwards is not treated as
        // an address change.
        String oldEquipmentName = AppConstants.getEquipmentName(context);
        
        // 同步盒子当前设备信息，检测盒子IP是否发生了改变。
        if (HttpRequest.syncEquipment(context))
        {
            String equipmentName = AppConstants.getEquipmentName(context);
            if (oldEquipmentName.equals(equipmentName))
            {
                // The new address is read from the same pair the caller passed: NAT or LAN.
                String host = nat ? AppConstants.getNatHost(context) : AppConstants.getHost(context);
                int port = nat ? AppConstants.getNatPort(context) : AppConstants.getPort(context);
                if (!oldHost.equals(host) || oldPort != port)
                {
                    Logger.warn(HttpRequester.class, "IP changed, old ip " + oldHost + ":" + oldPort
                            + ", new ip " + host + ":" + port);
                    
                    // 还未生成token时不需要穿透
                    new LoginHelper(context);
                    // A refresh starts only once a token exists. Before that, an address change is
                    // logged but reported as unchanged.
                    if (!TextUtils.isEmpty(LoginHelper.getToken()))
                    {
                        // IP发生了变化，需要刷新连接。
                        PenetrateManager.getInstance().refreshAsync(context);
                        
                        // Read as soon as refreshAsync returns, so it reflects whatever state the
                        // manager holds at that moment.
                        isChanged = PenetrateManager.isPenetrating();
                    }
                }
            }
        }
        
        return isChanged;
    }
    
    /**
     * Post请求（可上传文件）
     */
    private static HttpResponse executePost(Context context, final ServerRequest postData, final boolean isUploading) throws IOException
    {
        // Wrapped with sneakyThrow in the same way as executeGet.
        try
        {
        org.apache.http.client.HttpClient hc = null;
        HttpPost httpRequest = null;
        HttpResponse response = null;
        // The loop runs at most twice. A penetrate attempt that fails with an exception clears
        // encrypted and goes round again in regular mode, and the regular pass always breaks. A
        // 404 or 204 in penetrate mode recurses instead of looping.
        do
        {
            // This path reuses ServerRequest's fields: params holds headers (including Cookie,
            // token_id and client_id), headers holds the file map, and method holds the body
            // string.
            String last_url = postData.getFullUrl();
            boolean openPenetrate = postData.encrypted;
            String cookie = "";
            String postString = postData.method;
            
            Map<String, String> headerMap = postData.params;
            Map<String, File> fileMap = postData.headers;
            if (headerMap != null)
            {
                cookie = headerMap.get("Cookie");
            }
            
            Log.d("HttpHead", "postData: " + postString);
            
            currentPost = null;
            int networkeType = NetworkState.getNetworkType(context);
            
            if (openPenetrate)
            {
                // Penetrate mode only swaps the base domain; the file-server rewrite is skipped.
                last_url = applyPenetrateUrl(last_url);
            }
            else
            {
                // Upload URLs on the regular server are replaced by fileServer.name/key/md5/ plus
                // the endpoint, and the original query string is dropped. On ServerException the
                // URL is kept; on any other error it is kept and the toast is shown.
                if (last_url.contains("FileUpload?")) // 文件上传
                {
                    try
                    {
                        BoxInfo fileServerInfo = HttpRequest.getFileServerInfo(context);
                        StringBuilder res = new StringBuilder();
                        res.append(fileServerInfo.name).append("/").append(AppConstants.webMessageKey)
                                .append("/").append(fileServerInfo.md5).append("/");
                        // 'ContactFileUpload?' also contains 'FileUpload?', so it is tested first
                        // to keep the contact endpoint.
                        if (last_url.contains("ContactFileUpload?"))
                        {
                            res.append("ContactFileUpload?");
                        }
                        else
                        {
                            res.append("FileUpload?");
                        }
                        last_url = res.toString(); // 文件服务器地址
                    }
                    catch (ServerException e1)
                    {
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        showServerError(context);
                    }
                }
            }
            
            AppLog.log("HttpHead", "PostConnection last url = "
                    + last_url);
            
            // Parsed only for the X-Online-Host header.
            URL tmpURL = new URL(last_url);
            hc = null;
            HttpParams clientparam = null;
            
            httpRequest = new HttpPost(last_url);
            httpRequest.setHeader("Accept-Encoding", "gzip,deflate,sdch");
            httpRequest.setHeader("Accept", "*/*");
            if (cookie != null && cookie.length() > 0) // 设置cookie
            {
                httpRequest.setHeader("Cookie", cookie);
            }

            httpRequest.setHeader("X-Online-Host", tmpURL.getHost() + ":" + tmpURL.getPort());
            
            currentPost = httpRequest;
            
            // Network types 1 and 4 route through the system default proxy from android.net.Proxy;
            // other types connect directly. Unlike executeGet, gzip is always requested here.
            if (networkeType != 1
                    && networkeType != 4) // 网络类型为1或4时通过设置代理获取HttpClient连接
            {
                hc = new DefaultHttpClient();
            }
            else
            {
                HttpHost proxy = new HttpHost(Proxy.getDefaultHost(), Proxy.getDefaultPort());
                clientparam = new BasicHttpParams();
                clientparam.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                hc = new DefaultHttpClient(clientparam);
            }
            
            // 30 s connect timeout; the read timeout is set below depending on whether a file is
            // sent.
            HttpConnectionParams.setConnectionTimeout(hc.getParams(), 30000);
            
            if (headerMap != null && headerMap.size() > 0) // 设置头文件
            {
                // Every entry of the header map is sent as a header after Uri.encode. As a result,
                // the raw Cookie header set above is replaced by its encoded value, and token_id
                // and client_id travel as headers.
                for (Entry<String, String> entry : headerMap.entrySet())
                {
                    httpRequest.setHeader(entry.getKey(),
                            Uri.encode(entry.getValue(), "UTF-8"));
                }
            }
            
            if (fileMap != null)
            {
                // Uploads get a 360000 ms (6 minute) read timeout.
                HttpConnectionParams.setSoTimeout(hc.getParams(), 360000);
                File uploadfile = null;
                // Only the file from the last entry iterated is sent. The body is the raw file
                // stream, passed to ProgressInputStreamEntity with the file's length and with
                // isUploading.
                for (Entry<String, File> uploadEntity : fileMap.entrySet())
                {
                    uploadfile = uploadEntity.getValue();
                }
                FileInputStream instream = new FileInputStream(uploadfile);
                long filelength = uploadfile.length();
                ProgressInputStreamEntity inputentity = new ProgressInputStreamEntity(instream, filelength,
                        isUploading);
                httpRequest.setEntity(inputentity);
            }
            else
            {
                HttpConnectionParams.setSoTimeout(hc.getParams(), 30000);
                // Without files, a non-empty body string is sent as UTF-8 labelled
                // form-urlencoded; an empty one sends no entity.
                if (postString != null && postString.length() > 0)
                {
                    httpRequest.setEntity(new StringEntity(postString, "UTF-8"));
                    httpRequest.setHeader("Content-Type", "application/x-www-form-urlencoded");
                }
            }
            
            // Regular mode: IOExceptions propagate, while any other exception is logged and leaves
            // response null, which is then returned.
            if (openPenetrate == false)
            {   
                try
                {
                    response = hc.execute(httpRequest);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    Log.e("HttpHead", "iOException " + e.getMessage());
                    throw e;
                }
                catch (Exception e)
                {
                    Log.e("HttpHead", "exception " + e.getMessage());
                }
                break;
            }
            
            // Penetrate mode: a 404 or 204 retries the whole call with encrypted cleared.
            try
            {
                response = hc.execute(httpRequest);
                int status = response.getStatusLine().getStatusCode();
                if (status == 404 || status == 204)
                {
                    postData.encrypted = false;
                    return executePost(context, postData, isUploading);
                }
                break;
                
            }
            catch (Exception e)
            {
                // An exception whose message is 'Connection already shutdown' ends the loop with
                // no retry and a null response. Any other exception clears encrypted so the next
                // pass uses the regular server.
                if (!(e.getMessage() != null && e.getMessage().equalsIgnoreCase("Connection already shutdown")))
                {
                    postData.encrypted = false;
                }
                else
                {
                    break;
                }
            }
        }
        while (true);
        return response;
        }
        catch (Throwable t)
        {
            throw sneakyThrow(t);
        }
    }
    
    /**
     * Replaces every occurrence of HttpRequest.baseUrl with the penetrate address, or returns the
     * URL unchanged when none is set.
     */
    private static String applyPenetrateUrl(String last_url)
    {
        String baseDomain = HttpRequest.baseUrl;
        String penetrateDomain = PenetrateManager.getPenetrateUrl();
        Log.i("HttpHead", "penetrateURL " + penetrateDomain);
        
        if (!TextUtils.isEmpty(penetrateDomain))
        {
            String destineUrl = last_url.replace(baseDomain, penetrateDomain);
            last_url = destineUrl;
        }
        
        return last_url;
    }

    /**
     * Plain GET with no cookie, no If-Modified-Since and no Range. Penetration is requested but
     * only takes effect when a penetrate address exists.
     */
    public static HttpResponse get(Context context, String baseUrl) throws IOException
    {
        return getDefault(context, baseUrl, "", "");
    }

    /**
     * Ranged GET from pos, using penetrate mode only if PenetrateManager currently reports
     * penetrating.
     */
    public static HttpResponse getFromPos(Context context, String baseUrl, long pos) throws IOException
    {
        boolean mOpenPenetrate = PenetrateManager.isPenetrating();
        return getRange(context, baseUrl, "", "", pos, mOpenPenetrate);
    }

    /**
     * The second string is sent as the Cookie header, not as a body.
     */
    public static HttpResponse getWithCookie(Context context, String baseUrl, String postData) throws IOException
    {
        return getDefault(context, baseUrl, postData, "");
    }

    /**
     * Form POST whose second and third arguments go out as form fields 'method' and 'path', with
     * token_id and client_id added when logged in. Returns null if logged in without any token;
     * penetration follows PenetrateManager's current state.
     */
    public static HttpResponse requestOperation(Context context, String baseUrl, String auth_token, String old_password) throws IOException
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", auth_token);
        params.put("path", old_password);
        LoginHelper login = new LoginHelper(context);
        if (LoginHelper.isLoggedIn()) {
            
            String token = LoginHelper.getToken();
            if (TextUtils.isEmpty(token)) {
                token = login.getStoredToken();
            }
            
            if (TextUtils.isEmpty(token)) {
                return null;
            }
            String clientId = DeviceInfo.getClientId(context);
            
            params.put("token_id", token);
            params.put("client_id", clientId);
        }
        boolean openPenetrate = PenetrateManager.isPenetrating();
        ServerRequest postData = new ServerRequest(baseUrl, "", "POST", null, null);
        postData.encrypted = openPenetrate;
        postData.extras = params;
        return executeForm(context, postData);
    }

    /**
     * Packs cookie, If-Modified-Since and startPos into the params map that executeGet reads as
     * headers. Empty strings for the first two mean those headers are not sent.
     */
    public static HttpResponse getRange(Context context, String baseUrl, String cookie, String ifModifiedSince,
            long startPos, boolean openPenetrate) throws IOException
    {
        ServerRequest getData = new ServerRequest(baseUrl, "", "GET", null, null);
        Map<String, String> extra = new HashMap<String, String>();
        extra.put("Cookie", cookie);
        extra.put("If-Modified-Since", ifModifiedSince);
        extra.put("startPos", String.valueOf(startPos));
        getData.params = extra;
        getData.encrypted = openPenetrate;
        
        return executeGet(context, getData);
    }

    /**
     * Full-resource GET: a startPos of -1 suppresses the Range header.
     */
    public static HttpResponse getCookie(Context context, String baseUrl, String cookie, String ifModifiedSince,
            final boolean openPenetrate) throws IOException
    {
        return getRange(context, baseUrl, cookie, ifModifiedSince, -1, openPenetrate);
    }

    /**
     * Adds token_id, client_id and Cookie to the caller's headers map, or to a new map when it is
     * null, so a non-null map is modified. The Cookie entry is put even when cookie is null or
     * empty.
     */
    public static HttpResponse postFile(Context context, String path, String postString, Map<String, String> headers,
            Map<String, File> fileMap,
            String cookie, final boolean openPenetrate, boolean isUploading) throws IOException
    {
        if (headers == null)
        {
            headers = new HashMap<String, String>();
        }
        LoginHelper login = new LoginHelper(context);
        if (LoginHelper.isLoggedIn()) {
            
            String token = LoginHelper.getToken();
            if (TextUtils.isEmpty(token)) {
                token = login.getStoredToken();
            }
            
            if (TextUtils.isEmpty(token)) {
                return null;
            }
            String clientId = DeviceInfo.getClientId(context);
            
            headers.put("token_id", token);
            headers.put("client_id", clientId);
        }
        
        ServerRequest postData = new ServerRequest(path, "", "POST", null, null);
        headers.put("Cookie", cookie);
        postData.params = headers;
        postData.headers = fileMap;
        postData.method = postString;
        postData.encrypted = openPenetrate;
        return executePost(context, postData, isUploading);
    }

    /**
     * Writes token_id and client_id into the caller's extras map when logged in, so extras must
     * then be non-null and mutable. Penetration follows PenetrateManager's current state.
     */
    public static HttpResponse postMap(Context context, String path, Map<String, String> extras) throws IOException
    {   
        LoginHelper login = new LoginHelper(context);
        if (LoginHelper.isLoggedIn()) {
            
            String token = LoginHelper.getToken();
            if (TextUtils.isEmpty(token)) {
                token = login.getStoredToken();
            }
            
            if (TextUtils.isEmpty(token)) {
                return null;
            }
            String clientId = DeviceInfo.getClientId(context);
            
            extras.put("token_id", token);
            extras.put("client_id", clientId);
        }
        
        boolean openPenetrate = PenetrateManager.isPenetrating();
        ServerRequest postData = new ServerRequest(path, "", "POST", null, null);
        postData.encrypted = openPenetrate;
        postData.extras = extras;
        
        return executeForm(context, postData);
    }

    /**
     * Aborts only the GET last stored in currentGet, whichever thread started it.
     */
    public static void abortGet()
    {
        if (currentGet != null)
        {
            currentGet.abort();
        }
    }

    /**
     * Post表单请求
     */
    private static HttpResponse executeForm(Context context, ServerRequest postData) throws IOException
    {
        // Uses the same loop, fallback and sneakyThrow wrapping as executePost; only the body and
        // the timeouts differ.
        try
        {
        org.apache.http.client.HttpClient hc = null;
        HttpPost httpRequest = null;
        HttpResponse response = null;
        do
        {
            String last_url = postData.getFullUrl();
            
            boolean openPenetrate = postData.encrypted;
            String cookie = "";
            String postString = postData.method;
            
            Map<String, String> headerMap = postData.params;
            if (headerMap != null)
            {
                cookie = headerMap.get("Cookie");
            }
            
            Log.d("HttpHead", "postData: " + postString);
            
            currentPost = null;
            int networkeType = NetworkState.getNetworkType(context);
            
            if (openPenetrate)// 穿透模式
            {
                last_url = applyPenetrateUrl(last_url);
            }
            else
            {
                if (last_url.contains("FileUpload?")) // 文件上传
                {
                    try
                    {
                        BoxInfo fileServerInfo = HttpRequest.getFileServerInfo(context);
                        StringBuilder res = new StringBuilder();
                        res.append(fileServerInfo.name).append("/").append(AppConstants.webMessageKey)
                                .append("/").append(fileServerInfo.md5).append("/");
                        if (last_url.contains("ContactFileUpload?"))
                        {
                            res.append("ContactFileUpload?");
                        }
                        else
                        {
                            res.append("FileUpload?");
                        }
                        last_url = res.toString(); // 文件服务器地址
                    }
                    catch (ServerException e1)
                    {
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        showServerError(context);
                    }
                }
            }
            
            AppLog.log("HttpHead", "PostConnection last url = "
                    + last_url);
            
            URL tmpURL = new URL(last_url);
            hc = null;
            HttpParams clientparam = null;
            
            // The body is built from postData.extras as UTF-8 url-encoded pairs, and a null map
            // sends an empty form. Example: {a=1, b=x y} becomes 'a=1&b=x+y', in map iteration
            // order.
            List<NameValuePair> formList = new ArrayList<NameValuePair>();
            Map<String, String> extras = postData.extras;
            if (extras != null)
            {
                for (Entry<String, String> entry : extras.entrySet())
                {
                    formList.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                }
            }
            
            // 创建HttpPost对象
            httpRequest = new HttpPost(last_url);
            httpRequest.setHeader("Accept-Encoding", "gzip,deflate,sdch");
            httpRequest.setHeader("Accept", "*/*");
            httpRequest.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            UrlEncodedFormEntity entity = null;
            entity = new UrlEncodedFormEntity(formList, "UTF-8"); // 公共参数及方法参数
            httpRequest.setEntity(entity);
            
            if (cookie != null && cookie.length() > 0) // 设置cookie
            {
                httpRequest.setHeader("Cookie", cookie);
            }
            httpRequest.setHeader("X-Online-Host", tmpURL.getHost() + ":" + tmpURL.getPort());
            
            currentPost = httpRequest;
            
            if (networkeType != 1
                    && networkeType != 4) // 网络类型为1或4时通过设置代理获取HttpClient连接
            {
                hc = new DefaultHttpClient();
            }
            else
            {
                HttpHost proxy = new HttpHost(Proxy.getDefaultHost(), Proxy.getDefaultPort());
                clientparam = new BasicHttpParams();
                clientparam.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                hc = new DefaultHttpClient(clientparam);
            }
            
            // Both connect and read timeouts are 30 s; there is no longer upload timeout on this
            // path.
            HttpConnectionParams.setConnectionTimeout(hc.getParams(), 30000);
            HttpConnectionParams.setSoTimeout(hc.getParams(), 30000);
            
            // Header values pass through Uri.encode as in executePost, replacing the raw Cookie
            // header set above.
            if (headerMap != null && headerMap.size() > 0) // 设置头文件
            {
                for (Entry<String, String> entry : headerMap.entrySet())
                {
                    httpRequest.setHeader(entry.getKey(),
                            Uri.encode(entry.getValue(), "UTF-8"));
                }
            }
            
            // Regular mode: as in executePost, a non-IO exception leaves response null.
            if (openPenetrate == false)
            {
                try
                {
                    response = hc.execute(httpRequest);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    Log.e("HttpHead", "iOException " + e.getMessage());
                    
                    throw e;
                }
                catch (Exception e)
                {
                    Log.e("HttpHead", "exception " + e.getMessage());
                }
                break;
            }
            
            try
            {
                response = hc.execute(httpRequest);
                int status = response.getStatusLine().getStatusCode();
                if (status == 404 || status == 204)
                {
                    postData.encrypted = false;
                    return executeForm(context, postData);
                }
                break;
                
            }
            catch (Exception e)
            {
                // 'Connection already shutdown' ends the loop with an explicit null response.
                // Other exceptions fall back to the regular server on the next pass.
                if (!(e.getMessage() != null && e.getMessage().equalsIgnoreCase("Connection already shutdown")))
                {
                    postData.encrypted = false;
                }
                else
                {
                    response = null;
                    break;
                }
            }
        }
        while (true);
        return response;
        }
        catch (Throwable t)
        {
            throw sneakyThrow(t);
        }
    }
    
    /**
     * Always asks for penetrate mode and sends no Range header.
     */
    private static HttpResponse getDefault(Context context, String baseUrl, String cookie, String ifModifiedSince) throws IOException
    {
        return getCookie(context, baseUrl, cookie, ifModifiedSince, true);
    }

	/**
	 * Aborts the POST last stored by executePost or executeForm. The field is reset to null at
	 * each loop pass, so a call between passes does nothing.
	 */
	public static void abortPost()
	{
		if (currentPost != null)
		{
			currentPost.abort();
		}
	}
	
	// 不声明受检异常，直接向上抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The cast to T is unchecked and erased, so the original Throwable, checked or not, is
		// thrown as is. Callers write 'throw sneakyThrow(t)' only so the compiler sees that the
		// statement ends the block; the method never returns.
		throw (T) thrown;
	}
}
