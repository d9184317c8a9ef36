/*
 * Frees cache space, then resumes downloading. The deletion key is the year-month string of
 * expireTime, or the album id for type 1, and releaseCacheSpace is asked for maxSize bytes. It
 * posts -1 either way; on success it calls startDownloadFlow, otherwise it shows a toast and sends
 * message 6.
 */
package com.pelrelin.app.cache;

import android.content.DialogInterface;
import android.widget.Toast;

import com.pelrelin.app.R;

final class SpaceCheckClickListener implements DialogInterface.OnClickListener{
		final Cache cache;
		SpaceCheckClickListener(final Cache cache) {
			this.cache = cache;
		}
		@Override
		public final void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			String key;
			if(cache.type != 1){
				key = Cache.formatYearMonth(cache.expireTime);
			} else {
				key = cache.albumId;
			}
			if (Cache.releaseCacheSpace(cache, cache.maxSize, key)) {
				cache.postMessage(-1, null);
				cache.startDownloadFlow();
			} else {
				cache.postMessage(-1, null);
				Toast.makeText(cache.context, R.string.alt_not_enough_disk_space, Toast.LENGTH_LONG).show();
				if(cache.handler != null){
					cache.handler.sendEmptyMessage(6);
				}
			}
		}
	}
