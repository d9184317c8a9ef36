/*
 * Item-click listener for the disk list: it opens the FileList activity for the tapped entry and
 * passes that entry's title as parentName and its path as path.
 */
package com.pelrelin.app;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class FileItemClickListener
  implements AdapterView.OnItemClickListener
{
  final Files files;

  FileItemClickListener(Files files)
  {
	  this.files = files;
  }

		@Override
  public final void onItemClick(AdapterView adapterView, View viewList, int pos, long parm)
  {
    Intent intent = new Intent();
    // pos indexes files.diskList directly, so that list must be loaded and must hold an entry at
    // pos.
    intent.putExtra("parentName", ((RecordInfo)files.diskList.get(pos)).title);
    intent.putExtra("path", ((RecordInfo)files.diskList.get(pos)).path);
    intent.setComponent(new ComponentName("com.pelrelin.app", "com.pelrelin.app.FileList"));
    files.startActivity(intent);
  }
}
