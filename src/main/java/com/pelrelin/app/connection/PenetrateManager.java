/*
 * Finds out whether the bound device server answers on its public address or, failing that, its
 * local address, and records the result in the static penetrateState and penetrateUrl fields.
 * refreshPenetrate reads the current equipment record from EquipmentManager and probes with a
 * serial-number Login request (which must return result 0) when the record's version string is 2.3
 * or later, otherwise with GetServerInfo (which must return HTTP 200). It then stores
 * STATE_PUBLIC, STATE_LOCAL or STATE_DEFAULT with the matching URL and posts message 1 to
 * PenetrateHandler, which calls notifyStateChanged to pass the state to Observers. refreshAsync
 * runs this on a new thread through PenetrateTask, refresh runs it on the caller's thread, and
 * reset clears it.
 */
package com.pelrelin.app.connection;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.pelrelin.app.base.ItemRecord;
import com.pelrelin.config.EquipmentManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Observable;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

/**
 * Penetrate state manager
 */
public final class PenetrateManager extends Observable{
    protected static final String TAG = "NetPenetrate";
    private static PenetrateManager instance;
    // State
    static final int STATE_DEFAULT = 0;
    static final int STATE_PUBLIC = 1;
    static final int STATE_LOCAL = 2;
    static int penetrateState = STATE_DEFAULT;
    private static String penetrateUrl = null;
    // Handler message
    private Handler handler = new PenetrateHandler(this);

    /**
     * Observable.notifyObservers does nothing unless setChanged was called first; with no
     * observers the changed flag is left unset.
     */
    void notifyStateChanged(int penetrateState) {
        if (countObservers() > 0) {
            setChanged();
            notifyObservers(penetrateState);
        }
    }


    private PenetrateManager() {

    }

    /**
     * Lazily creates the single instance; its handler field binds to the Looper of the thread
     * making this first call, so that thread needs one.
     */
    public static PenetrateManager getInstance() {
        if(instance == null) instance = new PenetrateManager();
        return instance;
    }

    /**
     * 通过检查服务器 HTTP Response 判断是否可达
     */
    private boolean checkServer(Context context, String address, int port) {
        String url = "http://" + address + ":" + port + "/" + "GetServerInfo";
        HttpGet hr = new HttpGet(url);
        HttpClient client = getHttpClient();
        HttpResponse rp;
        try {
            rp = client.execute(hr);
            // Only status 200 counts as reachable; other statuses and any exception fall through
            // to false.
            if (rp.getStatusLine().getStatusCode() == 200) { // http 响应
                return true;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            hr.abort(); // frees the shared client's one connection for the next probe
        }
        return false;
    }

    /**
     * 通过尝试登录，获得Response的底层登陆接口来判断服务器是否可达
     */
    private boolean loginBySn(Context context, String address, int port,
                              String sn) {
        String url = "http://" + address + ":" + port + "/" + "Login?sn=" + sn;
        HttpGet request = new HttpGet(url);
        HttpClient client = getHttpClient();
        HttpResponse response;
        try {
            response = client.execute(request);
            if (response.getStatusLine().getStatusCode() == 200) {
                InputStream content = response.getEntity().getContent();
                BufferedReader br = new BufferedReader(
                        new InputStreamReader(content));
                // Only the first line of the body is parsed; a missing line or a missing result
                // field throws and is caught below, giving false.
                String back = br.readLine();
                JSONObject js = new JSONObject(back);
                int j = js.getInt("result");
                // result 0 means the login succeeded; any other value counts as unreachable.
                if (j == 0) {
                    return true;
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            request.abort(); // frees the shared client's one connection for the next probe
        }
        return false;
    }

    public static int getPenetrateState() {
        return penetrateState;
    }

    // 返回当前透传URL
    public static String getPenetrateUrl() {
        return penetrateUrl;
    }

    /**
     * 判断服务器版本号是否满足按序列号登录探测的条件
     *
     * @param serverVersion 服务器版本号
     * @return 版本号不低于2.3时返回 true
     */
    private boolean supportPublicNet(String serverVersion) {
        if (!TextUtils.isEmpty(serverVersion)) {
            // For example 2.3.1 and 3.0 give true, 2.2 gives false, 2 has one part and gives
            // false, and 2.x fails parsing and gives false.
            String[] versionStrings = serverVersion.split("\\.");
            if (versionStrings.length < 2) {
                return false;
            }
            try {
                int versionHight = Integer.valueOf(versionStrings[0]);
                int versionLow = Integer.valueOf(versionStrings[1]);
                if (versionHight > 2 || (versionHight == 2 && versionLow >= 3)) {
                    return true;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return false;
    }




    /**
     * synchronized, so overlapping refreshAsync threads probe one at a time and take turns with
     * the single HTTP client; without equipment nothing changes and no notification is sent.
     */
    final synchronized void refreshPenetrate(Context context) {
        EquipmentManager equipmentManager = new EquipmentManager(
                context);
        if (EquipmentManager.hasEquipment()) {
            boolean isSn = false;
            ItemRecord equipment = EquipmentManager.getEquipment();
            String version = equipment.source;
            // Devices at version 2.3 or later are probed with a serial-number login, older ones
            // with GetServerInfo.
            if (!TextUtils.isEmpty(version)&&supportPublicNet(version)) {
                isSn = true;
            }
            String sn = equipment.key;
            String publicAddress = equipment.subtitle;
            int publicPort = equipment.level;
            // The public address is tried first and skipped when empty or when its port is -1; a
            // reachable public address wins over the local one.
            if (!TextUtils.isEmpty(publicAddress) && publicPort != -1) {
                if (isSn ? loginBySn(context, publicAddress, publicPort, sn)
                        : checkServer(context, publicAddress, publicPort)) {
                    if (sn != equipment.key)
                        return; // 设备序号已经更新，立即终止探测
                    penetrateState = PenetrateManager.STATE_PUBLIC;
                    penetrateUrl = "http://" + publicAddress + ":" + publicPort
                            + "/";
                    // Posting to the handler delivers the observer callback on the handler's
                    // thread rather than on this probing thread.
                    handler.sendEmptyMessage(1);
                    Log.d(TAG, "Penetrate state = " + penetrateState
                            + " ... penetrate URL = " + penetrateUrl);
                    return;
                }
            }
            String localnet = equipment.summary;
            int localport = equipment.version;
            if (!TextUtils.isEmpty(localnet) && !"0.0.0.0".equals(localnet)
                    && localport != -1) {
                if (isSn ? loginBySn(context, localnet, localport, sn)
                        : checkServer(context, localnet, localport)) {
                    if (sn != equipment.key)
                        return; // 设备序号已经更新，立即终止探测
                    penetrateState = PenetrateManager.STATE_LOCAL;
                    penetrateUrl = "http://" + localnet + ":" + localport + "/";
                    handler.sendEmptyMessage(1);
                    Log.d(TAG, "Penetrate state = " + penetrateState
                            + " ... penetrate URL = " + penetrateUrl);
                    return;
                }
            }
            if (sn != equipment.key)
                return; // 设备序号已经更新，立即终止探测
            // Reached when both probes failed or were skipped, so the state and URL are cleared.
            penetrateState = PenetrateManager.STATE_DEFAULT;
            penetrateUrl = null;
            handler.sendEmptyMessage(1);
            Log.d(TAG, "Penetrate state = " + penetrateState
                    + " ... penetrate URL = " + penetrateUrl);
        }
    }

    public static boolean isPenetrating() {
        // True for STATE_PUBLIC and STATE_LOCAL.
        return penetrateState != PenetrateManager.STATE_DEFAULT;
    }

    private HttpClient httpClient;

    /**
     * Created on first use and reused by every probe; the connect, read and connection-wait
     * timeouts are each 5000 ms.
     */
    private HttpClient getHttpClient() {
        if (httpClient == null) {
            int connectTimeout = 5000;
            int socketTimeout = 5000;
            BasicHttpParams basicHttpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(basicHttpParams, connectTimeout);
            HttpConnectionParams.setSoTimeout(basicHttpParams, socketTimeout);
            ConnManagerParams.setTimeout(basicHttpParams, socketTimeout);
            httpClient = new DefaultHttpClient(basicHttpParams);
        }
        return httpClient;
    }

    // 异步刷新透传状态
    public final void refreshAsync(Context context) {
        // Each call starts a new thread; because refreshPenetrate is synchronized, the threads
        // wait on one another rather than probing in parallel.
        new Thread(new PenetrateTask(this, context)).start();
    }

    // 刷新透传状态
    public final void refresh(Context context) {
        // Runs the probes on the calling thread, which blocks for their network time.
        refreshPenetrate(context);
    }


    // 重置透传状态和透传URL
    public final void reset() {
        // Unlike refreshPenetrate, observers are notified directly on the calling thread, not
        // through the handler.
        penetrateState = STATE_DEFAULT;
        penetrateUrl = null;
        Log.d(TAG, "Reset penetrate state and penetrate URL to default.");
        notifyStateChanged(penetrateState);
    }
}
