/*
 * Dialog button handler that opens the CloudAccountManager activity from the file list and then
 * dismisses the clicked dialog, whichever button was pressed.
 */
package com.pelrelin.app;

import android.content.DialogInterface;
import android.content.Intent;

final class OpenAccountManagerListener implements DialogInterface.OnClickListener
{
	final FileList fileList;
	
    OpenAccountManagerListener(FileList fileList)
    {
    	this.fileList = fileList;
    }
    
    public final void onClick(DialogInterface dialog, int which)
    {
        Intent intent = new Intent();
        intent.setClass(fileList.context, CloudAccountManager.class);
        fileList.startActivity(intent);
        dialog.dismiss();
    }
}
