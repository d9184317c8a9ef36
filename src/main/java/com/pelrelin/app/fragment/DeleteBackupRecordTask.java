/*
 * Sends a "deleterecord" request for one row's request id, or for all selected ids when the
 * position is -1. A zero result posts code 6 with the position, so the fragment knows which rows
 * went away. Errors are collected in errorMessage and posted as code 7 from the finally block.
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

final class DeleteBackupRecordTask implements Runnable {

	final CloudBackupListFragment fragment;
	String errorMessage;
	boolean cancelled;
	/**
	 * -1 selects the batch branch, and any other value must be a valid index into the fragment's
	 * items.
	 */
	int position; // 要删除的list项

	public DeleteBackupRecordTask(CloudBackupListFragment fragment, int position) {
		this.fragment = fragment;
		cancelled = false;
		this.position = position;
	}

	@Override
	public final void run() {
		// A task that already failed or was cancelled sends nothing.
		if (!TextUtils.isEmpty(errorMessage)) {
			return;
		}
		if (cancelled) {
			return;
		}
		final HashMap<String, String> queries = new HashMap<String, String>();
		queries.put("'name'", "'baidu'");
		// A single id is sent as a one-item quoted list, so an id of 42 becomes ['42'].
		if (position != -1) {
			queries.put("'request_ids'", "['"
					+ this.fragment.items.get(position).requestId + "']"); // 某一条备份
		} else {
			queries.put("'request_ids'", CloudBackupListFragment.buildSelectedRequestIds(fragment));
		}
		try {
			final String response = HttpRequest.cloudBackupOperate(
					this.fragment.parentContext, "deleterecord",
					NetworkUtils.buildParams(queries));
			Logger.log(CloudBackupListFragment.class,
					"DeleteBackupRecordThread response:" + response);
			// An empty reply or a non-zero result ends the task without any message to the
			// fragment.
			if (TextUtils.isEmpty(response)) {
				return;
			}
			final int result = new JSONObject(response).getInt("result");
			if (0 != result) {
				return;
			}
			// The position is the message payload, and -1 stands for a batch delete.
			this.fragment.postMessage(6, position);
		} catch (final ApiException e) {
			// 1051 and 1036 post their own codes. Other API errors pass the exception's own
			// message to the fragment, not a fixed string.
			if (e.getErrorCode() == 1051) {
				this.fragment.postMessage(4, null);
			} else if (e.getErrorCode() == 1036) {
				this.fragment.postMessage(5, null);
			} else {
				this.errorMessage = e.getMessage();
			}
			e.printStackTrace();
		} catch (final ConnectTimeoutException e) {
			errorMessage = fragment.getString(R.string.alt_responce_timeout);
			e.printStackTrace();
		} catch (final SocketTimeoutException e) {
			this.errorMessage = fragment.getString(R.string.alt_responce_timeout);
			e.printStackTrace();
		} catch (final JSONException e) {
			errorMessage = "json 解析错误!";
			e.printStackTrace();
		} catch (final IOException e) {
			errorMessage = fragment.getString(R.string.alt_network_unavailable);
		} catch (final Exception e) {
			errorMessage = fragment.getString(R.string.alt_network_unavailable);
			e.printStackTrace();
		} finally {
			// Code 7 is posted only if a catch block stored some text.
			if (!TextUtils.isEmpty(errorMessage)) {
				this.fragment.postMessage(7, errorMessage);
			}
		}
	}
}
