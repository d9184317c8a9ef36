/*
 * Runs a "cloudupload" request that backs up either one list row, picked by position, or every
 * selected record when the position is -1. The task parses the JSON reply and tells the fragment
 * the outcome through postMessage codes. Each catch block stores a text in errorMessage, and the
 * finally block posts that text as code 3. Empty replies and non-zero results end the task without
 * posting anything.
 */
package com.pelrelin.app.fragment;

import android.text.TextUtils;

import com.pelrelin.app.R;
import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.util.NetworkUtils;
import share.system.Logger;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

final class BackupFileTask implements Runnable {

	final CloudBackupListFragment fragment;
	/**
	 * Once set, this field is never cleared, so running the same instance again does nothing.
	 */
	String errorMessage;
	boolean cancelled;
	int position;

	public BackupFileTask(CloudBackupListFragment fragment, int position) {
		this.fragment = fragment;
		this.cancelled = false;
		this.position = position;
	}

	@Override
	public final void run() {
		// A failed or cancelled task returns before building any request.
		if (!TextUtils.isEmpty(errorMessage)) {
			return;
		}
		if (cancelled) {
			return;
		}
		HashMap<String, String> queries = new HashMap<String, String>();
		queries.put("'name'", "'baidu'");
		// One path is wrapped as a quoted one-item list: a localPath of /a/b becomes ['/a/b']. The
		// selected case takes its list text from buildSelectedNames.
		if (this.position != -1) {
			queries.put("'path'", "['" + this.fragment.items.get(position).localPath + "']"); // 某一条备份
		} else {
			queries.put("'path'", CloudBackupListFragment.buildSelectedNames(fragment));
		}
		try {
			String response = HttpRequest.cloudBackupOperate(
					fragment.parentContext, "cloudupload",
					NetworkUtils.buildParams(queries));
			Logger.log(CloudBackupListFragment.class,
					"CloudBackupFileThread response:" + response);
			// Empty replies and non-zero result codes return with no message, so the fragment gets
			// no feedback for these cases.
			if (TextUtils.isEmpty(response)) {
				return;
			}
			final JSONObject json = new JSONObject(response);
			final int result = json.getInt("result");
			if (0 != result) {
				return;
			}
			if (json.has("success")) {
				final int successSize = json.getJSONArray("success").length(); // 成功个数
				// For a single row, any success counts as complete and posts code 2.
				if (this.position != -1 && successSize > 0) { // 已备份的重新备份
					this.fragment.postMessage(2, null);
					return;
				}
				// The expected count is the selection size for -1 and 1 for a row. For example,
				// with 5 selected, 3 successes and 2 entries in "failed", code 8 is posted with a
				// text that uses 3 and 2.
				if (successSize < (this.position == -1 ? fragment.selectedItems.size() : 1)) { // 勾选备份多条成功，但有失败的
					final int failSize = json.getJSONArray("failed").length(); // 失败个数
					String message = String
							.format(fragment
									.getString(R.string.cloud_backup_again_partial_sucess_by_toast),
									successSize, failSize);
					this.fragment.postMessage(8, message);
					return;
				}
			}
			// This point is also reached when the reply has no "success" key.
			this.fragment.postMessage(2, null);
		} catch (final ApiException e) {
			e.printStackTrace();
			// Error codes 1051 and 1036 each post their own message code with no text. Any other
			// API error falls back to the generic backup failure text.
			if (e.getErrorCode() == 1051) {
				this.fragment.postMessage(4, null);
			} else if (e.getErrorCode() == 1036) {
				this.fragment.postMessage(5, null);
			} else {
				this.errorMessage = fragment
						.getString(R.string.cloud_backup_again_fail_by_toast);
			}
		} catch (final ConnectTimeoutException e) {
			this.errorMessage = fragment.getString(R.string.alt_responce_timeout);
			e.printStackTrace();
		} catch (final SocketTimeoutException e) {
			this.errorMessage = fragment.getString(R.string.alt_responce_timeout);
			e.printStackTrace();
		} catch (final JSONException e) {
			errorMessage = "json 解析错误!";
			e.printStackTrace();
		} catch (final IOException e) {
			this.errorMessage = fragment.getString(R.string.alt_network_unavailable);
		} catch (final Exception e) {
			this.errorMessage = fragment.getString(R.string.alt_network_unavailable);
			e.printStackTrace();
		} finally {
			// Code 3 is sent only when some branch above set an error text.
			if (!TextUtils.isEmpty(errorMessage)) {
				this.fragment.postMessage(3, errorMessage);
			}
		}
	}
}
