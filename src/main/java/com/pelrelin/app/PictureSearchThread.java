/*
 * Runs one paged picture search request for Search and reports the result through
 * sendHandlerMessage. When the server says the search is finished, it sends 1 and then 3 and 4.
 * When more pages remain, it sends 2. After an error, it sends 3 and 4. The parsed page is stored
 * and merged with download states before any status message goes out. search.errorMessage is
 * shared with Search and only overwritten on failure, so finally can see a value left by an
 * earlier run.
 */
package com.pelrelin.app;

import android.text.TextUtils;

import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.connection.JsonParser;
import com.pelrelin.common.ServerException;

import java.net.SocketTimeoutException;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

import share.system.Logger;

/**
 * Fetches one page of picture search results for secondaryPath, starting at offset, with at most
 * maxResults items.
 */
final class PictureSearchThread extends Thread {
	final Search search;

	PictureSearchThread(Search search) {
		this.search = search;
	}

	@Override
	public final void run() {
		// Set only when "finish" is 1; finally uses it to end the search.
		boolean finished = false;
		try {
			String response = HttpRequest.searchPicture(this.search.searchActivity, this.search.secondaryPath,
					this.search.offset, Search.maxResults);
			Logger.log(Search.class, "searchPictureThread--response:" + response);
			// A null response leaves errorMessage as it was, so the end messages in finally depend
			// on an earlier error.
			if (response == null) {
				return;
			}
			// Each page replaces the selectedItems reference instead of appending to the old list.
			this.search.selectedItems = JsonParser.parseFileItems(response);
			// An unparsable response is reported as a connect error. This is the only path that
			// clears isLoading.
			if (this.search.selectedItems == null) {
				this.search.isLoading = false;
				this.search.errorMessage = this.search.getString(R.string.search_connect_error);
				return;
			}
			// Runs after a successful parse and before either status message, so the handler
			// always sees the merged items.
			this.search.mergeDownloadStates();
			// A "finish" of 1 marks the search complete. Any other value, including -1 for a
			// missing key, sends status 2 and keeps it going.
			if (JsonParser.getJsonIntOrMinusOne(response, "finish") == 1) {
				finished = true;
				this.search.sendHandlerMessage(1, null);
			} else {
				this.search.sendHandlerMessage(2, null);
			}
		} catch (ConnectTimeoutException e) {
			this.search.errorMessage = this.search.getString(R.string.alt_responce_timeout);
		} catch (SocketTimeoutException e) {
			this.search.errorMessage = this.search.getString(R.string.alt_responce_timeout);
		} catch (HttpHostConnectException e) {
			this.search.errorMessage = this.search.searchActivity.getString(R.string.alt_responce_timeout);
		} catch (HttpException e) {
			// Unlike the share threads, an HttpException here gives the forbidden-or-not-found
			// text.
			this.search.errorMessage = this.search.getString(R.string.alt_sc_forbidden_or_sc_not_found);
		} catch (ApiException e) {
			this.search.errorMessage = e.getMessage();
			Logger.log(Search.class, this.search.errorMessage);
		} catch (ServerException e) {
			// errorMessage is cleared, so a ServerException alone does not end the search.
			this.search.errorMessage = null;
		} catch (Exception e) {
			e.printStackTrace();
			this.search.errorMessage = this.search.getString(R.string.alt_network_unavailable);
		} finally {
			// a complete result or an error ends the search
			if (finished || !TextUtils.isEmpty(this.search.errorMessage)) {
				// Example: with errorMessage empty, a finish of 1 sends 1 and then 3 and 4, while
				// a finish of 0 sends only 2.
				this.search.sendHandlerMessage(3, null);
				this.search.sendHandlerMessage(4, null);
			}
		}
		// This thread has no Runnable target, so Thread.run does nothing here.
		super.run();
	}
}
