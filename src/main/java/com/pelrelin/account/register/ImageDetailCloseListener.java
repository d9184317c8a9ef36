/*
 * Click listener on a help page's close button; it finishes the activity that hosts the fragment.
 */
package com.pelrelin.account.register;

import android.view.View;

final class ImageDetailCloseListener implements View.OnClickListener {
	final ImageDetailFragment fragment;

	ImageDetailCloseListener(ImageDetailFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(View v) {
		fragment.getActivity().finish();
	}
}
