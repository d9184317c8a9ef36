/*
 * Refreshes the search screen's results on each download state broadcast meant for search. It
 * works directly on fields that Search holds: its cursor, its result loader and its adapter. It
 * has effect only while Search keeps it registered.
 */
package com.pelrelin.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SearchDownloadStateReceiver extends BroadcastReceiver {
	final Search search;

	SearchDownloadStateReceiver(Search search) {
		this.search = search;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Any download state report requeries the cursor, steps it back one row, reloads image
		// results and redraws the list.
		if (intent.getAction().equals("DOWNLOAD_FILE_STATE_INFO_IN_SEARCH_ACTION")) {
			this.search.cursor.requery();
			this.search.cursor.moveToPrevious();
			this.search.loadImageResults();
			this.search.resultAdapter.notifyDataSetChanged();
		}
	}
}
