/*
 * Key listener for the search progress dialog that turns a back press into a cancel-confirmation
 * prompt using the search screen's two listeners.
 */
package com.pelrelin.app;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchProgressBackKeyListener implements DialogInterface.OnKeyListener {
	
	final Search search;

	SearchProgressBackKeyListener(Search activity) {
		search = activity;
	}

	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		boolean result = false;

		// Catch search cancel command from back-key.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			if (search.progressDialog != null && search.progressDialog.isShowing()) {
				AlertDialogs.showConfirmAlert(search.searchActivity, search.searchActivity.getString(R.string.alt_cancel_search),
						search.confirmClickListener,
						search.retryClickListener);
			}

			// True is returned for every back key-up, even when no prompt was shown, so the dialog
			// never handles that event itself; other events return false.
			result = true;
		}

		return result;
	}
}
