/*
 * AsyncTask that calls host.getEquipmentMessage off the UI thread; a ServerException is only
 * printed, and the result is always null.
 */
package com.pelrelin.app;

import android.os.AsyncTask;

import com.pelrelin.common.ServerException;

public final class MainTabHostBackgroundTask extends AsyncTask {
	final MainTabHost host;

	public MainTabHostBackgroundTask(MainTabHost host) {
		super();
		this.host = host;
	}

	private String loadData() {
		try {
			host.getEquipmentMessage();
		} catch (final ServerException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object... arg0) {
		return loadData();
	}
}
