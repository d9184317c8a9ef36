/*
 * Click handler that starts CaptureActivity from the given MyBarCode with request code 0, so the
 * scan result comes back to that activity's onActivityResult.
 */
package com.pelrelin.app.barcode;

import android.content.Intent;
import android.view.View;

import com.pelrelin.app.plugins.zxing.CaptureActivity;

final class ScanClickListener implements View.OnClickListener {
	final MyBarCode activity;

	ScanClickListener(MyBarCode activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		final Intent localIntent = new Intent(activity, CaptureActivity.class);
		activity.startActivityForResult(localIntent, 0);
	}
}
