/*
 * AsyncTask that runs host.connectionManager.refresh(host) in the background and returns null.
 */
package com.pelrelin.app;

import android.os.AsyncTask;

public final class MainTabHostLoadTask extends AsyncTask {
	final MainTabHost host;

	public MainTabHostLoadTask(MainTabHost host) {
		super();
		this.host = host;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		host.connectionManager.refresh(host);
		return null;
	}

}
