/*
 * Drives the folder chooser popup, where position indexes the activity's labels list. Cancel
 * dismisses and clears the popup. An ordinary entry labels the current picture with that name. The
 * last entry, the new-folder item, opens a non-cancelable name prompt. The prompt's confirm,
 * negative and key handling go to NewFolderConfirmListener, ReshowDialogListener and
 * KeyDismissListener.
 */
package com.pelrelin.app;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.pelrelin.app.base.GalleryThumbBean;

import share.system.Logger;

final class FolderSelectListener
  implements com.pelrelin.app.dialog.FolderSelectListener
{
  final ImageDetailActivity activity;

  FolderSelectListener(ImageDetailActivity paramImageDetailActivity)
  {
    this.activity = paramImageDetailActivity;
  }

  @Override
  public final void onCancel()
  {
    this.activity.popupDialog.dismiss();
    ImageDetailActivity.clearPopupDialog(this.activity, null);
  }

  @Override
  public final void onFolderSelected(int paramInt)
  {
    Logger.debug(ImageDetailActivity.class, "position:" + paramInt);
    // The picture being labelled is the one at the activity's current position in thumbs.
    GalleryThumbBean localGalleryThumbBean = (GalleryThumbBean)this.activity.thumbs.get(this.activity.position);
    // the last entry asks for the name of a new folder
    if (paramInt == -1 + this.activity.labels.size())
    {
      this.activity.popupDialog.dismiss();
      View localView = LayoutInflater.from(this.activity.appContext).inflate(R.layout.dialog_new_file, null);
      // Kept on the activity so the confirm and key listeners can read and clear the typed name.
      this.activity.editText = ((EditText)localView.findViewById(R.id.new_file_name_edit));
      AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.activity.appContext);
      localBuilder.setCancelable(false);
      localBuilder.setTitle(R.string.input_new_file_name).setView(localView).setOnKeyListener(new KeyDismissListener(this))
        .setPositiveButton(R.string.device_manage_pelrelin_positive_button, new NewFolderConfirmListener(this, localGalleryThumbBean))
        .setNegativeButton(R.string.device_manage_pelrelin_negative_button, new ReshowDialogListener(this));
      localBuilder.create().show();
    }
    else
    {
      this.activity.popupDialog.dismiss();
      ImageDetailActivity.startLabel(this.activity, localGalleryThumbBean, (String)this.activity.labels.get(paramInt));
    }
  }
}
