/*
 * Fetches the share list on a background thread and reports to Share only through its static
 * message helpers and its filterText and pendingFlag fields. A fetched list updates download
 * states and is then posted as 10203. Each failure leaves a text in filterText instead. The
 * finally block always posts 10202 and tab message 52, and adds 10200 only on an unflagged
 * failure.
 */
package com.pelrelin.app;

import android.text.TextUtils;

import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.common.ServerException;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

final class FileListLoadThread extends Thread
{
    final Share share;

    FileListLoadThread(Share share)
    {
        this.share = share;
    }

    public final void run()
    {
        boolean success = false;
        int errorType = 0;
        ArrayList list = null;
        try
        {
        	// A null list counts as failure with the fetch-failed text, so nothing is updated or
        	// posted as 10203.
        	if( (list=HttpRequest.getShares(share.activityContext))==null)
        	{
        		share.filterText = share.getString(R.string.share_get_share_file_failed);
        	}else
        	{
        		success = true;
        	}
            // With pendingFlag set, a fetched list is dropped and finally clears the flag.
            if(success && !share.pendingFlag)
            {
            	Share.updateDownloadStates(this.share, list);    //更新分享文件ui
            	Share.sendHandlerMessage(share, 10203, list);
            }
        }
        catch(ConnectTimeoutException ce)
        {
        	share.filterText=share.getString(R.string.alt_responce_timeout);
        } 
        catch(SocketTimeoutException e)
        {
            share.filterText = share.getString(R.string.alt_responce_timeout);
        }
        catch(HttpHostConnectException he)
        {
        	share.filterText=share.activityContext.getString(R.string.alt_responce_timeout);
        }
        catch(HttpException e) {
        	errorType = 1;
			share.filterText = share.getString(R.string.alt_httpException);
		} 
        catch(ApiException ase)
        {
        	int error = ase.getErrorCode();
            String msg = ase.getMessage();
            // Code 24 gets the timeout text, a message equal to the logoff string becomes the
            // unbound text, and any other message is shown as given.
            if(error == 24)
            {
            	share.filterText = share.getString(R.string.share_error_timeout);
            }
            else if(msg.equals(share.getString(R.string.share_error_logoff)))
            {
            	share.filterText = share.getString(R.string.share_error_unbound);
            }
            else
            {
            	share.filterText = msg;
            }
        }  
        catch (ServerException e) {
			// A null text makes the isEmpty check in finally skip 10200, so no error is shown.
			share.filterText = null;
		}
        catch(Exception e)
        {
        	errorType = 1;
        	share.filterText = share.getString(R.string.alt_network_unavailable);
        }
        finally
        {
            Share.sendHandlerMessage(share, 10202, null);
            MainTabHost.sendMessage2(52, null);
            // errorType is 1 only for HttpException and the catch-all case. For example, a socket
            // timeout posts 10200 with errorType 0 and the timeout text.
            if (!success && !share.pendingFlag) // 显示错误界面
    		{
    			if (!TextUtils.isEmpty(share.filterText))
    			{
    				Share.sendProgressMessage(share, 10200, errorType, share.filterText);
    			}
    		}
            else
            {
            	// Reached on success or when pendingFlag is set, and the flag is cleared either
            	// way.
            	share.pendingFlag = false;
            	return;
            }
        }
    }
}
