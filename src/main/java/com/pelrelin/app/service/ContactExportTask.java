/*
 * Exports the device's contacts to a vCard cache file and uploads that file for a user. Steps,
 * progress and a final SyncStatus are reported to a SyncListener under the task's UUID.
 * ContactSyncService creates the task with a fresh empty file. ExportCallback forwards exporter
 * progress during the export, and the upload then goes through ContactSyncHelper.sendMessage. A
 * stop seen before or after the export ends the task without a result. Each outcome of run that
 * returns normally deletes the cache file.
 */
package com.pelrelin.app.service;

import android.util.Log;

import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.contact.ContactSyncHelper;
import com.pelrelin.app.contact.ContactUtils;
import com.pelrelin.app.contact.VCardExporter;
import com.pelrelin.app.plugins.vcard.exception.VCardException;
import com.pelrelin.common.ServerException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

final class ContactExportTask extends SyncTask {
	/**
	 * Kept so cancel can reach an export in progress; stays null until run creates it.
	 */
	private VCardExporter vcardExporter = null;
	private final File exportFile;
	private final String filePath;
	final ContactSyncService contactService;
	private final SyncListener listener;
	private final String userName;
	private final UUID taskId;
	
	ContactExportTask(ContactSyncService service, File exportFile,
			String filePath, SyncListener mListener, UUID taskId, String userName) {
		super(service, (byte) 0);
		this.contactService = service;
		this.exportFile = exportFile;
		this.filePath = filePath;
		this.listener = mListener;
		this.taskId = taskId;
		this.userName = userName;
	}

	/**
	 * Besides SyncTask's own cancel, stops the running exporter if run has already created one.
	 */
	@Override
	public final void cancel() {
		super.cancel();
		if (this.vcardExporter != null) {
			this.vcardExporter.cancel();
		}
	}

	@Override
	public final void run() {
		long start = System.currentTimeMillis();
		SyncStatus status = SyncStatus.SUCCESS;
		// stays true when no result is to be reported to the listener
		boolean flag = true;
		if (isStopped()) {
			this.exportFile.delete();
		} else {
			try {
				ContactUtils.loadGroups(this.contactService.context);
				this.vcardExporter = new VCardExporter(this.contactService.context);
				ExportCallback mExportCallback = new ExportCallback(this,
						this.listener, this.taskId);
				this.vcardExporter
						.setProgressListener(mExportCallback);
				// Writes to filePath, which names the same file as exportFile because the service
				// builds both from one path.
				this.vcardExporter.exportToFile(this.filePath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				status = SyncStatus.FILE_NOT_FOUND;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				status = SyncStatus.UNKNOW_ERROR;
			} catch (IOException e) {
				e.printStackTrace();
				status = SyncStatus.WRITE_FILE_FAILED;
			} catch (VCardException mVCardException) {
				// The exporter's message text decides the status. That exact message means there
				// is nothing to export (NO_CONTACT_ENTRY); any other message means a parse
				// failure.
				if (mVCardException.getMessage().equals(
						"There's no exportable in the database")) {
					status = SyncStatus.NO_CONTACT_ENTRY;
				} else {
					status = SyncStatus.PARSE_VCARD_FAILED;
				}
			}
			long end = System.currentTimeMillis();
			Log.w(ContactSyncService.TAG, new StringBuilder(
					"Export contact used time ").append(end - start).toString());
			if (isStopped()) {
				this.exportFile.delete();
			} else if (status != SyncStatus.SUCCESS) {
				this.listener.onResult(this.taskId, status);
				this.exportFile.delete();
				Log.e(ContactSyncService.TAG,
						new StringBuilder(
								"Backup contact error. export contacts failed. code ")
								.append(status).toString());
			} else {
				String fileName = ContactUtils.buildExportFileName();
				// The upload step is announced through both onStep and onProgress with
				// UPLOAD_CONTACT_FILE before sending.
				this.listener.onStep(this.taskId,
						SyncOperation.UPLOAD_CONTACT_FILE);
				this.listener.onProgress(this.taskId,
						SyncOperation.UPLOAD_CONTACT_FILE);
				// The flag is cleared after the send and in the ApiException, ServerException and generic branches.
				// A ServerException is reported as UPLOAD_FAILED.
				try {
                        ContactSyncHelper.sendMessage(this.contactService.context, this.userName, fileName,
                            this.filePath);
                    flag = false;
				} catch (ApiException e) {
					e.printStackTrace();
					flag = false;
					// Server error codes map to disk statuses: 1023 to DISK_NOT_EXIST, 1008 to
					// DISK_READ_ONLY and 1007 to DISK_NO_SPACE. Any other code becomes
					// UPLOAD_FAILED.
					if (e.getErrorCode() == 1023) {
						status = SyncStatus.DISK_NOT_EXIST;
					} else if (e.getErrorCode() == 1008) {
						status = SyncStatus.DISK_READ_ONLY;
					} else if (e.getErrorCode() == 1007 || e.getErrorCode() == 1007) {
						status = SyncStatus.DISK_NO_SPACE;
					} else {
						status = SyncStatus.UPLOAD_FAILED;
					}
				} catch (ServerException e) {
					e.printStackTrace();
					status = SyncStatus.UPLOAD_FAILED;
					flag = false;
				} catch (Exception e) {
					e.printStackTrace();
					status = SyncStatus.UPLOAD_FAILED;
					flag = false;
				}
				// status is still SUCCESS here only when sendMessage returned normally, so the
				// result reported below carries SUCCESS in that case.
				if (status != SyncStatus.SUCCESS) {
					Log.e(ContactSyncService.TAG,
							new StringBuilder(
									"Backup contact error. upload contact file failed. code ")
									.append(status).toString());
				}
				if (!flag) {
					this.listener.onResult(this.taskId, status);
				}
				this.exportFile.delete();
			}
		}
	}
}
