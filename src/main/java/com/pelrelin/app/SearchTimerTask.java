/*
 * Timer callback that reruns startSearch for picture searches and startRefresh otherwise.
 */
package com.pelrelin.app;

import java.util.TimerTask;

final class SearchTimerTask extends TimerTask {
	final Search search;

	SearchTimerTask(Search search) {
		this.search = search;
	}

	@Override
	public final void run() {
		if (this.search.isPictureSearch) {
			this.search.startSearch();
		} else {
			this.search.startRefresh();
		}
	}
}
