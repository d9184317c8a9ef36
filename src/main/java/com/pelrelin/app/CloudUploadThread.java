/*
 * Runs a cloud upload request on a worker thread and reports the result to the Search handler as a
 * single Message. The parameters go through NetworkUtils.buildParams to
 * HttpRequest.cloudBackupOperate. A JSON reply whose result is 0 yields what 30, with the success
 * and failed counts in arg1 and arg2 and the data object as text. Failures map to what 31, 32 or
 * 33, and the finally block clears the running flag before sending.
 */
package com.pelrelin.app;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.util.NetworkUtils;

import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CloudUploadThread extends Thread {
	final Search search;
	Map params;

	CloudUploadThread(Search search, Map params) {
		this.search = search;
		this.params = params;
	}

	@Override
	public final void run() {
		int success = 0;
		int failure = 0;
		Message message = new Message();
		// Defaults to 31 with no obj, which is what gets sent when the reply is empty or its
		// result field is not 0.
		message.what = 31;
		try {
			String info = HttpRequest.cloudBackupOperate(this.search.searchActivity, "cloudupload",
					NetworkUtils.buildParams(params));
			Log.d("Search", info);
			if (!TextUtils.isEmpty(info)) {
				JSONObject result = new JSONObject(info);
				if (result.getInt("result") == 0) {
					JSONObject returnInfo = result.getJSONObject("data");
					JSONArray successJSONArray = returnInfo.getJSONArray("success");
					JSONArray errorJSONArray = returnInfo.getJSONArray("failed");
					// Example: data {"success":[x,y],"failed":[z]} gives arg1 2 and arg2 1.
					success = successJSONArray.length();
					failure = errorJSONArray.length();
					message.what = 30;
					message.arg1 = success;
					message.arg2 = failure;
					message.obj = returnInfo.toString();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			message.what = 31;
			message.obj = this.search.getString(R.string.alt_network_unavailable);
		} catch (ApiException e) {
			e.printStackTrace();
			// Codes 1051 and 1036 get their own what values; any other code is sent as 31 with the
			// code in arg1.
			if (e.getErrorCode() == 1051) {
				message.what = 32;
				message.obj = e.getMessage();
			} else if (e.getErrorCode() == 1036) {
				message.what = 33;
				message.obj = e.getMessage();
			} else {
				message.what = 31;
				message.obj = e.getMessage();
				message.arg1 = e.getErrorCode();
			}
		} catch (IOException e) {
			e.printStackTrace();
			message.what = 31;
			message.obj = this.search.getString(R.string.alt_network_unavailable);
		} catch (Exception e) {
			e.printStackTrace();
			message.what = 31;
			message.obj = this.search.getString(R.string.alt_network_unavailable);
		} finally {
			// On every path, unexpected exceptions included, the cloud backup flag clears before the
			// message goes out.
			this.search.cloudBackupRunning = false;
			this.search.handler.sendMessage(message);
		}
	}
}
