/*
 * Button callback whose onRefresh reloads the disk list through files.loadDiskList.
 */
package com.pelrelin.app;

import com.pelrelin.app.view.ButtonCallback;

final class ViewRefreshListener
  implements ButtonCallback
{
	final Files files;

	ViewRefreshListener(Files files) {
		this.files = files;
	}

		@Override
	public final void onRefresh()
	{
		files.loadDiskList();
	}
}
