/*
 * Cancelling the unbind progress dialog dismisses it and clears the reference, then cancels and
 * drops any pending unbind task.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class UnBindCancelListener implements android.content.DialogInterface.OnCancelListener{

	final UnBindBox box;

	UnBindCancelListener(UnBindBox unbindbox)
	{
        box = unbindbox;
	}

	@Override
	public final void onCancel(DialogInterface dialoginterface) {
		box.progressDialog.dismiss();
		box.progressDialog = null;
		if (box.unBindTask != null) {
			box.unBindTask.cancel();
			box.unBindTask = null;
		}
	}
}
