/*
 * Runnable that asks the cloud service to delete backup records, either the one row at position
 * or, for -1, every selected row. It reports back by posting numbered messages to the backup
 * screen's handler. Only a result of 0 posts message 6 with the position. Failures become an error
 * string that the finally block posts as message 7.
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

/* delete records from cloud backup list */
final class CloudBackupDeleteRecordTask implements Runnable
{
    /*
     * The request params look like this:
     * {'name':'baidu','request_ids':['...']}
     */

    final CloudBackupManage backupManage;
    /**
     * Set on failure and never cleared, so a task that has failed once does nothing if it is run
     * again.
     */
    String errorMessage;
    /**
     * Starts false here; when true, run() returns before building the request.
     */
    boolean cancelled;
    /**
     * Row index in the screen's items, or -1 for the current selection.
     */
    int position;

    public CloudBackupDeleteRecordTask(final CloudBackupManage view, int pos)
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
        if (position != -1)
        {
            // A single id is wrapped as a one-element quoted list, so id abc becomes ['abc'],
            // matching the shape above.
            params.put("'request_ids'", "['" + ((CloudFile) backupManage.items.get(position)).requestId + "']");
        }
        else
        {
            // For -1 the request ids come from the screen's join helper over the current
            // selection.
            params.put("'request_ids'", CloudBackupManage.joinSelectedRequestIds(backupManage));
        }
        try
        {
            final String responseResult = HttpRequest.cloudBackupOperate(backupManage.context,
                    "deleterecord", NetworkUtils.buildParams(params));
            Logger.debug(CloudBackupManage.class, "DeleteBackupRecordThread response:" + responseResult);
            // An empty or null response posts no message at all, not even an error.
            if (!TextUtils.isEmpty(responseResult))
            {
                final JSONObject jsonObject = new JSONObject(responseResult);
                int result = jsonObject.getInt("result");
                if (result == 0)
                {
                    CloudBackupManage.sendHandlerMessage(backupManage, 6, position);
                }
            }
        }
        catch (ApiException e)
        {
            // Error codes 1051 and 1036 post messages 4 and 5 with no error string; any other code
            // posts its exception message as 7.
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
                errorMessage = e.getMessage();
            }
            e.printStackTrace();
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
            // Fixed literal message for a body that is not valid JSON or lacks an int result.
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
            if (!TextUtils.isEmpty(errorMessage))
            {
                CloudBackupManage.sendHandlerMessage(backupManage, 7, errorMessage);
            }
        }
    }
}
