/*
 * Dialog button listener that cancels a large-file step on a FileList: it sends the list message
 * 13 and then closes the dialog.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class LargeFileCancelListener implements DialogInterface.OnClickListener
{
	/**
	 * The list that receives message 13; it is set once in the constructor.
	 */
	final FileList fileList;
	
    LargeFileCancelListener(FileList fileList)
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
