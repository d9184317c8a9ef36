/*
 * Changes the password of the user whose uid arrives in the intent. submitPassword checks the old,
 * new and confirmation fields, then starts ModifyPasswordThread with passwordHandler while a
 * progress dialog shows. handleMessage receives the outcome: on what 0 it stores an MD5 of the new
 * password through AccountHelper and AccountPrefs and shows the server message, and on what 1 it
 * shows an error. The activity registers with MyApplication for its lifetime. onStop and onStart
 * together record when the app goes to the background and, if "isLockScreen" is set, bring up
 * AccountLockScreenActivity on return.
 */
package com.pelrelin.account.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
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
import com.pelrelin.account.api.ServerApi;
import com.pelrelin.account.store.AccountHelper;
import com.pelrelin.account.store.AppForeground;
import com.pelrelin.account.store.Md5Util;

public class ModifyPassword extends Activity
{

	EditText passwordInput;
	EditText newPasswordInput;
	EditText confirmPasswordInput;

	String password;
	String newPassword;
	String confirmPassword;
	String userId;

	/**
	 * onStop sets this when the app has gone to the background, and the next onStart uses it to
	 * decide on the lock screen.
	 */
	protected boolean inBackground;

	ProgressDialog progressDialog = null;
	ModifyPasswordThread changePasswordTask;

	protected ModifyPasswordHandler passwordHandler;

	Context context;

	private int currentOrientation;

	private TextView titleView;

	private ImageButton backButton;

	private Button submitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (this.getResources().getBoolean(BoolResIds.boolResId))
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		inBackground = false;
		context = this;
		MyApplication.getInstance().registerActivity(this);
		// The intent must carry an extras bundle with "uid"; getExtras() returns null when there
		// are no extras, and this line would then throw.
		userId = getIntent().getExtras().getString("uid");
		setContentView(LayoutIds.modifyPassword);

		init();

		passwordHandler = new ModifyPasswordHandler(this);
	}

	private void init()
	{
		titleView = (TextView) findViewById(ViewIds.title);
		titleView.setText(getString(StringRes.modifyPasswordTitle));

		backButton = (ImageButton) this.findViewById(ViewIds.backButton);
		backButton.setOnClickListener(backClickListener);

		submitButton = (Button) findViewById(ViewIds.submitButton);
		submitButton.setOnClickListener(submitClickListener);

		passwordInput = (EditText) findViewById(ViewIds.oldPasswordInput);
		newPasswordInput = (EditText) findViewById(ViewIds.modifyNewPasswordInput);
		confirmPasswordInput = (EditText) findViewById(ViewIds.modifyConfirmPasswordInput);
	}

	/**
	 * The listener fields are initialised at construction, before onCreate calls init to attach
	 * them.
	 */
	private View.OnClickListener backClickListener = new ModifyPasswordFinishListener(this);

	private View.OnClickListener submitClickListener = new ModifyPasswordSubmitListener(this);

	private void toastMessage(int resId)
	{
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	void submitPassword()
	{
		password = passwordInput.getText().toString().trim();
		newPassword = newPasswordInput.getText().toString().trim();
		confirmPassword = confirmPasswordInput.getText().toString().trim();
		if (!isInputValid(password, newPassword, confirmPassword))
		{
			return;
		}
		// The network is checked only after the fields pass, so input errors are reported even
		// when offline.
		if (!ServerApi.isNetworkAvailable(context))
		{
			toastMessage(StringRes.networkUnavailable);
			return;
		}
		// The dialog can't be cancelled by the user; handleMessage dismisses it when the thread
		// reports back.
		progressDialog = ProgressDialog.show(context, null, null, true, false, new ModifyPasswordCancelListener(this));
		changePasswordTask = new ModifyPasswordThread(this, userId, password, newPassword, passwordHandler);
		changePasswordTask.start();
	}

	/**
	 * The checks stop at the first failure: old password empty, then its length, then new and
	 * confirmation empty, their lengths, the match, and finally that the new password differs from
	 * the old one.
	 */
	private boolean isInputValid(String oldPassword, String newPasswordString, String passwordCheck)
	{
		if (oldPassword.length() == 0)
		{
			toastMessage(StringRes.oldPasswordEmpty);
			return false;
		}
		// Only length is checked, 6 to 16 inclusive, so 5 characters fail, 16 pass and 17 fail.
		// Unlike isPassword, any characters are allowed here, so "abc_12" passes.
		if (oldPassword.length() < 6 || oldPassword.length() > 16)
		{
			toastMessage(StringRes.oldPasswordLengthInvalid);
			return false;
		}
		if (newPasswordString.length() == 0)
		{
			toastMessage(StringRes.newPasswordEmpty);
			return false;
		}
		if (passwordCheck.length() == 0)
		{
			toastMessage(StringRes.confirmPasswordEmpty);
			return false;
		}
		if (newPasswordString.length() < 6 || newPasswordString.length() > 16)
		{
			toastMessage(StringRes.newPasswordLengthInvalid);
			return false;
		}
		if (passwordCheck.length() < 6 || passwordCheck.length() > 16)
		{
			toastMessage(StringRes.confirmPasswordLengthInvalid);
			return false;
		}
		if (!newPasswordString.equals(passwordCheck))
		{
			toastMessage(StringRes.passwordMismatch);
			return false;
		}
		// A new password equal to the old one is rejected; both were trimmed before the
		// comparison.
		if (oldPassword.equals(newPasswordString))
		{
			toastMessage(StringRes.newPasswordSameAsOld);
			return false;
		}
		return true;
	}

	/**
	 * Shows a modal dialog, not a toast. handleMessage uses this String overload for results, and
	 * the int overload covers input errors.
	 */
	private void toastMessage(String message)
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(StringRes.modifyPasswordDialogTitle);
		dialog.setMessage(message);
		dialog.setPositiveButton(StringRes.ok, new ModifyPasswordDismissListener(this));
		dialog.show();
	}

	public final void handleMessage(Message msg)
	{
		// The progress dialog is dismissed for every result, before the branch runs.
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
		switch (msg.what)
		{
		case 0:
			// The stored password is the MD5 of the newPassword field. It is saved through
			// AccountHelper and also under this uid's "password" key in AccountPrefs.
			String md5Password = Md5Util.md5(newPassword);
			AccountHelper userdb = AccountHelper.getInstance(context);
			userdb.savePassword(md5Password);

			AccountPrefs.putValue(context, userId, "password", md5Password);

			String message = (String) msg.obj;
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setTitle(StringRes.modifyPasswordDialogTitle);
			dialog.setMessage(message);
			// OK goes to ModifyPasswordExitListener, while cancelling the dialog goes to a
			// separate listener.
			dialog.setPositiveButton(StringRes.ok, new ModifyPasswordExitListener(this));
			dialog.setOnCancelListener(new ModifyPasswordEmptyCancelListener(this));
			dialog.show();
			break;
		case 1:
			// A non-zero arg1 is a string resource id; otherwise obj is shown as text, and when
			// there is neither, nothing is shown.
			if (msg.arg1 != 0)
			{
				toastMessage(getString(msg.arg1));
			}
			else if (msg.obj != null)
			{
				toastMessage((String) msg.obj);
			}
			break;
		}
	}

	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		int newOrientation = this.getResources().getConfiguration().orientation;
		// The views are rebuilt only on an actual orientation change. The texts and the focused
		// view's id are saved from the old views, the layout is re-inflated and init rebinds the
		// fields and listeners, then the texts and focus are restored by id.
		if (newOrientation == currentOrientation)
		{
			return;
		}
		currentOrientation = newOrientation;
		int currentId = -1;
		if (getCurrentFocus() != null)
		{
			currentId = getCurrentFocus().getId();
		}

		password = passwordInput.getText().toString();
		newPassword = newPasswordInput.getText().toString();
		confirmPassword = confirmPasswordInput.getText().toString();
		setContentView(LayoutIds.modifyPassword);

		init();

		passwordInput.setText(password);
		newPasswordInput.setText(newPassword);
		confirmPasswordInput.setText(confirmPassword);
		if (passwordInput.getId() == currentId)
		{
			passwordInput.requestFocus();
		}
		else if (newPasswordInput.getId() == currentId)
		{
			newPasswordInput.requestFocus();
		}
		else if (confirmPasswordInput.getId() == currentId)
		{
			confirmPasswordInput.requestFocus();
		}
	}

	@Override
	protected void onDestroy()
	{
		// The handler is cleared first. Then the dialog is dismissed and any thread held here is
		// cancelled, whether or not it is still running.
		passwordHandler = null;
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (changePasswordTask != null)
		{
			changePasswordTask.cancel();
			changePasswordTask = null;
		}
		// This unregisters the activity, pairing with registerActivity in onCreate.
		MyApplication.getInstance().unregisterActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onStart()
	{
		// The check runs before super.onStart, and the flag is cleared so the lock screen starts
		// once per return from the background.
		if (inBackground)
		{
			inBackground = false;
			SharedPreferences accountPreference = getSharedPreferences("login_info", Context.MODE_PRIVATE);
			if (accountPreference.getBoolean("isLockScreen", false))
			{
				Intent intent = new Intent(this, AccountLockScreenActivity.class);
				startActivity(intent);
			}
		}
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		// The flag is recomputed on every stop. The time is saved in whole seconds only when
		// locking is enabled, in the same "login_info" preferences that hold the lock setting.
		inBackground = AppForeground.isAppInBackground(this);
		if (inBackground)
		{
			SharedPreferences accountPreference = getSharedPreferences("login_info", Context.MODE_PRIVATE);
			if (accountPreference.getBoolean("isLockScreen", false))
			{
				SharedPreferences.Editor editor = accountPreference.edit();
				editor.putLong("inBackgroundTime", System.currentTimeMillis() / 1000);
				editor.commit();
			}
		}
		super.onStop();
	}
}
