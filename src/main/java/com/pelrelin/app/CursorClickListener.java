/*
 * Confirm handler for deleting one search result. It keeps the list position it was built for and,
 * on click, passes column 1 of that cursor row to Search.deleteRemote.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class CursorClickListener implements DialogInterface.OnClickListener {
	
	final Search search;
	private final int position;

	CursorClickListener(Search activity, int position) {
		search = activity;
		this.position = position;
	}

	// The list may have moved the cursor while the dialog was open, so the confirmed row is read
	// at its own position.
	public final void onClick(DialogInterface dialog, int which) {
		search.cursor.moveToPosition(position);
		search.deleteRemote(search.cursor.getString(1));
	}
};
