/*
 * Dispatches numbered messages for the Files screen on the Looper of the thread that created it.
 * Each case updates views, shows a dialog or starts another activity. The cases read fields of
 * files such as diskList, currentFolder and progressLayout, which must be set before the message
 * arrives.
 */
package com.pelrelin.app;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.pelrelin.app.base.ItemRecord;
import com.pelrelin.app.database.FileListCache;
import com.pelrelin.config.EquipmentManager;

final class FilesHandler
  extends Handler
{
	final Files files;

	FilesHandler(Files fileLis)
	{
		this.files = fileLis;
	}

		@Override
  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 0:
      // currentFolder is used as the toast text, and nothing shows when it is null or empty.
      if (!TextUtils.isEmpty(files.currentFolder))
      {
        Toast.makeText(files.parentContext, files.currentFolder, Toast.LENGTH_SHORT).show();
      }
      break;
    case 1:
      files.updateListState();
      // Here currentFolder is passed as the alert's text, and the dismiss listener only closes the
      // alert.
      AlertDialogs.showErrorAlert(files.parentContext, files.currentFolder, new HandlerDismissListener(this));
      break;
    case 2:
      files.progressLayout.setVisibility(View.INVISIBLE);
      if ((files.dialog != null) && (files.dialog.isShowing()))
      {
        files.dialog.dismiss();
      }
      break;
    case 3:
    {
      EquipmentManager accountManager = files.accountSession;
      ItemRecord equip = EquipmentManager.getEquipment();
      // These early returns skip both hiding progressLayout and calling super.handleMessage. With
      // no equipment, or with enabled equipment but no cachedFiles, the progress layout stays
      // visible.
      if (equip == null)
        return;
      if (equip.enabled)
      {
        if (files.cachedFiles == null) {
      	  return;
        }
        Files.showDiskList(files);
      }
      files.progressLayout.setVisibility(View.INVISIBLE);
      break;
    }
    case 4:
      Files.showDiskList(files);
      files.progressLayout.setVisibility(View.INVISIBLE);
      break;
    case 5:
      Files.startCameraUploadIfEnabled(files);
      break;
    case 6:
    {
      Intent parentDirInfo = new Intent();
      // This opens the first disk directly, so diskList must hold at least one entry.
      parentDirInfo.putExtra("parentName", ((RecordInfo)files.diskList.get(0)).title);
      parentDirInfo.putExtra("path", ((RecordInfo)files.diskList.get(0)).path);
      parentDirInfo.setComponent(new ComponentName("com.pelrelin.app", "com.pelrelin.app.FileList"));
      files.startActivity(parentDirInfo);
      break;
    }
    case 51:
      // The cache is created once, before the first reload, and kept for later ones.
      if (files.fileListCache == null)
      {
    	  files.fileListCache = new FileListCache(files.parentContext);
      }
      files.loadDiskList();
      break;
    case 53:
    {
      Intent searchIntent = new Intent();
      // Search starts from the root path "/".
      searchIntent.putExtra("path", "/");
      searchIntent.setComponent(new ComponentName("com.pelrelin.app", "com.pelrelin.app.Search"));
      files.parentContext.startActivity(searchIntent);
      break;
    }
    default:
      break;
    }
    super.handleMessage(msg);
  }
}
