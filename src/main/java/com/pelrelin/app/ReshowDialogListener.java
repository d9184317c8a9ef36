/*
 * Negative button of the new-folder prompt; it reopens the folder chooser popup so the user can
 * pick again.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class ReshowDialogListener
  implements DialogInterface.OnClickListener
{
  final FolderSelectListener listener;

  ReshowDialogListener(FolderSelectListener paramFolderSelectListener)
  {
    this.listener = paramFolderSelectListener;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.listener.activity.popupDialog.show();
  }
}
