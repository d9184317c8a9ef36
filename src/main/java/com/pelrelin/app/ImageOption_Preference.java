/*
 * Preference that, on bind, looks up the iv_icon image view and sets it to the resource id held in
 * iconResId.
 */
package com.pelrelin.app;

import android.content.Context;
import android.preference.Preference;
import android.view.View;
import android.widget.ImageView;

public class ImageOption_Preference extends Preference {

	@Override
	protected void onBindView(View paramView) {
		super.onBindView(paramView);
		this.icon = ((ImageView) paramView.findViewById(R.id.iv_icon));
		this.icon.setImageResource(this.iconResId);
	}

	protected ImageOption_Preference(Context context) {
		super(context);
	}

	private ImageView icon;
	private int iconResId;
}
