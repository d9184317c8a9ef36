/*
 * Starts a search when the button is pressed, after hiding the keyboard and checking the typed
 * text.
 */
package com.pelrelin.app;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pelrelin.app.util.NetworkUtils;

final class SearchButtonClickListener implements View.OnClickListener {
	final Search search;

	SearchButtonClickListener(Search search) {
		this.search = search;
	}

	@Override
	public final void onClick(View view) {
		this.search.inputMethodManager.hideSoftInputFromWindow(this.search.searchText.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

		this.search.secondaryPath = this.search.searchText.getText().toString().trim();
		// The trimmed query needs at least two characters: " a " trims to length 1 and shows an
		// error alert instead.
		if (this.search.secondaryPath.length() < 2) {
			AlertDialogs.showErrorAlert(this.search.searchActivity,
					this.search.getString(R.string.search_less_word), this.search.errorClickListener);
		} else {
			this.search.stopRequested = false;
			this.search.searchLayout.setVisibility(View.INVISIBLE);
			this.search.resultLayout.setVisibility(View.VISIBLE);
			// Without a network the result layout is still shown, but no progress dialog or search
			// starts; picture searches use startSearch and others use startRefresh.
			if (NetworkUtils.isNetworkAvailable(this.search.searchActivity)) {
				this.search.showProgressDialog(
						this.search.getString(R.string.search_searching));
				if (this.search.isPictureSearch) {
					this.search.startSearch();
				} else {
					this.search.startRefresh();
				}
			}
		}
	}
}
