/*
 * Runs one search round on a worker thread and reports to Search through handler messages. It
 * first starts a server search when queryText is empty, then fetches the status into pendingData.
 * It then requests a page of results into selectedItems. Before each step it checks isLoading;
 * once a cancel has set it, reportError cancels the search on the server and the round stops. A
 * finished round posts 1 and clears the server search, or posts 2 to keep it. Any failure leaves
 * success false and posts 3 then 4.
 */
package com.pelrelin.app;

import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.common.ServerException;

import java.net.SocketTimeoutException;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

import share.system.Logger;

final class SearchThread extends Thread {

	final Search search;

	SearchThread(Search activity) {
		search = activity;
	}

	/**
	 * Called after a cancel. It clears isLoading and asks the server to cancel the search by
	 * queryText; failures only set errorMessage because the caller returns right after.
	 */
	private void reportError() {
		search.isLoading = false;

		try {
			HttpRequest.cancelSearch(search.searchActivity, search.queryText);
		} catch (ConnectTimeoutException e) {
			search.errorMessage = search.getString(R.string.alt_responce_timeout);
		} catch (SocketTimeoutException e) {
			search.errorMessage = search.getString(R.string.alt_responce_timeout);
		} catch (HttpHostConnectException e) {
			// A refused or unreachable host is an IOException rather than an HttpException.
			// Without this catch it would fall through to the network-unavailable text; here it
			// gets the timeout text.
			search.errorMessage = search.searchActivity.getString(R.string.alt_responce_timeout);
		} catch (HttpException e) {
			search.errorMessage = search.getString(R.string.alt_sc_forbidden_or_sc_not_found);
		} catch (ApiException e) {
			search.errorMessage = e.getMessage();
			Logger.log(Search.class, search.errorMessage);
		} catch (ServerException e) {
			search.errorMessage = null;
		} catch (Exception e) {
			search.errorMessage = search.getString(R.string.alt_network_unavailable);
		}
	}

	public final void run() {
		boolean success = false;

		try {
			// An empty queryText means a new server search must be created first. A non-empty one
			// reuses the existing search.
			if (search.queryText.length() == 0) {
				if (search.isLoading) {
					reportError();

					return;
				}

				search.queryText = HttpRequest.search(search.searchActivity,
						search.secondaryPath, search.path);
				if (search.queryText == null || search.queryText.length() == 0) {
					search.errorMessage = search.getString(R.string.search_connect_error);

					return;
				}
			}

			if (search.isLoading) {
				reportError();

				return;
			}

			search.pendingData = HttpRequest.getSearchStatus(
					search.searchActivity, search.queryText);
			if (search.pendingData == null) {
				search.errorMessage = search.getString(R.string.search_connect_error);
			} else {
				if (search.isLoading) {
					reportError();

					return;
				}

				// Page size is at most 2048, fewer when totalBytes is smaller. For example,
				// totalBytes 300 gives limit 300, and 5000 gives 2048.
				long limit = 2048;
				if (search.pendingData.totalBytes < limit) {
					limit = search.pendingData.totalBytes;
				}

				Logger.log(Search.class,
						"start:" + search.pendingData.remaining + " matchCount:"
								+ search.pendingData.totalBytes);
				search.selectedItems = HttpRequest.getSearchResult(
						search.searchActivity, search.queryText,
						search.pendingData.remaining, limit);
				if (search.selectedItems == null) {
					search.isLoading = false;
					search.errorMessage = search.getString(R.string.search_connect_error);
				} else {
					search.mergeDownloadStates();
					// Set only once results arrived, so a cancel after this point does not also
					// post 3 and 4.
					success = true;

					// The search has done!
					if (search.isLoading) {
						// A cancel that arrives after the results still cancels the search on the
						// server, and no message is posted in that case.
						reportError();
					} else {
						// For example, state 0 with remaining 4096 posts 2 and keeps the server
						// search. State 1, or remaining -1, posts 1 and clears it.
						if (search.pendingData.state == 1
								|| search.pendingData.remaining < 0) {
							search.sendHandlerMessage(1, null);
							HttpRequest.clearSearch(search.searchActivity,
									search.queryText);
						} else {
							search.sendHandlerMessage(2, null);
						}
					}
				}
			}
		} catch (ConnectTimeoutException e) {
			search.errorMessage = search.getString(R.string.alt_responce_timeout);
		} catch (SocketTimeoutException e) {
			search.errorMessage = search.getString(R.string.alt_responce_timeout);
		} catch (HttpException e) {
			search.errorMessage = search.getString(R.string.alt_sc_forbidden_or_sc_not_found);
		} catch (ApiException e) {
			search.errorMessage = e.getMessage();
			Logger.log(Search.class, search.errorMessage);
		} catch (ServerException e) {
			search.errorMessage = null;
		} catch (Exception e) {
			search.errorMessage = search.getString(R.string.alt_network_unavailable);
		} finally {
			// The early returns also end here with success false, so both a cancel and a missing
			// query string post 3 and 4.
			if (!success) {
				search.sendHandlerMessage(3, null);
				search.sendHandlerMessage(4, null);
			}
		}
	}
}
