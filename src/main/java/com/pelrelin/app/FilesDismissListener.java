/*
 * Dialog button listener that closes its dialog whichever button is pressed, since onClick ignores
 * the button index.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class FilesDismissListener
  implements DialogInterface.OnClickListener
{
  final Files files;

  FilesDismissListener(Files files)
  {
	  this.files = files;
  }

		@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		paramDialogInterface.dismiss();
	}
}
