/*
 * AsyncTask that refreshes the folder's month label map. It loads the local month cache, then
 * fetches the month list from the server, and a non-empty result is stored in the classify manager
 * and in folder.monthMap. onPostExecute sends handler message 0 for a non-empty map and 1
 * otherwise.
 */
package com.pelrelin.app;

import android.os.AsyncTask;
import android.view.View;

import com.pelrelin.app.connection.HttpRequest;

import java.util.LinkedHashMap;

public final class LabelLoadTask extends AsyncTask
{

	private boolean cancelled;
	final GalleryFolder folder;

	public LabelLoadTask(GalleryFolder galleryfolder)
	{
		super();
		cancelled = false;
		folder = galleryfolder;
	}

	private LinkedHashMap loadLabelMap()
	{
		GalleryFolder.loadLocalMonthCache(folder);
		LinkedHashMap linkedhashmap;
		try
		{
			linkedhashmap = HttpRequest.getGalleryMonthList(folder.activity);
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
			// Any failure becomes a null map, which onPostExecute reports as message 1.
			linkedhashmap = null;
		}
		if (linkedhashmap != null && linkedhashmap.size() > 0)
		{
			folder.classifyManager.setLabelMap(linkedhashmap);
		}
		return linkedhashmap;
	}

	@Override
	protected final Object doInBackground(Object aobj[])
	{
		return loadLabelMap();
	}

	@Override
	protected final void onCancelled()
	{
		cancelled = true;
		folder.pullRefresh.onRefreshComplete();
	}

	@Override
	protected final void onPostExecute(Object obj)
	{
		obj = (LinkedHashMap) obj;
		if (!cancelled)
		{
			if (obj != null && ((LinkedHashMap) (obj)).size() > 0)
			{
				folder.monthMap = ((LinkedHashMap) (obj));
				folder.mergeDownloadInfo();
				folder.handler.sendEmptyMessage(0);
			} else
			{
				folder.handler.sendEmptyMessage(1);
			}
			folder.pullRefresh.onRefreshComplete();
		}
	}

	/**
	 * The progress bar replaces the list and the empty view only while no files are shown, so a
	 * refresh over existing content keeps that content visible.
	 */
	@Override
	protected final void onPreExecute()
	{
		if (folder.fileList == null || folder.fileList.size() == 0)
		{
			folder.progressBar.setVisibility(View.VISIBLE);
			folder.noFolderView.setVisibility(View.GONE);
			folder.pullRefresh.setVisibility(View.GONE);
		}
		super.onPreExecute();
	}
}
