/*
 * Turns messages, chosen by Message.what, into UI changes on FileList. Most of them come from
 * background work. Cases refresh fileAdapter and the empty state, show toasts and alerts, close
 * the progress and loading dialogs, and reset the selection and edit mode after batch operations.
 * Some start follow-up steps: the download confirmation dialogs, a row highlight through
 * ListItemHighlighter, the Search activity, or opening a file. What obj holds differs by case
 * (FileEntry, View, Uri, String, list or map), and arg1 and arg2 carry result flags.
 */
package com.pelrelin.app;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Map;

import com.pelrelin.app.connection.RemoteErrorMapper;
import com.pelrelin.app.util.NetworkUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class FileListHandler extends Handler
{
  final FileList fileList;

  FileListHandler(FileList paramFileList)
  {
    this.fileList = paramFileList;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    int i = 0;
    switch (paramMessage.what)
    {
    case 0:
      FileList.hideTips(this.fileList);
      this.fileList.refreshTimer.cancel();
      break;
    case 1:
      FileList.showFileList(this.fileList);
      break;
    case 2:
    {
      // Normally the entry is appended. When pendingHighlight is set, this one message instead
      // finds the entry in the list and highlights it, and the flag is cleared so later entries
      // are appended again.
      if (!this.fileList.pendingHighlight)
      {
        FileList.addFileEntry(this.fileList, (FileEntry)paramMessage.obj);
        break;
      }
      this.fileList.pendingHighlight = false;
      String targetPath = ((FileEntry)paramMessage.obj).path.replace("//", "/");
      // find the list position of the entry to highlight
      for (; (i < this.fileList.fileList.size()) && (((FileEntry)this.fileList.fileList.get(i)).path.compareToIgnoreCase(targetPath) != 0); i++);
      // i starts at 0. Example: listed paths a, b, c with target c leave i = 2; with no match, i
      // ends at 3, one past the last row. The highlighter is posted so that the scroll from
      // setSelection takes effect before the row view is looked up.
      this.fileList.getListView().setSelection(i);
      this.fileList.getListView().post(new ListItemHighlighter(this, i));
      break;
    }
    // Restores the normal row background; HighlightResetTask sends this code with the highlighted
    // row view 3000 ms after the highlight.
    case 3:
      ((View)paramMessage.obj).setBackgroundResource(R.xml.listitem_bg);
      break;
    case 4:
      // Error path: redraws whatever the list holds, then shows errorMessage with
      // sdcardNullListener attached.
      if (this.fileList.fileAdapter != null)
        this.fileList.fileAdapter.notifyDataSetChanged();
      this.fileList.refreshEmptyState();
      AlertDialogs.showErrorAlert(this.fileList.context, this.fileList.errorMessage, this.fileList.sdcardNullListener);
      break;
    case 6:
      if ((this.fileList.loadingDialogView != null) && (this.fileList.loadingDialogView.isShowing()))
        this.fileList.loadingDialogView.dismiss();
      this.fileList.titleEditButton.setClickable(true);
      break;
    case 7:
    {
      // Same refresh as case 4, but reports obj as a short toast; obj must not be null, since
      // toString is called on it.
      if (this.fileList.fileAdapter != null)
        this.fileList.fileAdapter.notifyDataSetChanged();
      this.fileList.refreshEmptyState();
      String text = paramMessage.obj.toString();
      Toast.makeText(this.fileList, text, Toast.LENGTH_SHORT).show();
      break;
    }
    case 11:
    {
      Bundle data = paramMessage.getData();
      if (data != null)
      {
        // Only 1 to 99 reach the percent display: 45 updates it, while 0 or 100 leave it
        // unchanged.
        int j = data.getInt("upload_review_down_size");
        if ((j > 0) && (j <= 99))
          FileList.showPercent(this.fileList, j);
      }
      break;
    }
    case 12:
      FileList.showPercentDialog(this.fileList);
      break;
    case 13:
      // Only a showing dialog triggers the teardown, so unregistering the upload receiver and
      // clearing the dialog reference happen together and never for an already closed dialog.
      if ((this.fileList.progressDialog != null) && (this.fileList.progressDialog.isShowing()))
      {
        this.fileList.progressDialog.dismiss();
        FileList.unregisterUploadReceiver(this.fileList);
        FileList.clearPercentDialog(this.fileList, null);
      }
      break;
    case 14:
      if ((paramMessage != null) && (paramMessage.obj != null))
      {
        if (paramMessage.obj.toString().startsWith("file:///"))
        {
          int m = paramMessage.obj.toString().lastIndexOf("/mnt");
          if (m < 0)
            m = "file://".length();
          this.fileList.localFilePath = Uri.decode(paramMessage.obj.toString().substring(m));
        }
        else
        {
          // Other URIs are queried and the data column of the first row is used; an empty result keeps
          // the previous localFilePath.
          Cursor localCursor = this.fileList.getContentResolver().query((Uri)paramMessage.obj, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
          if (localCursor.moveToFirst())
            this.fileList.localFilePath = localCursor.getString(0);
          localCursor.close();
        }
        // The task starts with whatever localFilePath holds now, which is the previous value if
        // the query found no row.
        this.fileList.startBackgroundTask();
      }
      break;
    case 16:
      this.fileList.showDialog(2);
      break;
    case 17:
      AlertDialogs.showErrorAlert(this.fileList.context, this.fileList.errorMessage, this.fileList.sdcardNullListener);
      break;
    case 18:
      AlertDialogs.showConfirmAlert(this.fileList.context, this.fileList.errorMessage, this.fileList.diskNotEnoughListener, this.fileList.diskFullListener);
      break;
    case 19:
      // The adapter is reattached to the list before notifying it, so the list shows that
      // adapter's current data.
      this.fileList.setListAdapter(this.fileList.fileAdapter);
      this.fileList.fileAdapter.notifyDataSetChanged();
      break;
    // Backup result: arg2 of 0 shows the success toast. Otherwise, outside edit mode, the errCode
    // of the first failed item picks the message through RemoteErrorMapper; in edit mode, arg1 of
    // 0 shows the fail toast and any other value the operation complete toast.
    case 30:
      this.fileList.dismissProgressDialog();
      if (paramMessage.arg2 == 0)
      {
        Toast.makeText(this.fileList.context, this.fileList.getString(R.string.cloud_backup_sucess_by_toast), Toast.LENGTH_SHORT).show();
      }
      else if (!this.fileList.isEditMode)
      {
        try
        {
          // obj must be JSON text with a failed array whose first object has an integer errCode;
          // if parsing fails, the stack trace is printed and no toast appears.
          JSONArray failedArray = new JSONObject((String)paramMessage.obj).getJSONArray("failed");
          JSONObject failedObject = (JSONObject)failedArray.get(0);
          Toast.makeText(this.fileList.context, this.fileList.getString(RemoteErrorMapper.getErrorMessageId(failedObject.getInt("errCode"))), Toast.LENGTH_SHORT).show();
        }
        catch (JSONException localJSONException)
        {
          localJSONException.printStackTrace();
        }
      }
      else if (paramMessage.arg1 == 0)
      {
        Toast.makeText(this.fileList.context, this.fileList.getString(R.string.cloud_backup_fail_by_toast), Toast.LENGTH_SHORT).show();
      }
      else
      {
        Toast.makeText(this.fileList.context, this.fileList.getString(R.string.cloud_backup_operate_complete), Toast.LENGTH_SHORT).show();
      }
      if (this.fileList.isEditMode)
        this.fileList.exitEditMode();
      break;
    // obj may be null or empty; edit mode still ends, but no toast is shown.
    case 31:
    {
      String text = (String)paramMessage.obj;
      this.fileList.dismissProgressDialog();
      this.fileList.exitEditMode();
      if (!TextUtils.isEmpty(text))
        Toast.makeText(this.fileList.context, text, Toast.LENGTH_SHORT).show();
      break;
    }
    // Account not bound: the progress dialog and edit mode end, then the bind alert opens with
    // cancelListener attached; case 33 does the same.
    case 32:
      this.fileList.dismissProgressDialog();
      this.fileList.exitEditMode();
      AlertDialogs.showBindAlert(this.fileList.context, this.fileList.getString(R.string.cloud_account_not_bind_dialog_msg), this.fileList.cancelListener, null);
      break;
    case 33:
      this.fileList.dismissProgressDialog();
      this.fileList.exitEditMode();
      AlertDialogs.showBindAlert(this.fileList.context, this.fileList.getString(R.string.cloud_account_not_bind_dialog_msg), this.fileList.cancelListener, null);
      break;
    case 53:
    {
      // Opens Search by explicit component with the current path as the path extra, as
      // SearchTouchListener does.
      Intent searchIntent = new Intent();
      searchIntent.putExtra("path", this.fileList.path);
      searchIntent.setComponent(new ComponentName("com.pelrelin.app", "com.pelrelin.app.Search"));
      this.fileList.context.startActivity(searchIntent);
      break;
    }
    case 145301:
      // Appends the ArrayList in obj to the listed entries and reapplies cached info before
      // redrawing; nothing happens while fileList is null.
      if (this.fileList.fileList != null)
      {
        this.fileList.fileList.addAll((ArrayList)paramMessage.obj);
        this.fileList.restoreCachedInfo();
        this.fileList.fileAdapter.notifyDataSetChanged();
      }
      break;
    case 145302:
      Toast.makeText(this.fileList.context, R.string.gallery_thumb_no_more_picture, Toast.LENGTH_LONG).show();
      break;
    // Cases 145303 to 145310 first close loadingDialog if it is showing and clear its reference;
    // this one then shows the list and obj as a long toast.
    case 145303:
      if ((this.fileList.loadingDialog != null) && (this.fileList.loadingDialog.isShowing()))
      {
        this.fileList.loadingDialog.dismiss();
        FileList.clearLoadingDialog(this.fileList, null);
      }
      FileList.showFileList(this.fileList);
      Toast.makeText(this.fileList.context, (String)paramMessage.obj, Toast.LENGTH_LONG).show();
      break;
    case 145304:
      if ((this.fileList.loadingDialog != null) && (this.fileList.loadingDialog.isShowing()))
      {
        this.fileList.loadingDialog.dismiss();
        FileList.clearLoadingDialog(this.fileList, null);
      }
      if (!TextUtils.isEmpty((String)paramMessage.obj))
        Toast.makeText(this.fileList, (String)paramMessage.obj, Toast.LENGTH_LONG).show();
      break;
    case 145305:
      if ((this.fileList.loadingDialog != null) && (this.fileList.loadingDialog.isShowing()))
      {
        this.fileList.loadingDialog.dismiss();
        FileList.clearLoadingDialog(this.fileList, null);
      }
      // instanceof is false for null, so a missing text skips the toast.
      if ((paramMessage.obj instanceof String))
      {
        String text = (String)paramMessage.obj;
        Toast.makeText(this.fileList.context, text, Toast.LENGTH_LONG).show();
      }
      break;
    case 145306:
      if ((this.fileList.loadingDialog != null) && (this.fileList.loadingDialog.isShowing()))
      {
        this.fileList.loadingDialog.dismiss();
        FileList.clearLoadingDialog(this.fileList, null);
      }
      Toast.makeText(this.fileList.context, R.string.gallery_delete_seccuss, Toast.LENGTH_LONG).show();
      // obj is the deleted entry; remove matches it with equals, so only an entry equal to one in
      // fileList is removed.
      this.fileList.fileList.remove(paramMessage.obj);
      if (this.fileList.fileAdapter != null)
        this.fileList.fileAdapter.notifyDataSetChanged();
      this.fileList.refreshEmptyState();
      break;
    case 145307:
      if ((this.fileList.loadingDialog != null) && (this.fileList.loadingDialog.isShowing()))
      {
        this.fileList.loadingDialog.dismiss();
        FileList.clearLoadingDialog(this.fileList, null);
      }
      if ((paramMessage.obj instanceof String))
      {
        String text = (String)paramMessage.obj;
        Toast.makeText(this.fileList.context, text, Toast.LENGTH_LONG).show();
      }
      break;
    case 145308:
      if ((this.fileList.loadingDialog != null) && (this.fileList.loadingDialog.isShowing()))
      {
        this.fileList.loadingDialog.dismiss();
        FileList.clearLoadingDialog(this.fileList, null);
      }
      if ((paramMessage.obj instanceof String))
      {
        String text = (String)paramMessage.obj;
        Toast.makeText(this.fileList.context, text, Toast.LENGTH_LONG).show();
      }
      if (this.fileList.fileAdapter != null)
        this.fileList.fileAdapter.notifyDataSetChanged();
      break;
    case 145309:
      if ((this.fileList.loadingDialog != null) && (this.fileList.loadingDialog.isShowing()))
      {
        this.fileList.loadingDialog.dismiss();
        FileList.clearLoadingDialog(this.fileList, null);
      }
      if ((paramMessage.obj instanceof String))
      {
        String text = (String)paramMessage.obj;
        Toast.makeText(this.fileList.context, text, Toast.LENGTH_LONG).show();
      }
      FileList.cancelSelectAll(this.fileList);
      this.fileList.exitEditMode();
      break;
    case 145310:
    {
      if ((this.fileList.loadingDialog != null) && (this.fileList.loadingDialog.isShowing()))
      {
        this.fileList.loadingDialog.dismiss();
        FileList.clearLoadingDialog(this.fileList, null);
      }
      if ((paramMessage.obj != null) && (paramMessage.obj instanceof String))
      {
        // message text is "<failed>-<total>"
        String[] counts = ((String)paramMessage.obj).split("-");
        // Example: obj "3-10" fills the partial failure text with 3 and 10.
        String text = String.format(this.fileList.getString(R.string.gallery_delete_fail_some), new Object[] { counts[0], String.valueOf(counts[1]) });
        Toast.makeText(this.fileList.context, text, Toast.LENGTH_LONG).show();
      }
      else
      {
        Toast.makeText(this.fileList.context, R.string.gallery_delete_seccuss, Toast.LENGTH_LONG).show();
      }
      FileList.cancelSelectAll(this.fileList);
      this.fileList.exitEditMode();
      // arg1 picks the refresh: 1 redraws the current list, 0 reloads through loadFileList, and
      // any other value does neither.
      int reloadMode = paramMessage.arg1;
      if (reloadMode == 1)
      {
        FileList.showFileList(this.fileList);
        break;
      }
      if (reloadMode == 0)
        this.fileList.loadFileList();
      break;
    }
    // Some selected entries are already saved as favorites: dialog 6 is closed, and a confirm
    // dialog offers BackupConfirmListener to download anyway or NoOpDialogListener to do nothing.
    case 145311:
    {
      this.fileList.dismissDialog(6);
      AlertDialog.Builder builder = new AlertDialog.Builder(this.fileList);
      builder.setTitle(R.string.alt_tiltle);
      builder.setMessage(R.string.gallery_viewer_save_already).setPositiveButton(R.string.alt_define, new BackupConfirmListener(this)).setNegativeButton(R.string.alt_cancel, new NoOpDialogListener(this));
      builder.create().show();
      break;
    }
    case 145312:
    {
      // A folder was selected: after dialog 6 closes, the single button clears the selection
      // through DeleteConfirmListener.
      this.fileList.dismissDialog(6);
      AlertDialog.Builder builder = new AlertDialog.Builder(this.fileList);
      builder.setTitle(R.string.alt_tiltle);
      builder.setMessage(R.string.folder_not_download).setPositiveButton(R.string.alt_define, new DeleteConfirmListener(this));
      builder.create().show();
      break;
    }
    case 145313:
      // Dialog 6 closes, MainTabHost is sent message 54, and both the selection and edit mode are
      // reset.
      this.fileList.dismissDialog(6);
      MainTabHost.sendMessage2(54, null);
      FileList.cancelSelectAll(this.fileList);
      this.fileList.exitEditMode();
      break;
    case 268435454:
    {
      // obj is a map whose filepath and ext strings are passed to NetworkUtils.openFile.
      Map fileInfo = (Map)paramMessage.obj;
      NetworkUtils.openFile(this.fileList.context, (String)fileInfo.get("filepath"), (String)fileInfo.get("ext"));
      break;
    }
    default:
      break;
    }
  }
}
