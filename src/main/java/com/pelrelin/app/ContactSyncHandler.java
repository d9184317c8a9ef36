/*
 * Turns contact sync messages into screen changes by writing directly into the activity's fields
 * and views. A start message sets the progress dialog's text and its maximum. Progress messages
 * move the bar or rewrite the text. A finish message closes the dialogs and then either shows a
 * result alert or updates the local and remote counts. Code -65531 shows the cancel confirmation,
 * code -65530 calls showProgressDialog(false), and code -65532 recounts the local contacts and
 * then starts a remote check, which is sync type 3.
 */
package com.pelrelin.app;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.pelrelin.app.contact.ContactUtils;
import com.pelrelin.app.service.SyncOperation;
import com.pelrelin.app.service.SyncStatus;

import java.util.IllegalFormatException;

final class ContactSyncHandler extends Handler {

	final ContactSyncActivity contactSyncActivity;

	ContactSyncHandler(final ContactSyncActivity activity) {
		this.contactSyncActivity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		// obj carries the SyncOperation that is starting; arg1 or arg2 may carry a total,
		// depending on the operation.
		case -65535:
			// an operation starts: set the dialog message and maximum
			if (contactSyncActivity.progressDialog == null) {
				// If the user canceled the dialog, ExportCancelListener has already set it to
				// null, so start messages are dropped.
				return;
			}
			final SyncOperation preOperation = (SyncOperation) msg.obj;
			if (preOperation == SyncOperation.EXPORT_CONTACT) {
				// For an export, arg1 is the number of local contacts. For example, arg1 = 120
				// sets the bar maximum to 120 and records 120 as localCount, which a later backup
				// success copies into remoteCount.
				contactSyncActivity.maxProgress = msg.arg1;
				contactSyncActivity.localCount = msg.arg1;
				contactSyncActivity.dialogMessage = contactSyncActivity.context
						.getResources().getString(
								R.string.contact_sync_dialog_export);
				contactSyncActivity.progressDialog
						.setMessage(contactSyncActivity.dialogMessage);
				contactSyncActivity.progressDialog
						.setMax(contactSyncActivity.maxProgress);
			} else if (preOperation == SyncOperation.IMPORT_CONTACT) {
				// For an import the total comes in arg2 instead of arg1, and localCount is left
				// unchanged.
				contactSyncActivity.maxProgress = msg.arg2;
				contactSyncActivity.dialogMessage = contactSyncActivity.context
						.getResources().getString(
								R.string.contact_sync_dialog_import);
				contactSyncActivity.progressDialog
						.setMessage(contactSyncActivity.dialogMessage);
				contactSyncActivity.progressDialog
						.setMax(contactSyncActivity.maxProgress);
			} else if (preOperation == SyncOperation.UPLOAD_CONTACT_FILE) {
				contactSyncActivity.dialogMessage = contactSyncActivity.context
						.getResources().getString(
								R.string.contact_sync_dialog_upload);
				contactSyncActivity.progressDialog
						.setMessage(contactSyncActivity.dialogMessage);
			} else if (preOperation == SyncOperation.DOWNLOAD_CONTACT_FILE) {
				contactSyncActivity.dialogMessage = contactSyncActivity.context
						.getResources().getString(
								R.string.contact_sync_dialog_download);
				contactSyncActivity.progressDialog
						.setMessage(contactSyncActivity.dialogMessage);
			} else if (preOperation == SyncOperation.DOWNLOAD_ALL_CONTACTS) {
				contactSyncActivity.dialogMessage = contactSyncActivity.context
						.getResources().getString(
								R.string.contact_sync_dialog_download);
				contactSyncActivity.progressDialog
						.setMessage(contactSyncActivity.dialogMessage);
			} else if (preOperation == SyncOperation.PARSE_VCARD) {
				contactSyncActivity.dialogMessage = contactSyncActivity.context
						.getResources()
						.getString(R.string.contact_sync_dialog_parse);
				// The parse text is a format string; here it is filled with 0, and each progress
				// message refills it with the running count from arg1.
				contactSyncActivity.dialogMessage = String.format(
						contactSyncActivity.dialogMessage, 0);
				contactSyncActivity.progressDialog
						.setMessage(contactSyncActivity.dialogMessage);
			} else if (preOperation == SyncOperation.FILTER_CONTACT) {
				contactSyncActivity.dialogMessage = contactSyncActivity.context
						.getResources().getString(
								R.string.contact_sync_dialog_filter);
				contactSyncActivity.progressDialog
						.setMessage(contactSyncActivity.dialogMessage);
			} else if (preOperation == SyncOperation.QUERY_CONTACT_SIZE) {
				contactSyncActivity.dialogMessage = contactSyncActivity.context
						.getResources().getString(
								R.string.contact_sync_dialog_download_data);
				contactSyncActivity.progressDialog
						.setMessage(contactSyncActivity.dialogMessage);
			}
			break;
		case -65534:
			// progress of the running operation
			final SyncOperation progOperation = (SyncOperation) msg.obj;
			// Progress messages are also dropped once the dialog has been cleared by a cancel.
			if (contactSyncActivity.progressDialog == null) {
				return;
			}
			// Only an export moves the bar. Import, parse and filter rewrite the message with the
			// count from arg1, and the transfer operations keep the text set at start.
			if (progOperation == SyncOperation.EXPORT_CONTACT) {
				contactSyncActivity.progress = msg.arg1;
				contactSyncActivity.progressDialog
						.setProgress(contactSyncActivity.progress);
			} else if (progOperation == SyncOperation.IMPORT_CONTACT) {
				contactSyncActivity.dialogMessage = contactSyncActivity.context
						.getResources().getString(
								R.string.contact_sync_instert_contact);
				// For example, arg1 = 35 puts 35 into the placeholder of the insert-contact
				// string.
				contactSyncActivity.dialogMessage = String.format(
						contactSyncActivity.dialogMessage, msg.arg1);
				contactSyncActivity.progressDialog
						.setMessage(contactSyncActivity.dialogMessage);
			} else if (progOperation == SyncOperation.UPLOAD_CONTACT_FILE) {
				// message stays unchanged
			} else if (progOperation == SyncOperation.DOWNLOAD_CONTACT_FILE) {
				// message stays unchanged
			} else if (progOperation == SyncOperation.DOWNLOAD_ALL_CONTACTS) {
				// message stays unchanged
			} else if (progOperation == SyncOperation.PARSE_VCARD) {
				contactSyncActivity.dialogMessage = contactSyncActivity.context
						.getResources().getString(
								R.string.contact_sync_dialog_parse);
				contactSyncActivity.dialogMessage = String.format(
						contactSyncActivity.dialogMessage, msg.arg1);
				contactSyncActivity.progressDialog
						.setMessage(contactSyncActivity.dialogMessage);
			} else if (progOperation == SyncOperation.FILTER_CONTACT) {
				contactSyncActivity.dialogMessage = contactSyncActivity.context
						.getResources().getString(
								R.string.contact_sync_filter_contact);
				contactSyncActivity.dialogMessage = String.format(
						contactSyncActivity.dialogMessage, msg.arg1);
				contactSyncActivity.progressDialog
						.setMessage(contactSyncActivity.dialogMessage);
			}
			break;
		case -65533:
			// operation finished
			if (contactSyncActivity.progressDialog != null
					&& contactSyncActivity.progressDialog.isShowing()) {
				// Both dialogs are closed and their references cleared before the result is shown,
				// so the alert below is never stacked on a stale dialog.
				contactSyncActivity.progressDialog.dismiss();
				contactSyncActivity.progressDialog = null;
			}
			if (contactSyncActivity.alertDialog != null
					&& contactSyncActivity.alertDialog.isShowing()) {
				contactSyncActivity.alertDialog.dismiss();
				contactSyncActivity.alertDialog = null;
			}

			// The title starts out empty, so a failure with a syncType other than 0 to 3 shows an
			// alert with no title.
			String dialogTitle = "";
			String dialogText = null;

			// Any status other than SUCCESS takes the failure branch, and that includes a null
			// obj.
			final SyncStatus stat = (SyncStatus) msg.obj;
			if (stat != SyncStatus.SUCCESS) {
				if (contactSyncActivity.syncType == 0) {
					dialogTitle = contactSyncActivity.getResources()
							.getString(R.string.contact_sync_error_upload);
				} else if (contactSyncActivity.syncType == 1) {
					dialogTitle = contactSyncActivity.getResources()
							.getString(R.string.contact_sync_error_import_title);
				} else if (contactSyncActivity.syncType == 2) {
					dialogTitle = contactSyncActivity.getResources()
							.getString(R.string.contact_sync_error_download);
				} else if (contactSyncActivity.syncType == 3) {
					// During the remote check, a missing backup file is not reported as an error.
					// Instead the backup prompt is shown, both buttons are locked until
					// ErrorDismissListener unlocks them, and the remote count becomes 0.
					if (stat == SyncStatus.FILE_NOT_FOUND) {
						contactSyncActivity.backupPromptView
								.setVisibility(View.VISIBLE);
						contactSyncActivity.backupButton.setClickable(false);
						contactSyncActivity.restoreButton.setClickable(false);
						contactSyncActivity.remoteCount = 0;
						contactSyncActivity.refreshCounts();
						// This break leaves the whole switch, so the error alert below is skipped.
						break;
					} else {
						dialogTitle = contactSyncActivity.getResources()
								.getString(R.string.contact_sync_error_download);
					}
				}
				// The error text is built from the status, while the title chosen above names the
				// operation that failed.
				dialogText = ContactSyncActivity.getErrorMessage(
						contactSyncActivity, stat);
				ContactSyncActivity.showAlert(
						contactSyncActivity, dialogTitle, dialogText);
			} else {
				if (contactSyncActivity.syncType == 0) {
					dialogTitle = contactSyncActivity.getResources()
							.getString(R.string.contact_sync_dialog_backup_success_title);
					dialogText = contactSyncActivity.getResources()
							.getString(R.string.contact_sync_dialog_backup_success_msg);
					// If formatting throws, the exception is swallowed and the unformatted string
					// is shown.
					try {
						// The backed-up count is the export maximum, for example 120 contacts.
						dialogText = String.format(dialogText,
								contactSyncActivity.maxProgress);
					} catch (final IllegalFormatException e) {
					}
					// After a backup the remote side holds what was exported, so remoteCount takes
					// the localCount that the export start message set.
					contactSyncActivity.remoteCount = contactSyncActivity.localCount;
					contactSyncActivity.refreshCounts();
					ContactSyncActivity.showAlert(
							contactSyncActivity, dialogTitle, dialogText);
				} else if (contactSyncActivity.syncType == 1) {
					dialogTitle = contactSyncActivity.getResources()
							.getString(R.string.contact_sync_success_import);
					dialogText = contactSyncActivity.getResources()
							.getString(R.string.contact_sync_success_restore);
					try {
						// The restore text is filled with localCount, and none of the import
						// messages handled here change that value.
						dialogText = String.format(dialogText,
								contactSyncActivity.localCount);
					} catch (final IllegalFormatException e) {
					}
					contactSyncActivity.refreshCounts();
					ContactSyncActivity.showAlert(
							contactSyncActivity, dialogTitle, dialogText);
				} else if (contactSyncActivity.syncType == 2) {
					// A restore success shows no dialog here; showRestoreDialog takes over.
					ContactSyncActivity.showRestoreDialog(contactSyncActivity);
				} else if (contactSyncActivity.syncType == 3) {
					// For the remote check, arg1 carries the number of contacts in the remote
					// backup.
					contactSyncActivity.remoteCount = msg.arg1;
					contactSyncActivity.refreshCounts();
				}
			}
			break;
		case -65531:
			// ExportCancelListener posts -65531 after the user cancels the progress dialog.
			ContactSyncActivity.showCancelDialog(contactSyncActivity);
			break;
		case -65530:
			// CancelSyncConfirmListener posts -65530 after it closes its dialog.
			contactSyncActivity.showProgressDialog(false);
			break;
		case -65532:
			// Counts the local raw contacts first, then starts sync type 3, whose finish message
			// fills in remoteCount.
			contactSyncActivity.localCount = ContactUtils
					.countRawContacts(contactSyncActivity.context);
			// check remote
			ContactSyncActivity.startSync(contactSyncActivity, 3);
			break;
		}
	}
}
