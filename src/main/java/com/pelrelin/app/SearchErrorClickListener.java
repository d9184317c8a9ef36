/*
 * Button handler for the search screen's error dialog. It always closes the dialog, then finishes
 * the screen when the error text equals the quoted path followed by the item-deleted message. It
 * also finishes when a secondary path of two or more characters is set and the results are empty.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class SearchErrorClickListener implements DialogInterface.OnClickListener {
	
	final Search search;

	SearchErrorClickListener(Search activity) {
		search = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (search.errorMessage.compareToIgnoreCase("“" + search.path + "”"
				+ search.getString(R.string.alt_filelist_item_deleted_or_modify)) == 0) {
			search.finish();
		}

		if (search.secondaryPath.length() >= 2 && search.resultAdapter.isEmpty()) {
			search.finish();
		}
	}
}
