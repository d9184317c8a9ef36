/*
 * Confirms deleting a batch of gallery pictures: on click it passes the list captured at
 * construction to GalleryThumb.deletePictures, after a network check against the GalleryThumb's
 * activity.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

import com.pelrelin.app.util.NetworkUtils;

import java.util.ArrayList;

final class DeletePicturesConfirmListener implements android.content.DialogInterface.OnClickListener
{
	final GalleryThumb thumb;
	/**
	 * Kept by reference, so any change made to the list before the click is what gets deleted.
	 */
	private final ArrayList thumbs;

	DeletePicturesConfirmListener(GalleryThumb galleryThumb, ArrayList arraylist)
	{
		super();
		thumb = galleryThumb;
		thumbs = arraylist;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// Deletion starts only with a network connection; without one, this click does nothing.
		if (NetworkUtils.isNetworkAvailable(thumb.activity))
		{
			GalleryThumb.deletePictures(thumb, thumbs);
		}
	}
}
