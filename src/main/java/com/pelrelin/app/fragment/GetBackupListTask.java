/*
 * Loads one page of backup records through the "getallcopyfilelists" method, or through a method
 * set in the field. The task either starts over from zero for a refresh or continues from the
 * number of rows already held. Every change to the fragment's items list is posted to the
 * fragment's handler, never made on the worker thread. Result codes go out through postMessage: 0
 * for a refreshed list, 9 or 10 for more rows or none, and 11 at the end of every load-more run.
 * Failures go out as code 1.
 */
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

class GetBackupListTask implements Runnable {

	final CloudBackupListFragment fragment;
	String errorMessage;
	/**
	 * Once set, later runs of this instance return at once.
	 */
	boolean completed;
	boolean refresh;
	/** getcopyfilelist for a folder inside a backup (SubCloudBackupListThread adds its queries). */
	String method = "getallcopyfilelists";
	/**
	 * This map is kept between runs. Each put replaces the earlier value for the same key, and any
	 * entries added by outside code stay in it.
	 */
	final HashMap<String, String> queries = new HashMap<String, String>();

	public GetBackupListTask(CloudBackupListFragment fragment, boolean refresh) {
		this.fragment = fragment;
		completed = false;
		this.refresh = false;
		this.refresh = refresh;
	}

	@Override
	public final void run() {
		if (!TextUtils.isEmpty(errorMessage)) {
			return;
		}
		if (completed) {
			return;
		}
		queries.put("'name'", "'baidu'");

		// When loading more, the offset is the current row count: with 27 rows shown, the next
		// request starts at 27.
		if (this.refresh == false) { // 从当前条数继续加载
			queries.put("'start'", this.fragment.items.size() + "");
		} else {
			queries.put("'start'", "0"); // 从头加载
		}

		// The page size is fixed at 27 rows per request.
		queries.put("'count'", "27");
		try {
			Logger.log(CloudBackupListFragment.class,
					"GetCloudBackupListThread--start");
			String response = HttpRequest.cloudBackupOperate(
					this.fragment.parentContext, method,
					NetworkUtils.buildParams(queries));
			Logger.log(CloudBackupListFragment.class,
					"GetCloudBackupListThread response:" + response);

			int result = new JSONObject(response).getInt("result");

			// A non-zero result reports an error only for a refresh. A failed load-more stays
			// silent apart from the code 11 sent in finally.
			if (response == null || result != 0) {
				if (this.refresh) {
					this.errorMessage = fragment.getString(R.string.alt_network_unavailable);
				}
				return;
			}

			// On refresh the old rows are cleared only after the result has been checked.
			if (fragment.items != null && fragment.items.size() > 0) {
				if (this.refresh) {
					// Clearing the list is queued on the handler so it happens on the thread that
					// owns the list.
					this.fragment.handler.post(new Runnable() {
						public void run() {
							fragment.items = new ArrayList(); // the adapter still shows the old list
						}
					});
				}
			}

			// This is set before parsing, so a parse failure still blocks any rerun.
			completed = true;
			if (this.refresh == false) {
				final ArrayList<CloudFile> newlist = JsonParser
						.parseTransferTasks(response);
				Logger.log(CloudBackupListFragment.class,
						"GetCloudBackupListThread newlist.size:"
								+ newlist.size());
				// An empty page tells the fragment there are no further records.
				if (newlist.size() == 0) { // 没有更多记录
					this.fragment.postMessage(10, true);
				} else {
					// Appending is queued on the handler, and code 9 follows right after.
					this.fragment.handler.post(new Runnable() {
						public void run() {
							fragment.items.addAll(newlist);
						}
					});
					this.fragment.postMessage(9, true);
				}
			} else {
				// A refresh replaces the whole list with the parsed page on the handler thread.
				final ArrayList<CloudFile> parsed = JsonParser.parseTransferTasks(response);
				this.fragment.handler.post(new Runnable() {
					public void run() {
						fragment.items = parsed;
					}
				});
				this.fragment.postMessage(0, true);
			}
		} catch (final ApiException e) {
			// Here 1051 posts code 1 with no text, unlike the backup and delete tasks, which post
			// code 4.
			if (e.getErrorCode() == 1051) {
				this.fragment.postMessage(1, null);
			} else if (e.getErrorCode() == 1036) {
				this.fragment.postMessage(5, null);
			} else {
				this.errorMessage = e.getMessage();
			}
			e.printStackTrace();
		} catch (final ConnectTimeoutException e) {
			this.errorMessage = fragment.getString(R.string.alt_responce_timeout);
			e.printStackTrace();
		} catch (final SocketTimeoutException e) {
			this.errorMessage = fragment.getString(R.string.alt_responce_timeout);
			e.printStackTrace();
		} catch (final JSONException e) {
			this.errorMessage = "json 解析错误!";
			e.printStackTrace();
		} catch (final IOException e) {
			this.errorMessage = fragment.getString(R.string.alt_network_unavailable);
			e.printStackTrace();
		} catch (final Exception e) {
			this.errorMessage = fragment.getString(R.string.alt_network_unavailable);
			e.printStackTrace();
		} finally {
			// Every load-more run ends with code 11, whether it succeeded, found nothing or
			// failed.
			if (!this.refresh) {
				this.fragment.postMessage(11, null);
			}
			// An error text is sent as code 1, the same code the 1051 branch uses.
			if (!TextUtils.isEmpty(errorMessage)) {
				this.fragment.postMessage(1, errorMessage);
			}
		}
	}
}
