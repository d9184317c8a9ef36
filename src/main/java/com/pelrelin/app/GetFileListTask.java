/*
 * Loads the directory listing for fileList.path in the background, showing the local cache first
 * and then replacing it with the server's list. onPreExecute shows a progress dialog only when no
 * list is loaded yet. doInBackground posts handler message 1 after a non-empty cache load, fetches
 * from the server and keeps the cache in step with the result, storing errors in
 * fileList.errorMessage and posting them as message 7. onPostExecute then installs the new list or
 * refreshes the empty state, and both it and onCancelled post message 6 and end the
 * pull-to-refresh.
 */
package com.pelrelin.app;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.common.ServerException;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

import share.system.Logger;

final class GetFileListTask extends AsyncTask
{
    private GetFileListTask(FileList filelist)
    {
        super();
        fileList = filelist;
    }
    
    protected final Object doInBackground(Object aobj[])
    {
        Logger.log(FileList.class, "GetFileListTask---doInBackground");
        // The cache is read only when nothing is in memory, so a refresh of a list already shown
        // goes straight to the server.
        if(fileList.fileList == null || fileList.fileList.size() == 0)
        {
            FileList.loadFileListFromCache(fileList, fileList.path);
			if(fileList.fileList.size() > 0)
			{
				fileList.restoreCachedInfo();
				fileList.sendHandlerMessage(1, null);
			}
        }
        
		try
		{
			ArrayList filelist;
			 filelist = HttpRequest.getFileList(fileList.context, fileList.path, "", 0, -1);// 云端获取文件列表
			if(filelist != null)
			{
				Logger.log(FileList.class, (new StringBuilder()).append("doInBackground filelist.size:").append(filelist.size()).toString());
				// A non-empty server list overwrites the cache; an empty one clears the cached
				// rows if entries were showing, so they do not come back on the next cache load.
				if(filelist.size() > 0)
					FileList.saveFileListCache(fileList, filelist, fileList.path);
				else
				{
					if(fileList.fileList != null && fileList.fileList.size() > 0)
						fileList.fileListDb.clearFileList(fileList.path);
					// A non-null empty list is returned so onPostExecute installs an empty listing
					// instead of taking the failure path.
					filelist = new ArrayList();
				}
				return filelist;
                } else
                {
                    fileList.errorMessage = fileList.getString(R.string.filelist_get_root_dir_failed);
                    return null;
                }
        } catch (ConnectTimeoutException connecttimeoutexception) {
            fileList.errorMessage = fileList.getString(R.string.alt_responce_timeout);
            return null;
        } catch (SocketTimeoutException sockettimeoutexception) {
            fileList.errorMessage = fileList.getString(R.string.alt_responce_timeout);
            return null;
        } catch (HttpHostConnectException httphostconnectexception) {
            fileList.errorMessage = fileList.context.getString(R.string.alt_responce_timeout);
            return null;
        } catch (HttpException httpexception) {
            fileList.errorMessage = fileList.getString(R.string.alt_httpException);
            return null;
        } catch (ApiException apiexception) {
            fileList.errorMessage = apiexception.getMessage();
            return null;
        } catch(ServerException e) {
        	// ServerException clears errorMessage, so no message 7 is posted, though onPostExecute
        	// still receives null.
        	fileList.errorMessage = null;
			return null;
		} catch (Exception exception) {
            fileList.errorMessage = fileList.getString(R.string.alt_network_unavailable);
            return null;
        } finally {
            // Whatever non-empty text errorMessage holds when doInBackground ends is posted as
            // message 7.
            if(!TextUtils.isEmpty(fileList.errorMessage))
                fileList.sendHandlerMessage(7, fileList.errorMessage);
        }
    }
    protected final void onCancelled()
    {
        fileList.sendHandlerMessage(6, null);
        fileList.pullRefreshView.onRefreshComplete();
        fileList.updateFooterButtons();
    }
    
    protected final void onPostExecute(Object obj)
    {
    	ArrayList arraylist = (ArrayList)obj;
        Logger.log(FileList.class, "GetFileListTask---onPostExecute");
        if(arraylist != null)
        {
            fileList.fileList = arraylist;
            fileList.restoreCachedInfo();
            fileList.updateFooterButtons();
            // The list is kept even while the activity is hidden but is only drawn when it is
            // visible.
            if(fileList.activityVisible)
                FileList.showFileList(fileList);
        } else
        if(fileList.activityVisible)
            fileList.refreshEmptyState();
        fileList.sendHandlerMessage(6, null);
        
        fileList.pullRefreshView.onRefreshComplete();
    }
    
    protected final void onPreExecute()
    {
        Logger.log(FileList.class, "GetFileListTask---onPreExecute");
        if(fileList.fileList == null)
            fileList.showProgressDialog();
        FileList.prepareRefreshAnimation(fileList);
    }

    /**
     * Package-level entry point; the byte argument is ignored and only selects this overload.
     */
    GetFileListTask(FileList filelist, byte byte0)
    {
        this(filelist);        
    }

	final FileList fileList;
}
