/*
 * Main-thread handler, driven by Equipment$MyReceiver, that reloads the equipment list from
 * Equipment's equipmentDb and redraws the screen. An empty list switches to the empty view and
 * shows an alert whose button uses the owner's dialogCancelListener; otherwise the list view is
 * shown. The adapter then gets the new items and an offline toast is shown. Finally, each device's
 * nickname is saved in "equipment_info" under its key.
 */
package com.pelrelin.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.pelrelin.app.base.ItemRecord;

import share.system.Logger;

final class EquipmentListHandler extends Handler {
	final Equipment$MyReceiver receiver;
	
	private final Context context;
	EquipmentListHandler(final Equipment$MyReceiver receiver, final Context context) {
		this.receiver = receiver;
		this.context = context;
	}

	@Override
	public final void handleMessage(final Message message) {
		receiver.owner.equipmentItems = receiver.owner.equipmentDb.getEquipmentList();
		Logger.log(Equipment.class, "size:" + receiver.owner.equipmentItems.size());
		if (receiver.owner.equipmentItems.size() <= 0) {
			Equipment.showEmptyView(receiver.owner);
			Context ownerContext = receiver.owner.context;
			String title = receiver.owner.getString(R.string.equipment_null_alert_title);
			String msg = receiver.owner.getString(R.string.equipment_null_alert_msg);
			DialogInterface.OnClickListener listener = receiver.owner.dialogCancelListener;
			// Building or showing the alert can throw; the exception is swallowed, and a dialog
			// that was already created is dismissed.
			if (ownerContext != null) {
				AlertDialog dialog = null;
				try {
					dialog = new AlertDialog.Builder(ownerContext).setTitle(title).setMessage(msg)
							.setNeutralButton(ownerContext.getString(R.string.alt_define), listener).create();
					dialog.show();
				} catch (Exception e) {
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			}
		} else {
			Equipment.showListView(receiver.owner);
		}
		// Runs for empty and non-empty lists alike, so an empty result also clears the adapter's
		// items.
		if (receiver.owner.adapter != null) {
			receiver.owner.adapter.setItems(receiver.owner.equipmentItems);
			receiver.owner.adapter.notifyDataSetChanged();
			Equipment.showOfflineToast(this.context);
		}
		SharedPreferences sp = receiver.owner.getSharedPreferences("equipment_info", Context.MODE_PRIVATE);
		// Same sync as restoreSelectedBox: a write is committed only when the stored nickname
		// differs from the device title.
		for (int i = 0; i < receiver.owner.equipmentItems.size(); i++) {
			ItemRecord cloudEquipment = (ItemRecord)receiver.owner.equipmentItems.get(i);
			String string = sp.getString(cloudEquipment.key, "");
			if (!string.equals(cloudEquipment.title)){
				sp.edit().putString(cloudEquipment.key, cloudEquipment.title).commit();
			}
		}
	}
}
