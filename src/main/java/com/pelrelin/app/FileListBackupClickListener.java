/*
 * Starts a cloud backup of the selected entries. It needs a network and a non-null, non-empty
 * selection, stops with a toast when more than 50 entries are selected, and otherwise passes a map
 * to FileList.cloudBackup.
 */
package com.pelrelin.app;

import android.view.View;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import com.pelrelin.app.util.NetworkUtils;

final class FileListBackupClickListener
  implements View.OnClickListener
{
  final FileList activity;

  FileListBackupClickListener(FileList paramFileList)
  {
    this.activity = paramFileList;
  }

  @Override
  public final void onClick(View paramView)
  {
    if ((NetworkUtils.isNetworkAvailable(this.activity.context)) && (this.activity.selectedFiles != null) && (this.activity.selectedFiles.size() > 0))
    {
      if (this.activity.selectedFiles.size() > 50)
      {
        Toast.makeText(this.activity.context, this.activity.getString(R.string.cloud_backup_files_more_than_max_tips), Toast.LENGTH_SHORT).show();
        return;
      }
      // Keys and the name value carry their own single quotes; path holds the list that
      // NetworkUtils.buildPathList builds from selectedFiles.
      Map localMap = new HashMap();
      localMap.put("'path'", NetworkUtils.buildPathList(this.activity.selectedFiles));
      localMap.put("'name'", "'baidu'");
      FileList.cloudBackup(this.activity, localMap);
    }
  }
}
