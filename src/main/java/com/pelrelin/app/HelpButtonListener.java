package com.pelrelin.app;

import android.content.Intent;
import android.view.View;

final class HelpButtonListener implements View.OnClickListener {
	final IntroducePageFragment	fragment;

	HelpButtonListener(IntroducePageFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Starts CrossRoadsActivity and then finishes the host activity, so this screen is left after the
	 * button is pressed.
	 */
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(this.fragment.getActivity(), CrossRoadsActivity.class);
		this.fragment.startActivity(intent);
		this.fragment.getActivity().finish();
	}
}
