/*
 * Fetches the box's system version on a background thread and reports it to
 * BoxSystemUpdateActivity's handler. HttpRequest.getSystemVersion returns JSON; only "result" == 0
 * sets status 2 and takes the "version" string. Every other outcome keeps status 3 and an error
 * text chosen by the exception type. The finally block sends at most one Message, carrying the
 * version text or that error text.
 */
package com.pelrelin.app;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.common.ServerException;

import java.net.SocketTimeoutException;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

final class SystemVersionThread extends Thread {

    final BoxSystemUpdateActivity activity;

    SystemVersionThread(BoxSystemUpdateActivity boxsystemupdateactivity)
    {
        activity = boxsystemupdateactivity;
    }

    public final void run()
    {
        Log.i("BoxSystemUpdateActivity", "GetSystemVersionThread run()");
        String versionNumber = null;
        // This default stays in place when the response is empty or its code is not 0, so those
        // cases report status 3 with the network-unavailable text.
        String errorMessage = activity.getString(R.string.alt_network_unavailable);
        if (true){
        	int status = 3;
        	try {
        		 String result = HttpRequest.getSystemVersion(activity.context);
                 Log.i("BoxSystemUpdateActivity", "GetSystemVersion result " + result);
                 if (!TextUtils.isEmpty(result)) {
                     JSONObject json1 = new JSONObject(result);
                     int code = json1.getInt("result");
                     if (code == 0) {
                         status = 2;
                         String version = json1.getString("version");
                         versionNumber = version;
                     }
                 }
        		
        	} catch (ConnectTimeoutException e) {
        		errorMessage = activity.getString(R.string.alt_responce_timeout);
        	} catch (SocketTimeoutException e) {
        		errorMessage = activity.getString(R.string.alt_responce_timeout);
        	} catch (HttpException e) {
        		errorMessage = activity.getString(R.string.net_error_later_edit);
        	} catch (ApiException e) {
        		errorMessage = e.getMessage();
        	} catch (ServerException e) {
        		// No message is sent for a server error.
        		errorMessage = null;
        	} catch (Exception e) {
        		errorMessage = activity.getString(R.string.alt_network_unavailable);
        	} finally{
        		// A fetched version replaces the error text, so msg.obj holds the version string
        		// on success.
        		if (versionNumber != null) {
        			errorMessage = versionNumber;
        		}
        		Log.i("BoxSystemUpdateActivity", "GetSystemVersionThread errorMessage " + errorMessage);
        		// Nothing is delivered when the handler is null or the text is empty. An
        		// ApiException with an empty message, like a ServerException, leaves the activity
        		// without any reply.
        		if(activity.handler != null && !TextUtils.isEmpty(errorMessage)){
        			Message msg = new Message();
        			msg.what = status;
        			msg.obj = errorMessage;
        			activity.handler.sendMessage(msg);
        		}
        	}
        }
    }
}
