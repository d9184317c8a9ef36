package com.pelrelin.app;

import com.pelrelin.app.base.DownloadTask;

import java.util.Comparator;

/**
 * Orders DownloadTask objects by ascending state (running, waiting, paused, done); other types
 * throw ClassCastException.
 */
public final class FileInfoComparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		DownloadTask f1 = (DownloadTask) o1;
		DownloadTask f2 = (DownloadTask) o2;
		int i = f1.state - f2.state;
		if (i < 0) {
			return -1;
		} else if (i == 0) {
			return 0;
		} else
			return 1;
	}
}
