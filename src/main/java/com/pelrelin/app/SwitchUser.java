/*
 * Collects an email and password to log in as another user, checks them locally, then runs the
 * login on a SwitchUserLoginThread while a progress dialog shows. Results come back through
 * sendHandlerMessage, which queues messages on a handler built with the activity, so the handler,
 * not the worker thread, touches the views. The close and login buttons are wired to listener
 * objects that hold this activity. onCreate registers the activity with MyApplication and
 * onDestroy unregisters it, so the two calls must stay paired.
 */
package com.pelrelin.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.app.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

public class SwitchUser extends Activity {
	
	Context context;
	EditText nameEdit = null;
	EditText passwordEdit = null;
	private Button loginButton = null;
	
	boolean loginInProgress = false;
	String message = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		MyApplication.getInstance().registerActivity(this);
		// The window feature must be requested before setContentView, and the custom title layout
		// can only be set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.switch_user);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.setting_title_bar);
		TextView title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(R.string.login_switch_user);
		ImageView close = (ImageView) findViewById(R.id.title_return);
		close.setOnClickListener(new SwitchUserCloseListener(this));
		nameEdit = (EditText) findViewById(R.id.switch_user_et_name);
		passwordEdit = (EditText) findViewById(R.id.switch_user_et_password);
		// init buttons
		loginButton = (Button) findViewById(R.id.switch_user_btn_login);
		loginButton.setOnClickListener(new SwitchUserRetryListener(this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().unregisterActivity(this);
	}
	
	// 初始化登陆线程用
	SwitchUserLoginThread loginTask;
	
	Handler handler = new SwitchUserHandler(this);
	DialogInterface.OnClickListener dialogClickListener = new SwitchUserDismissListener(this);
	ProgressDialog progressDialog = null;
	
	final void showToast(int id){
		Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Reuses a pooled Message; obj stays null when none is given, so handlers can tell a bare code
	 * from a code that carries data.
	 */
	void sendHandlerMessage(int what, Object obj) {
		Message msg = handler.obtainMessage(what);
		if (obj != null) {
			msg.obj = obj;
		}
		handler.sendMessage(msg);
	}
	
	// validates the input and starts the login thread
	void login() {
		String name = nameEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		// Checks run in a fixed order and stop at the first failure: both empty, then name, then
		// password, then email format; e.g. an empty name with a password typed shows only
		// login_no_username.
		if (name.length() == 0 && password.length() == 0) {
			showToast(R.string.login_no_username_and_password);
		} else if (name.length() == 0) {
			showToast(R.string.login_no_username);
		} else if (password.length() == 0) {
			showToast(R.string.login_no_password);
		} else if (!RegisterPage.isValidEmail(name)) {
			showToast(R.string.email_error);
		} else if (NetworkUtils.checkNetwork(context)) {
			String text = getString(R.string.login_landing);
			// The dialog is indeterminate and cancelable, so back or an outside tap goes to
			// SwitchUserCancelListener.
			progressDialog = ProgressDialog.show(context, null, text, true, true, new SwitchUserCancelListener(this));
			loginTask = new SwitchUserLoginThread(this, name, password);
			loginTask.start();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	};
}
