/*
 * Handles the positive button of the open-file confirmation. It builds a Cache for the fixed
 * item's location, extension and size, gives it the share-list fragment's handler and context, and
 * prepares the download.
 */
package com.pelrelin.app.fragment;

import android.content.DialogInterface;

import com.pelrelin.app.ShareFileItem;
import com.pelrelin.app.cache.Cache;

final class OpenBackupRecordClickListener implements DialogInterface.OnClickListener {
    final BackupMessageHandler owner;
    private final ShareFileItem item;

    OpenBackupRecordClickListener(BackupMessageHandler owner1, ShareFileItem item1) {
        owner = owner1;
        item = item1;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Cache cache = new Cache(owner.owner.context, item.location,
                item.ext, item.size, owner.owner.handler, 0, owner.owner.context);
        cache.prepareDownload();
    }
}
