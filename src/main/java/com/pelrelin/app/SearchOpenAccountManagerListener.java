/*
 * Click handler for a search-screen dialog; the which argument is ignored, so every button it is
 * attached to does the same thing.
 */
package com.pelrelin.app;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Opens CloudAccountManager from the search screen, then dismisses the dialog that offered it.
 */
final class SearchOpenAccountManagerListener implements DialogInterface.OnClickListener {
	final Search search;

	SearchOpenAccountManagerListener(Search search) {
		this.search = search;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		Intent intent = new Intent();
		intent.setClass(this.search.searchActivity, CloudAccountManager.class);
		this.search.startActivity(intent);
		// Dismissal comes after startActivity, so the dialog stays up until the new screen has
		// been requested.
		dialogInterface.dismiss();
	}
}
