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
            if(fileList.fileItems != null)
            {
                for(int j = 0; j < fileList.fileItems.size(); j++)
                {
                    FileEntry fileentry = (FileEntry)fileList.fileItems.get(j);
                    if(fileentry.url != null && fileentry.url.equals(s1))
                    {
                        ((FileEntry)fileList.fileItems.get(j)).fileState = i;
                        fileList.adapter.notifyItemChanged(j);
                        return;
                    }
                }

            }
        }
    }
}
