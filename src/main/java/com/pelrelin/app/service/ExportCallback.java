/*
 * Forwards a contact exporter's start and progress events to a SyncListener as EXPORT_CONTACT
 * events under one task's UUID.
 */
package com.pelrelin.app.service;

import com.pelrelin.app.contact.ExportProgressListener;

import java.util.UUID;

final class ExportCallback implements ExportProgressListener {
	final ContactExportTask task;
	private final SyncListener listener;
	private final UUID taskId;
	
	ExportCallback(ContactExportTask task, SyncListener mListener, UUID taskId) {
		this.task = task;
		this.listener = mListener;
		this.taskId = taskId;
	}

	@Override
	public final void onStart(int step) {
		// The step number from the exporter is passed on unchanged.
		listener.onStep(taskId, SyncOperation.EXPORT_CONTACT, step);		
	}

	@Override
	public final void onProgress(int progress) {
		listener.onProgress(taskId, SyncOperation.EXPORT_CONTACT, progress);
	}
}
