/*
 * Runnable that loads one page of the entries under relevantPath inside the backup identified by
 * requestId. It follows the same flow as the root list task. The page starts from the current item
 * count or from 0, items change only through posts to the screen's handler, and results are sent
 * as handler messages 0, 9, 10, 11 and 1.
 */
package com.pelrelin.app;

import android.text.TextUtils;

import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.connection.JsonParser;
import com.pelrelin.app.util.NetworkUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

import share.system.Logger;

/* fetches the contents of a folder inside a cloud backup */
final class CloudBackupSubListTask implements Runnable
{
    final CloudBackupManage backupManage;
    /**
     * Non-empty after a failure, which makes later runs of this object return at once.
     */
    String errorMessage;
    /**
     * Backup id, sent as the quoted request_id value.
     */
    String requestId;
    /**
     * Folder path inside that backup, sent quoted; a null path becomes the text null between
     * quotes.
     */
    String relevantPath;
    /**
     * Becomes true after a response with result 0, after which run() does nothing.
     */
    boolean finished;
    /**
     * True restarts at item 0 and swaps in the parsed list; false appends.
     */
    boolean reload;

    public CloudBackupSubListTask(final CloudBackupManage view, String path, String id, boolean reset)
    {
        super();
        backupManage = view;
        finished = false;
        relevantPath = path;
        requestId = id;
        reload = reset;
    }

    public final void run()
    {
        if (!TextUtils.isEmpty(errorMessage) || finished)
        {
            return;
        }
        final Map params = new HashMap();
        params.put("'name'", "'baidu'");
        params.put("'relevant_path'", "'" + relevantPath + "'");
        params.put("'request_id'", "'" + requestId + "'");
        if (reload == false)
        {
            // For a next page, start equals the rows already held, so 27 rows give start 27 with
            // count 27.
            params.put("'start'", "" + backupManage.items.size());
        }
        else
        {
            params.put("'start'", "0");
        }
        params.put("'count'", "27");
        try
        {
            final String responseResult = HttpRequest.cloudBackupOperate(backupManage.context,
                    "getcopyfilelist", NetworkUtils.buildParams(params));
            Logger.debug(CloudBackupManage.class, "GetSubCloudBackupListThread response:" + responseResult);
            // Unlike the root list task, a reload here keeps the old items until the parsed list
            // is posted.
            final JSONObject jsonObject = new JSONObject(responseResult);
            int result = jsonObject.getInt("result");
            // Any non-zero result leaves finished false and posts no error.
            if (responseResult != null && result == 0)
            {
                finished = true;
                if (!reload)
                {
                    final ArrayList newlist = JsonParser.parseTransferTasks(responseResult);
                    Logger.debug(CloudBackupManage.class, "GetCloudBackupListThread newlist.size:" + newlist.size());
                    if (newlist.size() == 0)
                    {
                        // No new rows: message 10 is sent and items are left as they are.
                        CloudBackupManage.sendHandlerMessage(backupManage, 10, true);
                    }
                    else
                    {
                        // Rows are appended on the handler's thread; that post is made before
                        // message 9.
                        backupManage.handler.post(new Runnable()
                        {
                            public void run()
                            {
                                backupManage.items.addAll(newlist);
                            }
                        });
                        CloudBackupManage.sendHandlerMessage(backupManage, 9, true);
                    }

                }
                else
                {
                    final ArrayList parsed = JsonParser.parseTransferTasks(responseResult);
                    // The whole list is replaced on the handler's thread, and the post is made
                    // before message 0 is sent.
                    backupManage.handler.post(new Runnable()
                    {
                        public void run()
                        {
                            backupManage.items = parsed;
                        }
                    });
                    CloudBackupManage.sendHandlerMessage(backupManage, 0, true);
                }
            }
        }
        catch (ApiException e)
        {
            // 1051 reuses message 1 with no text and 1036 posts 5; neither sets errorMessage, so
            // the finally block sends no second message.
            if (e.getErrorCode() == 1051)
            {
                CloudBackupManage.sendHandlerMessage(backupManage, 1, null);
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
            e.printStackTrace();
        }
        catch (Exception e)
        {
            errorMessage = backupManage.getString(R.string.alt_network_unavailable);
            e.printStackTrace();
        }
        finally
        {
            // A non-reload run always reports 11, whatever the outcome.
            if (!reload)
            {
                CloudBackupManage.sendHandlerMessage(backupManage, 11, null);
            }
            if (!TextUtils.isEmpty(errorMessage))
            {
                CloudBackupManage.sendHandlerMessage(backupManage, 1, errorMessage);
            }
        }
    }
}
