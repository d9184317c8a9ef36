/*
 * Sends a cloud upload request on a worker thread and turns the JSON reply or the failure into one
 * message for fileList.handler. A result of 0 yields what 30 with the success and failed counts in
 * arg1 and arg2 and the data object as text. ApiException codes 1051 and 1036 map to 32 and 33,
 * and everything else to 31. The backing-up flag is cleared before the message is sent, whatever
 * the outcome.
 */
package com.pelrelin.app;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.pelrelin.app.util.NetworkUtils;

final class UploadFilesThread extends Thread
{
		final FileList fileList;
		Map params;
		
		UploadFilesThread(FileList filelist, Map map)
		{
			super();
			fileList = filelist;
			params = map;
		}
    	
		public final void run()
	    {
	        String response;
	        Message msg;
	        msg = new Message();
	        // 31 is the default, so an empty response or a non-zero result is posted as 31 with no
	        // obj.
	        msg.what = 31;
	        try
	        {
	            response = HttpRequest.cloudBackupOperate(fileList.context, "cloudupload", NetworkUtils.buildParams(params));
	            Log.d("FileList", response);
	            if(!TextUtils.isEmpty(response))
	            {
	                JSONObject jsonobject = new JSONObject(response);
	                int i = jsonobject.getInt("result");
	                if(i == 0)
	                {
	                    JSONObject jsonobject1 = jsonobject.getJSONObject("data");
	                    // For data {"success":[x,y],"failed":[z]} this gives arg1 = 2 and arg2 =
	                    // 1; a missing array throws JSONException and falls to the 31 branch.
	                    int j = jsonobject1.getJSONArray("success").length();
	                    int k = jsonobject1.getJSONArray("failed").length();
	                    msg.what = 30;
	                    msg.arg1 = j;
	                    msg.arg2 = k;
	                    msg.obj = jsonobject1.toString();
	                }
	            }
	        } catch (JSONException e) {
	            e.printStackTrace();
	            msg.what = 31;
	            msg.obj = fileList.getString(R.string.alt_network_unavailable);
	        } catch (ApiException apiexception) {
	            apiexception.printStackTrace();
	            if(apiexception.getErrorCode() == 1051)
	            {
	                msg.what = 32;
	                msg.obj = apiexception.getMessage();
	            } else if(apiexception.getErrorCode() == 1036) {
	                msg.what = 33;
	                msg.obj = apiexception.getMessage();
	            }else {
	                msg.what = 31;
	                msg.obj = apiexception.getMessage();
	                // Other API errors keep the server's error code in arg1 for the handler.
	                msg.arg1 = apiexception.getErrorCode();
	            }
	            
	        } catch (IOException ioexception) {
	            ioexception.printStackTrace();
	            msg.what = 31;
	            msg.obj = fileList.getString(R.string.alt_network_unavailable);
	        } catch (Exception exception) {
	            exception.printStackTrace();
	            msg.what = 31;
	            msg.obj = fileList.getString(R.string.alt_network_unavailable);
	        } finally {
	            FileList.clearBackingUp(fileList, false);
	            fileList.handler.sendMessage(msg);
	        }
	    }
}
