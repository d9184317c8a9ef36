/*
 * Forwards a click to the owning adapter's moreListener as onBackupAgain with the position fixed
 * at construction, and ignores the click when no listener is set.
 */
package com.pelrelin.app.adapter;

import android.view.View;

final class GridItemClickListener implements View.OnClickListener
{
	final CloudFileAdapter owner;

	private final int position;

	GridItemClickListener(CloudFileAdapter adapter, int position)
	{
		owner = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v)
	{
		if (owner.moreListener != null)
		{
			owner.moreListener.onBackupAgain(position);
		}
	}
}
