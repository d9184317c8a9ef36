/*
 * Toggles the quick-action state. The menu key (code 82) sets quickActionVisible when it is clear;
 * any other key, or a repeat, clears it and dismisses the window. Every key is consumed.
 */
package com.pelrelin.app;

import android.view.KeyEvent;
import android.view.View;

final class MenuKeyListener implements View.OnKeyListener {
	
	final Search search;	

	MenuKeyListener(Search activity){
		search = activity;
	}

	public final boolean onKey(final View v, int keyCode, final KeyEvent event) {
		if (82 == keyCode && !search.quickActionVisible) {
			search.quickActionVisible = true;
		} else {
			search.quickActionVisible = false;
			search.quickActionWindow.dismiss();
		}

		return true;
	}
}
