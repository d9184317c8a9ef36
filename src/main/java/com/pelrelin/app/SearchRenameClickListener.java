/*
 * Row button handler that sends its click on to Search.onItemLongClick with a null parent, the
 * view, its stored position and id 0.
 */
package com.pelrelin.app;

import android.view.View;

final class SearchRenameClickListener implements View.OnClickListener {
	
	final Search search;
	private final int position;

	SearchRenameClickListener(Search activity, int position) {
		search = activity;
		this.position = position;
	}

	public final void onClick(View view) {
		search.onItemLongClick(null, view, position, 0);
	}
};
