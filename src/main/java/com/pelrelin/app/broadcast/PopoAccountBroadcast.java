/*
 * Turns a registration broadcast into the start of ActivationFirst, passing on the mobile number
 * or mail address together with the password from the intent extras.
 */
package com.pelrelin.app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelrelin.app.ActivationFirst;

public class PopoAccountBroadcast extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// The mail action ends in "mail", so it never passes this endsWith test, and only the
		// second branch runs for it.
		if(intent.getAction().endsWith("com.pelrelin.account.register")){
			String mobile= (String) intent.getExtras().get("mobile");
			String password= (String) intent.getExtras().get("password");
			Intent intents = new Intent(context,ActivationFirst.class);
			intents.putExtra("mobile", mobile);
			intents.putExtra("password", password);
			// A receiver's context is not an Activity, so NEW_TASK is needed to start an activity
			// from it.
			intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intents);
		}
		if(intent.getAction().endsWith("com.pelrelin.account.register.by.mail")){
			String mail= (String) intent.getExtras().get("mail");
			String password= (String) intent.getExtras().get("password");
			Intent intents = new Intent(context,ActivationFirst.class);
			intents.putExtra("mail", mail);
			intents.putExtra("password", password);
			intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intents);
		}
	}
	
	
}
