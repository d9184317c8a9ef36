/*
 * Refreshes ImageSelector's cursor whenever the watched content changes.
 */
package com.pelrelin.app;

import android.database.ContentObserver;
import android.os.Handler;

final class MediaChangeObserver extends ContentObserver {
	final ImageSelector	selector;

	public MediaChangeObserver(ImageSelector selector) {
		// new Handler() binds to the constructing thread's Looper, so onChange runs there, and
		// that thread must have a Looper.
		super(new Handler());
		this.selector = selector;
	}
	@Override
	public final void onChange(boolean selfChange) {
		super.onChange(selfChange);
		ImageSelector.refreshCursor(this.selector);
	}
}
