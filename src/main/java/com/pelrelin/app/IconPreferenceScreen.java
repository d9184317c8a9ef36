/*
 * Preference row with optional icons on both sides, using the preference_icon_layout layout.
 */
package com.pelrelin.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class IconPreferenceScreen extends Preference {
	private Drawable leftIcon;
	private Drawable rightIcon;

	/**
	 * Every constructor funnels into the three-argument one, so the layout and both icons are set
	 * up there.
	 */
	public IconPreferenceScreen(Context context) {
		this(context, null);
	}

	public IconPreferenceScreen(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public IconPreferenceScreen(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setLayoutResource(R.layout.preference_icon_layout);
		// Index 0 of each attribute array becomes an icon: the primary set gives the left drawable
		// and the secondary set the right. A missing attribute leaves that icon null.
		TypedArray a = context.obtainStyledAttributes(attrs, AttrResourceIds.primaryAttrs, defStyle, 0);
		leftIcon = a.getDrawable(0);
		a = context.obtainStyledAttributes(attrs, AttrResourceIds.secondaryAttrs, defStyle, 0);
		rightIcon = a.getDrawable(0);
	}

	public IconPreferenceScreen(Context context, boolean flag) {
		this(context, null);
	}

	@Override
	public void onBindView(View view) {
		super.onBindView(view);
		ImageView img = (ImageView) view.findViewById(R.id.left_icon);
		// The null checks let layouts without an icon view, or rows without a drawable, bind
		// without error.
		if (null != img && leftIcon != null) {
			img.setImageDrawable(leftIcon);
		}
		img = (ImageView) view.findViewById(R.id.right_icon);
		if (null != img && rightIcon != null) {
			img.setImageDrawable(rightIcon);
		}
	}
}
