/*
 * Load task for one folder inside a cloud backup: it reuses the paging and result reporting of
 * GetBackupListTask and changes only the request.
 */
package com.pelrelin.app.fragment;

/**
 * Loads up to 27 records of a folder inside a cloud backup (getcopyfilelist), paged and reported
 * like the top-level list.
 */
final class SubCloudBackupListThread extends GetBackupListTask {

	SubCloudBackupListThread(CloudBackupListFragment fragment, String relevantPath,
			String requestId, boolean refresh) {
		super(fragment, refresh);
		// super runs first, so these assignments replace the base method and overwrite any query
		// entries stored under the same keys.
		method = "getcopyfilelist";
		queries.put("'relevant_path'", "'" + relevantPath + "'");
		queries.put("'request_id'", "'" + requestId + "'");
	}
}
