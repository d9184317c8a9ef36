/*
 * Runs after AuthenticatorActivity has authenticated the user and decides where the user goes
 * next. finishAuthentication either returns RESULT_OK immediately (start reason 3) or shows a
 * progress dialog that cannot be cancelled and starts a VersionCheckThread. That thread's outcomes
 * arrive as message codes in handleUiMessage. Every handled code first closes the dialog through
 * setupViews, then opens ActivationFirst or MainTabHost with the inherited uid and password. The
 * "start_reason" extra, read in both onCreate and onNewIntent, shows a toast for reasons 1 and 2.
 */
package com.pelrelin.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.pelrelin.account.authenticator.AuthenticatorActivity;
import com.pelrelin.account.store.Md5Util;
import com.pelrelin.app.connection.PenetrateManager;
import com.pelrelin.app.util.PreferenceHelper;
import com.pelrelin.config.EquipmentManager;

public class LoginActivity extends AuthenticatorActivity {

	LoginActivityHandler messageHandler = null;
	
	PenetrateManager connectionManager = null;

	private ProgressDialog progressDialog2;
	
	private int startReason;

	private boolean loginDone = false;
	
	/**
	 * Closes and forgets the progress dialog; a second call does nothing, so every message handler
	 * and onDestroy can call it.
	 */
	final void setupViews() {
		if (progressDialog2 != null) {
			progressDialog2.dismiss();
			progressDialog2 = null;
		}
	}

	@Override
	protected final void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {


		case 1001203:
			setupViews();
			Toast.makeText(this, R.string.splash_load_equipment_fail,
					Toast.LENGTH_LONG).show();
			break;

		// Equipment is reloaded before hasEquipment is checked. With no equipment, the plain
		// password goes to ActivationFirst. Otherwise MainTabHost receives its MD5 plus an
		// optional "box_json" string taken from msg.obj.
		case 1001202:
			setupViews();
			new EquipmentManager(this);
			if (!EquipmentManager.hasEquipment()) {
				Intent intent = new Intent();
				intent.putExtra("username", uid);
				intent.putExtra("password", password);
				intent.setClass(LoginActivity.this,
						ActivationFirst.class);
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this,
						MainTabHost.class);
				if (msg.obj != null
						&& msg.obj instanceof String) {
					intent.putExtra("box_json", (String) msg.obj);
				}
				intent.putExtra("username", uid);
				intent.putExtra("password", Md5Util.md5(password));
				startActivity(intent);
				finish();
			}
			break;

		// Opens MainTabHost no matter what, first showing msg.obj as a toast when it is a String.
		case 1001204:
			setupViews();
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this,
					MainTabHost.class);
			if (msg.obj != null && msg.obj instanceof String) {
				Toast.makeText(this, (String) msg.obj, Toast.LENGTH_LONG)
						.show();
			}
			intent.putExtra("username", uid);
			intent.putExtra("password", Md5Util.md5(password));
			startActivity(intent);
			finish();
			break;

		case 1001201:
			setupViews();
			break;

		default:
			break;
		}
	}

	@Override
	protected final void finishAuthentication() {
		// With start reason 3 the caller only wants the result, so no equipment loading or version
		// check runs.
		if (startReason == 3) {
			setResult(Activity.RESULT_OK);
			finish();
		} else {
			ProgressDialog pdialog = new ProgressDialog(this);
			pdialog = new ProgressDialog(LoginActivity.this);
			String str = getString(R.string.splash_load_equipment);

			pdialog.setCanceledOnTouchOutside(false);

			pdialog.setMessage(str);

			pdialog.setIndeterminate(true);

			// Back cannot dismiss it; it closes only through setupViews when a result message
			// arrives or the activity is destroyed.
			pdialog.setCancelable(false);

			pdialog.setOnCancelListener(new LoginActivityCancelListener(
					this));

			progressDialog2 = pdialog;

			pdialog.show();
			VersionCheckThread version = new VersionCheckThread(this, (byte) 0);
			version.start();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication app = MyApplication.getInstance();
		app.registerActivity(this);
		messageHandler = new LoginActivityHandler(this);
		connectionManager = PenetrateManager.getInstance();
		Intent intent = getIntent();
		startReason = intent.getIntExtra("start_reason", 0);
		if (startReason == 1) {
			Toast.makeText(this, R.string.alt_network_unavailable, Toast.LENGTH_LONG)
					.show();
		} else if (startReason == 2){
			Toast.makeText(this, R.string.account_invalid_account_or_password, Toast.LENGTH_LONG)
					.show();
		}
        // While the guide has not yet been shown, key_login_flag_1 is set to true in "login_flag";
        // commit writes synchronously.
        boolean hasShownGuide = PreferenceHelper.hasShownGuide(this);
        if (!hasShownGuide) {
        	SharedPreferences preference = getSharedPreferences("login_flag", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preference.edit();
            editor.putBoolean("key_login_flag_1", true);
            editor.commit();
        } 
	}

	@Override
	public void onDestroy() {
		setupViews();
		MyApplication app = MyApplication.getInstance();
		app.unregisterActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Repeats the start-reason toasts for an instance that is reused rather than recreated.
		startReason = intent.getIntExtra("start_reason", 0);
		if (startReason == 1) {
			Toast.makeText(this, R.string.alt_network_unavailable, Toast.LENGTH_LONG)
					.show();
		} else if (startReason == 2){
			Toast.makeText(this, R.string.account_invalid_account_or_password, Toast.LENGTH_LONG)
				.show();
		}
		super.onNewIntent(intent);
	}
}
