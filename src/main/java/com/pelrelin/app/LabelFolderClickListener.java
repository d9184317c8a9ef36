/*
 * When a network is available, shows a progress dialog and starts the label folder download;
 * offline taps do nothing.
 */
package com.pelrelin.app;

import android.app.ProgressDialog;
import android.view.View;

import com.pelrelin.app.util.NetworkUtils;

final class LabelFolderClickListener
  implements View.OnClickListener
{
  final ImageDetailActivity activity;

  LabelFolderClickListener(ImageDetailActivity paramImageDetailActivity)
  {
    this.activity = paramImageDetailActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (NetworkUtils.isNetworkAvailable(this.activity))
    {
      ProgressDialog localProgressDialog = new ProgressDialog(this.activity);
      localProgressDialog.setMessage(this.activity.getString(R.string.gallery_get_label_folder));
      // Non-cancelable, so the back key cannot close it while the folder list is being fetched.
      localProgressDialog.setCancelable(false);
      this.activity.labelDialog = localProgressDialog;
      localProgressDialog.show();
      ImageDetailActivity.startDownloadThread(this.activity);
    }
  }
}
