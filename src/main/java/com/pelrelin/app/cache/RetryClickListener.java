/*
 * Dismisses the dialog and calls startDownloadFlow without rechecking space; requestDownload
 * attaches it to its low-space confirm alert.
 */
package com.pelrelin.app.cache;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener{
		final Cache cache;
		RetryClickListener(final Cache cache) {
			this.cache = cache;
		}
		@Override
		public final void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			cache.startDownloadFlow();			
		}
	}
