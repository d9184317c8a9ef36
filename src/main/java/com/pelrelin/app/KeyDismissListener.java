/*
 * Back key in the new-folder name prompt clears the typed name and dismisses the prompt.
 */
package com.pelrelin.app;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class KeyDismissListener
  implements DialogInterface.OnKeyListener
{
  final FolderSelectListener listener;

  KeyDismissListener(FolderSelectListener paramFolderSelectListener)
  {
    this.listener = paramFolderSelectListener;
  }

  @Override
  public final boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent)
  {
    // 4 is the back key
    if (paramInt == KeyEvent.KEYCODE_BACK)
    {
      this.listener.activity.editText.setText("");
      paramDialogInterface.dismiss();
    }
    // Returning false leaves the key event unconsumed for the dialog's default handling.
    return false;
  }
}
