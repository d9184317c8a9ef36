/*
 * Runs a cloud upload request with the given parameters off the main thread. It always ends by
 * clearing the folder's backing-up flag and sending one handler message. The message defaults to
 * 14, becomes 13 with success and failure counts on a zero result code, and becomes 15 or 16 for
 * API error codes 1051 and 1036.
 */
package com.pelrelin.app;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.util.NetworkUtils;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class UploadThread extends Thread {

	final GalleryFolder folder;
	
	Map params;
	
	UploadThread(GalleryFolder galleryFolder, Map map){
		this.folder = galleryFolder;
		this.params = map;
	}
	@Override
	public final void run() {
		Message msg = new Message();
		msg.what = 14;
		try {
			String result=HttpRequest.cloudBackupOperate(folder.activity, "cloudupload", NetworkUtils.buildParams(params));
			Log.d("Gallery", result);
			// If backing up was stopped meanwhile, this return still runs the finally block, so
			// message 14 is sent with no text.
			if(!folder.cloudBackingUp){
				return;
			}
			if (!TextUtils.isEmpty(result)) {
				JSONObject caseResult = new JSONObject(result);
				int caseResultCode = caseResult.getInt("result");
				// A non-zero result code leaves the default message 14 with no text; on zero, arg1
				// and arg2 hold the sizes of the success and failed arrays, for example 3 and 1.
				if (caseResultCode == 0) {
					caseResult = caseResult.getJSONObject("data");
					int successCount = caseResult.getJSONArray("success").length();
					int failedCount = caseResult.getJSONArray("failed").length();
					msg.what = 13;
					msg.arg1 = successCount;
					msg.arg2 = failedCount;
					msg.obj = caseResult.toString();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			msg.what = 14;
			msg.obj = folder.getString(R.string.alt_network_unavailable);
		}
		catch (ApiException e) {
			e.printStackTrace();
			if(e.getErrorCode()==1051){
				msg.what = 15;
				msg.obj = e.getMessage();
			}else if(e.getErrorCode()==1036){
				msg.what = 16;
				msg.obj = e.getMessage();
			}
			else{
				msg.what = 14;
				msg.obj = e.getMessage();
				msg.arg1 = e.getErrorCode();
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			msg.what = 14;
			msg.obj = folder.getString(R.string.alt_network_unavailable);
		}
		catch(Exception e){
			e.printStackTrace();
			msg.what = 14;
			msg.obj = folder.getString(R.string.alt_network_unavailable);
		}
		finally{
			GalleryFolder.clearCloudBackingUp(folder, false);
			folder.handler.sendMessage(msg);
		}
	}
}
