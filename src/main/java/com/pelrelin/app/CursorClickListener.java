package com.pelrelin.app;

import android.content.DialogInterface;

final class CursorClickListener implements DialogInterface.OnClickListener {
	
	final Search search;

	CursorClickListener(Search activity) {
		search = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		search.deleteFile(search.cursor.getString(1));
	}
};
