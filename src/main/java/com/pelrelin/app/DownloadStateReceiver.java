/*
 * Listens for download-state broadcasts and mirrors the reported state into the matching entry of
 * fileList.fileList, redrawing that single row through fileList.fileAdapter; updateRow is static
 * so other lists can reuse it.
 */
package com.pelrelin.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelrelin.app.adapter.RemoteFileListAdapter;

import java.util.List;

final class DownloadStateReceiver extends BroadcastReceiver
{
	final FileList fileList; 
	
    DownloadStateReceiver(FileList filelist)
    {
        super();
    	fileList = filelist;
    }

    public final void onReceive(Context context, Intent intent)
    {
        String s = intent.getAction();
        // Other actions delivered to this receiver are ignored.
        if(s.equals("DOWNLOAD_FILE_STATE_INFO_ACTION"))
        {
            updateRow(intent, fileList.fileList, fileList.fileAdapter);
        }
    }

    /**
     * Updates the first entry whose url matches the broadcast and redraws only that row; unmatched
     * urls are ignored. Also ImageFileList's.
     */
    static void updateRow(Intent intent, List entries, RemoteFileListAdapter adapter)
    {
        String s1 = intent.getStringExtra("file_url");
        // A broadcast without file_state sets the matching entry to state 0.
        int i = intent.getIntExtra("file_state", 0);
        if(entries != null)
        {
            for(int j = 0; j < entries.size(); j++)
            {
                FileEntry fileentry = (FileEntry)entries.get(j);
                // Entries with no downloadUrl are skipped, and a broadcast with no file_url
                // matches nothing because equals(null) is false.
                if(fileentry.downloadUrl != null && fileentry.downloadUrl.equals(s1))
                {
                    fileentry.favoriteState = i;
                    adapter.refreshItemView(j);
                    return;
                }
            }

        }
    }
}
