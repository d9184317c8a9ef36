/*
 * Shows an update prompt built from intent extras: the version label plus the update text, with
 * full-width forms turned into ASCII. isForce picks the button labels and decides whether back may
 * close the screen. Confirm hands the codebase to UpdateConfirmListener, and cancel goes to
 * UpdateCancelListener.
 */
package com.pelrelin.app;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.pelrelin.app.connection.AppUpdater;

public class UpdateActivity extends Activity {
	
	private static final String TAG = UpdateActivity.class.getName();
	
	Button positiveButton;
	Button negativeButton;
	
	boolean isForce;
	
	@Override
	public void onBackPressed() {
		// In forced mode back is swallowed, so the user must use a button. Otherwise the
		// AppUpdater flags are cleared and the check date saved before closing, so no update is
		// left marked as pending.
		if (isForce == false) {
			AppUpdater.hasNewVersion = false;
			AppUpdater.updateInProgress = false;
			AppUpdater.saveLastCheckDate(this);
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as the window requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_update);
		
		Bundle bundle = getIntent().getExtras();
		String codebase = bundle.getString("codebase");
		String hash = bundle.getString("hash");
		String updateMsg = bundle.getString("updateMsg");
		String version = bundle.getString("version");
		// getBoolean yields false when the key is missing, so a missing flag gives the optional
		// dialog.
		this.isForce = bundle.getBoolean("isForce");
		long size = bundle.getLong("size");
		MyApplication.getInstance().registerActivity(this);
		
		((TextView) findViewById(R.id.title))
				.setText(this.getString(R.string.app_update_title));
		
		int positiveResId = 0;
		int negativeResId = 0;
		if (isForce) {
			positiveResId = R.string.dialog_force_update_commit;
			negativeResId = R.string.dialog_force_update_cancel;
		} else {
			positiveResId = R.string.dialog_update_commit;
			negativeResId = R.string.dialog_update_cancel;
		}
		
		String versionLabelString = String.format(
				getResources().getString(R.string.curret_version), version);
		// convert full-width characters to half-width
		char[] msgChar = updateMsg.toCharArray();
		// U+3000 becomes a plain space, and U+FF01 to U+FF5E shift down by 0xFEE0 (65248) to ASCII
		// 0x21 to 0x7E; e.g. U+FF21, full-width A, becomes 0x41, 'A'. Other characters are left
		// alone.
		for (int i = 0; i < msgChar.length; i++) {
			if (msgChar[i] == '\u3000') {
				msgChar[i] = ' ';
			} else if (msgChar[i] > '\uff00' && msgChar[i] < '\uff5f') {
				msgChar[i] = (char) (msgChar[i] - 65248);
			}
		}
		// updateMsg must be present in the extras, since toCharArray is called on it directly.
		String updateMsgString = new String(msgChar);
		((TextView) findViewById(R.id.message)).setText(versionLabelString
				+ "\n" + updateMsgString);
		
		positiveButton = (Button) findViewById(R.id.positiveButton);
		positiveButton.setText(positiveResId);
		positiveButton
				.setOnClickListener(new UpdateConfirmListener(this, codebase));
		negativeButton = (Button) findViewById(R.id.negativeButton);
		negativeButton.setText(negativeResId);
		negativeButton.setOnClickListener(new UpdateCancelListener(this));
		Log.i(TAG, "onCreate()");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().unregisterActivity(this);
		Log.i(TAG, "onDestroy()");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG, "onPause()");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume()");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Log.i(TAG, "onStop()");
	}
	
}
