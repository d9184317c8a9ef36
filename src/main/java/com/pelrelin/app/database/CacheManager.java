/*
 * Wraps a CacheDatabase in per-call operation objects: each public method builds a ReadOperation
 * or write operation, hands it to runRead or runWrite, and for reads casts the operation's result
 * field to the return type. The init methods choose between insert and update by first asking
 * whether a path is new, and an absent result counts as new. Lookups that may find nothing fall
 * back to null or an empty list, while the byte-sum and count methods expect the read to set a
 * value.
 */
package com.pelrelin.app.database;

import android.content.Context;

import com.pelrelin.app.cache.CacheInfo;

import share.system.Logger;

import java.util.ArrayList;
import java.util.LinkedList;

public final class CacheManager {
    /**
     * Obtained from CacheDatabase.getInstance in the constructor and used by every method below.
     */
    private CacheDatabase cacheDatabase;

    public CacheManager(Context context) {
        this.cacheDatabase = CacheDatabase.getInstance(context);
    }

    private void addCache(CacheInfo cacheInfo) {
        Logger.log(getClass(), "addCache");
        this.cacheDatabase.runWrite(new InsertCache(this, cacheInfo));
    }

    /**
     * Reads the result left by QueryCachedByPath: a Boolean is returned as is, and no result
     * counts as new, so a path the lookup says nothing about is inserted by initCache.
     */
    private boolean isNewCache(String str) {
        boolean z;
        ReadOperation cacheCheckOperation = new QueryCachedByPath(this, str);
        this.cacheDatabase.runRead(cacheCheckOperation);
        if (cacheCheckOperation.result != null) {
            z = ((Boolean) cacheCheckOperation.result).booleanValue();
        } else {
            z = true;
        }
        return z;
    }

    /**
     * Same rule as isNewCache but through QueryThumbCachedByPath; initThumbCache relies on it.
     */
    private boolean isNewThumbCache(String str) {
        boolean z;
        ReadOperation cacheCheckOperation = new QueryThumbCachedByPath(this, str);
        this.cacheDatabase.runRead(cacheCheckOperation);
        if (cacheCheckOperation.result != null) {
            z = ((Boolean) cacheCheckOperation.result).booleanValue();
        } else {
            z = true;
        }
        return z;
    }

    /**
     * Sums through SumLocalBytesByTime with no null fallback, so the read must leave a Long in
     * result or the unboxing throws.
     */
    public final long getPosition(String str) {
        ReadOperation totalBytesOperation = new SumLocalBytesByTime(this, str);
        this.cacheDatabase.runRead(totalBytesOperation);
        return ((Long) totalBytesOperation.result).longValue();
    }

    /**
     * Like getPosition, narrowed further by the int passed as i; the result must likewise be a
     * Long.
     */
    public final long getLocalBytes(String str, int i) {
        ReadOperation operation = new SumLocalBytesByTimeAndType(this, str, i);
        this.cacheDatabase.runRead(operation);
        return ((Long) operation.result).longValue();
    }

    /**
     * Upserts by path: a new path goes to addCache, otherwise the path is checked again and, if
     * still known, the record is rewritten through UpdateCache.
     */
    public final void initCache(CacheInfo cacheInfo) {
        Logger.log(getClass(), "initCache");
        if (isNewCache(cacheInfo.path)) {
            addCache(cacheInfo);
        } else if (!isNewCache(cacheInfo.path)) {
            this.cacheDatabase.runWrite(new UpdateCache(this, cacheInfo));
        }
    }

    public final void delThumbCache(String str, Long l) {
        Logger.log(getClass(), "delThumbCache path->" + str);
        this.cacheDatabase.runWrite(new DeleteCacheEntryOperation(this, str, l));
    }

    /**
     * Returns whatever String QueryOldestTime sets, or null when it sets nothing.
     */
    public final String getThumb(String str) {
        ReadOperation operation = new QueryOldestTime(this, str);
        this.cacheDatabase.runRead(operation);
        return (String) operation.result;
    }

    /**
     * Runs DeleteByTimeAndOtherType through runRead, not runWrite, and unboxes its Integer result,
     * so that result must be set.
     */
    public final int getThumbList(String str, int i) {
        ReadOperation operation = new DeleteByTimeAndOtherType(this, str, i);
        this.cacheDatabase.runRead(operation);
        return ((Integer) operation.result).intValue();
    }

    public final CacheInfo findCache(String str) {
        // Doubles each single quote, the SQL way to write a quote inside a quoted literal: a'b
        // becomes a''b before QueryCacheByPath sees it.
        if (str.contains("'")) {
            str = str.replace("'", "''");
        }
        ReadOperation operation = new QueryCacheByPath(this, str);
        this.cacheDatabase.runRead(operation);
        return operation.result != null ? (CacheInfo) operation.result : null;
    }

    public final ArrayList getCachePaths(String str, int i) {
        ReadOperation operation = new ListPathsByTimeAndType(this, str, i);
        this.cacheDatabase.runRead(operation);
        return (ArrayList) operation.result;
    }

    public final void updateThumbPosition(CacheInfo cacheInfo) {
        this.cacheDatabase.runWrite(new UpdateThumbPosition(this, cacheInfo));
    }

    /**
     * Same insert-or-update choice as initCache, keyed on the thumbnail check and updating through
     * UpdateThumbCache; new entries still go through addCache.
     */
    public final void initThumbCache(CacheInfo cacheInfo) {
        Logger.log(getClass(), "initThumbCache");
        if (isNewThumbCache(cacheInfo.path)) {
            addCache(cacheInfo);
        } else if (!isNewThumbCache(cacheInfo.path)) {
            this.cacheDatabase.runWrite(new UpdateThumbCache(this, cacheInfo));
        }
    }

    public final CacheInfo getCache(String str) {
        ReadOperation operation = new QueryCacheByUrl(this, str);
        this.cacheDatabase.runRead(operation);
        return operation.result != null ? (CacheInfo) operation.result : null;
    }

    public final void delCache(String str) {
        Logger.log(getClass(), "delCache path->" + str);
        this.cacheDatabase.runWrite(new DeleteCacheFile(this, str));
    }

    public final LinkedList getCacheList(String str) {
        ReadOperation operation = new QueryThumbCacheListByTime(this, str);
        this.cacheDatabase.runRead(operation);
        // Callers get an empty list rather than null when the query leaves no result.
        return operation.result != null ? (LinkedList) operation.result : new LinkedList();
    }
}
