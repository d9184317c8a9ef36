/*
 * Receives each VCardEntry the parser creates, appends it to the list shared with
 * ContactRestoreTask, and reports the running count as PARSE_VCARD progress.
 */
package com.pelrelin.app.service;

import com.pelrelin.app.plugins.vcard.VCardEntry;
import com.pelrelin.app.plugins.vcard.EntryHandler;

import java.util.List;
import java.util.UUID;

final class VcardEntryCollector implements EntryHandler {
    final ContactRestoreTask owner;
    private final List entries;
    private final SyncListener listener;
    private final UUID taskId;

    VcardEntryCollector(ContactRestoreTask owner, List entries, SyncListener listener, UUID taskId) {
        super();
        this.owner = owner;
        this.entries = entries;
        this.listener = listener;
        this.taskId = taskId;
    }

    @Override
    public final void onEntryCreated(VCardEntry vcardEntry) {
        entries.add(vcardEntry);
        // The count is the size after the add, so the third entry reports 3.
        listener.onProgress(taskId, SyncOperation.PARSE_VCARD, entries.size());
    }
}
