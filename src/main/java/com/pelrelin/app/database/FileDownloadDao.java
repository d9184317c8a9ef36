/*
 * Keeps download bookkeeping in two ManageDatabase tables: tabel_file holds one record per url,
 * and tabel_filedown holds saved positions for that url. Each method builds a read or write
 * operation, runs it through runRead or runWrite, and reads the operation's result with a fallback
 * when it is unset. Both existence checks return true when no row matches, so inserts run on true
 * while updates, deletes and lookups run on false. State changes are also broadcast as
 * DOWNLOAD_FILE_STATE_INFO_ACTION intents and passed to SearchResultManager before the database is
 * touched.
 */
package com.pelrelin.app.database;

import android.content.Context;
import android.content.Intent;

import com.pelrelin.app.base.DownloadTask;

import share.system.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class FileDownloadDao {
    private Context context;
    private ManageDatabase database;
    /**
     * Gets each state change through updateDownloadState, alongside the broadcast.
     */
    private SearchResultManager searchResultManager;

    public FileDownloadDao(Context context) {
        this.context = context;
        this.database = ManageDatabase.getInstance(context);
        this.searchResultManager = new SearchResultManager(this.context);
    }

    // True when no tabel_filedown row has this url.
    private boolean isNewDownloadData(String str) {
        boolean z;
        Logger.log(getClass(), "isNewDownLoadData");
        ReadOperation operation = new CheckNewDownloadTask(str);
        this.database.runRead(operation);
        if (operation.result != null) {
            z = ((Boolean) operation.result).booleanValue();
        } else {
            z = true;
        }
        return z;
    }

    /**
     * Deletes the url's tabel_filedown rows only when the check finds at least one.
     */
    public final void delDownloadData(String str) {
        if (!isNewDownloadData(str)) {
            Logger.log(getClass(), "delDownLoadData");
            this.database.runWrite(new DeleteDownloadTask(str));
        }
    }

    /**
     * Resets state to 0 for listeners and search results even when no record exists, then removes
     * the rows of both tables for the url if its tabel_file row is present.
     */
    public final void delDownLoad(String str) {
        this.context.sendBroadcast(new Intent("DOWNLOAD_FILE_STATE_INFO_ACTION").putExtra("file_url", str).putExtra("file_state", 0));
        this.searchResultManager.updateDownloadState(str, 0);
        if (!isFileExists(str)) {
            Logger.log(getClass(), "delDownLoad");
            this.database.runWrite(new DeleteDownloadRecordTask(str));
            delDownloadData(str);
        }
    }

    /**
     * Clears positions first through ClearDownloadPositionsAction, then every tabel_file row, as
     * two separate writes.
     */
    public final void clearDownLoadData() {
        Logger.log(getClass(), "delDownLoadData");
        this.database.runWrite(new ClearDownloadPositionsAction(this));
        this.database.runWrite(new ClearFileTableTask());
    }

    /**
     * Inserts a tabel_file row only when none has this url, so calling it twice for one task
     * leaves a single record.
     */
    public final void initFile(DownloadTask downloadTask) {
        Logger.log(getClass(), "initFile");
        if (isFileExists(downloadTask.url)) {
            this.database.runWrite(new InsertDownloadFileTask(downloadTask));
        }
        Logger.log(getClass(), "initFile end");
    }

    /**
     * Broadcast and search-result update happen for any url; the row update runs only when a
     * tabel_file row exists for it.
     */
    public final void updateFileState(String str, int i) {
        Logger.log(getClass(), "updateFileState");
        this.context.sendBroadcast(new Intent("DOWNLOAD_FILE_STATE_INFO_ACTION").putExtra("file_url", str).putExtra("file_state", i));
        this.searchResultManager.updateDownloadState(str, i);
        if (!isFileExists(str)) {
            this.database.runWrite(new UpdateFileStateTask(str, i));
        }
        Logger.log(getClass(), "updateFileState end");
    }

    public final void updateFileSize(String str, long j) {
        Logger.log(getClass(), "updateFileSize");
        // Sizes of zero or less are ignored, e.g. a reported length of -1 leaves the stored size
        // untouched.
        if (j > 0) {
            this.database.runWrite(new UpdateFileSizeAction(this, str, j));
        }
    }

    public final void initData(String str, Map map) {
        Logger.log(getClass(), "initNewDownLoadData");
        // Writes the initial position map only when tabel_filedown has no row for the url; later
        // progress goes through updateData.
        if (isNewDownloadData(str)) {
            this.database.runWrite(new InsertDownloadPositionsAction(this, map, str));
        }
    }

    public final void updateData(String str, Map map) {
        this.database.runWrite(new UpdateDownloadPositionsAction(this, map, str));
    }

    /**
     * str is the url and str2 the path: rows sharing that path are counted only when the url
     * itself has no tabel_file row, otherwise 0 is returned.
     */
    public final int getSamePathNum(String str, String str2) {
        Logger.log(getClass(), "getSamePathNum");
        if (isFileExists(str)) {
            ReadOperation operation = new CountSamePathTask(str2);
            this.database.runRead(operation);
            if (operation.result != null) {
                return ((Integer) operation.result).intValue();
            }
        }
        return 0;
    }

    public final Map getData(String str) {
        Logger.log(getClass(), "getData");
        ReadOperation operation = new QueryDownloadPositionsTask(str);
        this.database.runRead(operation);
        // The map keys thread ids to positions, as built by QueryDownloadPositionsTask; an unset
        // result becomes an empty map.
        return operation.result != null ? (Map) operation.result : new HashMap();
    }

    public final int getFileCurSize(String str) {
        Logger.log(getClass(), "getFileCurSize");
        ReadOperation operation = new PositionByUrlQuery(this, str);
        this.database.runRead(operation);
        if (operation.result != null) {
            return ((Integer) operation.result).intValue();
        }
        return 0;
    }

    /**
     * Returns the result of UrlByNameSizeQuery as is, so null when that query sets nothing.
     */
    public final String findSavedPath(String str, long j) {
        ReadOperation operation = new UrlByNameSizeQuery(this, str, j);
        this.database.runRead(operation);
        return (String) operation.result;
    }

    public final ArrayList getAllFile() {
        ReadOperation operation = new QueryAllDownloadsTask();
        this.database.runRead(operation);
        return operation.result != null ? (ArrayList) operation.result : new ArrayList();
    }

    /**
     * Counts records whose state is not 40; 0 when the read leaves no result.
     */
    public final int countFiles() {
        ReadOperation operation = new CountUnfinishedTask();
        this.database.runRead(operation);
        if (operation.result != null) {
            return ((Integer) operation.result).intValue();
        }
        return 0;
    }

    public final long getFileSize(String str) {
        Logger.log(getClass(), "getFileSize");
        ReadOperation operation = new SizeByUrlQuery(this, str);
        this.database.runRead(operation);
        if (operation.result != null) {
            return ((Long) operation.result).longValue();
        }
        return 0;
    }

    // True when no tabel_file row has this url.
    public final boolean isFileExists(String str) {
        boolean z;
        ReadOperation operation = new CheckDownloadExistsTask(str);
        this.database.runRead(operation);
        if (operation.result != null) {
            z = ((Boolean) operation.result).booleanValue();
        } else {
            z = true;
        }
        return z;
    }

    /**
     * -1 means no tabel_file row matched; getFileInfo treats any id above 0 as an existing record.
     */
    public final int getFileUid(String str) {
        Logger.log(getClass(), "getFileUid");
        ReadOperation operation = new QueryFileUidTask(str);
        this.database.runRead(operation);
        if (operation.result != null) {
            return ((Integer) operation.result).intValue();
        }
        return -1;
    }

    public final String getFilePath(String str) {
        Logger.log(getClass(), "getFilePath");
        // Queries the path only when a row exists; otherwise, or if the path lookup sets nothing,
        // returns an empty string.
        if (!isFileExists(str)) {
            ReadOperation operation = new QueryFilePathTask(str);
            this.database.runRead(operation);
            if (operation.result != null) {
                return (String) operation.result;
            }
        }
        return "";
    }

    public final DownloadTask getFileInfo(String str) {
        // Returns null when the id lookup fails (-1); past that, QueryFileInfoTask sets a
        // DownloadTask, filled in only when it reads the row.
        if (getFileUid(str) > 0) {
            Logger.log(getClass(), "getFileInfo");
            ReadOperation operation = new QueryFileInfoTask(str);
            this.database.runRead(operation);
            return operation.result != null ? (DownloadTask) operation.result : new DownloadTask();
        }
        return null;
    }
}
