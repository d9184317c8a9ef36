/*
 * Dialog button listener that only dismisses the dialog, whichever button was pressed.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class SwitchUserDismissListener implements DialogInterface.OnClickListener {

	final SwitchUser user;

	SwitchUserDismissListener(SwitchUser switchuser) {
		user = switchuser;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
	}
}
