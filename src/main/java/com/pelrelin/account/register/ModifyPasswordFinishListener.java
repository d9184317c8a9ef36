/*
 * Click listener that finishes the ModifyPassword activity it was constructed with, closing the
 * screen without submitting.
 */
package com.pelrelin.account.register;

import android.view.View;

final class ModifyPasswordFinishListener implements View.OnClickListener {
	final ModifyPassword activity;

	ModifyPasswordFinishListener(ModifyPassword activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.finish();
	}
}
