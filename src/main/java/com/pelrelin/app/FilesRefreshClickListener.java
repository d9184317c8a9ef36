/*
 * Click handler on the Files screen that shows progressLayout and then calls loadDiskList to read
 * the disk list again.
 */
package com.pelrelin.app;

import android.view.View;

final class FilesRefreshClickListener
  implements View.OnClickListener
{
  final Files files;

  FilesRefreshClickListener(Files files)
  {
	  this.files = files;
  }

		@Override
	public final void onClick(View paramView)
	{
		// FilesHandler codes 2 and 4 hide this again after loading.
		files.progressLayout.setVisibility(View.VISIBLE);
		files.loadDiskList();
	}
}
