/*
 * Checks the name typed for a new folder and, if it is usable, labels the picture with it. An
 * empty name or one over 90 bytes gets a toast. A name already in labels gets a centered toast and
 * reopens the folder popup. The edit text is cleared at the end in every case.
 */
package com.pelrelin.app;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.pelrelin.app.base.GalleryThumbBean;

final class NewFolderConfirmListener
  implements DialogInterface.OnClickListener
{
  final FolderSelectListener listener;
  private final GalleryThumbBean bean;

  NewFolderConfirmListener(FolderSelectListener paramFolderSelectListener, GalleryThumbBean paramGalleryThumbBean)
  {
    this.listener = paramFolderSelectListener;
    this.bean = paramGalleryThumbBean;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    ((InputMethodManager)this.listener.activity.getSystemService("input_method")).hideSoftInputFromWindow(this.listener.activity.editText.getWindowToken(), 0);
    String str1 = this.listener.activity.editText.getText().toString().trim();
    if (TextUtils.isEmpty(str1))
    {
      Toast.makeText(this.listener.activity.appContext, this.listener.activity.getString(R.string.file_name_not_empty), Toast.LENGTH_SHORT).show();
    }
    else if (str1.getBytes().length <= 90)
    {
      boolean exists = false;
      for (int i = 0; i < this.listener.activity.labels.size(); i++)
      {
        // Matching is exact and case-sensitive, and labels also holds the new-folder entry, so
        // typing that text counts as existing.
        if (((String)this.listener.activity.labels.get(i)).equals(str1))
        {
          exists = true;
          break;
        }
      }
      if (!exists)
      {
        ImageDetailActivity.startLabel(this.listener.activity, this.bean, str1);
      }
      else
      {
        Toast localToast = Toast.makeText(this.listener.activity.appContext, R.string.new_folder_exist, Toast.LENGTH_SHORT);
        // Gravity 17 is Gravity.CENTER, placing the toast in the middle of the screen.
        localToast.setGravity(17, 0, 0);
        localToast.show();
        this.listener.activity.popupDialog.show();
      }
    }
    else
    {
      Toast.makeText(this.listener.activity.appContext, this.listener.activity.getString(R.string.new_file_path_name_too_long), Toast.LENGTH_SHORT).show();
    }
    this.listener.activity.editText.setText("");
  }
}
