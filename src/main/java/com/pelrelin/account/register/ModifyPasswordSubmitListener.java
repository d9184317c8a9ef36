/*
 * Click listener for the submit button; it starts the password change through the activity's
 * submitPassword.
 */
package com.pelrelin.account.register;

import android.view.View;

final class ModifyPasswordSubmitListener implements View.OnClickListener {

	final ModifyPassword activity ;

	ModifyPasswordSubmitListener(ModifyPassword activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.submitPassword();
	}

}
