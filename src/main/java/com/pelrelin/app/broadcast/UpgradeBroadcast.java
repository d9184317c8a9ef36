/*
 * On the app upgrade action, stores the context, download URL and force flag from the extras and
 * shows a non-cancellable update dialog. Its buttons are handled by UpdateDialogListener through
 * these shared fields.
 */
package com.pelrelin.app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import com.pelrelin.app.CloudBackupConstants;
import com.pelrelin.app.R;
import com.pelrelin.app.dialog.UpdateClickListener;
import com.pelrelin.app.dialog.UpdateDialog;

public class UpgradeBroadcast extends BroadcastReceiver {

	Context context;
	String downloadUrl;
	UpdateDialog updateDialog;
	boolean forceUpdate;
	UpdateClickListener dialogListener = new UpdateDialogListener(this);
	

	@Override
	public void onReceive(Context context, Intent intent) {
		if (CloudBackupConstants.APP_UPGRADE_ACTION.equals(intent.getAction())) {
			this.context = context;
			Bundle mBundle = intent.getExtras();
			downloadUrl = mBundle.getString("codebase");
			forceUpdate = mBundle.getBoolean("isForce");
			// The application context is used because a receiver has no Activity, which is why the
			// window is given TYPE_SYSTEM_ALERT below.
			updateDialog = new UpdateDialog(context.getApplicationContext(), 
					R.style.QuestionAnsweringDialog, R.layout.dialog_update, 
					mBundle, dialogListener);
			// It cannot be cancelled by the back key or an outside touch, so the dialog closes
			// only through one of its buttons.
			updateDialog.setCancelable(false);
			updateDialog.setCanceledOnTouchOutside(false);
			updateDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			updateDialog.getWindow().setGravity(Gravity.CENTER);
			updateDialog.show();
		}
	}
}
