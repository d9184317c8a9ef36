/*
 * Applies what the list, backup and delete workers post to the cloud backup list fragment, with
 * one message code per outcome. Each branch runs on the looper thread this handler was built on
 * and returns as soon as it is done. Each branch works on the fragment's fields and static helpers
 * directly. A finished load clears the loader, a finished backup clears the backup loader and a
 * finished delete clears the delete loader, so that the next request of that kind can start. Codes
 * 4 and 5 clear both the backup and the delete loader.
 */
package com.pelrelin.app.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelrelin.app.AlertDialogs;
import com.pelrelin.app.ManageActivity;
import com.pelrelin.app.MyApplication;
import com.pelrelin.app.R;
import com.pelrelin.app.util.NetworkUtils;
import share.system.Logger;

import java.util.Map;

/**
 * Applies worker results to the backup list. List loads post 0, 1, 5, 9, 10 and 11. Backups post
 * 2, 3, 4, 5 and 8. Deletes post 4, 5, 6 and 7. Any other code is ignored.
 */
final class CloudBackupMessageHandler extends Handler {

	/**
	 * The fragment whose lists, dialogs and footer every branch updates; the handler keeps it for
	 * as long as the handler lives.
	 */
	final CloudBackupListFragment fragment;	
	
	/**
	 * The implicit super() binds to the current thread's Looper, so this must be built on a thread
	 * that has one.
	 */
	CloudBackupMessageHandler(CloudBackupListFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Codes are tested in order and every matching branch returns, so exactly one branch runs; any
	 * code not listed falls through and nothing changes.
	 */
	@Override
	public final void handleMessage(Message message) {
		// 0
		if (message.what == 0) {
			// The load is over: drop its loader so the next refresh or load-more starts a new one.
			CloudBackupListFragment.clearLoader(this.fragment);
			// Code 0 follows a full reload and code 9 follows an appended page. Only code 0 also
			// dismisses the progress dialog.
			CloudBackupListFragment.updateListView(this.fragment, true);
			this.fragment.progressDialog.dismiss();
			this.fragment.updateFooterButtons();
			return;
		}
		// 1
		if (message.what == 1) {
			CloudBackupListFragment.clearLoader(this.fragment);
			// obj is null when the list load hit API code 1051, and then no toast is shown.
			String message2 = (String) message.obj;
			CloudBackupListFragment.updateListView(this.fragment, false);
			this.fragment.progressDialog.dismiss();
			// TextUtils.isEmpty treats both null and "" as empty, so neither shows a toast.
			if (!TextUtils.isEmpty(message2)) {
				Toast.makeText(this.fragment.parentContext, message2, Toast.LENGTH_LONG)
						.show();
			}
			this.fragment.updateFooterButtons();
			return;
		}
		// 2
		if (message.what == 2) {
			// Backup success and failure share the same cleanup; only the toast text differs.
			this.fragment.progressDialog.dismiss();
			if (this.fragment.editMode) {
				this.fragment.exitEditMode();
			}
			CloudBackupListFragment.clearBackupLoader(this.fragment, null);
			Toast.makeText(this.fragment.parentContext,
					this.fragment.getString(R.string.cloud_backup_again_sucess_by_toast),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// 3
		if (message.what == 3) {
			this.fragment.progressDialog.dismiss();
			if (this.fragment.editMode) {
				this.fragment.exitEditMode();
			}
			CloudBackupListFragment.clearBackupLoader(this.fragment, null);
			Toast.makeText(this.fragment.parentContext,
					this.fragment.getString(R.string.cloud_backup_fail_by_toast),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// 4
		if (message.what == 4) {
			this.fragment.progressDialog.dismiss();
			if (this.fragment.editMode) {
				this.fragment.exitEditMode();
			}
			CloudBackupListFragment.clearBackupLoader(this.fragment, null);
			// Deletes end here too: drop their task so the next delete gets its own position.
			CloudBackupListFragment.clearDeleteLoader(this.fragment, null);
			// Codes 4 and 5 are handled the same way: a bind prompt that reuses
			// deleteConfirmListener, then the list is reloaded.
			AlertDialogs.showBindAlert(
					this.fragment.parentContext,
					this.fragment
							.getString(R.string.cloud_account_not_bind_dialog_msg),
					this.fragment.deleteConfirmListener, null);
			// The list is redrawn after the alert is shown, but nothing is removed from items in
			// this case.
			CloudBackupListFragment.updateListView(this.fragment, false);
			return;
		}
		// 5
		if (message.what == 5) {
			this.fragment.progressDialog.dismiss();
			if (this.fragment.editMode) {
				this.fragment.exitEditMode();
			}
			CloudBackupListFragment.clearBackupLoader(this.fragment, null);
			CloudBackupListFragment.clearDeleteLoader(this.fragment, null);
			AlertDialogs.showBindAlert(
					this.fragment.parentContext,
					this.fragment
							.getString(R.string.cloud_account_not_bind_dialog_msg),
					this.fragment.deleteConfirmListener, null);
			CloudBackupListFragment.updateListView(this.fragment, false);
			return;
		}
		// 6
		if (message.what == 6) {
			// obj is the Integer position sent by the delete task. -1 means the whole selection
			// was deleted; any other value is one row.
			int pos = (Integer) message.obj;
			// remove(int) removes by index, so pos must lie in 0..items.size()-1 when the message
			// is handled. obj must not be null, or the unboxing above throws.
			if (pos != -1) {
				this.fragment.items.remove(pos);
			} else {
				// When every row was selected, the list is cleared in one step instead of removing
				// rows one by one.
				if (this.fragment.selectedItems.size() == this.fragment.items
						.size()) {
					this.fragment.items.clear();
				} else {
					// selectedItems is not changed inside the loop, so the index walk sees every
					// selected entry.
					for (int i = 0; i < this.fragment.selectedItems
							.size(); i++) {
						if (this.fragment.items
								.contains(this.fragment.selectedItems
										.get(i))) {
							Logger.log(
									ManageActivity.class,
									"mBackupListcontains position:"
											+ this.fragment.items
													.indexOf(this.fragment.selectedItems
															.get(i)));
							// Removes by object, not index, so earlier removals do not shift later
							// matches.
							this.fragment.items.remove(this.fragment.selectedItems.get(i));
						}
					}
				}
			}
			this.fragment.progressDialog.dismiss();
			// An emptied list is reported to the application's secondary handler as code 73.
			if (this.fragment.items == null || this.fragment.items.size() == 0) {
				MyApplication.getInstance().getSecondaryHandler().sendEmptyMessage(73);
			}
			// Edit mode is left before the redraw, and the delete loader is cleared only after the
			// list is redrawn.
			if (this.fragment.editMode) {
				this.fragment.exitEditMode();
			}
			CloudBackupListFragment.updateListView(this.fragment, false);
			CloudBackupListFragment.clearDeleteLoader(this.fragment, null);
			Toast.makeText(
					this.fragment.parentContext,
					this.fragment
							.getString(R.string.cloud_backup_record_delete_success),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// 7
		if (message.what == 7) {
			this.fragment.progressDialog.dismiss();
			if (this.fragment.editMode) {
				this.fragment.exitEditMode();
			}
			// On failure nothing is removed from items and the list is not redrawn.
			CloudBackupListFragment.clearDeleteLoader(this.fragment, null);
			Toast.makeText(
					this.fragment.parentContext,
					this.fragment.getString(R.string.cloud_backup_record_delete_fail),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// 8
		if (message.what == 8) {
			// The partial-success text was already formatted by BackupFileTask with the success
			// and fail counts.
			String message2 = (String) message.obj;
			this.fragment.progressDialog.dismiss();
			if (this.fragment.editMode) {
				this.fragment.exitEditMode();
			}
			CloudBackupListFragment.clearBackupLoader(this.fragment, null);
			Toast.makeText(this.fragment.parentContext, message2,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// 9
		if (message.what == 9) {
			// Unlike code 11, this branch leaves the refresh view's loading state as it is.
			CloudBackupListFragment.clearLoader(this.fragment);
			CloudBackupListFragment.updateListView(this.fragment, true);
			this.fragment.updateFooterButtons();
			return;
		}
		// 10
		if (message.what == 10) {
			// Only the loader is cleared; the list, footer buttons and refresh view stay as they
			// are.
			CloudBackupListFragment.clearLoader(this.fragment);
			Toast.makeText(this.fragment.parentContext,
					R.string.gallery_thumb_no_more_picture, Toast.LENGTH_LONG)
					.show();
			return;
		}
		// 11
		if (message.what == 11) {
			CloudBackupListFragment.clearLoader(this.fragment);
			// Sent after every non-refresh list load, success or failure, to end the refresh
			// view's loading state.
			this.fragment.refreshView.onRefreshComplete();
			this.fragment.updateFooterButtons();
			return;
		}
		// 268435454
		if (message.what == 268435454) {
			// obj must be a map with "filepath" and "ext" keys; a missing key gives null.
			Map<String, String> kV = (Map<String, String>) message.obj;
			// obj must not be null, or kV.get throws; the file is opened with the fragment's
			// parentContext.
			NetworkUtils.openFile(this.fragment.parentContext,
					kV.get("filepath"), kV.get("ext"));
			return;
		}

	}
}
