/*
 * Background loader for the disk list shown by Files. On the first run it shows cached disks right
 * away. It then fetches the folder list and the per-disk space info over HTTP, merges the two,
 * saves the merge to the cache and hands it to the UI thread. onPreExecute shows a spinner only
 * while no list exists yet, doInBackground runs loadFileList, and onPostExecute or onCancelled
 * hides the spinner and ends the pull-to-refresh. Failures put a status text in
 * files.currentFolder.
 */
package com.pelrelin.app;

import android.os.AsyncTask;
import android.view.View;

import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.common.ServerException;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

public final class FileListLoadTask extends AsyncTask<Object, Void, ArrayList>{

    final Files files;

    public FileListLoadTask(Files files) {
        this.files = files;
    }

    /**
     * Returns the merged list on success, a fresh empty list when the server lists no folders, and
     * null when either request returns null. After an exception it returns whatever diskSpaceList
     * held at that point, which is null unless the space info had already arrived.
     */
    private ArrayList loadFileList() {
        boolean fileListLoaded = false;
        // a server error leaves without the failure message below
        boolean serverError = false;
        // Runs only on the first load, while diskList is unset. loadDiskListFromCache must leave diskList
        // non-null, or size() throws.
        if (files.diskList == null) {
            Files.loadDiskListFromCache(files);
            if (files.diskList.size() > 0) {
                Files.sendLocalMessage(files, 4, null);
                // refreshPending is set before message 6 goes out, so onPostExecute will not post
                // message 6 again for the same single-disk list.
                if(files.autoRefresh && files.diskList.size() == 1 && !files.refreshPending){    
                    Files.setRefreshPending(files, true);
                    Files.sendLocalMessage(files, 6, null);
                }
            }
        }
        
        ArrayList folderList = null;
        ArrayList diskSpaceList = null;
        try {
            folderList = HttpRequest.getFolderList(files.parentContext);
            if (folderList==null) {
                files.currentFolder = files.getString(R.string.file_get_root_failed);
                return null;
            }
            
            // No folders means the space request is skipped; onPostExecute then sees an empty
            // result and keeps the old diskList.
            if (folderList.size() <= 0) {
                diskSpaceList = new ArrayList();
                return diskSpaceList;
            } else {
                diskSpaceList = HttpRequest.getAllDiskSpaceInfoList(files.parentContext);
                fileListLoaded = true;
            }

            if(diskSpaceList != null){
                Files.sendLocalMessage(files, 5, null);
                // Saving the merged list lets the next first load show it from the cache before
                // the network answers.
                ArrayList returnResult = files.mergeDiskItems(folderList, diskSpaceList);
                Files.saveDiskListToCache(files, returnResult);
                return returnResult;
            } else {
                fileListLoaded = false;
                files.currentFolder = files.getString(R.string.get_disk_space_failed);
                return null;
            }
        } catch (ConnectTimeoutException e) {
            // This and the next three catches all report the same timeout text; ApiException below
            // supplies its own message text instead.
            files.currentFolder = files.getString(R.string.alt_responce_timeout);
            return diskSpaceList;
        } catch (SocketTimeoutException e) {
            files.currentFolder = files.getString(R.string.alt_responce_timeout);
            return diskSpaceList;
        } catch (HttpHostConnectException e) {
            files.currentFolder = files.getString(R.string.alt_responce_timeout);   
            return diskSpaceList;
        } catch (HttpException e) {
            files.currentFolder = files.getString(R.string.alt_responce_timeout); 
            return diskSpaceList;
        } catch (ApiException e) {
            files.currentFolder = e.getMessage(); 
            return diskSpaceList;
        } catch (ServerException e) {
            // A ServerException clears currentFolder and, through serverError, also suppresses
            // message 0 in the finally block.
            serverError = true;
            files.currentFolder = null;
            return diskSpaceList;
        } catch (Exception e) {
            e.printStackTrace();
            files.currentFolder = files.getString(R.string.alt_network_unavailable);
            return diskSpaceList;
        }
        finally {
            // Message 0 follows every exit without a loaded list, including the empty-folder
            // return and a null space response, but never a ServerException.
            if (!fileListLoaded && !serverError) {
                Files.sendLocalMessage(files, 0, null);
            }
        }
        
    }
    @Override
    protected final ArrayList doInBackground(Object... params) {
        return loadFileList();
    }
    
    @Override 
    protected final void onPreExecute(){
        Files.sendAppMessage(files, 74, null);
        // Only a first load swaps the empty-folder view for the spinner; a refresh over a list
        // already shown keeps that list visible.
        if (files.diskList == null) {
            files.noFolderLayout.setVisibility(View.INVISIBLE);
            files.progressLayout.setVisibility(View.VISIBLE);
        }
    }
    
    @Override 
    protected final void onPostExecute(ArrayList result) {
        files.progressLayout.setVisibility(View.INVISIBLE);
        // A null or empty result keeps the previous diskList on screen.
        if (result != null && result.size() > 0) {
            files.diskList = result;
            Files.showDiskList(files);
            // autoRefresh is cleared after the first completed load, whether or not that load
            // returned data.
            if(files.autoRefresh){    
                Files.setAutoRefresh(files, false);
                if(files.diskList.size() == 1 && !files.refreshPending){
                    Files.setRefreshPending(files, true);
                    Files.sendLocalMessage(files, 6, null);
                }
            }
         } else if(files.autoRefresh){
             files.updateListState();
             Files.setAutoRefresh(files, false);
         }
        // Message 52 and onRefreshComplete run on every completion, so the refresh view is told to
        // finish even when nothing loaded.
        Files.sendAppMessage(files, 52, null);
        files.refreshView.onRefreshComplete();
    }
    
    @Override 
    protected final void onCancelled() {
        // Cancellation redraws the existing diskList and finishes the refresh, leaving autoRefresh
        // as it was.
        files.progressLayout.setVisibility(View.INVISIBLE);
        Files.showDiskList(files);
        Files.sendAppMessage(files, 52, null);
        files.refreshView.onRefreshComplete();
    }
}
