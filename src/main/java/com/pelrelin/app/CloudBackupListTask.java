/*
 * Runnable that fetches one page of the cloud backup list. It either appends after the items
 * already shown or, when reload is set, starts over from item 0. The response is parsed on the
 * worker thread, while every change to the screen's items list is posted to its handler. Outcomes
 * go back as numbered handler messages: 0 after a reload, 9 when a page added rows, 10 when it
 * added none, 11 after each non-reload run that gets past the first check, and 1 for errors.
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

/* refresh cloud backup root list */
final class CloudBackupListTask implements Runnable
{
    final CloudBackupManage backupManage;
    /**
     * Set on failure and never cleared; once it is set, later runs of this task return at once.
     */
    String errorMessage;
    /**
     * Set after a response with result 0, so one task object loads at most one page.
     */
    boolean finished;
    /**
     * True asks for the list from item 0 and replaces items; false appends the next page.
     */
    boolean reload;

    public CloudBackupListTask(final CloudBackupManage view, boolean reset)
    {
        super();
        backupManage = view;
        finished = false;
        reload = false;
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
        // a reload starts from the first item, otherwise the next page is appended
        if (reload == false)
        {
            // The next page starts at the count already held, so 54 loaded items give start 54.
            params.put("'start'", "" + backupManage.items.size());
        }
        else
        {
            params.put("'start'", "0");
        }
        // Page size is fixed at 27 rows.
        params.put("'count'", "27");
        try
        {
            Logger.debug(CloudBackupManage.class, "GetCloudBackupListThread--start");
            final String responseResult = HttpRequest.cloudBackupOperate(backupManage.context,
                    "getallcopyfilelists", NetworkUtils.buildParams(params));
            Logger.debug(CloudBackupManage.class, "GetCloudBackupListThread response:" + responseResult);
            // On reload the old items are dropped as soon as the response arrives, before parsing;
            // if parsing then fails the list stays empty. A new list, as the adapter still shows the old one.
            if (reload == true)
            {
                backupManage.handler.post(new Runnable()
                {
                    public void run()
                    {
                        if (backupManage.items != null && backupManage.items.size() > 0)
                        {
                            backupManage.items = new ArrayList();
                        }
                    }
                });
            }
            final JSONObject jsonObject = new JSONObject(responseResult);
            int result = jsonObject.getInt("result");
            // A non-zero result sets no error and leaves finished false. A non-reload run then
            // sends only message 11, and a reload sends nothing.
            if (responseResult != null && result == 0)
            {
                finished = true;
                if (!reload)
                {
                    final ArrayList newlist = JsonParser.parseTransferTasks(responseResult);
                    Logger.debug(CloudBackupManage.class, "GetCloudBackupListThread newlist.size:" + newlist.size());
                    if (newlist.size() == 0)
                    {
                        // An empty page posts 10 and leaves items unchanged.
                        CloudBackupManage.sendHandlerMessage(backupManage, 10, true);
                    }
                    else
                    {
                        // The rows are appended on the handler's thread; the post is made before
                        // message 9 is sent.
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
                    // The parsed list replaces items wholesale on the handler's thread; the post
                    // is made before message 0 is sent.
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
            // Codes 1051 and 1036 post messages 1 and 5 with no error string, so the finally block
            // adds no second message; other codes keep the exception's message.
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
            // Non-reload runs always report 11 here, on success, on failure or on a non-zero
            // result.
            if (!reload)
            {
                CloudBackupManage.sendHandlerMessage(backupManage, 11, null);
            }
            if (!TextUtils.isEmpty(errorMessage))
            {
                // Errors go out as message 1 carrying the text, after any 11.
                CloudBackupManage.sendHandlerMessage(backupManage, 1, errorMessage);
            }
        }
    }
}
