package com.pelrelin.app;

import android.content.DialogInterface;

final class CursorClickListener implements DialogInterface.OnClickListener {
	
	final Search search;

	CursorClickListener(Search activity) {
		search = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		search.deleteRemote(search.cursor.getString(1));
	}
};
