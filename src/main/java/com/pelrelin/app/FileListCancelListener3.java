package com.pelrelin.app;

import android.content.DialogInterface;

final class FileListCancelListener3 implements DialogInterface.OnClickListener
{
	final FileList fileList;
	
    FileListCancelListener3(FileList fileList)
    {
    	this.fileList = fileList;
    }
    
    /**
     * Message 13 goes to the list first; the dialog is dismissed afterwards.
     */
    public final void onClick(DialogInterface dialog, int which)
    {
        fileList.sendHandlerMessage(13, null);
        dialog.dismiss();
    }
}
