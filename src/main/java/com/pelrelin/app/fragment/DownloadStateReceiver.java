/*
 * Updates one shared-file row's download state when a DOWNLOAD_FILE_STATE_INFO_ACTION broadcast
 * arrives, then refreshes ShareListFragment's adapter if one exists.
 */
package com.pelrelin.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelrelin.app.ShareFileItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

final class DownloadStateReceiver extends BroadcastReceiver {
    final ShareListFragment owner;

    DownloadStateReceiver(ShareListFragment shareListFragment) {
        super();
        owner = shareListFragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("DOWNLOAD_FILE_STATE_INFO_ACTION")) {
            String fileUrl = intent.getStringExtra("file_url");
            int iState = intent.getIntExtra("file_state", 0);
            // Each item is matched by URL-encoding its name, with + turned into %20, and checking
            // that file_url ends with the result. For example, "a b.jpg" becomes "a%20b.jpg". Only
            // the first match is updated, and a missing file_state counts as 0.
            for(int i=0, size= owner.items.size(); i<size; ++i) {
                ShareFileItem item = owner.items.get(i);
                String path = "";
                try {
                    path = URLEncoder.encode(item.name, "UTF-8").replace("+", "%20");
                } catch (UnsupportedEncodingException e) {
                    continue;
                }
                if(path.length() > 0 && fileUrl.endsWith(path)) {
                    item.downloadState = iState;
                    if(owner.adapter != null) {
                        owner.adapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }
}
