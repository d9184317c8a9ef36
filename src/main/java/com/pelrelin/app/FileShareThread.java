/*
 * Deletes the share at a list position on a background thread, reporting through Share's static
 * helpers and its filterText field. A successful delete posts 10205 carrying the position. Finally
 * always resets the stop-dialog flag and posts 10202, and adds 10200 with the text only on
 * failure.
 */
package com.pelrelin.app;

import android.text.TextUtils;

import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.common.ServerException;

import java.net.SocketTimeoutException;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

final class FileShareThread extends Thread {
	final Share share;
	private int position;

	public FileShareThread(Share share, int postion) {
		this.share = share;
		position = postion;
	}

	public final void run() {
		boolean success = false;
		int errorType = 0;
		try {
			// position must index share.shareFiles when run; an out-of-range value falls to the
			// catch-all with the network-unavailable text.
			ShareFileItem fileItem = (ShareFileItem) share.shareFiles.get(position);
			// A return of -1 is treated as failure.
			if(HttpRequest.deleteShare(share.activityContext, String.valueOf(fileItem.id))==-1)
			{
				share.filterText = share.getString(R.string.sharefileinfo_connect_error);
			}
			
			else
			{
				success = true;
			}
			if(success)
				Share.sendHandlerMessage(share, 10205, position);   
		} 
		catch (ConnectTimeoutException ce) 
    	{
    		share.filterText=share.getString(R.string.alt_responce_timeout);
    	}
    	catch(SocketTimeoutException e)
        {
            share.filterText = share.getString(R.string.alt_responce_timeout);
        }
    	catch(HttpHostConnectException he)
    	{
    		share.filterText=share.getString(R.string.alt_responce_timeout);
    	}
    	catch(HttpException e) {
    		errorType = 1;
			share.filterText = share.getString(R.string.alt_httpException);
		} 
        catch (ApiException e) {
			share.filterText = e.getMessage();
		}
        catch (ServerException e) {
			share.filterText = null;
		}
        catch (Exception e) {
        	errorType = 1;
			share.filterText = share.getString(R.string.alt_network_unavailable);
		}
        finally {
			Share.resetStopDialogShown(share, false);
			Share.sendHandlerMessage(share, 10202, null);
			// Unlike the list fetch, no pendingFlag check is made, so any non-empty failure text
			// is posted.
			if (!success)
			{
				if (!TextUtils.isEmpty(share.filterText))
				{
					Share.sendProgressMessage(share, 10200, errorType, share.filterText);
				}
			}
			else
			{
				return;
			}
		}
	}
}
