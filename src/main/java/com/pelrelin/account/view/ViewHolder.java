/*
 * Caches one row's title and subtitle TextViews so that recycled rows skip lookups.
 */
package com.pelrelin.account.view;

import android.widget.TextView;

/**
 * 视图持有者
 */
final class ViewHolder 
{
	final ItemAdapter adapter;
	public TextView titleView;
	public TextView subtitleView;

	ViewHolder(ItemAdapter itemAdapter) 
	{
		adapter = itemAdapter;
	}
}
