/*
 * Screen that binds a mail address to the account named by the "username" intent extra. initViews
 * wires the close and submit buttons to listener classes and prefills password, mail and uid from
 * AccountPrefs for that user. MailSubmitListener validates the mail and starts BindByMailThread,
 * whose results come back through the MailHandler in handler. The onStop/onStart pair records when
 * the app went to the background and shows the lock screen on return if locking is enabled.
 */
package com.pelrelin.account.bind;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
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
import com.pelrelin.account.custom.AccountPrefs;
import com.pelrelin.account.store.AppForeground;
import com.umeng.analytics.MobclickAgent;

/**
 * 邮箱绑定
 * 
 */
public class BindByMail extends Activity {
	private int orientation;
	String password;
	EditText mailInput;
	String uid;
	/**
	 * Created by MailSubmitListener and dismissed by MailHandler or MailCancelListener, so those
	 * classes assume it is non-null once a bind has started.
	 */
	ProgressDialog progressDialog = null;
	BindByMailThread bindThread = null;
	/**
	 * Set only by MailCancelListener when the user backs out of the progress dialog.
	 */
	boolean cancelled = false;
	Context context;
	/**
	 * Written in onStop and consumed in onStart, so the lock screen is shown at most once per trip
	 * to the background.
	 */
	protected boolean inBackground;
	private String username;
	private ImageButton closeButton;
	private TextView titleView;
	private TextView messageView;
	private Button bindButton;

	private void initViews() {
		titleView = (TextView) findViewById(ViewIds.titleText);
		titleView.setText(getString(StringRes.bindTitle));
		messageView = (TextView) findViewById(ViewIds.mailAccountText);
		messageView.setText(getString(StringRes.bindAccountHint).replace(
				"%s", username));
		bindButton = (Button) findViewById(ViewIds.mailSubmitButton);
		bindButton.setOnClickListener(submitListener);
		closeButton = (ImageButton) findViewById(ViewIds.backButton);
		closeButton.setOnClickListener(finishListener);
		mailInput = (EditText) findViewById(ViewIds.mailInput);
		// Reads the stored password, mail and uid that MailSubmitListener later passes to
		// BindByMailThread, so context and username must be set before this runs.
		this.password = AccountPrefs.getValue(context, this.username,
				"password");
		String ownership = AccountPrefs.getValue(context, this.username,
				"mail");
		// Prefills the field with the stored mail; a config change calls initViews again, so this
		// would overwrite typed text without the restore in onConfigurationChanged.
		this.mailInput.setText(ownership);
		this.uid = AccountPrefs.getValue(context, this.username,
				"uid");
	}

	/**
	 * 返回
	 */
	private View.OnClickListener finishListener = new FinishClickListener(this);

	/**
	 * 提交邮箱绑定
	 */
	private View.OnClickListener submitListener = new MailSubmitListener(this);

	/**
	 * 处理绑定结果
	 */
	Handler handler = new MailHandler(this);

	/**
	 * 提示信息
	 */
	final void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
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

			// The typed mail is captured before setContentView because the new layout creates a
			// fresh, empty field.
			String mail = this.mailInput.getText().toString();
			setContentView(LayoutIds.bindByMail);
			initViews();

			// Must come after initViews, which has just reset the field to the stored mail.
			this.mailInput.setText(mail);

		}
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// 资源标志为真时强制竖屏
		boolean is = getResources().getBoolean(BoolResIds.forcePortrait);
		// Locking to portrait means rotation config changes should not reach
		// onConfigurationChanged on such devices.
		if (is) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		context = this;
		this.inBackground = false;
		MyApplication.getInstance().registerActivity(this);
		setContentView(LayoutIds.bindByMail);
		this.orientation = getResources().getConfiguration().orientation;

		// Throws if the intent carries no extras, so callers must always pass "username".
		this.username = getIntent().getExtras().getString("username");

		// Runs last because it needs both context and username set above.
		initViews();
	}

	@Override
	protected void onDestroy() {
		MyApplication.getInstance().unregisterActivity(this);
		super.onDestroy();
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
		// a later start does not relaunch the lock screen.
		if (inBackground) {
			inBackground = false;
			if(getSharedPreferences("login_info",
					MODE_PRIVATE).getBoolean("isLockScreen",false)){
				
				Intent i = new Intent(this, AccountLockScreenActivity.class);
				startActivity(i);
			}
		}

		super.onStart();
	}

	@Override
	protected void onStop() {
		// Decided on every stop, so switching between this app's own screens leaves it false.
		inBackground = AppForeground.isAppInBackground(this);
		if (inBackground) {
			SharedPreferences setting = getSharedPreferences(
					"login_info",
					MODE_PRIVATE);
			if(setting.getBoolean("isLockScreen", false)){
				SharedPreferences.Editor editor = setting.edit();
				// Stored in whole seconds, e.g. 1700000000123 ms becomes 1700000000, for whatever
				// compares it against a lock timeout.
				editor.putLong(
						"inBackgroundTime",
						System.currentTimeMillis() / 1000);
				editor.commit();
			}
		}

		super.onStop();
	}

}
