/*
 * Dismisses the dialog and, only for a type 2 Cache, sends empty message 3 to the outer handler;
 * Cache uses it as a button listener on its error alerts.
 */
package com.pelrelin.app.cache;

import android.content.DialogInterface;

final class SlideConfirmListener implements DialogInterface.OnClickListener{
		final Cache cache;
		SlideConfirmListener(final Cache cache) {
			this.cache = cache;
		}
		@Override
		public final void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			if(cache.type == 2){
				cache.handler.sendEmptyMessage(3);
			}			
		}
	}
