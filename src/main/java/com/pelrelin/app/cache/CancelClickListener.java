/*
 * Dismisses the dialog and, when the Cache has an outer handler, sends it empty message 6;
 * requestDownload attaches it to the USB-storage error alert.
 */
package com.pelrelin.app.cache;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener{
		final Cache cache;
		CancelClickListener(final Cache cache) {
			this.cache = cache;
		}
		@Override
		public final void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			if(cache.handler != null){
				cache.handler.sendEmptyMessage(6);
			}			
		}
	}
