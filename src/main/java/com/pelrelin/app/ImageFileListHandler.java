/*
 * Turns integer message codes into UI work on ImageFileList, reading and writing the activity's
 * shared fields (fileItems, busy, errorMessage, the adapter and the dialogs) and calling its
 * methods. Some senders set a field first and post the code afterwards: errorMessage must already
 * hold the text when code 4, 17 or 18 arrives. Codes from 145303 upward report finished operations
 * and mostly follow one pattern: dismiss and reset loadingDialog if it is showing, toast the text
 * in message.obj, then refresh the list or leave selection mode. Code 2 passes this handler to
 * HighlightRunnable so that later highlight steps reach the same list.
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

import com.pelrelin.app.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * Runs every UI update for ImageFileList on this handler's looper. Timer tasks and worker threads
 * post codes here instead of touching views themselves.
 */
final class ImageFileListHandler extends Handler {

	/**
	 * Every case works on this activity, and the HighlightRunnable built in code 2 reaches it
	 * through this handler.
	 */
	final ImageFileList fileList;

	ImageFileListHandler(ImageFileList list) {
		this.fileList = list;
	}

	@Override
	public final void handleMessage(Message message) {
		// The cases are not in numeric order, but order does not matter because each ends in break
		// or return.
		switch (message.what) {
		case 0:
			// Message 0 comes from ReloadTimerTask. Cancelling the timer after the reload means it
			// fires at most once.
			this.fileList.reloadFiles();
			this.fileList.refreshTimer.cancel();
			break;
		case 1:
			this.fileList.refreshView();
			break;
		case 2:
			// busy is consumed by the first message that sees it. That entry is located and
			// highlighted instead of opened.
			if (this.fileList.busy) {
				this.fileList.busy = false;
				// Collapsing "//" lets paths built by joining segments match the stored paths. The
				// match ignores case.
				String path = ((FileEntry) message.obj).path.replace("//", "/");
				// Ends at the matching entry, or at the list size when none matches
				int index = 0;
				// Example: with stored paths /a, /B and /c and a wanted path /b, the loop stops at
				// index 1 because compareToIgnoreCase returns 0 there.
				while (index < this.fileList.fileItems.size()
						&& this.fileList.fileItems.get(index).path.compareToIgnoreCase(path) != 0) {
					index++;
				}

				// The highlight is posted so it runs after the list has applied the new selection
				// and laid out its rows.
				this.fileList.getListView().setSelection(index);
				// When nothing matches, index equals the list size, and that value is passed to
				// both setSelection and the runnable.
				this.fileList.getListView().post(new HighlightRunnable(this, index));
			} else {
				// When busy is not set, the entry is opened directly.
				this.fileList.openFileEntry((FileEntry) message.obj);
			}
			break;
		case 3:
			((View) message.obj).setBackgroundResource(R.xml.listitem_bg);
			break;
		case 4:
			// The adapter may not exist yet, so it is notified only when set, while
			// refreshEmptyState runs either way.
			if (this.fileList.fileAdapter != null) {
				this.fileList.fileAdapter.notifyDataSetChanged();
			}
			this.fileList.refreshEmptyState();
			// Same alert as 17, but the list and empty state are refreshed first.
			AlertDialogs.showErrorAlert(this.fileList.context, this.fileList.errorMessage, this.fileList.okListener);
			break;
		case 6:
			// ImageFileListLoadTask sends this after every load, finished or cancelled. The
			// overlay is dismissed only if it is showing, and the title edit button is re-enabled
			// either way.
			if ((this.fileList.loadingOverlay != null) && (this.fileList.loadingOverlay.isShowing())) {
				this.fileList.loadingOverlay.dismiss();
			}

			this.fileList.titleEditButton.setClickable(true);
			break;
		case 7:
			if (this.fileList.fileAdapter != null) {
				this.fileList.fileAdapter.notifyDataSetChanged();
			}
			this.fileList.refreshEmptyState();
			// obj must not be null, because toString is called on it. ImageFileListLoadTask sends
			// the error text here.
			String errMsg = message.obj.toString();
			// Toast duration 0 is Toast.LENGTH_SHORT.
			Toast.makeText(this.fileList, errMsg, Toast.LENGTH_SHORT).show();
			break;
		case 17:
			AlertDialogs.showErrorAlert(this.fileList.context, this.fileList.errorMessage, this.fileList.okListener);
			break;
		case 18:
			// The text comes from fileList.errorMessage, so the sender must set it before posting,
			// and the two listeners handle the replace and cancel choices.
			AlertDialogs.showConfirmAlert(this.fileList.context, this.fileList.errorMessage, this.fileList.replaceListener, this.fileList.cancelListener);
			break;
		case 51:
			this.fileList.updateFileList();
			break;
		case 12:
			this.fileList.refreshList();
			break;
		case 13:
			// Sending 13 while no progress dialog is showing does nothing.
			if ((this.fileList.progressDialog != null) && (this.fileList.progressDialog.isShowing())) {
				this.fileList.progressDialog.dismiss();
				// The download state is cleared only when the progress dialog was actually
				// showing.
				this.fileList.clearDownloadState();
				this.fileList.resetProgressDialog(null);
			}
			break;
		case 16:
			this.fileList.showDialog(2);
			break;
		case 11:
			// The percentage comes from the Bundle key upload_review_down_size, not from arg1. A
			// missing key makes getInt return 0, which the range check skips.
			Bundle data = message.getData();
			if (data != null) {
				int progress = data.getInt("upload_review_down_size");
				// Only 1 to 99 are shown. Progress of 0 and 100 or more is skipped.
				if (progress > 0 && progress <= 99) {
					this.fileList.showUploadProgress(progress);
				}
			}
			break;
		case 14:
			if (message == null || message.obj == null)
				return;
			if (message.obj.toString().startsWith("file:///")) {
				this.fileList.uploadLocalPath = Uri.decode(message.obj.toString().replace("file://", ""));
			} else {
				// Any obj that is not a file string is cast to Uri, so another object type throws
				// ClassCastException.
				Cursor cursor = this.fileList.getContentResolver().query((Uri) message.obj, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
				// For a content Uri, the path is read from the data column of the first row. With no
				// rows, uploadLocalPath keeps its old value.
				if (cursor.moveToFirst()) {
					this.fileList.uploadLocalPath = cursor.getString(0);
				}
				cursor.close();
			}
			// The scan runs in both branches, even when the content query found no row.
			this.fileList.scanLocalFiles();
			break;
		case 19:
			// The adapter is reattached before it is notified. Unlike codes 4 and 7, fileAdapter
			// must be non-null here.
			this.fileList.setListAdapter(this.fileList.fileAdapter);
			this.fileList.fileAdapter.notifyDataSetChanged();
			break;
		case 53:
			// Opens the Search activity by explicit component name and passes the current folder
			// as the extra "path".
			Intent intent2 = new Intent();
			intent2.putExtra("path", this.fileList.path);
			intent2.setComponent(new ComponentName("com.pelrelin.app", "com.pelrelin.app.Search"));
			this.fileList.context.startActivity(intent2);
			break;
		case 145301:
			if (fileList.fileItems != null) {
				// obj must be an ArrayList of FileEntry. The cast is unchecked, so a wrong element
				// type only fails when an entry is later read.
				ArrayList<FileEntry> favoriteFiles = (ArrayList<FileEntry>) message.obj;
				fileList.fileItems.addAll(favoriteFiles);
				// Favorite states are restored after addAll so the appended page gets them too.
				// Nothing is appended while fileItems is null.
				this.fileList.restoreFavoriteStates();
				this.fileList.fileAdapter.notifyDataSetChanged();
			}
			break;
		case 145302:
			Toast.makeText(this.fileList.context, R.string.gallery_thumb_no_more_picture, Toast.LENGTH_LONG).show();
			break;
		case 145303:
			// The loading dialog is dismissed and reset only when it is showing. The toast always
			// shows obj, and updateFileList always runs afterwards.
			if ((this.fileList.loadingDialog != null) && (this.fileList.loadingDialog.isShowing())) {
				this.fileList.loadingDialog.dismiss();
				this.fileList.resetLoadingDialog(null);				
			}
			Toast.makeText(this.fileList.context, (String) message.obj, Toast.LENGTH_LONG).show();
			this.fileList.updateFileList();
			break;
		case 145304:
			if ((this.fileList.loadingDialog != null) && (this.fileList.loadingDialog.isShowing())) {
				this.fileList.loadingDialog.dismiss();
				this.fileList.resetLoadingDialog(null);				
			}
			// TextUtils.isEmpty treats null and "" alike, so neither produces a toast.
			if (!TextUtils.isEmpty((String) message.obj)){
				Toast.makeText(this.fileList, (String) message.obj, Toast.LENGTH_LONG).show();
			}
			break;
		case 145305:
			if ((this.fileList.loadingDialog != null) && (this.fileList.loadingDialog.isShowing())) {
				this.fileList.loadingDialog.dismiss();
				this.fileList.resetLoadingDialog(null);				
			}
			
			// A non-string obj, null included, shows no toast but still closes the dialog.
			if (message.obj instanceof String) {
				String info = (String) message.obj;
				Toast.makeText(this.fileList.context, info, Toast.LENGTH_LONG).show();
			}
			
			break;
		case 145306:
			if ((this.fileList.loadingDialog != null) && (this.fileList.loadingDialog.isShowing())) {
				this.fileList.loadingDialog.dismiss();
				this.fileList.resetLoadingDialog(null);				
			}
			Toast.makeText(this.fileList.context, R.string.gallery_delete_seccuss, Toast.LENGTH_LONG).show();
			// Removes by equals(), so message.obj must be the same entry or an equal one.
			this.fileList.fileItems.remove(message.obj);
			this.fileList.updateFileList();
			break;
		// ImageFileRenameThread sends this code with error text when a rename fails, so only a
		// toast follows.
		case 145307:
			if ((this.fileList.loadingDialog != null) && (this.fileList.loadingDialog.isShowing())) {
				this.fileList.loadingDialog.dismiss();
				this.fileList.resetLoadingDialog(null);				
			}
			
			if (message.obj instanceof String) {
				String info = (String) message.obj;
				Toast.makeText(this.fileList.context, info, Toast.LENGTH_LONG).show();
			}
			
			break;
		// ImageFileRenameThread sends this code after a successful rename, and the list is
		// refreshed after the toast.
		case 145308:
			if ((this.fileList.loadingDialog != null) && (this.fileList.loadingDialog.isShowing())) {
				this.fileList.loadingDialog.dismiss();
				this.fileList.resetLoadingDialog(null);				
			}
			
			if (message.obj instanceof String) {
				String info = (String) message.obj;
				Toast.makeText(this.fileList.context, info, Toast.LENGTH_LONG).show();
			}
			
			this.fileList.updateFileList();
			break;
		case 145309:
			if ((this.fileList.loadingDialog != null) && (this.fileList.loadingDialog.isShowing())) {
				this.fileList.loadingDialog.dismiss();
				this.fileList.resetLoadingDialog(null);				
			}
			
			if (message.obj instanceof String) {
				String info = (String) message.obj;
				Toast.makeText(this.fileList.context, info, Toast.LENGTH_LONG).show();
			}
			
			// Toolbar and selection are reset whether or not a text came with the message.
			this.fileList.resetToolbar();
			this.fileList.resetSelectionMode();
			break;
		case 145310:
			if ((this.fileList.loadingDialog != null) && (this.fileList.loadingDialog.isShowing())) {
				this.fileList.loadingDialog.dismiss();
				this.fileList.resetLoadingDialog(null);				
			}
			
			// A null or non-string obj counts as a full success and shows the plain delete-success
			// text.
			if (message.obj == null || !(message.obj instanceof String)) {
				Toast.makeText(this.fileList.context, R.string.gallery_delete_seccuss, Toast.LENGTH_LONG).show();
			} else {
				String counts = (String) message.obj;
				// Expects "deleted-other", for example "3-2", giving deleteStr "3" and
				// otherDesktopStr "2".
				String[] arr = counts.split("-");
				String deleteStr = arr[0];
				String otherDesktopStr = arr[1];
				// Both counts fill the gallery_delete_fail_some format in order.
				String info = String.format(this.fileList.getString(R.string.gallery_delete_fail_some), deleteStr , String.valueOf(otherDesktopStr));
				Toast.makeText(this.fileList.context, info, Toast.LENGTH_LONG).show();
			}
			
			this.fileList.resetToolbar();
			this.fileList.resetSelectionMode();
			// updateSelectionMode(true) runs after both resets, so it starts from a cleared
			// selection.
			this.fileList.updateSelectionMode(true);
			break;
		case 145311:
			// Dialog 6 is the one SaveConfirmListener shows. It is dismissed before asking again.
			this.fileList.dismissDialog(6);

			AlertDialog.Builder builder = new AlertDialog.Builder(this.fileList);
			builder.setTitle(R.string.alt_tiltle);
			// The positive button runs SaveConfirmListener and the negative runs
			// SaveAgainCancelClickListener, and both get this handler.
			builder.setMessage(R.string.gallery_viewer_save_already).setPositiveButton(R.string.alt_define, new SaveConfirmListener(this)).setNegativeButton(R.string.alt_cancel,
					new SaveAgainCancelClickListener(this));

			builder.create().show();
			break;
		case 145312:
			this.fileList.dismissDialog(6);

			// All switch cases share one scope, so the builder declared in 145311 is reused here.
			// This dialog offers only a positive button.
			builder = new AlertDialog.Builder(this.fileList);
			builder.setTitle(R.string.alt_tiltle);
			builder.setMessage(R.string.folder_not_download).setPositiveButton(R.string.alt_define, new RefreshAfterDialogListener(this));

			builder.create().show();
			break;
		case 145313:
			// A row's own download comes here without dialog 6 ever shown, which dismissDialog refuses.
			this.fileList.removeDialog(6);
			// Also tells MainTabHost (code 54) before leaving selection mode.
			MainTabHost.sendMessage2(54, null);
			this.fileList.resetToolbar();
			this.fileList.resetSelectionMode();
			break;
		case 145314:
			// ImageFileListLoadTask sends this when it has rows. Unlike code 6, the view is
			// refreshed before the overlay is dismissed.
			this.fileList.refreshView();
			if ((this.fileList.loadingOverlay != null) && (this.fileList.loadingOverlay.isShowing())) {
				this.fileList.loadingOverlay.dismiss();
			}
			this.fileList.titleEditButton.setClickable(true);
			break;
		case 145315:
			// ImageFileListLoadTask sends this when a load gave no rows or failed. The view is not
			// refreshed, and only the adapter and empty state are updated.
			if ((this.fileList.loadingOverlay != null) && (this.fileList.loadingOverlay.isShowing())) {
				this.fileList.loadingOverlay.dismiss();
			}
			this.fileList.titleEditButton.setClickable(true);
			if (this.fileList.fileAdapter != null) {
				this.fileList.fileAdapter.notifyDataSetChanged();
			}
			this.fileList.refreshEmptyState();
			break;
			
		case 268435454:
			@SuppressWarnings("unchecked")
			Map<String, String> openmMsgMap = (Map<String, String>) message.obj;
			// obj must be a Map with the keys filepath and ext. A missing key passes null to
			// openFile.
			NetworkUtils.openFile(this.fileList.context, openmMsgMap.get("filepath"),openmMsgMap.get("ext"));
			break;

		}
	}
}
