/*
 * Click listener that closes the GalleryThumb screen; it holds the activity only to call finish on
 * it.
 */
package com.pelrelin.app;

import android.view.View;

final class GalleryThumbFinishClickListener implements android.view.View.OnClickListener
{
	final GalleryThumb thumb;

	GalleryThumbFinishClickListener(GalleryThumb galleryThumb)
	{
		super();
		thumb = galleryThumb;
	}

	@Override
	public final void onClick(View v)
	{
		// Any click on the view finishes the GalleryThumb screen.
		thumb.finish();
	}
}
