/*
 * Stages a sync task names when it calls SyncListener.onStep or onProgress.
 */
package com.pelrelin.app.service;

public enum SyncOperation {

    DOWNLOAD_ALL_CONTACTS,
    DOWNLOAD_CONTACT_FILE,
    UPLOAD_CONTACT_FILE,
    EXPORT_CONTACT,
    IMPORT_CONTACT,
    PARSE_VCARD,
    FILTER_CONTACT,
    QUERY_CONTACT_SIZE
}
