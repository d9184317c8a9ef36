/*
 * Orders DownloadTask objects by ascending size, for sorting raw collections.
 */
package com.pelrelin.app;

import com.pelrelin.app.base.DownloadTask;

import java.util.Comparator;

public final class SizeComparator implements Comparator {

    @Override
    public final int compare(Object obj, Object obj1) {
        DownloadTask localDownloadTask = (DownloadTask) obj;
        DownloadTask localDownloadTask2 = (DownloadTask) obj1;
        // Only the sign of the difference is returned, so the result is always -1, 0 or 1; sizes 5
        // and 9 give -4, returned as -1.
        long i = localDownloadTask.size - localDownloadTask2.size;
        if (i < 0) {
            return -1;
        }
        return i != 0 ? 1 : 0;
    }
}
