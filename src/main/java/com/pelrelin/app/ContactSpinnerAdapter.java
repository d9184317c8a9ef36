/*
 * Spinner adapter for the contact sync screen that shows a fixed string array using the platform's
 * stock layouts: the closed spinner uses the plain item layout and the drop-down uses the
 * checked-text layout, and a passed-in view is reused when there is one.
 */
package com.pelrelin.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

final class ContactSpinnerAdapter extends ArrayAdapter {

	String[] items = new String[] {};
	Context context;
	final ContactSyncActivity activity;

	public ContactSpinnerAdapter(final ContactSyncActivity activity,
			final Context context, final int textViewResourceId,
			final String[] objects) {
		// Both view methods below are overridden and inflate their own layouts, so the layout
		// given to the superclass is not what draws the rows.
		super(context, android.R.layout.simple_spinner_dropdown_item, objects);
		this.activity = activity;
		items = objects;
		this.context = context;
	}

	@Override
	public final View getDropDownView(final int position, View convertView,
			final ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					android.R.layout.simple_spinner_dropdown_item, parent, false);
		}
		// This cast holds because text1 in the stock dropdown item layout is a CheckedTextView.
		final CheckedTextView textView = (CheckedTextView) convertView
				.findViewById(android.R.id.text1);
		// The position indexes items directly, so items must be the same array that was passed to
		// the superclass, which sets the row count.
		textView.setText(items[position]);
		// Drop-down rows wrap long entries onto more lines instead of cutting them to one.
		textView.setSingleLine(false);

		return convertView;
	}

	@Override
	public final View getView(final int position, View convertView,
			final ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					android.R.layout.simple_spinner_item, parent, false);
		}

		final TextView textView = (TextView) convertView
				.findViewById(android.R.id.text1);
		textView.setText(items[position]);
		return convertView;
	}
}
