/*
 * Dismisses the dialog and calls startDownloadFlow without repeating the storage and space checks;
 * prepareDownload uses it on its low-space confirm alert.
 */
package com.pelrelin.app.cache;

import android.content.DialogInterface;

final class ContinueClickListener implements DialogInterface.OnClickListener{
		final Cache cache;
		ContinueClickListener(final Cache cache) {
			this.cache = cache;
		}
		@Override
		public final void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			cache.startDownloadFlow();
		}
	}
