/*
 * Refresh-view action callback that tells files.refreshView its refresh is complete each time the
 * action fires.
 */
package com.pelrelin.app;

import com.pelrelin.app.view.ViewActionListener;

final class FilesViewActionListener
  implements ViewActionListener
{
	final Files files;

	FilesViewActionListener(Files files) {
		this.files = files;
	}

		@Override
	public final void onAction()
	{
		files.refreshView.onRefreshComplete();
	}
}
