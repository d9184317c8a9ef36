/*
 * Dialog button handler built with a GalleryThumb; a click closes only the dialog it came from and
 * leaves the screen open.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class ThumbErrorDismissListener implements android.content.DialogInterface.OnClickListener
{
	final GalleryThumb thumb;

	ThumbErrorDismissListener(GalleryThumb galleryThumb)
	{
		super();
		thumb = galleryThumb;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// Every button only closes the dialog; no other action is taken.
		dialog.dismiss();
	}
}
