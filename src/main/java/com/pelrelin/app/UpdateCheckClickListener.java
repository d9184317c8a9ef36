/*
 * Checks the box for updates using the stored equipment record. When flag is "yes" it opens the
 * system update screen as mandatory; when status is "yes" it opens the screen normally; otherwise
 * it shows a no-new-version notice.
 */
package com.pelrelin.app;

import android.content.Intent;
import android.view.View;

import com.pelrelin.app.base.ItemRecord;
import com.pelrelin.app.dialog.ConfirmDialog;
import com.pelrelin.config.EquipmentManager;

final class UpdateCheckClickListener implements View.OnClickListener {

	final DeviceManageActivity activity;

	UpdateCheckClickListener(final DeviceManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		final EquipmentManager equipmentManager = new EquipmentManager(activity);
		final ItemRecord equipment = EquipmentManager.getEquipment();
		// Both checks ignore case and treat a null field as not yes, and flag is checked first, so
		// a record with both fields set to yes opens the mandatory screen.
		if ("yes".equalsIgnoreCase(equipment.flag)) {
			final Intent intent = new Intent(activity,
					BoxSystemUpdateActivity.class);
			// Only the mandatory path adds the isnecessary extra; the normal path opens the same
			// screen without it.
			intent.putExtra("isnecessary", "yes");
			activity.startActivity(intent);
		} else if ("yes".equalsIgnoreCase(equipment.status)) {
			final Intent intent = new Intent(activity,
					BoxSystemUpdateActivity.class);
			activity.startActivity(intent);
		} else {
			// The notice is stored in loadingDialog so that UpdateDialogButtonListener can close
			// it.
			activity.loadingDialog = new ConfirmDialog(
					activity.activityContext,
					R.style.style_popup_disk_alert,
					R.layout.dialog_popup_no_new_version_alert,
					new UpdateDialogButtonListener(this));
			activity.loadingDialog.show();
		}
	}
}
