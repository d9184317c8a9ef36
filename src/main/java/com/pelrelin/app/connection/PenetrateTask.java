/*
 * Runnable that refreshAsync starts on a new thread so the blocking HTTP probes in
 * refreshPenetrate run off the caller's thread, using the stored Context.
 */
package com.pelrelin.app.connection;

import android.content.Context;

final class PenetrateTask implements Runnable {
	final PenetrateManager owner;
	private final Context context;

	PenetrateTask(final PenetrateManager owner, final Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public final void run() {
		owner.refreshPenetrate(this.context);
	}
}
