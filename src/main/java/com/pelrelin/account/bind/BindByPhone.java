/*
 * Screen that binds a phone number to the account named by the "username" intent extra, in two
 * steps. requestVerifyCode validates the number and starts SendVerifyCodeThread, while
 * saveVerifyCode stores the number and code it was sent for in the "login_info" preferences.
 * submitBind compares the typed code and number against that stored pair before starting
 * BindByPhoneThread with the stored uid and password. Results come back through BindPhoneHandler
 * and the dialog helpers. onStop/onStart handle the lock screen as in the mail screen.
 */
package com.pelrelin.account.bind;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.account.AccountLockScreenActivity;
import com.pelrelin.account.BoolResIds;
import com.pelrelin.account.LayoutIds;
import com.pelrelin.account.MyApplication;
import com.pelrelin.account.StringRes;
import com.pelrelin.account.ViewIds;
import com.pelrelin.account.api.ServerApi;
import com.pelrelin.account.store.AppForeground;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Pattern;

/**
 * 手机绑定
 * 
 */
public class BindByPhone extends Activity {
	private int orientation;
	/**
	 * Cleared in onDestroy so code that outlives the screen can tell it has been torn down.
	 */
	boolean active = true;
	/**
	 * Passed with intervalMillis to VerifyCodeCountDownTimer in onCreate as its total and step: 60
	 * s in 1 s ticks.
	 */
	private final long totalMillis = 60000L;
	private final long intervalMillis = 1000L;

	Context context;
	protected boolean inBackground;
	private ImageButton backButton;
	private String username;
	private TextView titleView;
	private TextView messageView;
	EditText phoneInput, codeInput;
	Button sendCodeButton;
	private Button submitButton;
	String password, phone, uid;
	ProgressDialog progressDialog = null;
	/**
	 * Held until saveVerifyCode copies it, together with phone, into "login_info".
	 */
	String verifyCode;
	SendVerifyCodeThread sendCodeThread = null;
	BindByPhoneThread bindThread = null;
	/**
	 * Set in onDestroy when a still-running send-code thread is interrupted.
	 */
	boolean interrupted = false;
	VerifyCodeCountDownTimer countDownTimer;

	private void initViews() {
		titleView = (TextView) findViewById(ViewIds.titleText);
		titleView.setText(getString(StringRes.bindTitle));
		messageView = (TextView) findViewById(ViewIds.phoneAccountText);
		messageView.setText(getString(StringRes.bindAccountHint).replace(
				"%s", username));
		backButton = (ImageButton) findViewById(ViewIds.backButton);
		backButton.setOnClickListener(backListener);
		sendCodeButton = (Button) findViewById(ViewIds.sendCodeButton);
		sendCodeButton.setOnClickListener(sendCodeListener);
		submitButton = (Button) findViewById(ViewIds.phoneSubmitButton);
		submitButton.setOnClickListener(submitListener);
		phoneInput = (EditText) findViewById(ViewIds.phoneInput);
		codeInput = (EditText) findViewById(ViewIds.codeInput);

		// Each value comes from a preferences file named after the user, so a user with nothing
		// stored gets null for all three.
		password = getPreference(username, "password");
		phone = getPreference(username, "mobile");
		uid = getPreference(username, "uid");
	}

	/**
	 * key1 names the preferences file and key2 the entry in it; a missing entry returns null, not
	 * an empty string.
	 */
	private String getPreference(String key1, String key2) {
		SharedPreferences sp = context.getSharedPreferences(
				key1, Context.MODE_PRIVATE);
		return sp.getString(key2, null);
	}

	private void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 绑定提示对话框
	 */
	static void showBindDialog(BindByPhone activity, String message) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity.context);
		dialog.setTitle(StringRes.dialogTitle);
		dialog.setMessage(message);
		dialog.setPositiveButton(StringRes.confirm,
				new ResetPhoneClickListener(activity));
		dialog.setNegativeButton(StringRes.cancel,
				new ExitDialogClickListener(activity));
		dialog.show();
	}

	/**
	 * 结果对话框，第二个参数未使用
	 */
	static void showResultDialog(BindByPhone activity, String status,
			String message, int code) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity.context);
		dialog.setTitle(StringRes.dialogTitle);
		dialog.setMessage(message);
		dialog.setPositiveButton(StringRes.acknowledge,
				new DismissDialogClickListener(activity, code));
		dialog.show();
	}

	/**
	 * 消息处理
	 */
	Handler handler = new BindPhoneHandler(this);

	/**
	 * 返回
	 */
	private View.OnClickListener backListener = new BindPhoneBackClickListener(this);
	private View.OnClickListener sendCodeListener = new KeyboardHideClickListener(
			this);
	private View.OnClickListener submitListener = new KeyboardNextClickListener(
			this);

	/**
	 * An empty value gets its own toast, so the pattern only ever sees non-empty input, and the
	 * result is false either way.
	 */
	private boolean validatePhone(String phoneValue) {
		boolean result = false;
		if (phoneValue.length() == 0) {
			showToast(StringRes.phoneEmpty);
		} else {
			// Accepts 11 digits starting 13, 14, 15, 18 or 19, optionally after +86; a number
			// starting 17 or one with 10 digits fails.
			Pattern pattern = Pattern.compile("^(\\+86)?((13)|(14)|(15)|(18)|(19))\\d{9}$");
			result = pattern.matcher(phoneValue).matches();
			if (result == false) {
				showToast(StringRes.phoneInvalid);
			}
		}
		return result;
	}

	/**
	 * 请求发送验证码
	 */
	static void requestVerifyCode(BindByPhone activity) {
		// The trimmed input is stored in phone before validation, so phone holds the latest typed
		// value even when it is rejected.
		activity.phone = activity.phoneInput.getText().toString().trim();
		if (activity.validatePhone(activity.phone)) {
			if (!ServerApi.isNetworkAvailable(activity.context)) {
				activity.showToast(StringRes.networkUnavailable);
			} else {
				activity.sendCodeThread = new SendVerifyCodeThread(activity,
						activity.phone);
				activity.sendCodeThread.start();
			}
		}
	}

	/**
	 * 校验验证码后提交绑定
	 */
	static void submitBind(BindByPhone activity) {
		boolean valid = false;
		activity.phone = activity.phoneInput.getText().toString().trim();
		if (activity.validatePhone(activity.phone)) {
			String code = activity.codeInput.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				activity.showToast(StringRes.verifyCodeEmpty);
			} else {
				SharedPreferences settings = activity.context
						.getSharedPreferences("login_info", MODE_PRIVATE);
				// The stored pair was written by saveVerifyCode; clearVerifyCode blanks both, so
				// after clearing, every code is rejected.
				String localCode = settings.getString("bindVerityCode", "");
				String bindMobile = settings.getString("bindMobile", "");
				Log.i("BindByPhone", "localVerityCode "
						+ (TextUtils.isEmpty(localCode) ? "empty" : "set"));
				Log.i("BindByPhone", "bindmobile " + bindMobile);
				if (TextUtils.isEmpty(localCode)) {
					activity.showToast(StringRes.verifyCodeWrong);
				} else if (code.equals(localCode.toString())) {
					Log.i("BindByPhone", "mobile " + activity.phone);
					if (!TextUtils.isEmpty(bindMobile)
							&& bindMobile.equals(activity.phone)) {
						valid = true;
					} else {
						activity.showToast(StringRes.verifyCodeWrong);
					}
				} else {
					activity.showToast(StringRes.verifyCodeWrong);
				}
			}
			// valid stays false on any failed check above, and each failure has already shown its
			// own toast.
			if (valid) {
				if (!ServerApi.isNetworkAvailable(activity.context)) {
					activity.showToast(StringRes.networkUnavailable);
				} else {
					// The progress dialog is shown before the thread starts so the thread's result
					// can always dismiss it; BindPhoneCancelListener handles the user backing out.
					activity.progressDialog = ProgressDialog.show(
							activity.context, null, null, true, true,
							new BindPhoneCancelListener(activity));
					// uid and password are the values initViews read from the user's preferences
					// file, and phone and code are the checked inputs.
					activity.bindThread = new BindByPhoneThread(activity,
							activity.uid, activity.password, activity.phone,
							code);
					activity.bindThread.start();
				}
			}
		}
	}

	/**
	 * 清除保存的验证码
	 */
	static void clearVerifyCode(BindByPhone activity) {
		// Both keys are set to empty strings, which submitBind treats as no code sent.
		SharedPreferences.Editor editor = activity.context
				.getSharedPreferences("login_info", MODE_PRIVATE).edit();
		editor.putString("bindMobile", "");
		editor.putString("bindVerityCode", "");
		editor.commit();
	}

	/**
	 * phone and verifyCode must both be set first, because submitBind later compares against
	 * exactly these two values.
	 */
	protected final void saveVerifyCode() {
		Log.i("BindByPhone", "saveVerityCode()");
		SharedPreferences settings = context.getSharedPreferences(
				"login_info", MODE_PRIVATE);
		SharedPreferences.Editor ed = settings.edit();
		ed.putString("bindMobile", this.phone);
		ed.putString("bindVerityCode",
				this.verifyCode);
		ed.commit();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Configuration newinfo = getResources().getConfiguration();
		int rotate = newinfo.orientation;
		// Only a real orientation change rebuilds the layout; other config changes keep the
		// current views.
		if (rotate != this.orientation) {
			this.orientation = rotate;
			View view = getCurrentFocus();
			int focusViewId = view != null ? view.getId() : -1;

			String phone = this.phoneInput.getText().toString();
			String code = this.codeInput.getText().toString();

			// Both inputs are captured first because the new layout creates empty fields, and
			// initViews also re-reads the stored preferences.
			setContentView(LayoutIds.bindByPhone);
			initViews();

			this.phoneInput.setText(phone);
			this.codeInput.setText(code);

		}
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// 资源标志为真时强制竖屏
		boolean is = getResources().getBoolean(BoolResIds.forcePortrait);
		if (is) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		this.inBackground = false;

		this.context = this;
		MyApplication.getInstance().registerActivity(this);
		this.orientation = getResources().getConfiguration().orientation;
		// Created once per screen and not rebuilt on rotation, so a countdown already running
		// keeps its state.
		this.countDownTimer = new VerifyCodeCountDownTimer(this,
				totalMillis, intervalMillis);

		// Throws if the intent carries no extras, so callers must always pass "username".
		this.username = getIntent().getExtras().getString("username");

		setContentView(LayoutIds.bindByPhone);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().unregisterActivity(this);
		this.active = false;
		// Only a live send-code thread is interrupted; a bind thread is left running.
		if (this.sendCodeThread != null && this.sendCodeThread.isAlive()) {
			this.sendCodeThread.interrupt();
			this.interrupted = true;
			this.sendCodeThread = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		// True only if the previous onStop found the app in the background; it is cleared here so
		// the lock screen is shown once per return.
		if (inBackground) {
			inBackground = false;
			if (getSharedPreferences(
					"login_info", MODE_PRIVATE)
					.getBoolean("isLockScreen", false)) {

				Intent i = new Intent(this, AccountLockScreenActivity.class);
				startActivity(i);
			}
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		inBackground = AppForeground.isAppInBackground(this);
		if (inBackground) {
			SharedPreferences setting = getSharedPreferences(
					"login_info", MODE_PRIVATE);
			if (setting.getBoolean("isLockScreen", false)) {
				SharedPreferences.Editor editor = setting.edit();
				// Stored in whole seconds, the same unit BindByMail uses for this key.
				editor.putLong(
						"inBackgroundTime",
						System.currentTimeMillis() / 1000);
				editor.commit();
			}
		}

		super.onStop();
	}
}
