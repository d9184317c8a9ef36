/*
 * Runs the phone password reset off the UI thread. It calls ServerApi.resetPassword with mobile,
 * code and new password, folds the reply into one Message and posts it to the handler unless
 * cancel() was called. Success sets what to 11222 with the server message in obj. Every failure
 * sets what to 11223, carrying the server message in obj or a string resource id in arg1.
 */
package com.pelrelin.account.register;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelrelin.account.StringRes;
import com.pelrelin.account.api.ServerApi;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * reset password in background
 */
final class PasswordResetThread extends Thread 
{
  private String mobile=null;
  private String password=null;
  private String verifyCode=null;
  
  private Handler handler;
  private boolean cancelled;

  public PasswordResetThread(String mobile,String password,String verifyCode,Handler handler) 
  {
	this.mobile = mobile;
	this.password = password;
	this.verifyCode = verifyCode;
	this.handler = handler;
	cancelled = false;
  }

  public final void cancel()
  {
	// The flag, not the interrupt, is what drops the result: run checks it only after the request
	// returns, just before posting.
	cancelled = true;
	interrupt();
  }

  @Override
  public final void run()
  {
	Message msg = new Message();
	try 
	{
		String pwdRetString = ServerApi.resetPassword(mobile,verifyCode,password);
		Log.e("ForgetPasswordByPhone", String.valueOf(pwdRetString));
		if(pwdRetString == null || pwdRetString.length() ==0){
			msg.what = 11223;
			msg.arg1 = StringRes.empty_response;
		}else{
			JSONObject jsonPwdRet = new JSONObject(pwdRetString);
			// A reply missing "result" or "message" throws JSONException and is reported as
			// request_failed.
			int result = jsonPwdRet.getInt("result");
			String message = jsonPwdRet.getString("message");
			if(result == 0){
				msg.what = 11222;
				msg.obj = message;
			}else{
				msg.what = 11223;
				msg.obj = message;
			}
		}
	} catch (IOException e) {
		msg.what = 11223;
		msg.arg1 = StringRes.request_failed;
	} catch (JSONException e) {
		msg.what = 11223;
		msg.arg1 = StringRes.request_failed;
	}
	if(!cancelled)
		handler.sendMessage(msg);
  }
}
