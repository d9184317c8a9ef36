/*
 * Turns download-progress broadcasts into the owning fragment's percent label. Only broadcasts for
 * that fragment's own url update the text; any other broadcast with the action hides it.
 */
package com.pelrelin.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class PercentageReceiver extends BroadcastReceiver {
    final ImageDetailFragment fragment;

	private PercentageReceiver(ImageDetailFragment fragment) {
		super();
		this.fragment = fragment;
	}

	/**
	 * The byte parameter is ignored; this only forwards to the private constructor.
	 */
	PercentageReceiver(ImageDetailFragment fragment, byte unused) {
		this(fragment);
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("package com.pelrelin.app.gallery.util.PERCENTAGE".equals(action)) {
            // The default of true means a broadcast without this extra is handled as a failed
            // download.
            boolean downloadException = intent.getBooleanExtra("download_exception", true);
            String downloadUrl = intent.getStringExtra("download_url");
            if (!downloadException && downloadUrl != null && downloadUrl.equals(fragment.imageUrl)) {
                long length = intent.getLongExtra("download_length", -1L);
                long size = intent.getLongExtra("download_size", -1L);
                // A missing or zero length would divide by zero below, so such updates are ignored
                // and the label is left as it is.
                if (length <= 0L) {
                    return;
                }
                // For example, size 512 of length 2048 gives 25, shown as "<downloading>:25%". At
                // 100 or above the label is hidden.
                int percent = (int) (size * 100L / length);
                if (fragment.percentText != null) {
                    if (percent < 100) {
                    	String str = context.getResources().getString(R.string.downloading);
                    	fragment.percentText.setText(new StringBuilder(String.valueOf(str)).append(":").append(Integer.toString(percent)).append("%").toString());
                    } else {
                    	fragment.percentText.setVisibility(View.GONE);
                    }
                }
            } else if (fragment.percentText != null) {
            	fragment.percentText.setVisibility(View.GONE);
            }
        }
    }
}
