/*
 * Copies a checkbox's state onto the CloudFile at this row in the adapter's items. It then reports
 * the new state and that file to checkListener when one is set.
 */
package com.pelrelin.app.adapter;

import android.widget.CompoundButton;

import com.pelrelin.app.CloudFile;

final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	private final int position;
	final CloudFileAdapter adapter;

	CheckChangeListener(CloudFileAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onCheckedChanged(CompoundButton view, boolean isChecked) {
		// The position is fixed when the listener is built, so it must still index the same file
		// when the box toggles.
		CloudFile cloud = (CloudFile) this.adapter.items.get(this.position);
		if (isChecked) {
			cloud.checked = true;
		} else {
			cloud.checked = false;
		}
		
		if (this.adapter.checkListener != null) {
			this.adapter.checkListener.onSelectionChanged(isChecked, cloud);
		}
	}
}
