/*
 * Runs on the thread that built it and turns DestroyAccountTask's result messages into UI. A what
 * of 0 shows the destroyed-account result dialog and records an analytics event. A what of 1 shows
 * the text in obj. A what of 5 opens the login activity of another package in a new task and
 * closes every activity.
 */
package com.pelrelin.account.register;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.pelrelin.account.MyApplication;
import com.pelrelin.account.StringRes;

final class DestroyAccountMessageHandler extends Handler {

    final DestroyAccount activity;

	DestroyAccountMessageHandler(DestroyAccount destroyAccount) {
        super();
        activity = destroyAccount;
    }

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 0:

			activity.showResultDialog(activity.getString(StringRes.accountDestroyed));
			// 友盟统计
			com.umeng.analytics.MobclickAgent.onEvent(activity.context, "destroy_success");

			break;
		case 1:

			// DestroyAccountTask's what-1 messages always carry a String in obj.
			activity.showMessage((String) message.obj);
			break;
		case 5:
			Intent i;

				i = new Intent();
				i.setClassName("com.pelrelin.app", "com.pelrelin.app.LoginActivity");
				i.setFlags(i.FLAG_ACTIVITY_NEW_TASK);
			activity.context.startActivity(i);
			activity.finish();
			MyApplication.getInstance().finishAllActivities();
			break;
		default:
			break;
		}
	}

}
