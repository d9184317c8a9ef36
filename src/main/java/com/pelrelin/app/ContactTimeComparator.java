/*
 * Comparator that orders file entries newest first by modifyTime; both arguments must be FileEntry
 * objects.
 */
package com.pelrelin.app;

import java.util.Comparator;

final class ContactTimeComparator implements Comparator {

	final ContactSyncActivity activity;

	ContactTimeComparator(final ContactSyncActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int compare(final Object c1, final Object c2) {
		final Long time1 = Long.valueOf(((FileEntry) c1).modifyTime);
		final Long time2 = Long.valueOf(((FileEntry) c2).modifyTime);
		// The arguments are swapped to get descending order: with times 200 and 100 the result is
		// negative, so the entry with 200 sorts first.
		return time2.compareTo(time1);
	}
}
