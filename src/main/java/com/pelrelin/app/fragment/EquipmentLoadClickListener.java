/*
 * Handles the dialog button that reloads equipment, showing a progress message and starting an
 * equipment load task in the background.
 */
package com.pelrelin.app.fragment;

import android.content.DialogInterface;

import com.pelrelin.app.EquipmentLoadTask;
import com.pelrelin.app.R;

final class EquipmentLoadClickListener implements DialogInterface.OnClickListener {
	final UploadManageFragment fragment;
	EquipmentLoadClickListener(UploadManageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int which) {
		// Progress is shown first, and the task reports to the fragment's activationHandler, where
		// the result is handled.
		this.fragment.showProgress(this.fragment.getResources().getString(R.string.splash_load_equipment));
		(new EquipmentLoadTask(this.fragment.context, this.fragment.activationHandler)).execute(new Void[0]);
	}
}
