/*
 * Copies the state from a download broadcast onto the matching share item and redraws the share
 * list. An item matches when the broadcast's file URL ends with the item's URL-encoded location.
 */
package com.pelrelin.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

final class ShareDownloadStateReceiver extends BroadcastReceiver {
    final Share share;

    ShareDownloadStateReceiver(Share share) {
        this.share = share;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("DOWNLOAD_FILE_STATE_INFO_ACTION")) {
            String fileUrl = intent.getStringExtra("file_url");
            // Defaults to 0 when the intent has no state extra.
            int fileState = intent.getIntExtra("file_state", 0);
            // The size is read once, before the loop, and items are cast to ShareFileItem as they
            // are read.
            int fileCount=share.shareFiles.size();
            String fName;
            for (int i=0;i<fileCount;i++) {
            	ShareFileItem tmpItem=(ShareFileItem) share.shareFiles.get(i);
            	try{
            		// URLEncoder turns spaces into "+", so they are replaced with "%20" to match
            		// the URL; "a b.txt" becomes "a%20b.txt".
            		fName=URLEncoder.encode(tmpItem.location,"UTF-8").replace("+", "%20");
            	}catch (UnsupportedEncodingException e) {
                    // An item whose location cannot be encoded is skipped instead of ending the
                    // scan.
                    continue;
                }
            	// Empty names are skipped because every URL ends with "". Only the first match is
            	// updated.
            	if(fName.length()>0&&
	            		fileUrl.endsWith(fName)){ //找到下载完成的 文件，设置它的状态 并刷新
	            	// Example: location "/d/a b.txt" encodes to "%2Fd%2Fa%20b.txt", so the URL
	            	// must end with that slash-encoded form.
	            	tmpItem.downloadState = fileState;
	            	if(share.shareAdapter!=null){
	            		share.shareAdapter.notifyDataSetChanged();
	            	}
	            	// With no match, the loop ends with no change and no redraw.
	            	return;
            	}
            }
        }
    }
}
