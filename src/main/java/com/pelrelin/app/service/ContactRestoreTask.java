/*
 * Restores contacts from a cloud vCard file on the service's executor. It fetches the file to
 * vcardPath, parses it into VCardEntry objects through a VcardEntryCollector, filters them and
 * imports the rest. Each stage is announced with listener.onStep, and isStopped is checked between
 * stages so a cancel ends the run at the next boundary without any onResult. Each failure sends
 * one onResult with its SyncStatus, and every exit after the fetch attempt deletes localFile if it
 * exists.
 */
package com.pelrelin.app.service;

import android.util.Log;

import com.pelrelin.app.FileEntry;
import com.pelrelin.app.contact.ContactImporter;
import com.pelrelin.app.contact.ContactSyncHelper;
import com.pelrelin.app.plugins.vcard.VCardEntry;
import com.pelrelin.app.plugins.vcard.exception.VCardException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

final class ContactRestoreTask extends SyncTask {
    final ContactSyncService service4;
    private final SyncListener listener;
    private final UUID taskId;
    private final FileEntry cloudFile;
    private final String vcardPath;
    private final File localFile;
    /**
     * Set only once the file is fetched, so a cancel before then goes through SyncTask.cancel
     * alone.
     */
    private ContactImporter vcardImporter = null;

    ContactRestoreTask(ContactSyncService service, SyncListener listener, UUID taskId, FileEntry cloudFile, String vcardPath, File localFile) {
        super(service, (byte) 0);
        this.service4 = service;
        this.listener = listener;
        this.taskId = taskId;
        this.cloudFile = cloudFile;
        this.vcardPath = vcardPath;
        this.localFile = localFile;
    }

    @Override
    public final void cancel() {
        super.cancel();
        if (vcardImporter != null) {
            vcardImporter.cancel();
        }
    }

	@Override
    public final void run() {
		// Stays SUCCESS unless a stage fails; the empty-result path and the final report send
		// whatever it holds.
		SyncStatus ret = SyncStatus.SUCCESS;

		if (!isStopped()) {
            // Download the vcard file and read it
            listener.onStep(taskId, SyncOperation.DOWNLOAD_CONTACT_FILE);
            try {
                // Brings the cloud file at cloudFile.path, of cloudFile.size, to vcardPath; any
                // exception becomes DOWNLOAD_FAILED and ends the run.
                ContactSyncHelper.uploadFile(service4.context, cloudFile.path, vcardPath, cloudFile.size);
            } catch (Exception e1) {
                e1.printStackTrace();
                ret = SyncStatus.DOWNLOAD_FAILED;
                listener.onResult(taskId, ret);
                Log.e(ContactSyncService.TAG, "Restore contact error. download vcard file failed. code " + ret);
                if (localFile.exists()) {
                    localFile.delete();
                }
                return;
            }

            // A stop returns without onResult, deleting the local copy first.
            if (isStopped()) {
                if (localFile.exists()) {
                    localFile.delete();
                }
                return;
            }

            // The collector appends every parsed entry here, so once openVCardFile returns this
            // holds the whole file's entries.
            List<VCardEntry> entryList = new LinkedList<VCardEntry>();
            vcardImporter = new ContactImporter(
                    service4.context.getContentResolver(),
                    new VcardEntryCollector(this, entryList, listener, taskId));

            listener.onStep(taskId, SyncOperation.PARSE_VCARD);
            try {
                long lStartTime = System.currentTimeMillis();
                // Blocks until the file is parsed, feeding the collector entry by entry; only the
                // elapsed time is logged.
                vcardImporter.openVCardFile(vcardPath);
                long lCurTime = System.currentTimeMillis();
                long lCost = lCurTime - lStartTime;
                Log.w(ContactSyncService.TAG, "parse vcard used time->" + lCost);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                ret = SyncStatus.FILE_NOT_FOUND;
            } catch (IOException e2) {
                e2.printStackTrace();
                ret = SyncStatus.READ_FILE_FAILED;
            } catch (VCardException e3) {
                e3.printStackTrace();
                ret = SyncStatus.PARSE_VCARD_FAILED;
            } catch (Exception e) {
                e.printStackTrace();
                ret = SyncStatus.PARSE_VCARD_FAILED;
            }

            if (ret != SyncStatus.SUCCESS) {
                Log.e(ContactSyncService.TAG, "Restore contact error. analyze vcard file error. code " + ret);
                listener.onResult(taskId, ret);
                if (localFile.exists()) {
                    localFile.delete();
                }
                return;
            }

            if (isStopped()) {
                if (localFile.exists()) {
                    localFile.delete();
                }
                return;
            }

            //过滤联系人
            listener.onStep(taskId, SyncOperation.FILTER_CONTACT);
            long lStartTime = System.currentTimeMillis();
            List<VCardEntry> result = null;
            try {
                // The returned list, not entryList, is what gets imported.
                result = vcardImporter.filterContacts(taskId, service4.context, entryList, listener);
            } catch (Exception e) {
                e.printStackTrace();
                ret = SyncStatus.PARSE_VCARD_FAILED;
                listener.onResult(taskId, ret);
                if (localFile.exists()) {
                    localFile.delete();
                }
                Log.e(ContactSyncService.TAG, "Restore contact error. filter contact error. code " + ret);
                return;
            }
            long lCurTime = System.currentTimeMillis();
            long lCost = lCurTime - lStartTime;
            Log.w(ContactSyncService.TAG, "filter contact used time->" + lCost);

            if (isStopped()) {
                if (localFile.exists()) {
                    localFile.delete();
                }
                return;
            }

            int entryCount = entryList.size();
            int insertCount = result.size();
            // Sends both counts, e.g. 50 parsed entries with 30 left after filtering give values
            // 50 and 30.
            listener.onStep(taskId, SyncOperation.IMPORT_CONTACT, entryCount, insertCount);

            // ret is still SUCCESS here because every earlier failure returned, so an empty filter
            // result reports success with nothing imported.
            if (result.isEmpty()) {
                listener.onResult(taskId, ret);
                if (localFile.exists()) {
                    localFile.delete();
                }
                return;
            }

            lStartTime = System.currentTimeMillis();
            try {
                // A false return and an exception both map to PARSE_VCARD_FAILED; the result is
                // reported either way below.
                if (!vcardImporter.importContacts(service4.context, taskId, result, listener)) {
                    ret = SyncStatus.PARSE_VCARD_FAILED;
                }
            } catch (Exception e) {
                e.printStackTrace();
                ret = SyncStatus.PARSE_VCARD_FAILED;
            }

            if (ret != SyncStatus.SUCCESS) {
                Log.e(ContactSyncService.TAG, "Restore contact error. insert contact failed. code " + ret);
            }
            lCurTime = System.currentTimeMillis();
            lCost = lCurTime - lStartTime;
            Log.e(ContactSyncService.TAG, "Insert all contact used time->" + lCost);

            listener.onResult(taskId, ret);
            if (localFile.exists()) {
                localFile.delete();
            }
		}
	}
}
