/*
 * Caches the icon, label and radio of one equipment row; EquipmentAdapter.getView fills and tags
 * it once per inflated row.
 */
package com.pelrelin.app.adapter;

import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

public final class EquipmentItemHolder {
	
	public ImageView icon;
	public TextView label;
	public RadioButton radio;
	final EquipmentAdapter adapter;
	
	public EquipmentItemHolder(EquipmentAdapter adapter) {
		this.adapter = adapter;
		icon = null;
		label = null;
		radio = null;
	}

}
