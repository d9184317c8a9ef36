/*
 * Runnable that asks the cloud service to back up local files, either the one row at position or,
 * for -1, every selected path. It reports through the backup screen's handler. Full success posts
 * message 2, and a partial result posts 8 with a formatted success and failure count. API codes
 * 1051 and 1036 post 4 and 5, and other failures post 3 with the error text from the finally
 * block.
 */
package com.pelrelin.app;

import android.text.TextUtils;

import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.util.NetworkUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

import share.system.Logger;

/* backs up files to the cloud */
final class CloudBackupUploadTask implements Runnable
{
    /*
     * The request params look like this:
     * {'name':'baidu','path':['...']}
     */

    String errorMessage;
    /**
     * Starts false; when true, run() returns before sending anything.
     */
    boolean cancelled;
    /**
     * Row index into the screen's items, or -1 for all selected rows.
     */
    int position;

    final CloudBackupManage backupManage;

    public CloudBackupUploadTask(final CloudBackupManage view, int pos)
    {
        super();
        backupManage = view;
        cancelled = false;
        position = pos;
    }

    public final void run()
    {
        if (!TextUtils.isEmpty(errorMessage) || cancelled)
        {
            return;
        }
        final Map params = new HashMap();
        params.put("'name'", "'baidu'");
        // position -1 means all selected items
        if (position == -1)
        {
            params.put("'path'", CloudBackupManage.joinSelectedUris(backupManage));
        }
        else
        {
            // A single row's local path is sent as a one-element quoted list, for example
            // ['/x/y'].
            params.put("'path'", "['" + ((CloudFile) backupManage.items.get(position)).localPath + "']");
        }
        try
        {
            final String responseResult = HttpRequest.cloudBackupOperate(backupManage.context,
                    "cloudupload", NetworkUtils.buildParams(params));
            Logger.debug(CloudBackupManage.class, "CloudBackupFileThread response:" + responseResult);
            // An empty or null response posts nothing, and since no error is set, the finally
            // block posts nothing either.
            if (!TextUtils.isEmpty(responseResult))
            {
                final JSONObject jsonObject = new JSONObject(responseResult);
                int result = jsonObject.getInt("result");
                if (result == 0)
                {
                    // Without a success array the call counts as full success.
                    if (jsonObject.has("success"))
                    {
                        int successCount = jsonObject.getJSONArray("success").length();
                        // For one row with at least one success, this goes straight to message 2.
                        if (position == -1 || successCount <= 0)
                        {
                            // The expected count is the selection size for -1, else 1. For
                            // example, 5 selected with 3 successes and 2 failures posts 8 with 3
                            // and 2, while a single row with 0 successes always posts 8.
                            if (successCount < (position == -1 ? backupManage.selectedItems.size() : 1))
                            {
                                // The failed array must be present here; if it is missing, the
                                // JSONException handler sets the fixed parse message instead.
                                int failedCount = jsonObject.getJSONArray("failed").length();
                                final String temp = String.format(backupManage.getString(R.string.cloud_backup_again_partial_sucess_by_toast), successCount, failedCount);
                                CloudBackupManage.sendHandlerMessage(backupManage, 8, temp);
                            }
                            else
                            {
                                CloudBackupManage.sendHandlerMessage(backupManage, 2, null);
                            }
                        }
                        else
                        {
                            CloudBackupManage.sendHandlerMessage(backupManage, 2, null);
                        }
                    }
                    else
                    {
                        CloudBackupManage.sendHandlerMessage(backupManage, 2, null);
                    }
                }
            }
        }
        catch (ApiException e)
        {
            e.printStackTrace();
            // Other API codes get the fixed backup-failed string rather than the exception's
            // message.
            if (e.getErrorCode() == 1051)
            {
                CloudBackupManage.sendHandlerMessage(backupManage, 4, null);
            }
            else if (e.getErrorCode() == 1036)
            {
                CloudBackupManage.sendHandlerMessage(backupManage, 5, null);
            }
            else
            {
                errorMessage = backupManage.getString(R.string.cloud_backup_again_fail_by_toast);
            }
        }
        catch (ConnectTimeoutException e)
        {
            errorMessage = backupManage.getString(R.string.alt_responce_timeout);
            e.printStackTrace();
        }
        catch (SocketTimeoutException e)
        {
            errorMessage = backupManage.getString(R.string.alt_responce_timeout);
            e.printStackTrace();
        }
        catch (JSONException e)
        {
            // Fixed literal message used when the body is not valid JSON or lacks an int result.
            errorMessage = "json \u89e3\u6790\u9519\u8bef!";
            e.printStackTrace();
        }
        catch (IOException e)
        {
            errorMessage = backupManage.getString(R.string.alt_network_unavailable);
        }
        catch (Exception e)
        {
            errorMessage = backupManage.getString(R.string.alt_network_unavailable);
            e.printStackTrace();
        }
        finally
        {
            // Every path that set errorMessage ends here as message 3.
            if (!TextUtils.isEmpty(errorMessage))
            {
                CloudBackupManage.sendHandlerMessage(backupManage, 3, errorMessage);
            }
        }
    }
}
