/*
 * Filters the gallery list as the search field changes. Each edit re-reads the trimmed field text.
 * An empty query asks the folder's handler, with message 0, to restore the normal view. A
 * non-empty query builds a fresh adapter over the search matches.
 */
package com.pelrelin.app;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.pelrelin.app.adapter.FileListAdapter;
import com.pelrelin.app.base.AccountInfo;

import java.util.ArrayList;

import share.system.Logger;

final class SearchTextWatcher implements TextWatcher {

    final GalleryFolder folder;

	 SearchTextWatcher(GalleryFolder galleryFolder){
			this.folder = galleryFolder;
		}
	
	@Override
	public final void beforeTextChanged(CharSequence s, int start,
			int count, int after) {
		
	}

	@Override
	public final void onTextChanged(CharSequence s, int start,
			int before, int count) {
		String fileName;
		// This reads the field itself rather than s, so a query made only of spaces counts as
		// empty.
		fileName = folder.searchEdit.getText().toString().trim();
		Logger.log(GalleryFolder.class,"onTextChanged:"+fileName);
		if(TextUtils.isEmpty(fileName)){
			folder.handler.sendEmptyMessage(0);
			return;
		}
		
		ArrayList<AccountInfo> list = new ArrayList<AccountInfo>();
		GalleryFolder.searchFiles(folder, fileName, list);
		folder.adapter = new FileListAdapter(folder.activity, list, folder.listView, folder);
		folder.listView.setAdapter(folder.adapter); 
		folder.adapter.notifyDataSetChanged();
	}

	@Override
	public final void afterTextChanged(Editable s) {
		
	}

}
