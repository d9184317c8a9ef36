/*
 * Tracks presses of the menu key with menuKeyPressed and dismisses the quick action popup on any
 * other key.
 */
package com.pelrelin.app;

import android.view.KeyEvent;
import android.view.View;

final class FileListMenuKeyListener implements View.OnKeyListener {

	final FileList activity;

	FileListMenuKeyListener(FileList filelist) {
		activity = filelist;
	}

	/**
	 * The listener gets both down and up events. For one menu press, the down event sets the flag,
	 * and the up event clears it and dismisses the popup.
	 */
	public final boolean onKey(View view, int i, KeyEvent keyevent) {
		if (KeyEvent.KEYCODE_MENU == i && !activity.menuKeyPressed) {
			activity.menuKeyPressed = true;
		} else {
			activity.menuKeyPressed = false;
			activity.quickActionPopup.dismiss();
		}
		// Every key is consumed, so no key reaches other handlers while this listener is set.
		return true;
	}
}
