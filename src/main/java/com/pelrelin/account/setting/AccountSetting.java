/*
 * Builds the account settings screen. onCreate loads the preference rows, registers a receiver
 * that closes the screen, and calls refreshUserInfo2. That method fills the popo id, phone, mail,
 * password and security-question rows from values stored locally per uid. Each onResume with a
 * network shows a cancellable progress dialog and starts an AccountInfoLoader thread. The loader
 * and the separate listener and handler classes work on this activity through its package-private
 * fields and static helpers, while onStop and onStart carry the shared app-lock check.
 */
package com.pelrelin.account.setting;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.account.AccountLockScreenActivity;
import com.pelrelin.account.BoolResIds;
import com.pelrelin.account.DimenIds;
import com.pelrelin.account.IntegerIds;
import com.pelrelin.account.LayoutIds;
import com.pelrelin.account.MyApplication;
import com.pelrelin.account.StringRes;
import com.pelrelin.account.ViewIds;
import com.pelrelin.account.custom.AccountPrefs;
import com.pelrelin.account.custom.CustomBindRelatedPreference;
import com.pelrelin.account.custom.CustomDialogPreference;
import com.pelrelin.account.custom.CustomSettingPreference;
import com.pelrelin.account.api.ServerApi;
import com.pelrelin.account.store.AccountHelper;
import com.pelrelin.account.store.AppForeground;
import com.umeng.analytics.MobclickAgent;

/**
 * Settings screen for the first account of type com.pelrelin.android.account. It finishes at once
 * when no such account exists.
 */
public class AccountSetting extends PreferenceActivity {

	private CustomDialogPreference removeAccountPref;
	private CustomBindRelatedPreference phonePref;
	String userName;
	String userPassword;
	String phoneNumber;
	String mailAddress;
	String emailVerified;

	private CustomBindRelatedPreference popoIdPref;
	private CustomSettingPreference modifyPasswordPref;
	private CustomSettingPreference securityProblemPref;
	String securityQuestionSet;

	private CustomBindRelatedPreference mailPref;
	Account account = null;
	AccountManager accountManager;
	/**
	 * Shared by onResume's loading dialog and showWaitingDialog, which only creates a dialog while
	 * this is null.
	 */
	ProgressDialog progressDialog = null;
	AccountInfoLoader refreshThread = null;
	boolean refreshing = false;
	/**
	 * Holds the activity itself, set in onCreate, not the application context, which is why
	 * dialogs can be built on it.
	 */
	Context appContext;
	private AccountSetting$MyReceiver receiver;
	protected boolean lockCheckPending;// APP是否要检查锁屏

	/**
	 * 获取popoId、手机号、邮箱以及安全问题等设置信息 并应用至UI
	 */
	final void refreshUserInfo2() {
		Log.i("AccountSetting", "refreshUserInfo()");
		if (account != null) {
			String uid = AccountHelper.getInstance(appContext)
					.getAccountUid();
			popoIdPref = (CustomBindRelatedPreference) findPreference("key_account_setting_popo_id");
			popoIdPref.setSummary(uid);
			SharedPreferences sp = appContext.getSharedPreferences(
					"equipment_info", MODE_PRIVATE);

			// Read from the separate equipment_info preferences; when hasbox is false or missing,
			// the popo id row shows a bind button.
			Boolean hasBundle = sp.getBoolean("hasbox", false);
			if (hasBundle) {
				// 无需绑定
				popoIdPref.setButtonVisibility(View.GONE);
			} else {
				// 需要绑定
				popoIdPref.setButtonText(StringRes.bindPopoIdText);
				popoIdPref.setButtonVisibility(View.VISIBLE);
				popoIdPref.setClickListener(popoIdClickListener);

			}

			// 设置手机号码
			phoneNumber = AccountPrefs.getValue(appContext,
					uid, "mobile");
			phonePref = (CustomBindRelatedPreference) findPreference("account_phone_number");
			// Both branches attach the same listener and differ only in button text and summary; a
			// null or empty number is shown as not set.
			if (phoneNumber != null && phoneNumber.length() > 0) {
				// 有手机号码
				phonePref.setButtonText(StringRes.changeText);
				phonePref.setClickListener(phoneClickListener);
				phonePref.setSummary(phoneNumber);
			} else {
				// 无手机号码
				phonePref.setButtonText(StringRes.bindText);
				phonePref.setClickListener(phoneClickListener);
				phonePref.setSummary(getString(StringRes.notSetText));
			}

			// 设置邮箱
			mailAddress = AccountPrefs.getValue(appContext,
					uid, "mail");
			mailPref = (CustomBindRelatedPreference) findPreference("account_phone_mail");
			emailVerified = AccountPrefs.getValue(appContext,
					uid, "emailVerifyed");
			Log.i("AccountSetting", "emailVerifyed " + emailVerified);
			// A missing or empty flag counts as unverified; any other stored value must be
			// numeric, because parseInt below throws NumberFormatException otherwise.
			if(TextUtils.isEmpty(emailVerified)){
				emailVerified = "0";
			}
			
				
			if (mailAddress != null && mailAddress.length() > 0
					&& Integer.parseInt(emailVerified) == 1) {
				// 有邮箱
				mailPref.setButtonText(StringRes.changeText);
				mailPref.setClickListener(mailClickListener);
				mailPref.setSummary(mailAddress);
				mailPref.refresh();
			} else if (mailAddress != null && mailAddress.length() > 0
					&& Integer.parseInt(emailVerified) == 0) {
				//设置了邮箱却未验证
				mailPref.setButtonText(StringRes.verifyText);
				mailPref.setClickListener(mailClickListener);
				mailPref.setSummary(mailAddress);	
			} else {
				// 无邮箱
				mailPref.setButtonText(StringRes.bindText);
				mailPref.setClickListener(mailClickListener);
				mailPref.setSummary(getString(StringRes.notSetText));
			}

			// 设置修改密码
			modifyPasswordPref = (CustomSettingPreference) findPreference("account_setting_modify_password");
			modifyPasswordPref.setIconVisibility(View.VISIBLE);
			modifyPasswordPref
					.setOnPreferenceClickListener(new ModifyPasswordClickListener(
							this, uid));

			// 设置安全问题
			securityQuestionSet = AccountPrefs.getValue(
					appContext, uid, "setSecurityQuestion");
			securityProblemPref = (CustomSettingPreference) findPreference("account_setting_security_problem");
			// Only the exact string "1" counts as set: the row then gets the set text, another
			// summary color and is disabled without a click listener, while null or any other
			// value leaves it clickable.
			if ("1".equals(securityQuestionSet)) {
				// 已设置
				securityProblemPref.setIconVisibility(View.GONE);
				securityProblemPref
						.setSummaryColor(getResources().getColor(
								DimenIds.firstResId));
				securityProblemPref
						.setSummary(getString(StringRes.securityQuestionSetText));
				securityProblemPref.setEnabled(false);
			} else {
				// 未设置
				securityProblemPref.setIconVisibility(View.VISIBLE);
				securityProblemPref
						.setOnPreferenceClickListener(new SafeQuestionClickListener(
								this));
			}
		}

		// Sits outside the account check, so the remove-account row gets its dialog listener on
		// every call.
		removeAccountPref = (CustomDialogPreference) findPreference("key_account_setting_remove_account");
		removeAccountPref
				.setClickListener(new RemoveAccountDialogListener(this));
	}

	/**
	 * The loader argument is not compared, so any caller clears whichever thread the field
	 * currently holds.
	 */
	static void clearRefreshThread(AccountSetting setting,
			AccountInfoLoader loader) {
		setting.refreshThread = null;
	}

	/**
	 * 弹出确认对话框，确认后交由确认监听处理
	 */
	static void showConfirmDialog(AccountSetting setting, String value,
			String extra) {
		// Built on appContext, the activity; value and extra are handed unchanged to
		// UnbindDialogListener, which handles the confirmed case.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				setting.appContext);
		builder.setTitle(StringRes.confirmDialogTitle);
		builder.setMessage(StringRes.confirmDialogMessage);
		builder.setNegativeButton(StringRes.negativeButtonText,
				new DismissDialogListener(setting));
		builder.setPositiveButton(StringRes.confirmButtonText,
				new UnbindDialogListener(setting, value, extra));
		builder.show();
	}

	/**
	 * 显示等待进度框（尚未显示时才创建）
	 */
	static void showWaitingDialog(AccountSetting setting) {
		// The dialog made here cannot be cancelled. A later call shows a new one only once the
		// field is back to null, so while onResume's loading dialog is stored there, this shows
		// nothing.
		if (setting.progressDialog == null) {
			setting.progressDialog = new ProgressDialog(setting);
			String message = setting.getResources().getString(
					StringRes.waitingMessage);
			setting.progressDialog.setMessage(message);
			setting.progressDialog.setCancelable(false);
			setting.progressDialog.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, and PreferenceActivity sets its
		// content in super.onCreate, so this has to come first.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		if (getResources().getBoolean(BoolResIds.boolResId))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		MyApplication.getInstance().registerActivity(this);

		appContext = this;

		// 标记无需检查程序是否到达后台
		lockCheckPending = false;
		MobclickAgent.onEvent(this, "account_setting");
		accountManager = AccountManager.get(this);

		// Only the first account of this type is used; with none the activity finishes and
		// receiver stays null, which onDestroy checks before unregistering.
		Account[] accounts = accountManager
				.getAccountsByType("com.pelrelin.android.account");
		if (accounts.length <= 0) {
			finish();
		} else {
			// 设置自定义标题
			account = accounts[0];
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					LayoutIds.titleBarLayout);
			((TextView) findViewById(ViewIds.titleText))
					.setText(getString(StringRes.accountSettingTitle));
			// Must run before refreshUserInfo2, which finds each row by key with findPreference
			// and would otherwise get null.
			addPreferencesFromResource(IntegerIds.integerResId);

			// 注册BroadcastReceiver，收到广播后关闭账户设置页面
			receiver = new AccountSetting$MyReceiver(this);
			IntentFilter filter = new IntentFilter(
					"broad_cast_action");
			registerReceiver(receiver, filter);

			// 关闭按钮
			((ImageButton) findViewById(ViewIds.backButton))
					.setOnClickListener(new AccountSettingFinishListener(
							this));

			// 获取用户信息
			refreshUserInfo2();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// BroadcastReceiver解除注册
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		MyApplication.getInstance().unregisterActivity(this);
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

		Log.i("AccountSetting", "onResume()");

		Log.i("AccountSetting", "updateUserInfoNow()");

		// Runs on every resume, so each return to this screen reloads the account info; without a
		// network only a toast appears and the rows keep their locally stored values.
		if (!ServerApi.isNetworkAvailable(appContext)) {
			// 无网络连接，提示用户检查网络
			Toast.makeText(this,
					StringRes.networkErrorMessage,
					Toast.LENGTH_SHORT).show();
		} else {
			// 有网络连接，显示进度框并启动线程获取账户信息
			progressDialog = new ProgressDialog(appContext);
			progressDialog.setMessage(getString(StringRes.loadingAccountInfo));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);

			progressDialog
					.setOnCancelListener(new AccountSettingCancelListener(
							this));

			progressDialog.show();

			refreshThread = new AccountInfoLoader(this);
			refreshThread.start();
		}
	}

	@Override
	protected void onStart() {
		if (lockCheckPending) {
			// 清除检查标记
			lockCheckPending = false;
			SharedPreferences sp = getSharedPreferences("login_info",
					MODE_PRIVATE);
			if (sp.getBoolean("isLockScreen", false)) {
				// 如果开启锁屏功能，跳转到锁屏界面
				Intent intent = new Intent(this,
						AccountLockScreenActivity.class);
				startActivity(intent);
			}
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		// 标记程序是否已进入后台
		lockCheckPending = AppForeground.isAppInBackground(this);
		if (lockCheckPending) {
			// SP设置 记录当前进入后台时间
			SharedPreferences sp = getSharedPreferences("login_info",
					MODE_PRIVATE);
			boolean lock = sp.getBoolean("isLockScreen", false);
			if (lock) {
				Editor editor = sp.edit();
				// Whole seconds: 5,432,100 ms is stored as 5432; commit writes synchronously
				// before the activity finishes stopping.
				editor.putLong("inBackgroundTime",
						System.currentTimeMillis() / 1000);
				editor.commit();
			}

		}
		super.onStop();
	}

	/**
	 * popoId绑定按钮-监听器
	 */
	private View.OnClickListener popoIdClickListener = new DestroyAccountClickListener(
			this);

	/**
	 * 绑定或修改邮箱-监听
	 */
	private View.OnClickListener mailClickListener = new BindMailClickListener(
			this);

	/**
	 * 绑定或修改手机号码-监听
	 */
	private View.OnClickListener phoneClickListener = new BindPhoneClickListener(
			this);

	Handler updateHandler = new AccountSettingHandler(this);

}
