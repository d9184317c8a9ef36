/*
 * Builds the settings screen from preference rows that setRowContent or setRowText fill and that
 * share one row click listener. onCreate lays out the fixed rows and restores the lock-screen and
 * camera-upload checkboxes from shared preferences. onStart finds the app account, shows its id,
 * greys out the contacts row and starts the box check on a LoginCheckThread. Static helpers take
 * the activity as an argument, which gives package code access to its rows, dialogs, preferences
 * and account data: onBoxLoaded, handleUpgradeInfo, showProgress, showAlert and the two checkbox
 * handlers.
 */
package com.pelrelin.app;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.account.custom.AccountPrefs;
import com.pelrelin.account.store.AccountHelper;
import com.pelrelin.app.base.ItemRecord;
import com.pelrelin.app.connection.PenetrateManager;
import com.pelrelin.app.util.NetworkUtils;
import com.pelrelin.config.EquipmentManager;
import com.umeng.analytics.MobclickAgent;

public class SettingActivity extends Activity {
	/**
	 * Either the parent activity or this activity, as chosen in onCreate; every dialog here is
	 * built on it.
	 */
	Context hostContext;
	PenetrateManager boxClient;
	/**
	 * Holds the LoginCheckThread and is set only when showBoxLoading finds a network.
	 */
	private Thread boxThread = null;
	private LinearLayout lockScreenContainer;
	LinearLayout boxContainer;
	ProgressDialog progressDialog;
	private View.OnClickListener rowClickListener;
	CheckBox lockScreenCheckBox;
	/**
	 * Set in onStart, so onCameraUploadChanged and removeAccount depend on onStart having run.
	 */
	AccountManager accountManager;
	/**
	 * The first account of the app's type. It stays null, or keeps its earlier value, when onStart
	 * finds no account.
	 */
	Account currentAccount;
	Thread accountThread;
	protected String pendingTitle;
	CheckBox cameraUploadCheckBox;
	LinearLayout cameraUploadContainer;

	LinearLayout contactsContainer;
	Handler uiHandler = new SettingHandler(this);
	/**
	 * Set as the box row's click action after a failed load, by showBoxFailed.
	 */
	View.OnClickListener reloadClickListener = new SettingDefaultClickListener(this);

	public SettingActivity()
	{
		// This one listener is attached to every row that onCreate sets up.
		rowClickListener = new SettingRowClickListener(this);
	}

	/**
	 * Fills a row from resource ids, where a value of 0 or less means "not given". A missing title
	 * keeps the current one, a missing summary is cleared and hidden, and missing icons are left
	 * untouched. The version summary id is handled apart: its text is that label followed by
	 * R.string.version.
	 */
	final void setRowContent(LinearLayout row, int titleId, int summaryId,
			int iconLeft, int iconRight) {
		if (titleId > 0) {
			((TextView) row.findViewById(android.R.id.title))
					.setText(titleId);
		}
		TextView summary = (TextView) row.findViewById(android.R.id.summary);
		if (summaryId > 0) {
			if (summaryId == R.string.setting_version_number)
				summary.setText((new StringBuilder(String
						.valueOf(getString(R.string.setting_version_number)))).append(getString(R.string.version)).toString());
			else
				summary.setText(summaryId);
			summary.setVisibility(View.VISIBLE);
		} else {
			summary.setText("");
			summary.setVisibility(View.GONE);
		}
		if (iconLeft > 0) {
			ImageView left = (ImageView) row.findViewById(R.id.left_icon);
			left.setImageDrawable(getResources().getDrawable(iconLeft));
		}
		if (iconRight > 0) {
			ImageView right = (ImageView) row.findViewById(R.id.right_icon);
			right.setImageDrawable(getResources().getDrawable(iconRight));
		}

	}

	/**
	 * String form of setRowContent. A null title keeps the current one, and a null summary is
	 * cleared and hidden. A summary equal to the online text also gets the highlight colour, and
	 * nothing here sets the colour back.
	 */
	final void setRowText(LinearLayout row, String titleText, String textSummary) {
		if (titleText != null) {
			((TextView) row.findViewById(android.R.id.title))
					.setText(titleText);
		}
		TextView summary = (TextView) row.findViewById(android.R.id.summary);
		if (textSummary != null) {
			if(textSummary.equals(getString(R.string.curret_box_online)))
			{
				summary.setTextColor(getResources().getColor(R.color.curret_box_color));
			}
			summary.setText(textSummary);
			summary.setVisibility(View.VISIBLE);
		} else {
			summary.setText("");
			summary.setVisibility(View.GONE);
		}
	}

	/**
	 * Both flags are compared with "yes" ignoring case. A required upgrade shows the badge, opens
	 * BoxSystemUpdateActivity and finishes this screen. An optional upgrade only shows the badge,
	 * and anything else, including missing keys, hides it. The raw flags are then copied onto the
	 * stored equipment record when one exists: needUpgrade into status and isNecessary into flag.
	 */
	static void handleUpgradeInfo(SettingActivity activity, Bundle bundle) {
		String needUpgrade = bundle.getString("isneed");
		String isNecessary = bundle.getString("isnecessary");
		Log.d("SettingActivity", "needUpgead " + needUpgrade);
		Log.d("SettingActivity", "isnecessary " + isNecessary);
		View upgradeView = activity.boxContainer.findViewById(R.id.new_upgrade_view);
		if ("yes".equalsIgnoreCase(isNecessary)) {
			upgradeView.setVisibility(View.VISIBLE);
			Intent intent = new Intent();
			intent.setClass(activity, BoxSystemUpdateActivity.class);
			intent.putExtra("isnecessary", "yes");
			activity.startActivity(intent);
			activity.finish();
		} else if ("yes".equalsIgnoreCase(needUpgrade)) {
			upgradeView.setVisibility(View.VISIBLE);
		} else {
			upgradeView.setVisibility(View.GONE);
		}
		// An EquipmentManager is constructed before the static getEquipment call, the same order
		// that onBoxLoaded uses.
		new EquipmentManager(activity);
		ItemRecord box = EquipmentManager.getEquipment();
		if (box != null) {
			box.status = needUpgrade;
			box.flag = isNecessary;
		}
	}

	static void showProgress(SettingActivity activity, String message) {
		// The dialog is indeterminate and can be cancelled with back but not by touching outside
		// it. A cancel goes to SettingProgressCancelListener.
		activity.progressDialog = ProgressDialog.show(activity.hostContext, null, message, true, true,
				new SettingProgressCancelListener(activity));
		activity.progressDialog.setCanceledOnTouchOutside(false);
		activity.progressDialog.show();
	}

	static void showAlert(SettingActivity activity, String title, String message) {
		// Skipped while the activity is finishing. The dialog cannot be cancelled, so only its
		// positive button closes it.
		if (!activity.isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity.hostContext);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.common_positive_button, new ConfirmDismissListener(activity));
			builder.show();
		}
	}

	/**
	 * Enabling only opens LockScreenPasswordActivity and writes nothing here. Disabling stores
	 * isLockScreen as false in "login_info", the same key onCreate reads to set the checkbox.
	 */
	static void onLockScreenChanged(SettingActivity activity, boolean enabled) {
		if (enabled) {
			activity.startActivity(new Intent(activity, LockScreenPasswordActivity.class));
		} else {
			Toast.makeText(activity, R.string.password_locked_closed, Toast.LENGTH_LONG).show();
			SharedPreferences.Editor editor = activity.getSharedPreferences("login_info", MODE_PRIVATE).edit();
			editor.putBoolean("isLockScreen", false);
			editor.commit();
		}
	}

	final void sendCameraUploadBroadcast(boolean isOpen) {
		Intent intent = new Intent();
		if(isOpen){
			intent.setAction("com.pelrelin.account.camera.upload.open");
		}else{
			intent.setAction("com.pelrelin.account.camera.upload.close");
		}
		sendBroadcast(intent);
	}

	/**
	 * Keeps three stores in step. It writes the account user data "camera_upload" as the text
	 * "true" or "false", sends the matching broadcast and stores "isCameraUpload" in the
	 * preferences named by the account uid, which onCreate reads back. Enabling also shows an
	 * information dialog whose button has no action, and it updates the row summary.
	 */
	static void onCameraUploadChanged(SettingActivity activity, boolean enabled) {
		String accountUid = AccountHelper.getInstance(activity.hostContext).getAccountUid();
		TextView summary = (TextView) activity.cameraUploadContainer.findViewById(android.R.id.summary);
		if (enabled) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity.hostContext);
			builder.setTitle(R.string.account_setting_camera_upload_dialog_title);
			builder.setMessage(R.string.account_setting_camera_upload_dialog_message);
			builder.setPositiveButton(R.string.account_setting_camera_upload_dialog_OK, null);
			builder.show();
			activity.accountManager.setUserData(activity.currentAccount, "camera_upload", "true");
			activity.sendCameraUploadBroadcast(true);
			summary.setText(R.string.account_setting_category_camera_upload_auto_upload_open);
			SharedPreferences.Editor editor = activity.getSharedPreferences(accountUid, MODE_PRIVATE).edit();
			editor.putBoolean("isCameraUpload", true);
			editor.commit();
			MobclickAgent.onEvent(activity, "auto_upload_open");
		} else {
			activity.accountManager.setUserData(activity.currentAccount, "camera_upload", "false");
			activity.sendCameraUploadBroadcast(false);
			summary.setText(R.string.account_setting_category_camera_upload_auto_upload_close);
			SharedPreferences.Editor editor = activity.getSharedPreferences(accountUid, MODE_PRIVATE).edit();
			editor.putBoolean("isCameraUpload", false);
			editor.commit();
			MobclickAgent.onEvent(activity, "auto_upload_close");
		}
	}

	/**
	 * Ends the loading look that showBoxLoading started. With a stored equipment record, the row
	 * shows the record's key and an online or offline text, and tapping it opens device management
	 * for that record. An online box also re-enables the contacts row that onStart greyed out.
	 * Without a record, the row offers activation. Message 54 goes to MainTabHost in both
	 * branches.
	 */
	static void onBoxLoaded(SettingActivity activity) {
		activity.boxContainer.setClickable(true);
		((ProgressBar) activity.boxContainer.findViewById(R.id.preference_progress)).setVisibility(View.GONE);
		activity.boxContainer.findViewById(R.id.right_icon).setVisibility(View.VISIBLE);
		new EquipmentManager(activity);
		if (EquipmentManager.hasEquipment()) {
			MainTabHost.sendMessage2(54, null);
			ItemRecord box = EquipmentManager.getEquipment();
			if (box.enabled) {
				Log.i("SettingActivity", "box Online");
				if (activity.contactsContainer != null) {
					activity.contactsContainer.setEnabled(true);
					((TextView) activity.contactsContainer.findViewById(android.R.id.title))
							.setTextColor(activity.getResources().getColor(R.color.btn_textview_black));
				}
				activity.setRowText(activity.boxContainer, box.key, activity.getString(R.string.curret_box_online));
			} else {
				Log.i("SettingActivity", "box not Online");
				activity.setRowText(activity.boxContainer, box.key, activity.getString(R.string.box_unonline));
			}
			activity.boxContainer.setOnClickListener(new DeviceManageClickListener(activity, box));
		} else {
			MainTabHost.sendMessage2(54, null);
			activity.setRowContent(activity.boxContainer, R.string.setting_activation_box, 0, 0, 0);
			activity.boxContainer.setOnClickListener(new ActivateClickListener(activity));
		}
	}

	final void dismissProgress() {
		// Only a dialog that is showing is dismissed and cleared; one that is not showing stays
		// referenced.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	static void startAccountThread(SettingActivity activity) {
		// The thread is a ClearAppCacheThread and is kept in accountThread.
		activity.accountThread = new ClearAppCacheThread(activity);
		activity.accountThread.start();
	}

	/**
	 * Puts the box row in its loading look: spinner shown, arrow hidden, row unclickable and
	 * loading title set. The check thread starts only with a network; offline, the row stays this
	 * way until another call changes it.
	 */
	final void showBoxLoading() {
		ProgressBar progress = (ProgressBar) boxContainer
				.findViewById(R.id.preference_progress);
		progress.setVisibility(View.VISIBLE);
		boxContainer.findViewById(R.id.right_icon).setVisibility(View.GONE);
		boxContainer.setClickable(false);
		setRowContent(boxContainer, R.string.box_load_ing, 0, 0, 0);
		if (NetworkUtils.isNetworkAvailable(hostContext)) {
			boxThread = new LoginCheckThread(this);
			boxThread.start();
		}
	}

	/**
	 * Restores the clickable row and its arrow and shows the failure title with the summary
	 * hidden. A tap then goes to reloadClickListener.
	 */
	final void showBoxFailed() {
		boxContainer.setClickable(true);
		ProgressBar progress = (ProgressBar) boxContainer
				.findViewById(R.id.preference_progress);
		progress.setVisibility(View.GONE);
		boxContainer.findViewById(R.id.right_icon).setVisibility(View.VISIBLE);
		setRowText(boxContainer, getString(R.string.load_device_fail), null);
		boxContainer.setOnClickListener(reloadClickListener);
	}

	/**
	 * Local account preferences are cleared before AccountManager is asked to remove the account,
	 * and its result goes to AccountRemoveCallback. Nothing happens when there is no account.
	 */
	public final void removeAccount() {
		Account account = AccountHelper.getInstance(hostContext).getAccount();
		if (account != null) {
			AccountPrefs.clearAccount(hostContext);
			accountManager.removeAccount(account, new AccountRemoveCallback(this), null);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		boxClient = PenetrateManager.getInstance();
		// This screen runs inside a parent activity (the settings tab), or alone when a menu opens it.
		// Dialogs built from hostContext therefore use the parent's window.
		hostContext = getParent() != null ? getParent() : this;
		LinearLayout row = (LinearLayout) findViewById(R.id.account_manage);
		setRowContent(row, R.string.setting_account_manager,
				0, R.drawable.mycount,
				R.drawable.list_next);
		row.setOnClickListener(rowClickListener);

		row = (LinearLayout) findViewById(R.id.contacts_manage);
		setRowContent(row, R.string.setting_contact_sync_title, 0, R.drawable.contact_copy, R.drawable.list_next);
		row.setOnClickListener(rowClickListener);
		contactsContainer = row;

		// showBoxLoading in onStart replaces this row's text, and onBoxLoaded or showBoxFailed
		// replace it again.
		row = (LinearLayout) findViewById(R.id.box_manage);
		setRowContent(row, R.string.setting_advice_feedback,
				0, R.drawable.popobox,
				R.drawable.list_next);
		row.setOnClickListener(rowClickListener);
		boxContainer = row;
		row = (LinearLayout) findViewById(R.id.set_scan_folder);
		setRowContent(row, R.string.setting_scan_folder,
				R.string.setting_scan_folder_summary_title, R.drawable.set_scan_folder, R.drawable.list_next);
		row.setOnClickListener(rowClickListener);
		row = (LinearLayout) findViewById(R.id.layout_cloud_account_manager);
		row.setOnClickListener(rowClickListener);
		row = (LinearLayout) findViewById(R.id.clear_cache_manage);
		setRowContent(row, R.string.setting_manual_clean_cache,
				0, R.drawable.arrange,
				R.drawable.list_next);
		row.setOnClickListener(rowClickListener);
		row = (LinearLayout) findViewById(R.id.feedback);
		setRowContent(row, R.string.setting_advice_feedback, 0,  R.drawable.suggestion,
				R.drawable.list_next);
		row.setOnClickListener(rowClickListener);
		// This summary id makes setRowContent build the version text. The row has no right icon.
		row = (LinearLayout) findViewById(R.id.version_check);
		setRowContent(row, R.string.setting_check_version,
				R.string.setting_version_number, R.drawable.check, 0);
		row.setOnClickListener(rowClickListener);

		row = (LinearLayout) findViewById(R.id.help);
		setRowContent(row, R.string.about_setting_help, 0, R.drawable.copyright,
				R.drawable.list_next);
		row.setOnClickListener(rowClickListener);
		lockScreenContainer = (LinearLayout) findViewById(R.id.lock_screen);
		setRowContent(lockScreenContainer, R.string.about_lock_screen, 0, 
				R.drawable.password, 0);
		// The checkbox starts from "isLockScreen" in "login_info", defaulting to false. Changes to
		// it go to SettingOptionCheckListener.
		lockScreenCheckBox = (CheckBox) lockScreenContainer
				.findViewById(R.id.screen_lock_checkbox);
		SharedPreferences settings = getSharedPreferences("login_info",
				MODE_PRIVATE);
		boolean isLockScreen = settings.getBoolean("isLockScreen",
				false);
		lockScreenCheckBox.setChecked(isLockScreen);
		lockScreenCheckBox.setOnCheckedChangeListener(new SettingOptionCheckListener(this));
		lockScreenContainer.setOnClickListener(rowClickListener);

		cameraUploadContainer = (LinearLayout) findViewById(R.id.auto_upload_manage);
		setRowContent(cameraUploadContainer, R.string.account_setting_category_camera_upload_auto_upload_title,
				R.string.account_setting_category_camera_upload_auto_upload_close, R.drawable.picture_up, 0);
		// The lookup runs inside this row, so it finds this row's own checkbox even though the
		// lock-screen row uses the same id.
		cameraUploadCheckBox = (CheckBox) cameraUploadContainer
				.findViewById(R.id.screen_lock_checkbox);
		// Read from the preferences named by the account uid, the same file that
		// onCameraUploadChanged writes.
		boolean cameraUploadCheck = getSharedPreferences(AccountHelper.getInstance(hostContext).getAccountUid(), 
				MODE_PRIVATE).getBoolean("isCameraUpload", false);
		cameraUploadCheckBox.setChecked(cameraUploadCheck);
		cameraUploadCheckBox.setOnCheckedChangeListener(new SettingToggleListener(this));
		cameraUploadContainer.setOnClickListener(rowClickListener);
		// the exit button: Button_Preference binds it to the exit prompt, with the host for the dialog
		new Button_Preference(hostContext, null).onBindView(findViewById(R.id.btn_exit));

		MobclickAgent.onEvent(this, "setting");
		MyApplication.getInstance().registerActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any showing dialog, so none stays attached to the destroyed window.
		dismissProgress();
		MyApplication.getInstance().unregisterActivity(this);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Posts fixed message codes to the application's secondary handler and to MainTabHost each
		// time the screen resumes.
		MyApplication.getInstance().getSecondaryHandler()
				.sendEmptyMessage(73);
		MainTabHost.sendMessage2(56, Boolean.valueOf(false));
		MainTabHost.sendMessage2(57, Boolean.valueOf(false));
	}

	@Override
	protected void onStart() {
		super.onStart();
		accountManager = AccountManager.get(this);
		// Runs on every start, so the account id, the greyed contacts row and the box reload
		// refresh whenever the screen comes back into view. When several accounts of this type
		// exist, only accounts[0] is used.
		Account[] accounts = accountManager.getAccountsByType("com.pelrelin.android.account");
		Account firstAccount = null;
		if (accounts.length > 0) {
			firstAccount = accounts[0];
			currentAccount = firstAccount;
		}
		LinearLayout row;
		if (firstAccount != null) {
			Log.i("SettingActivity", (new StringBuilder("accountName ")).append(
					firstAccount.name).toString());
			String userId =  accountManager.getUserData(firstAccount, "account_uid") ;
			if (userId != null) {
				row = (LinearLayout) findViewById(R.id.account_manage);
				setRowText(row, null, (new StringBuilder(String
						.valueOf(getString(R.string.setting_popo_id))))
						.append(userId).toString());
			}
		}

		// The contacts row stays disabled and grey until onBoxLoaded finds an online box.
		contactsContainer.setEnabled(false);
		((TextView)contactsContainer.findViewById(android.R.id.title)).setTextColor(getResources().getColor(R.color.btn_textview_gray));
		showBoxLoading();
	}

}
