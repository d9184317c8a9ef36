/*
 * Preference showing a radio button as its widget. The checked field holds the state so that
 * onBindView can reapply it each time the row view is created or recycled.
 */
package com.pelrelin.app;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;

public class Icon_Preference extends Preference {
	private RadioButton radioButton;

	private boolean checked = false;
	
	public final void markChecked(boolean set) {
		checked = true;
	}

	/**
	 * radioButton is assigned only in onBindView, so call this after the row has been bound.
	 */
	public final void setChecked(boolean set) {
		checked = set;
		radioButton.setChecked(set);
	}

	public Icon_Preference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWidgetLayoutResource(R.layout.icon_preference_image);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		radioButton = (RadioButton) view.findViewById(R.id.rb_pre);
		radioButton.setChecked(checked);
	}
}
