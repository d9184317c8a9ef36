/*
 * Logs the user in and prepares process-wide settings before any network work. On creation it
 * reads an optional key/value configuration file from app-private storage to set the update
 * address, logging switch, server host and channel, then refills the form from the "login_info"
 * preferences and may start a login at once. attemptLogin validates the form, shows a cancelable
 * progress dialog and starts a LoginThread. The helper classes LoginHandler, LoginThread and the
 * various listeners reach back through the package-private fields (handler, progressDialog,
 * loginTask, the remote-dialog views) and the package-private methods. Orientation changes are
 * handled here by rebuilding the layout by hand and restoring what was typed.
 */
package com.pelrelin.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.app.connection.ConnectionHolder;
import com.pelrelin.app.service.CameraUploadService;
import com.pelrelin.app.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import org.apache.http.util.EncodingUtils;

import share.system.Logger;
import share.util.ConfigParser;

public class Login extends Activity {

	private boolean autoStart = true;

	private TextView forgetPasswordView = null;

	private TextView registerView = null;

	EditText usernameInput = null;

	EditText passwordInput = null;

	private CheckBox saveCheckBox = null;

	private Button loginButton = null;

	ProgressDialog progressDialog = null;

	/**
	 * Set by attemptLogin and reset to null through clearLoginTask.
	 */
	LoginThread loginTask = null;

	/**
	 * Filled from the "stoplogin" intent extra in onCreate; when true, saved credentials are shown
	 * but no automatic login starts.
	 */
	private boolean stopLogin = false;

	/**
	 * Last orientation applied to the layout; onConfigurationChanged rebuilds the views only when
	 * the current orientation differs from it.
	 */
	private int orientation = 0;
	
	/**
	 * Text put into the question view each time showRemoteDialog opens the dialog.
	 */
	String remoteQuestion = "";

	Context context = null;

	boolean remoteAnswered = false;

	Handler handler = new LoginHandler(this);

	private View.OnClickListener clickListener = new LoginClickListener(this);

	/**
	 * Built lazily on the first showRemoteDialog call and reused afterwards.
	 */
	Dialog remoteDialog = null;

	TextView remoteQuestionView = null;

	EditText remoteAnswerInput = null;

	android.content.DialogInterface.OnClickListener dialogListener = new DismissListener(
			this);

	/**
	 * Must run after setContentView, because findViewById searches the current layout;
	 * onConfigurationChanged calls it again after inflating a new layout so listeners attach to
	 * the new views.
	 */
	private void bindViews() {
		// 去注册
		registerView = (TextView) findViewById(R.id.main_register);
		registerView.setOnClickListener(clickListener);

		// 去找回密码
		forgetPasswordView = (TextView) findViewById(R.id.psd_forget);
		forgetPasswordView.setOnClickListener(clickListener);

		// 用户名输入框
		usernameInput = (EditText) findViewById(R.id.main_user);

		// 密码输入框
		passwordInput = (EditText) findViewById(R.id.main_password);

		// 记住密码选择框
		saveCheckBox = (CheckBox) findViewById(R.id.main_save);

		// 登陆按钮
		loginButton = (Button) findViewById(R.id.main_login);
		loginButton.setOnClickListener(clickListener);
	}

	private void showToast(int rid) {
		Toast.makeText(context, rid, Toast.LENGTH_SHORT).show();
	}

	void sendHandlerMessage(int what, Object obj) {
		// 发送的消息不携带 obj
		Message message = handler.obtainMessage(what);
		handler.sendMessage(message);
	}

	void clearLoginTask(LoginThread task) {
		loginTask = null;
	}

	void showLongToast(String text, int duration) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * The positive button gets SendMailConfirmListener with the entered credentials; the neutral
	 * button gets UnactivatedDismissListener.
	 */
	void showUnactivatedDialog(String username, String password) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.login_unactive_dialog_title);
		builder.setMessage(R.string.login_unactive_dialog_msg);
		builder.setPositiveButton(R.string.login_unactive_dialog_send_again,
				new SendMailConfirmListener(this, username, password));
		builder.setNeutralButton(R.string.app_ok,
				new UnactivatedDismissListener(this));
		builder.show();
	}

	void setRemoteAnswered(boolean answered) {
		remoteAnswered = true;
	}

	/**
	 * 用户尝试登陆
	 */
	final void attemptLogin() {
		// Checks run in order and the first failure shows its toast and stops: an empty username,
		// then the email format, then an empty password, then the network. For example, with both
		// fields empty only login_no_username appears. If checkNetwork returns false, this method
		// shows nothing itself.
		final String username = usernameInput.getText().toString();
		final String password = passwordInput.getText().toString();
		if (username.length() == 0) {
			showToast(R.string.login_no_username);
		} else if (!RegisterPage.isValidEmail(username)) {
			showToast(R.string.email_error);
		} else if (password.length() == 0) {
			showToast(R.string.login_no_password);
		} else if (NetworkUtils.checkNetwork(context)) {
			String landingContent = this.getString(R.string.login_landing);
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(landingContent);
			progressDialog.setIndeterminate(true);
			// Back may cancel the dialog, and LoginCancelListener reacts to that; touches outside
			// the dialog are ignored.
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog
					.setOnCancelListener(new LoginCancelListener(
							this));
			progressDialog.show();
			loginTask = new LoginThread(this, username,
					password);
			// The checkbox is read once here, so toggling it while the thread runs does not change
			// what the task saves.
			loginTask.setSaveAccount(saveCheckBox.isChecked());
			loginTask.start();
		}
	}

	void showRemoteDialog() {
		// Only creation is guarded; the question text and both button listeners are set again on
		// every call, so a reused dialog shows the latest remoteQuestion.
		if (remoteDialog == null) {
			remoteDialog = new Dialog(context);
			remoteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			remoteDialog.setContentView(R.layout.login_remote_dialog);
		}
		remoteQuestionView = (TextView) remoteDialog
				.findViewById(R.id.login_remote_dialog_question);
		remoteQuestionView.setText(remoteQuestion);
		remoteAnswerInput = (EditText) remoteDialog
				.findViewById(R.id.login_remote_dialog_answer);
		((Button) remoteDialog.findViewById(R.id.login_remote_dialog_ok))
				.setOnClickListener(new RemoteAnswerSubmitListener(this));
		((Button) remoteDialog.findViewById(R.id.login_remote_dialog_cancel))
				.setOnClickListener(new ProgressDismissListener(this));
		remoteDialog.show();
	}

    @Override
    public void onBackPressed() {
    	// Stops camera uploading and exits the application before the default back handling
    	// finishes this activity.
    	Intent intent = new Intent(this, CameraUploadService.class);
    	CameraUploadService.stopUpload(this, intent);
    	MyApplication.getInstance().exitApp();
        super.onBackPressed();
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Compares against the saved orientation, so configuration changes that keep the
		// orientation do nothing here.
		int current = getResources().getConfiguration().orientation;
		if (orientation != current) {
			orientation = current;
			int fid = -1;
			if (getCurrentFocus() != null) {
				fid = getCurrentFocus().getId();
			}
			String username = usernameInput.getText().toString();
			String password = passwordInput.getText().toString();
			Boolean save = saveCheckBox.isChecked();
			// setContentView discards the old views, so the text, checkbox state and focused view
			// id are captured first and restored after bindViews.
			setContentView(R.layout.login);
			bindViews();
			usernameInput.setText(username);
			passwordInput.setText(password);
			saveCheckBox.setChecked(save);
			if (usernameInput.getId() == fid) {
				usernameInput.requestFocus();
			} else if (passwordInput.getId() == fid) {
				passwordInput.requestFocus();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent passendIntent = getIntent();
		String action = passendIntent.getAction();
		// Flags are compared with ==, so only an intent whose flags are exactly
		// FLAG_ACTIVITY_NEW_TASK is relaunched; any additional flag falls through to the normal
		// setup.
		if (action != null && action.equals(Intent.ACTION_MAIN)
				&& passendIntent.getCategories() == null
				&& passendIntent.getFlags() == Intent.FLAG_ACTIVITY_NEW_TASK) {
			// ACTION_MAIN 启动但没有 CATEGORY_LAUNCHER 时，按启动器方式重新启动
			finish();
			Context context = getApplicationContext();
			PackageManager packageManager = context.getPackageManager();
			Intent intent = packageManager
					.getLaunchIntentForPackage(getPackageName());
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			context.startActivity(intent);

		} else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.login);
			orientation = getResources().getConfiguration().orientation;
			context = this;
			try {
				// 应用私有目录中以包名命名的配置文件可覆盖默认配置
				String configFilePath = context.getFilesDir()
				+ "/"
				+ context.getPackageName();
				File configFile = new File(configFilePath);
				if (configFile.exists()) {
					// The whole file is copied into memory one byte at a time and decoded as UTF-8
					// before parsing.
					FileInputStream fis = new FileInputStream(configFilePath);
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					int c;
					while ((c = fis.read()) != -1) {
						bos.write(c);
					}
					String config = EncodingUtils.getString(bos.toByteArray(), "UTF-8");
					bos.close();
					fis.close();
					// Each of the four keys falls back to its default on its own when missing or
					// empty, so a file may override any subset.
					String updateUrl = ConfigParser.getValue(config, "update_url");
					if (updateUrl != null && updateUrl.length() > 0) {
						ConnectionHolder.address = updateUrl;
					} else {
						ConnectionHolder.address = "http://upgrade.service.example/update";
					}
					String print = ConfigParser.getValue(config, "print");
					if (print != null && print.length() > 0) {
						// Boolean.parseBoolean gives true only for "true" in any letter case; any
						// other non-empty value turns logging off.
						Logger.printEnabled = Boolean.parseBoolean(print);
					} else {
						Logger.printEnabled = context.getResources().getBoolean(R.bool.print);
					}
					String url = ConfigParser.getValue(config, "url_host");
					if (url != null && url.length() > 0) {
						Constants.primary = url;
					} else {
						Constants.primary = "http://my.service.example/";
					}
					String channel = ConfigParser.getValue(config, "channel");
					if (channel != null && channel.length() > 0) {
						Constants.secondary = channel;
					} else {
						Constants.secondary = context.getString(R.string.channel);
					}
				} else {
					Logger.printEnabled = context.getResources().getBoolean(R.bool.print);
					ConnectionHolder.address = "http://upgrade.service.example/update";
					Constants.primary = "http://my.service.example/";
					Constants.secondary = context.getString(R.string.channel);
				}
			} catch (Exception e) {
				// Any failure while reading or parsing resets all four settings to their defaults,
				// including ones an earlier key had already set.
				Logger.printEnabled = context.getResources().getBoolean(R.bool.print);
				ConnectionHolder.address = "http://upgrade.service.example/update";
				Constants.primary = "http://my.service.example/";
				Constants.secondary = context.getString(R.string.channel);
				Logger.log(ConnectionHolder.class, "e:" + e.getMessage());
			}
			// Guarantees a trailing slash, for example "host/api" becomes "host/api/", while a
			// value already ending in "/" is left unchanged.
			if (Constants.primary.lastIndexOf("/") != Constants.primary.length() - 1) {
				Constants.primary += "/";
			}
			MyApplication app = MyApplication.getInstance();
			app.registerActivity(this);
			bindViews();
			stopLogin = getIntent().getBooleanExtra("stoplogin", false);
			SharedPreferences pref = getSharedPreferences("login_info",
					MODE_PRIVATE);
			String username = pref.getString("user", "");
			String password = pref.getString("password", "");
			// "save" defaults to true, so on first launch the box starts checked; the password is
			// restored and auto-login attempted only when it is true and both fields are
			// non-empty.
			Boolean save = pref.getBoolean("save", true);
			usernameInput.setText(username);
			if (save) {
				passwordInput.setText(password);
			}
			saveCheckBox.setChecked(save);
			if (save) {
				if (!stopLogin && username.length() > 0
						&& password.length() > 0) {
					this.attemptLogin();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing when its activity is destroyed would leak its window, so it is
		// dismissed first.
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		MyApplication app = MyApplication.getInstance();
		app.unregisterActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onPause and onResume are paired for MobclickAgent session tracking.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
