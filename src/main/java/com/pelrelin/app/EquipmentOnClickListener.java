/*
 * Click dispatcher for the Equipment screen: two parts open a link taken from a string resource in
 * a viewing activity, and the button starts a device reload; other view ids do nothing.
 */
package com.pelrelin.app;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class EquipmentOnClickListener implements View.OnClickListener {
	final Equipment equipment;
	EquipmentOnClickListener(Equipment equipment) {
		this.equipment = equipment;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.equipment_part1:
			String string = equipment.getString(R.string.help_center_detail_conect);
			// The target address comes from a string resource, so changing the link needs no code
			// change here.
			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(string));
			equipment.startActivity(intent);
			break;
		case R.id.equipment_part3:
			String str = equipment.getString(R.string.activate_equipment_address);
			Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse(str));
			this.equipment.startActivity(localIntent);
			break;
		case R.id.equipment_btn:
			equipment.startReload();
			break;
		}
	}
}
