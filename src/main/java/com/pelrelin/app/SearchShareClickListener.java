package com.pelrelin.app;

import android.view.View;

/**
 * Row button handler that forwards its click to Search.onItemLongClick with a null parent, the
 * view, the stored position and id 0.
 */
final class SearchShareClickListener implements View.OnClickListener {
	
	final Search search;
	private final int position;

	SearchShareClickListener(Search activity, int position) {
		search = activity;
		this.position = position;
	}

	public final void onClick(View v) {
		search.onItemLongClick(null, v, position, 0);
	}
};
