/*
 * Dialog key listener that consumes the Back key so it cannot close the dialog, while every other
 * key passes through.
 */
package com.pelrelin.app;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
	BackKeyListener() {
	}

	@Override
	public final boolean onKey(DialogInterface paramDialogInterface,
			int keyCode, KeyEvent paramKeyEvent) {
		return keyCode == KeyEvent.KEYCODE_BACK;
	}
}
