/*
 * Loads one page of classified folder items in the background and hands the result to the gallery
 * folder's UI. onPreExecute shows the progress bar only when nothing is listed yet. doInBackground
 * requests local file classification and then fetches the server list. onPostExecute swaps in a
 * non-empty list and signals the handler. The cancelled flag keeps a late result from touching the
 * folder after cancellation.
 */
package com.pelrelin.app;

import android.os.AsyncTask;
import android.view.View;

import com.pelrelin.app.connection.HttpRequest;

import java.util.ArrayList;

public final class LoadListTask extends AsyncTask {
	final GalleryFolder folder;
	boolean cancelled = false;
	int pageIndex;
	String keyword;
	
	public LoadListTask(GalleryFolder galleryFolder, int page, String keyword){
		this.folder = galleryFolder;
		this.pageIndex = page;
		this.keyword = keyword;
	}
	
	private ArrayList loadList(){
		GalleryFolder.requestClassifyLocalFiles(folder, pageIndex, keyword);

		ArrayList list = null;
		// A fetch failure is only logged and leaves list null, so the post-execute step reports
		// the empty case with message 1.
		try {
			list = HttpRequest.getClassifyFolderList(folder.activity, pageIndex, keyword);
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		if(list!=null&&list.size()>0){
			folder.classifyManager.classifyList(list);
		}
		return list;
	}
	@Override
	protected final Object doInBackground(Object... params) {
		return loadList();
	}
	
	@Override
	protected final void onCancelled() {
		cancelled = true;
		folder.pullRefresh.onRefreshComplete();
		
	}
	@Override
	protected final void onPostExecute(Object result) {
		ArrayList list = (ArrayList)result;
		if(!cancelled){
			if(list!=null&&list.size()>0){
				folder.fileList = list;
				folder.refreshMonthGrid();
		        folder.handler.sendEmptyMessage(0);
			}else{
				folder.handler.sendEmptyMessage(1);
			}
			folder.pullRefresh.onRefreshComplete();
		}
	}
	@Override
	protected final void onPreExecute() {
		if(folder.fileList==null||folder.fileList.size()==0){
			folder.progressBar.setVisibility(View.VISIBLE);
			folder.noFolderView.setVisibility(View.GONE);
			folder.pullRefresh.setVisibility(View.GONE);
		}
		super.onPreExecute();
	}

	
}
