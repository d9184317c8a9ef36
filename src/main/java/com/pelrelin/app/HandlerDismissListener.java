/*
 * Alert button listener used by the FilesHandler error dialog. It only closes the dialog and
 * ignores which button was pressed.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class HandlerDismissListener
  implements DialogInterface.OnClickListener
{
	final FilesHandler handler;

	HandlerDismissListener(FilesHandler handler) {
		this.handler = handler;
	}

		@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		paramDialogInterface.dismiss();
	}
}
