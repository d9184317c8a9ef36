/*
 * Handles the upload chooser options. The picture option opens ImageSelector with path and
 * parentName as upload_dir and upload_dir_name, cancel only closes the dialog, and any other id
 * shows an in-development toast and leaves the dialog open.
 */
package com.pelrelin.app;

import android.content.Intent;
import android.widget.Toast;

import com.pelrelin.app.listener.OptionListener;

final class UploadMenuListener
  implements OptionListener
{
  final FileList activity;

  UploadMenuListener(FileList paramFileList)
  {
    this.activity = paramFileList;
  }

  @Override
  public final void onOptionSelected(int paramInt)
  {
    switch (paramInt)
    {
    case R.id.upload_picture_lin:
    {
      Intent localIntent = new Intent();
      localIntent.setClass(this.activity, ImageSelector.class);
      localIntent.putExtra("upload_dir", this.activity.path);
      localIntent.putExtra("upload_dir_name", this.activity.parentName);
      this.activity.startActivity(localIntent);
      // The dialog is closed after startActivity, so it is gone when the user returns from
      // ImageSelector.
      this.activity.uploadChooseDialog.dismiss();
      break;
    }
    case R.id.upload_cancel_lin:
      this.activity.uploadChooseDialog.dismiss();
      break;
    default:
      Toast.makeText(this.activity.context, this.activity.context.getString(R.string.cross_road_function_developing), Toast.LENGTH_SHORT).show();
      break;
    }
  }
}
