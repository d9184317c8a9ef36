/*
 * Keeps a RemoteFileListAdapter entry's checked flag in step with its row checkbox, and reports
 * each change to the adapter's listener when one is set.
 */
package com.pelrelin.app.adapter;

import android.widget.CompoundButton;

import com.pelrelin.app.FileEntry;

final class CloudCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final RemoteFileListAdapter owner;
    private final int position;

    CloudCheckChangeListener(RemoteFileListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The entry is looked up by position when the event fires, so it is whatever FileEntry
        // sits at that index in owner.items at that moment.
        FileEntry file = (FileEntry) this.owner.items.get(this.position);
        if (isChecked) {
            file.checked = true;
        } else {
            file.checked = false;
        }
        if (this.owner.listener != null) {
            this.owner.listener.onResult(isChecked, file);
        }
    }
}
