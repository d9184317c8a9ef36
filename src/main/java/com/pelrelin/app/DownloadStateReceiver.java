package com.pelrelin.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DownloadStateReceiver extends BroadcastReceiver
{
	final FileList fileList; 
	
    DownloadStateReceiver(FileList filelist)
    {
        super();
    	fileList = filelist;
    }

    /**
     * Updates the first entry whose url matches the broadcast and redraws only that row; unmatched
     * urls are ignored.
     */
    public final void onReceive(Context context, Intent intent)
    {
        String s = intent.getAction();
        if(s.equals("DOWNLOAD_FILE_STATE_INFO_ACTION"))
        {
            String s1 = intent.getStringExtra("file_url");
            // A missing state extra reads as 0.
            int i = intent.getIntExtra("file_state", 0);
            if(fileList.fileList != null)
            {
                for(int j = 0; j < fileList.fileList.size(); j++)
                {
                    FileEntry fileentry = (FileEntry)fileList.fileList.get(j);
                    if(fileentry.downloadUrl != null && fileentry.downloadUrl.equals(s1))
                    {
                        ((FileEntry)fileList.fileList.get(j)).favoriteState = i;
                        fileList.fileAdapter.refreshItemView(j);
                        return;
                    }
                }

            }
        }
    }
}
