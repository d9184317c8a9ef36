/*
 * Holds one upload job's paths, parent id, token, status, error code and start time. The
 * constructor also stamps it with the equipment item's key as user name and the current account
 * name. isSameTask compares two jobs field by field to decide whether they are the same upload.
 */
package com.pelrelin.app.upload;

import android.content.Context;

import com.pelrelin.account.store.AccountHelper;
import com.pelrelin.app.base.ItemRecord;
import com.pelrelin.config.EquipmentManager;

public final class UploadRequest
{
	public boolean canceled;
	public String filePath;
    public String fileName;
    public String targetDir;
    public String parentId;
    public String token;
    public int status;
    public int errorCode;
    public String userName; // part of the task's identity
    public String accountId;
    public long startTime;

    public UploadRequest()
    {
    }

    public UploadRequest(Context context, String filepath, String filename, String targetdir, String parentid, String token)
    {
        this.filePath = filepath;
        this.fileName = filename;
        this.targetDir = targetdir;
        this.parentId = parentid;
        this.token    = token;
        // Only this constructor starts status at 1 and errorCode at -1; the no-argument
        // constructor leaves both at 0 and the other fields null.
        this.status   = 1;
        this.errorCode = -1;
		this.startTime = System.currentTimeMillis();
        // The new instance is discarded; only its construction with the context happens before the
        // static lookup below.
        new EquipmentManager(context);
        ItemRecord item = EquipmentManager.getEquipment();
        // When no equipment item is found, userName stays null.
        if(null!=item)
        {
        	this.userName = item.key;
        }
		this.accountId = AccountHelper.getInstance(context).getAccountName();
    }

	public final boolean isSameTask(UploadRequest taskReq)
    {
        if (taskReq == null) return false;
        // A null filePath on the other request matches any path, while the remaining fields are
        // compared with equals on the argument's value.
        if (taskReq.filePath != null && !taskReq.filePath.equals(this.filePath)) return false;
        if (!taskReq.parentId.equals(this.parentId)) return false;
        if (!taskReq.fileName.equals(this.fileName)) return false;
        if (!taskReq.targetDir.equals(this.targetDir)) return false;
        // A request without a user name never matches, even another one whose user name is also
        // null.
        if (taskReq.userName == null) return false;
        if (!taskReq.userName.equals(this.userName)) return false;
        if (!taskReq.accountId.equals(this.accountId)) return false;
		return true;
    }
}
