/*
 * Puts a confirmation dialog, built on the adapter's context, in front of a cloud-backup delete
 * button, so the click itself never removes anything.
 */
package com.pelrelin.app.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.pelrelin.app.R;

final class CloudDeleteClickListener implements View.OnClickListener {
	private final int position;
	final CloudBackupManageAdapter adapter;

	CloudDeleteClickListener(CloudBackupManageAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.context);
		// Cancel closes the dialog with no callback. Only OK forwards this row's position, through
		// DeleteConfirmListener.
		builder.setTitle(R.string.setting_delete_prompt_title).setMessage(this.adapter.context.getString(R.string.confire_delete_all_msg)).setNegativeButton(android.R.string.cancel, null).setPositiveButton(
				android.R.string.ok, new DeleteConfirmListener(this, this.position));
		// A new builder and dialog are made on every click, so quick repeated taps can open more
		// than one dialog.
		builder.show();
	}
}
