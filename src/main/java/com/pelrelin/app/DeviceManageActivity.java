/*
 * Shows one box whose nickname, software and hardware versions and online flag arrive in the
 * launching intent's extras, and lets the user rename it, unbind it, restart it, remove its disk
 * or open a system update. onCreate fills the views from those extras and from the
 * EquipmentManager record. It then sets the restart, disk and update rows from the online flag and
 * starts a DeviceInfoLoadThread behind a busy dialog. The package-private fields and methods are
 * the hooks that the listener and thread classes built with this activity can reach. The static
 * needRefresh flag asks for one reload at the next onResume.
 */
package com.pelrelin.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.account.store.AccountHelper;
import com.pelrelin.app.base.ItemRecord;
import com.pelrelin.app.dialog.ConfirmDialog;
import com.pelrelin.app.dialog.DialogClickListener;
import com.pelrelin.app.dialog.LoadingProgressDialog;
import com.pelrelin.app.util.NameLengthChecker;
import com.pelrelin.app.util.NetworkUtils;
import com.pelrelin.config.EquipmentManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class DeviceManageActivity extends BaseActivity implements View.OnClickListener {

	TextView boxNameText;
	View unbindView;
	private TextView softwareVersionText;
	private TextView hardwareModelText;
	private TextView systemVersionText;

	ImageView newUpgradeImage;
	private ImageView arrowImage;
	/**
	 * Replaced on each loadBoxStatus call and set to null by clearBoxStatusThread.
	 */
	DeviceInfoLoadThread boxStatusThread;
	View removeHarddiskView;
	ImageView harddiskImage;
	DeviceStatusThread diskLoadThread;
	View systemUpdateView;
	View restartView;  
	/**
	 * Only dismissLoadingDialog touches it in this class; it dismisses the dialog and then sets
	 * the field to null.
	 */
	ConfirmDialog loadingDialog;

	private boolean boxOnline;

	boolean pending = false;
	ProgressDialog nicknameDialog = null;
	/**
	 * Created lazily by showBusyDialog and set back to null by dismissBusyDialog, so the next show
	 * builds a new dialog with its own message and cancel setting.
	 */
	LoadingProgressDialog busyDialog = null;
	Thread nicknameThread;
	ArrayList pendingList = null;

	Dialog editDialog;
	/**
	 * renameBox validates this value, so it must hold the new name before renameBox is called.
	 */
	String nickName;
	String boxId;
	String boxName;
	String placeholder = "";

	Context activityContext;
	private Button editBoxNameButton;
	private ImageButton backButton;

	private String boxVersionCode;
	private String hardwareVersion;

	/**
	 * Static, so any code can set it; onResume reloads the box status once and then clears it.
	 */
	public static boolean needRefresh;

	/**
	 * Attached by enableRemoveHarddisk and removed by disableRemoveHarddisk; while it is detached,
	 * taps on the disk row do nothing.
	 */
	View.OnClickListener removeHarddiskListener = new DiskPopupClickListener(this);

	Handler handler = new DeviceManageHandler(this);

	DialogClickListener boxCallback = new DiskDialogButtonListener(this);

	/**
	 * Greys out the disk row and drops its click listener. The row stays inert until
	 * enableRemoveHarddisk runs, even when setBoxOnlineUI marks it clickable.
	 */
	final void disableRemoveHarddisk() {

		harddiskImage.setImageResource(R.drawable.ico_popudisc_gray);
		removeHarddiskView.setBackgroundResource(R.drawable.btn_disc_bg_gray);
		removeHarddiskView.setOnClickListener(null);

	}

	private void showToast(int StringId) {
		Toast toast = Toast.makeText(this, StringId, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * If a dialog already exists it is only shown again, so msgId and cancelable apply only on
	 * creation. For example, showBusyDialog(-1, true) followed by
	 * showBusyDialog(R.string.device_manage_pop_disk_loading, false) with no dismiss in between
	 * keeps a cancelable dialog with no message.
	 */
	final void showBusyDialog(int msgId, boolean cancelable) {
		if (busyDialog == null) {
			busyDialog = LoadingProgressDialog.show(this, cancelable,
					new DeviceCancelListener(this));
			// -1 means no message: the dialog keeps whatever LoadingProgressDialog.show gives it.
			if (msgId != -1) {
				busyDialog.setMessage(getString(msgId));
			}
		}
		busyDialog.show();
	}

	/**
	 * A null obj leaves message.obj unset instead of assigning null.
	 */
	void sendHandlerMessage(int what, Object obj) {
		Message message = handler.obtainMessage(what);
		if (obj != null) {
			message.obj = obj;
		}
		handler.sendMessage(message);
	}

	/**
	 * A "yes" in "isnecessary" leaves this page: it opens BoxSystemUpdateActivity with that extra
	 * and finishes. A "yes" only in "isneed" shows the upgrade badge, and anything else hides it.
	 * Both raw strings are then stored on the EquipmentManager record as flag and status, which
	 * onCreate reads to set the badge next time.
	 */
	void handleUpdateInfo(Bundle bundle) {
		String isNeed = bundle.getString("isneed");
		String isNecessary = bundle.getString("isnecessary");
		if ("yes".equalsIgnoreCase(isNecessary)) {
			newUpgradeImage.setVisibility(View.VISIBLE);
			Intent intent = new Intent();
			intent.setClass(this, BoxSystemUpdateActivity.class);
			intent.putExtra("isnecessary", "yes");
			startActivity(intent);
			finish();
		} else if ("yes".equalsIgnoreCase(isNeed)) {
			newUpgradeImage.setVisibility(View.VISIBLE);
		} else {
			newUpgradeImage.setVisibility(View.GONE);
		}
		new EquipmentManager(this);
		ItemRecord record = EquipmentManager.getEquipment();
		if (record != null) {
			record.flag = isNecessary;
			record.status = isNeed;
		}
	}

	void clearBoxStatusThread() {
		boxStatusThread = null;
	}

	/**
	 * Expects at least two dot-separated integer parts; a value with one part throws on parts[1],
	 * and a non-numeric part throws in Integer.valueOf. A version counts as new only if both of
	 * its first two parts are above zero. For example, "2.3.1" turns the row black and clickable,
	 * while "1.0.0" leaves it grey because its second part is 0.
	 */
	void showNewBoxVersion2(String boxVersion) {

		boolean newVersion = false;
		String tips = "";
		Log.i("DeviceManageActivity", "showNewBoxVersion() boxVersion "
				+ boxVersion);
		if (!TextUtils.isEmpty(boxVersion)) {
			String[] parts = boxVersion.split("\\.");
			if (Integer.valueOf(parts[0]) > 0 && Integer.valueOf(parts[1]) > 0) {
				newVersion = true;
			}
			tips = String.format(
					getString(R.string.device_manage_pelrelin_system_version),
					boxVersion);
			systemVersionText.setText(tips);
			if (newVersion) {
				systemVersionText.setTextColor(Color.BLACK);
				arrowImage.setVisibility(View.VISIBLE);
				systemUpdateView.setClickable(true);
			} else {
				systemVersionText.setTextColor(android.graphics.Color.GRAY);
				arrowImage.setVisibility(View.INVISIBLE);
				systemUpdateView.setClickable(false);
			}

			// Saved to the "equipment_info" preferences. DownLoadManage listens for changes to
			// this same file. commit writes the value before returning.
			SharedPreferences.Editor editor = getSharedPreferences("equipment_info", Context.MODE_PRIVATE).edit();
			editor.putString("boxSystemVersion", boxVersion);
			editor.commit();

		} else {
			// A null or empty version shows the failure text, and the update row stays inert.
			systemVersionText.setText(R.string.device_manage_get_system_version_fail);
			systemVersionText.setTextColor(android.graphics.Color.GRAY);
			arrowImage.setVisibility(View.INVISIBLE);
			systemUpdateView.setClickable(false);
		}
	}

	/**
	 * Online enables the restart, disk and update rows with their normal drawables; offline
	 * disables all three and greys the restart row. The disk row's click listener is not set here
	 * but by enable/disableRemoveHarddisk.
	 */
	void setBoxOnlineUI(boolean isBoxOnline) {

		Log.i("DeviceManageActivity", "setBoxOnlieUI() isBoxOnline "
				+ boxOnline);
		if (isBoxOnline) {
			restartView.setClickable(true);
			restartView.setEnabled(true);
			restartView.setBackgroundResource(R.drawable.btn_disc_bg);
			ImageView image = (ImageView) restartView
					.findViewById(R.id.restart_box_imageview);
			image.setBackgroundResource(R.drawable.ico_reboot);
			removeHarddiskView.setClickable(true);
			removeHarddiskView.setEnabled(true);
			removeHarddiskView.findViewById(R.id.remove_harddisk_imageview)
					.setBackgroundDrawable(
							getResources()
									.getDrawable(R.drawable.ico_popudisc));
			systemUpdateView.setEnabled(true);
			systemUpdateView.setClickable(true);

		} else {
			restartView.setClickable(false);
			restartView.setEnabled(false);
			restartView.setBackgroundResource(R.drawable.btn_disc_bg_gray);
			ImageView image = (ImageView) restartView
					.findViewById(R.id.restart_box_imageview);
			image.setBackgroundResource(R.drawable.ico_reboot_gray);
			removeHarddiskView.setClickable(false);
			removeHarddiskView.setEnabled(false);
			systemUpdateView.setEnabled(false);
			systemUpdateView.setClickable(false);
		}
	}

	/**
	 * Without a network it returns before showing any dialog. Otherwise it shows a cancelable busy
	 * dialog with no message and starts a DeviceInfoLoadThread.
	 */
	private void loadBoxStatus() {

		if (!NetworkUtils.isNetworkAvailable(activityContext)) {
			return;
		}
		showBusyDialog(-1, true);
		boxStatusThread = new DeviceInfoLoadThread(this);
		boxStatusThread.start();
		// start a new thread if the first one has already ended
		if (boxStatusThread == null || !boxStatusThread.isAlive()) {
			boxStatusThread = new DeviceInfoLoadThread(this);
			boxStatusThread.start();
		}
	}

	/**
	 * The dialog is dismissed and set to null only while it is showing; a dialog that exists but
	 * is hidden is kept for showBusyDialog to reuse.
	 */
	void dismissBusyDialog() {
		if (busyDialog != null && busyDialog.isShowing()) {
			busyDialog.dismiss();
			busyDialog = null;
		}
	}

	void enableRemoveHarddisk() {
		harddiskImage.setImageResource(R.drawable.ico_popudisc);
		removeHarddiskView.setBackgroundResource(R.drawable.btn_disc_bg);
		removeHarddiskView.setOnClickListener(removeHarddiskListener);
	}

	void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * Same pattern as loadBoxStatus, but the busy dialog has a message and cannot be cancelled,
	 * and the worker is a DeviceStatusThread.
	 */
	void popHarddisk() {
		if (!NetworkUtils.isNetworkAvailable(activityContext)) {
			return;
		}
		showBusyDialog(R.string.device_manage_pop_disk_loading, false);
		diskLoadThread = new DeviceStatusThread(this);
		diskLoadThread.start();
		if (diskLoadThread == null || !diskLoadThread.isAlive()) {
			diskLoadThread = new DeviceStatusThread(this);
			diskLoadThread.start();
		}
	}

	/**
	 * Stops silently without a network. NameLengthChecker is called up to twice on the same name;
	 * only a result other than 1 or 2 starts the DeviceLoginThread.
	 */
	void renameBox() {
		if (!NetworkUtils.isNetworkAvailable(activityContext)) {
			return;
		}
		// 1: empty name, 2: name too long
		if (NameLengthChecker.check(nickName) == 1) {
			showToast(R.string.device_manage_pelrelin_nickname_length_null);
		} else if (NameLengthChecker.check(nickName) == 2) {
			showToast(R.string.device_manage_pelrelin_nickname_length_limit);
		} else {
			// The null title and message, the indeterminate flag and the cancelable flag give a
			// bare spinner; cancelling it goes to RestartCancelListener.
			nicknameDialog = ProgressDialog.show(activityContext, null, null,
					true, true, new RestartCancelListener(this));
			nicknameThread = new DeviceLoginThread(this);
			nicknameThread.start();
			if (nicknameThread == null || !nicknameThread.isAlive()) {
				nicknameThread = new DeviceLoginThread(this);
				nicknameThread.start();
			}
		}
	}

	/** called when the user touches the button */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.account_setting_title_back: {
			finish();
			break;
		}
		// The edit box is prefilled with the shown name, fully selected and limited to 20
		// characters. The dialog cannot be cancelled, so it closes only through its buttons or the
		// key listener. The confirm listener also receives the original text.
		case R.id.device_manage_edit_box_name: {
			String text = boxNameText.getText().toString();
			EditText editText = new EditText(this);
			editText.setSingleLine(true);
			editText.setText(text);
			editText.selectAll();
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					20) });
			editDialog = new AlertDialog.Builder(this)
					.setTitle(R.string.device_manage_pelrelin_edit_box_name)
					.setView(editText)
					.setCancelable(false)
					.setOnKeyListener(new EditTextKeyListener(this, editText))
					.setPositiveButton(
							R.string.device_manage_pelrelin_positive_button,
							new RenameConfirmListener(this, editText, text))
					.setNegativeButton(
							R.string.device_manage_pelrelin_negative_button,
							new ClearTextListener(this, editText)).create();

			editDialog.show();
			break;
		}
		// Passes the AccountHelper account name and uid to UnBindBox, which is addressed by its
		// explicit class name.
		case R.id.id_unbind_box: {

			AccountHelper accountHelper = AccountHelper.getInstance(this);
			String mac_id = accountHelper.getAccountName();// account Name
			String uid = accountHelper.getAccountUid();

			Intent intent = null;
			Bundle b = new Bundle();
			b.putString("username", mac_id);
			b.putString("uid", uid);

			intent = new Intent();
			intent.setClassName("com.pelrelin.app",
					"com.pelrelin.app.UnBindBox");
			intent.putExtras(b);
			this.startActivity(intent);
			break;

		}
		default: {
			break;
		}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before any network check uses activityContext.
		activityContext = this;
		setContentView(R.layout.device_manage);
		MyApplication.getInstance().registerActivity(this);
		TextView title = (TextView) findViewById(R.id.account_setting_title_title);
		title.setText(getString(R.string.device_manage_title));
		backButton = (ImageButton) findViewById(R.id.account_setting_title_back);
		backButton.setOnClickListener(this);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		String boxNickName = bundle.getString("nickName");
		boxId = bundle.getString("boxID");
		boxName = bundle.getString("boxName");
		boxVersionCode = bundle.getString("versionCode");
		hardwareVersion = bundle.getString("hardwareVersion");
		boxOnline = bundle.getBoolean("boxIsOnline");

		boxNameText = (TextView) this.findViewById(R.id.device_manage_box_name);
		boxNameText.setText(boxNickName);

		editBoxNameButton = (Button) this
				.findViewById(R.id.device_manage_edit_box_name);
		editBoxNameButton.setOnClickListener(this);

		softwareVersionText = (TextView) this
				.findViewById(R.id.device_manage_pelrelin_software_version);
		softwareVersionText.setText(getString(
				R.string.device_manage_pelrelin_sofrware_version).replace(
				"%s", boxVersionCode));

		hardwareModelText = (TextView) this
				.findViewById(R.id.device_manage_pelrelin_hardware_model);
		hardwareModelText.setText(getString(
				R.string.device_manage_pelrelin_hardware_model).replace("%s",
				hardwareVersion));

		systemVersionText = (TextView) this.findViewById(R.id.box_system_version);

		newUpgradeImage = (ImageView) this.findViewById(R.id.new_upgrade_imageview);

		arrowImage = (ImageView) this.findViewById(R.id.image_arrow);

		removeHarddiskView = this.findViewById(R.id.remove_harddisk);

		harddiskImage = (ImageView) removeHarddiskView
				.findViewById(R.id.remove_harddisk_imageview);

		// The stored flag is checked first, then status; either "yes" shows the same badge that
		// handleUpdateInfo sets.
		new EquipmentManager(this);
		ItemRecord record = EquipmentManager.getEquipment();

		if (record != null && "yes".equalsIgnoreCase(record.flag)) {
			newUpgradeImage.setVisibility(View.VISIBLE);
		} else if (record != null && "yes".equalsIgnoreCase(record.status)) {
			newUpgradeImage.setVisibility(View.VISIBLE);
		} else {
			newUpgradeImage.setVisibility(View.GONE);
		}

		unbindView = this.findViewById(R.id.id_unbind_box);
		unbindView.setOnClickListener(this);

		systemUpdateView = this.findViewById(R.id.box_system_update);
		systemUpdateView
				.setOnClickListener(new UpdateCheckClickListener(this));

		restartView = this.findViewById(R.id.restart_box);
		restartView.setOnClickListener(new RestartClickListener(this));
		// The disk row starts with no click listener whatever the online state; setBoxOnlineUI
		// below changes only its enabled and clickable state.
		disableRemoveHarddisk();

		setBoxOnlineUI(boxOnline);

		// Only hardware version "1" sets the system version row here. Online it passes "1.0.0",
		// which showNewBoxVersion2 treats as not new because its second part is 0, and it saves
		// that value to preferences. Offline it passes null and shows the failure text. Any other
		// hardware version leaves the row untouched at this point.
		if ("1".equals(hardwareVersion)) {
			if (boxOnline) {
				String mockVerion = "1.0.0";
				showNewBoxVersion2(mockVerion);
			} else {
				showNewBoxVersion2(null);
			}
		}
		loadBoxStatus();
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
		// The flag is cleared only after the reload starts, so one request gives one reload.
		if (needRefresh) {
			loadBoxStatus();
			needRefresh = false;
		}
	}
}
