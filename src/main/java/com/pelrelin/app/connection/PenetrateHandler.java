/*
 * Forwards message 1, posted by PenetrateManager after a probe, to notifyStateChanged on this
 * handler's Looper thread, passing the static penetrate state.
 */
package com.pelrelin.app.connection;

import android.os.Handler;
import android.os.Message;

final class PenetrateHandler extends Handler {
	final PenetrateManager owner;

	PenetrateHandler(final PenetrateManager owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			owner.notifyStateChanged(PenetrateManager.penetrateState);
			break;

		}
	}
}
