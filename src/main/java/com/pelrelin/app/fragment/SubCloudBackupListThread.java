package com.pelrelin.app.fragment;

import android.text.TextUtils;

import com.pelrelin.app.CloudFile;
import com.pelrelin.app.R;
import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.connection.JsonParser;
import com.pelrelin.app.util.NetworkUtils;
import share.system.Logger;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads up to 27 records of a folder inside a cloud backup (getcopyfilelist). A refresh starts at
 * 0 and replaces items; otherwise the page is appended from the current count.
 */
final class SubCloudBackupListThread implements Runnable {

	final CloudBackupListFragment fragment;
	String errorMessage;
	String relevantPath;
	String requestId;
	boolean completed;
	boolean refresh;

	SubCloudBackupListThread(CloudBackupListFragment fragment, String relevantPath,
			String requestId, boolean refresh) {
		this.fragment = fragment;
		this.relevantPath = relevantPath;
		this.requestId = requestId;
		this.refresh = refresh;
	}

	@Override
	public final void run() {
		if (!TextUtils.isEmpty(errorMessage) || completed) {
			return;
		}
		HashMap<String, String> queries = new HashMap<String, String>();
		queries.put("'name'", "'baidu'");
		queries.put("'relevant_path'", "'" + relevantPath + "'");
		queries.put("'request_id'", "'" + requestId + "'");
		if (this.refresh == false) {
			queries.put("'start'", this.fragment.items.size() + "");
		} else {
			queries.put("'start'", "0");
		}
		queries.put("'count'", "27");
		try {
			String response = HttpRequest.cloudBackupOperate(
					this.fragment.parentContext, "getcopyfilelist",
					NetworkUtils.buildParams(queries));
			Logger.log(CloudBackupListFragment.class,
					"GetSubCloudBackupListThread response:" + response);
			int result = new JSONObject(response).getInt("result");
			if (result != 0) {
				return;
			}
			completed = true;
			if (this.refresh == false) {
				ArrayList<CloudFile> newlist = JsonParser.parseTransferTasks(response);
				// An empty page posts 10 (no more records) and leaves items unchanged.
				if (newlist.size() == 0) {
					this.fragment.postMessage(10, true);
				} else {
					this.fragment.items.addAll(newlist);
					this.fragment.postMessage(9, true);
				}
			} else {
				this.fragment.items = JsonParser.parseTransferTasks(response);
				this.fragment.postMessage(0, true);
			}
		} catch (ApiException e) {
			if (e.getErrorCode() == 1051) {
				this.fragment.postMessage(1, null);
			} else if (e.getErrorCode() == 1036) {
				this.fragment.postMessage(5, null);
			} else {
				this.errorMessage = e.getMessage();
			}
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			this.errorMessage = fragment.getString(R.string.alt_responce_timeout);
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			this.errorMessage = fragment.getString(R.string.alt_responce_timeout);
			e.printStackTrace();
		} catch (JSONException e) {
			this.errorMessage = "json 解析错误!";
			e.printStackTrace();
		} catch (IOException e) {
			this.errorMessage = fragment.getString(R.string.alt_network_unavailable);
			e.printStackTrace();
		} catch (Exception e) {
			this.errorMessage = fragment.getString(R.string.alt_network_unavailable);
			e.printStackTrace();
		} finally {
			if (!this.refresh) {
				this.fragment.postMessage(11, null);
			}
			if (!TextUtils.isEmpty(errorMessage)) {
				this.fragment.postMessage(1, errorMessage);
			}
		}
	}
}
