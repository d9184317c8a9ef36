/*
 * Keeps FileList.selectedFiles in step with checkbox changes on the rows, then updates the
 * edit-mode buttons from the selection size. A checked entry is added at most once and an
 * unchecked one is removed; then the size is compared with fileList. An empty selection shows
 * select-all and leaves the rest to updateFooterButtons, a full selection swaps in
 * cancel-select-all, and a partial one keeps select-all. In both non-empty cases the download,
 * delete and cloud backup buttons get their icons and white text.
 */
package com.pelrelin.app;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

final class FileSelectionListener
  implements ResultCallback
{
  final FileList activity;

  FileSelectionListener(FileList paramFileList)
  {
    this.activity = paramFileList;
  }

  @Override
  public final void onResult(boolean paramBoolean, FileEntry paramFileEntry)
  {
    Log.i("FileList", "isChecked " + paramBoolean + " fileContent " + paramFileEntry.name);
    if (paramBoolean)
    {
      // The contains check keeps duplicates out when an entry reports checked twice, so the size
      // comparisons below stay exact.
      if (!this.activity.selectedFiles.contains(paramFileEntry))
        this.activity.selectedFiles.add(paramFileEntry);
    }
    else
      this.activity.selectedFiles.remove(paramFileEntry);
    Log.i("FileList", "mSelectFileList.size() " + this.activity.selectedFiles.size());
    Log.i("FileList", "mFilelist.size() " + this.activity.fileList.size());
    Drawable localDrawable1 = this.activity.getResources().getDrawable(R.drawable.edit_download);
    Drawable localDrawable2 = this.activity.getResources().getDrawable(R.drawable.edit_delet);
    Drawable localDrawable3 = this.activity.getResources().getDrawable(R.drawable.edit_cloud);
    // Example: with 5 entries listed, 0 selected takes this branch, 5 selected the next one, and 1
    // to 4 the last one.
    if (this.activity.selectedFiles.size() == 0)
    {
      this.activity.selectAllButton.setVisibility(View.VISIBLE);
      this.activity.cancelSelectAllButton.setVisibility(View.GONE);
      this.activity.updateFooterButtons();
    }
    else if (this.activity.selectedFiles.size() == this.activity.fileList.size())
    {
      this.activity.selectAllButton.setVisibility(View.GONE);
      this.activity.cancelSelectAllButton.setVisibility(View.VISIBLE);
      // Icons go on top of the buttons; the IntrinsicBounds call sizes each drawable itself, so no
      // bounds are set here.
      this.activity.downloadAllButton.setCompoundDrawablesWithIntrinsicBounds(null, localDrawable1, null, null);
      this.activity.downloadAllButton.setTextColor(this.activity.getResources().getColor(R.color.footer_button_white));
      this.activity.deleteAllButton.setCompoundDrawablesWithIntrinsicBounds(null, localDrawable2, null, null);
      this.activity.deleteAllButton.setTextColor(this.activity.getResources().getColor(R.color.footer_button_white));
      this.activity.cloudBackupAllButton.setCompoundDrawablesWithIntrinsicBounds(null, localDrawable3, null, null);
      this.activity.cloudBackupAllButton.setTextColor(this.activity.getResources().getColor(R.color.footer_button_white));
    }
    else if (this.activity.selectedFiles.size() < this.activity.fileList.size())
    {
      this.activity.selectAllButton.setVisibility(View.VISIBLE);
      this.activity.cancelSelectAllButton.setVisibility(View.GONE);
      this.activity.downloadAllButton.setCompoundDrawablesWithIntrinsicBounds(null, localDrawable1, null, null);
      this.activity.downloadAllButton.setTextColor(this.activity.getResources().getColor(R.color.footer_button_white));
      this.activity.deleteAllButton.setCompoundDrawablesWithIntrinsicBounds(null, localDrawable2, null, null);
      this.activity.deleteAllButton.setTextColor(this.activity.getResources().getColor(R.color.footer_button_white));
      this.activity.cloudBackupAllButton.setCompoundDrawablesWithIntrinsicBounds(null, localDrawable3, null, null);
      this.activity.cloudBackupAllButton.setTextColor(this.activity.getResources().getColor(R.color.footer_button_white));
    }
  }
}
