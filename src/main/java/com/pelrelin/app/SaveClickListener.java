/*
 * Save button handler. It asks cloudHelper whether this path in the current folder was already
 * saved. If not, it downloads by name at once. Otherwise it shows a prompt whose OK button
 * downloads anyway and whose cancel does nothing.
 */
package com.pelrelin.app;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.pelrelin.app.base.GalleryThumbBean;

final class SaveClickListener
  implements View.OnClickListener
{
  final ImageDetailActivity activity;
  private final String path;
  private final long currentFolderId;
  private final GalleryThumbBean bean;

  SaveClickListener(ImageDetailActivity paramImageDetailActivity, String paramString, long paramLong, GalleryThumbBean paramGalleryThumbBean)
  {
    this.activity = paramImageDetailActivity;
    this.path = paramString;
    this.currentFolderId = paramLong;
    this.bean = paramGalleryThumbBean;
  }

  @Override
  public final void onClick(View paramView)
  {
    String str1 = this.activity.cloudHelper.findSavedPath(this.path, this.currentFolderId);
    // A null or empty saved path means the picture is not saved in this folder yet.
    if (TextUtils.isEmpty(str1))
    {
      String str2 = this.bean.getName();
      this.activity.downloadFile(this.activity, str2, this.currentFolderId);
    }
    else
    {
      // already saved: ask before downloading again
      AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.activity);
      localBuilder.setTitle(R.string.alt_tiltle);
      localBuilder.setMessage(R.string.gallery_viewer_save_already)
        .setPositiveButton(R.string.alt_define, new OverwriteConfirmListener(this, str1, this.bean, this.path, this.currentFolderId))
        .setNegativeButton(R.string.alt_cancel, new CancelClickListener(this));
      localBuilder.create().show();
    }
    // Sent on every tap, right after the download starts or the prompt opens, before the user
    // answers.
    MainTabHost.sendMessage2(54, null);
  }
}
