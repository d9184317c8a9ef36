/*
 * Preference that, when its row is bound, copies the left and right drawables into the left_icon
 * and right_icon image views. A slot is skipped when either its view or its drawable is null.
 */
package com.pelrelin.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.view.View;
import android.widget.ImageView;

public class IconPreferenceOnline extends Preference
{
	private Drawable leftIcon;
	private Drawable rightIcon;
	
	@Override
	public void onBindView(View view) {
		super.onBindView(view);
		ImageView img = (ImageView) view.findViewById(R.id.left_icon);
		if(null != img && leftIcon != null) {
			img.setImageDrawable(leftIcon);
		}
		img = (ImageView) view.findViewById(R.id.right_icon);
		if(null != img && rightIcon != null) {
			img.setImageDrawable(rightIcon);
		}
	}

	protected IconPreferenceOnline(Context context) {
		super(context);
	}
}
