/*
 * Button handler for the account bind dialog: both buttons dismiss it, only the positive one then
 * opens CloudAccountManager, and other view ids are ignored.
 */
package com.pelrelin.app;

import android.content.Intent;
import android.view.View;

import com.pelrelin.app.dialog.DialogClickListener;

final class FileListBindDialogListener
  implements DialogClickListener
{
  final FileList activity;

  FileListBindDialogListener(FileList paramFileList)
  {
    this.activity = paramFileList;
  }

  @Override
  public final void onButtonClick(View paramView)
  {
    switch (paramView.getId())
    {
    case R.id.negativeButton:
      FileList.dismissConfirmDialog(this.activity);
      break;
    case R.id.positiveButton:
    {
      // Dismissing first means the dialog is already gone when the user comes back from
      // CloudAccountManager.
      FileList.dismissConfirmDialog(this.activity);
      Intent localIntent = new Intent();
      localIntent.setClass(this.activity.context, CloudAccountManager.class);
      this.activity.startActivity(localIntent);
      break;
    }
    default:
      break;
    }
  }
}
