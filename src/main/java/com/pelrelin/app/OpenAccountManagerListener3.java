package com.pelrelin.app;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Opens CloudAccountManager from the search screen, then dismisses the dialog that offered it.
 */
final class OpenAccountManagerListener3 implements DialogInterface.OnClickListener {
	final Search search;

	OpenAccountManagerListener3(Search search) {
		this.search = search;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		Intent intent = new Intent();
		intent.setClass(this.search.searchActivity, CloudAccountManager.class);
		this.search.startActivity(intent);
		dialogInterface.dismiss();
	}
}
