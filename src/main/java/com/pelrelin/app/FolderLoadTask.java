/*
 * AsyncTask that loads the folder list for one list type in two stages. It first shows cached rows
 * from the local gallery database, then fetches the list from the server, writes it back to the
 * cache and returns it to onPostExecute. A non-empty result becomes folder.fileList, is merged
 * with download info and triggers handler message 0; an empty or null result triggers message 1.
 * An error is first posted with its text through GalleryFolder.sendListMessage as message 1, and
 * the null result then reaches onPostExecute.
 */
package com.pelrelin.app;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.database.GalleryDbHelper;
import com.pelrelin.common.ServerException;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

public final class FolderLoadTask extends AsyncTask
{
    private boolean cancelled = false;

    final GalleryFolder folder;
    /**
     * Chooses which list is read from the cache, requested from the server and replaced in the
     * cache.
     */
    private int listType;

    public FolderLoadTask(GalleryFolder galleryfolder, int i)
    {
        super();
        folder = galleryfolder;
        listType = i;
    }

    /**
     * Returns null when cancelled or when any error text is set. In the error case the text is
     * posted to the folder as message 1 instead.
     */
    private ArrayList loadFolderList()
    {
        // Set by the catch blocks; any text aborts this load in the finally block.
        String errorText = "";
        // Cached rows are read on the background thread before any network work, so the screen can
        // fill even if the request fails later.
        final ArrayList arraylist = GalleryDbHelper.loadGalleries(folder.cacheDbHelper, listType);
        // The shown list is cleared and swapped on the UI thread, where its adapter reads it, and
        // the adapter is told at once.
        folder.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (folder.fileList != null && folder.fileList.size() > 0)
                {
                    folder.fileList.clear();
                    if (folder.adapter != null)
                    {
                        folder.adapter.notifyDataSetChanged();
                    }
                }
                folder.fileList = arraylist;
                if (folder.fileList != null && folder.fileList.size() > 0)
                {
                    folder.handler.sendEmptyMessage(0);
                }
            }
        });
        // Starts as an empty list, so a ServerException, which sets no text, still returns an
        // empty list and onPostExecute sends message 1.
        List list = new ArrayList();
        try
        {
            list = HttpRequest.getGalleryFolderList(folder, listType);
            if (cancelled)
            {
                return null;
            }
            if (list != null && list.size() >= 0)
            {
                // The server result replaces the cached rows for this type, so the cache stage of
                // the next load shows it.
                GalleryDbHelper.replaceGalleries(folder.cacheDbHelper, list, listType, folder);
            }
        }
        catch (ConnectTimeoutException connecttimeoutexception)
        {
            errorText = folder.getString(R.string.alt_responce_timeout);
        }
        catch (SocketTimeoutException sockettimeoutexception)
        {
            errorText = folder.getString(R.string.alt_responce_timeout);
        }
        catch (HttpHostConnectException httphostconnectexception)
        {
            errorText = folder.activity.getString(R.string.alt_responce_timeout);
        }
        catch (HttpException httpexception)
        {
            errorText = folder.getString(R.string.alt_httpException);
        }
        catch (ApiException apiexception)
        {
            errorText = apiexception.getMessage();
        }
        catch (ServerException serverexception)
        {
            errorText = null;
        }
        catch (Exception exception)
        {
            errorText = folder.getString(R.string.alt_network_unavailable);
        }
        finally
        {
            // Any error message discards the result and is shown instead
            if (!TextUtils.isEmpty(errorText))
            {
                GalleryFolder.sendListMessage(folder, 1, errorText);
                return null;
            }
        }
        return (ArrayList) list;
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        return loadFolderList();
    }

    /**
     * AsyncTask does not call onPostExecute for a cancelled task, so the refresh indicator is
     * finished here instead.
     */
    @Override
    protected final void onCancelled()
    {
        cancelled = false;
        folder.pullRefresh.onRefreshComplete();
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        obj = (ArrayList)obj;
        if (!cancelled)
        {
            if (obj != null && ((ArrayList) (obj)).size() > 0)
            {
                // The server list replaces the cached list that the UI-thread runnable installed
                // earlier.
                folder.fileList = ((ArrayList) (obj));
                folder.mergeDownloadInfo();
                folder.handler.sendEmptyMessage(0);
            } else
            {
                folder.handler.sendEmptyMessage(1);
            }
            folder.pullRefresh.onRefreshComplete();
        }
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
    }
}
