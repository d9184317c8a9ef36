/*
 * Dialog click handler whose onClick does nothing, for buttons that need a listener but no action.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class EmptyClickListener implements DialogInterface.OnClickListener {
	
	final Search search;

	EmptyClickListener(Search activity) {
		search = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// Do nothing.
	}
};
