/*
 * Preference category that restyles its row each time it is bound: a background from a color
 * resource, a left pad and a black title of size 15. Each constructor keeps the context used for
 * that color lookup.
 */
package com.pelrelin.app;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * CustomPreferenceCategory is a implementation of PreferenceCategory.
 * Draw the title of the preference in the specified style.
 *
 */
public class CustomPreferenceCategory extends PreferenceCategory {

	 private Context context;

	 public CustomPreferenceCategory(Context context) {
	  super(context);
	  this.context = context;
	 }

	 public CustomPreferenceCategory(Context context, AttributeSet attributes) {
	  super(context, attributes);
	  this.context = context;
	 }

	 public CustomPreferenceCategory(Context context, AttributeSet attributes,
	   int defaultInt) {
	  super(context, attributes, defaultInt);
	  this.context = context;
	 }

	 @Override
	 protected void onBindView(View view) {
	  super.onBindView(view);
	  view.setBackgroundColor(context.getResources().getColor(R.color.popo_preference_category_color));
	  // Padding values are raw pixels, not density-scaled.
	  view.setPadding(10, 0, 0, 0);
	  TextView titleView = (TextView)view.findViewById(android.R.id.title);
	  titleView.setPadding(10, 5, 5, 5);
	  titleView.setTextColor(Color.BLACK);
	  // setTextSize(float) takes scaled pixels (sp).
	  titleView.setTextSize(15);

	 }
}
