/*
 * Hosts the main screen: a TabHost whose four child activities are switched by a RadioGroup, under
 * a custom title bar with edit, cancel and a file-type popup. Tabs register static listeners to
 * receive the chosen type index and edit-mode changes. The static send methods post codes to the
 * primary and secondary handlers kept by MyApplication, and this activity installs its own handler
 * as the secondary one. onCreate starts equipment loading when a cached box exists, restores
 * download tasks for the account, and registers a preference listener and a screen-state receiver
 * that onDestroy removes. checkBoxVersion refreshes or clears the login session depending on the
 * box firmware version.
 */
package com.pelrelin.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelrelin.app.connection.Md5Util;
import com.pelrelin.app.connection.PenetrateManager;
import com.pelrelin.app.database.FileDownloadDao;
import com.pelrelin.app.download.DownloadQueueManager;
import com.pelrelin.app.upload.UploadManager;
import com.pelrelin.account.store.AccountHelper;
import com.pelrelin.common.LoginHelper;
import com.pelrelin.common.ServerException;
import com.pelrelin.config.EquipmentManager;

public class MainTabHost extends BaseTabActivity implements View.OnClickListener {

	public static String currentAccount = null;

	public static int groupId = 0;

	private FileDownloadDao groupAdapter = null;

	private UploadManager uploadManager = null;

	SharedPreferences.OnSharedPreferenceChangeListener equipmentPrefsListener;

	/**
	 * Static so that a tab activity can register without a reference to this host; each setter
	 * replaces the previous listener, so only one of each kind is active.
	 */
	private static IndexChangeListener typeListener;

	private static MarkerInterface stateListener;

	private static FlagChangeListener editListener;

	Context context = null;

	/**
	 * Index-aligned with tabNames, which supplies the tab tags, so R.array.tab_name_array needs at
	 * least as many entries as this array.
	 */
	private Class[] tabClasses = { GroupFileTab.class, GroupImageTab.class,
			GroupManageTab.class, GroupMoreTab.class };

	private int[] tabIcons = { R.drawable.select_header_bar_mypaopao,
			R.drawable.select_header_bar_picture,
			R.drawable.select_header_bar_share,
			R.drawable.select_header_bar_more };

	String[] tabNames = null;

	private RadioGroup tabRadioGroup;
	private RadioButton directoryRadio;
	private RadioButton classifyRadio;
	private RadioButton manageRadio;
	private RadioButton moreRadio;

	ImageButton editButton;

	Button cancelButton;

	TabHost tabHost;

	PenetrateManager connectionManager;

	EquipmentManager accountManager;

	TextView titleName;

	private LinearLayout titleBar;

	ImageView classifyArrows;

	private PopupWindow classifyPopup;

	private boolean laterActivated = false;

	private Handler handler = new MainTabHostHandler(this);

	/**
	 * 专门用于接收锁屏广播的BroadcastReceiver监听器
	 */
	private final BroadcastReceiver screenReceiver = new ScreenStateReceiver(this);

	/**
	 * Drops the message silently when MyApplication has no primary handler; obj is attached only
	 * when non-null.
	 */
	static void sendMainMessage(int what, Object obj) {
		if (MyApplication.getInstance().getPrimaryHandler() != null) {
			Message msg = MyApplication.getInstance().getPrimaryHandler().obtainMessage(what);
			if (obj != null) {
				msg.obj = obj;
			}
			MyApplication.getInstance().getPrimaryHandler().sendMessage(msg);
		}
	}

	private LinearLayout returnView;

	/**
	 * Indices 0 to 2 all share the picture label, and 3 to 7 match the fixed indices that onClick
	 * passes for the other popup choices.
	 */
	String getTypeName(int type) {
		int rid = 0;
		switch (type) {
		case 0:
		case 1:
		case 2:
			rid = R.string.tab_classify_picture;
			break;
		case 3:
			rid = R.string.upload_file_type_music;
			break;
		case 4:
			rid = R.string.upload_file_type_video;
			break;
		case 5:
			rid = R.string.upload_file_type_app;
			break;
		case 6:
			rid = R.string.upload_file_type_document;
			break;
		case 7:
			rid = R.string.upload_file_type_else;
			break;
		default:
			break;
		}
		return context.getString(rid);
	}

	/**
	 * The popup is closed before the listener runs, so a listener that changes the UI does not act
	 * under an open popup.
	 */
	private void notifyPopupSelected(int index) {
		if (classifyPopup != null) {
			if (classifyPopup.isShowing()) {
				classifyPopup.dismiss();
			}
		}
		if (typeListener != null) {
			typeListener.onIndexChanged(index);
		}
	}

	public static void sendMessage2(int what, Object obj) {
		Handler mHandler = MyApplication.getInstance().getSecondaryHandler();
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(what);
			if (obj != null) {
				msg.obj = obj;
			}
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Both arguments are ignored; it always posts code 51 to the primary handler.
	 */
	void requestEquipmentRefresh(int what, Object obj) {
		sendMainMessage(51, null);
	}

	public static void setTypeListener(IndexChangeListener typeListener) {
		MainTabHost.typeListener = typeListener;
	}

	public static void setEditListener(FlagChangeListener editListener) {
		MainTabHost.editListener = editListener;
	}

	public static void setStateListener(MarkerInterface stateListener) {
		MainTabHost.stateListener = stateListener;
	}

	/** Reloads the bound box from the account server, then sets the login mode for its firmware. */
	void getEquipmentMessage() throws ServerException {
		// Returns without checking the version when loading fails, no equipment exists or loading
		// throws; that exception is printed and swallowed, so only a ServerException from
		// checkBoxVersion reaches the caller.
		try {
			if (!accountManager.loadEquipmentInfo() || !EquipmentManager.hasEquipment()) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		checkBoxVersion();
	}

	/**
	 * Examples: "2.3.1" gives major 2 and minor 3 and refreshes the session; "3" refreshes; "2.2",
	 * "2" (minor -1), "x.5" (major -1) and an empty or null version all clear it.
	 */
	void checkBoxVersion() throws ServerException {
		String version = EquipmentManager.getEquipment().source;
		LoginHelper featureHelper = new LoginHelper(this);
		if (!TextUtils.isEmpty(version)) {
			String[] parts = version.split("\\.");
			int major = parseVersionPart(parts, 0);
			// 盒子版本 2.3 及以上
			if (major > 2
					|| (major == 2 && parseVersionPart(parts, 1) >= 3)) {
				featureHelper.refreshSession();
			} else {
				LoginHelper.clearSession();
			}
		} else {
			LoginHelper.clearSession();
		}
	}

	/**
	 * Returns -1 for a missing or non-numeric part, which fails every version threshold.
	 */
	private static int parseVersionPart(String[] parts, int index) {
		if (index >= parts.length) {
			return -1;
		}
		try {
			return Integer.valueOf(parts[index]).intValue();
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar:
			// The type popup opens only when the second tab is current, comparing tag names
			// without regard to letter case.
			if (tabNames[1].equalsIgnoreCase(tabHost.getCurrentTabTag())) {
				LinearLayout contentView = (LinearLayout) LayoutInflater.from(context).inflate(
						R.layout.popupwindow_classify_choose, null);

				classifyPopup = new PopupWindow(contentView,
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);

				ImageButton picButton = (ImageButton) contentView
						.findViewById(R.id.check_picture);
				ImageButton musicButton = (ImageButton) contentView
						.findViewById(R.id.check_music);
				ImageButton videoButton = (ImageButton) contentView
						.findViewById(R.id.check_video);
				ImageButton appButton = (ImageButton) contentView
						.findViewById(R.id.check_app);
				ImageButton fileButton = (ImageButton) contentView
						.findViewById(R.id.check_file);
				ImageButton elseButton = (ImageButton) contentView
						.findViewById(R.id.check_else);
				picButton.setOnClickListener(this);
				musicButton.setOnClickListener(this);
				videoButton.setOnClickListener(this);
				appButton.setOnClickListener(this);
				fileButton.setOnClickListener(this);
				elseButton.setOnClickListener(this);
				classifyPopup.setFocusable(true);
				classifyPopup.setOutsideTouchable(true);
				classifyPopup.setBackgroundDrawable(new ColorDrawable(0));

				// Shown under the tapped title bar and shifted 200 pixels to the left.
				classifyPopup.showAsDropDown(v, -200, 0);
			}
			break;
		// Edit and cancel swap visibility, so exactly one shows; the registered listener receives
		// true on entering edit mode and false on leaving it.
		case R.id.title_edit:
			if (editListener != null) {
				editListener.onFlagChanged(true);
			}
			editButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.VISIBLE);
			break;
		case R.id.title_cancel_button:
			if (editListener != null) {
				editListener.onFlagChanged(false);
			}
			editButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.GONE);
			break;
		case R.id.check_picture:
			SharedPreferences groupPreference = context.getSharedPreferences(
					"group_type", Context.MODE_PRIVATE);
			// The picture choice restores the stored sub-type from "group_type"/"picture_type",
			// defaulting to 1, while the other choices send fixed indices 3 to 7.
			int index = groupPreference.getInt("picture_type", 1);
			notifyPopupSelected(index);
			titleName.setText(R.string.upload_file_type_picture);
			break;
		case R.id.check_music:
			titleName.setText(R.string.upload_file_type_music);
			notifyPopupSelected(3);
			break;
		case R.id.check_video:
			titleName.setText(R.string.upload_file_type_video);
			notifyPopupSelected(4);
			break;
		case R.id.check_app:
			titleName.setText(R.string.upload_file_type_app);
			notifyPopupSelected(5);
			break;
		case R.id.check_file:
			titleName.setText(R.string.upload_file_type_document);
			notifyPopupSelected(6);
			break;
		case R.id.check_else:
			titleName.setText(R.string.upload_file_type_else);
			notifyPopupSelected(7);
			break;
		default:
			break;
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		Log.d("MainTabHost", "onConfigurationChanged");

		// Announces the change through a custom broadcast action, since the tab contents are
		// separate child activities.
		sendBroadcast(new Intent("PelreLin_Configuration_Change"));

		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// The custom title feature must be requested before setContentView, and setFeatureInt must
		// come after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.main_header_tab_host);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.files_title_bar);
		setTheme(R.style.Theme_Tabhost);

		Intent intent = getIntent();
		laterActivated = intent.getBooleanExtra("laterActivate",
				false);
		tabNames = context.getResources().getStringArray(R.array.tab_name_array);

		returnView = (LinearLayout) findViewById(R.id.title_return_view);
		returnView.setVisibility(View.VISIBLE);
		returnView.setOnClickListener(new ExitClickListener(this));

		editButton = (ImageButton) findViewById(R.id.title_edit);
		cancelButton = (Button) findViewById(R.id.title_cancel_button);
		editButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		titleBar = (LinearLayout) findViewById(R.id.title_bar);
		titleBar.setOnClickListener(this);

		titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText(getString(R.string.title_cloud_steward));
		classifyArrows = (ImageView) findViewById(R.id.classify_arrows);

		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// The local activity manager is required because each tab's content is an Intent that
		// launches an activity.
		tabHost.setup(getLocalActivityManager());

		tabRadioGroup = (RadioGroup) findViewById(R.id.main_tab_radiogroup);
		tabRadioGroup
				.setOnCheckedChangeListener(new TabCheckedChangeListener(this));
		directoryRadio = (RadioButton) findViewById(R.id.radio_btn_directory);
		classifyRadio = (RadioButton) findViewById(R.id.radio_btn_classify);
		manageRadio = (RadioButton) findViewById(R.id.radio_btn_manage);
		moreRadio = (RadioButton) findViewById(R.id.radio_btn_more);

		directoryRadio.setOnClickListener(this);
		classifyRadio.setOnClickListener(this);
		manageRadio.setOnClickListener(this);
		moreRadio.setOnClickListener(this);

		MyApplication app = MyApplication.getInstance();
		app.registerActivity(this);
		// Makes this activity's handler the target of sendMessage2.
		app.setSecondaryHandler(handler);
		connectionManager = PenetrateManager.getInstance();
		accountManager = new EquipmentManager(this);
		// Without cached equipment no refresh message is posted and neither background task
		// starts.
		if (accountManager.loadCachedEquipment() != null) {
			sendMainMessage(51, null);
			MainTabHostLoadTask connectTask = new MainTabHostLoadTask(this);
			connectTask.execute();
			MainTabHostBackgroundTask detailTask = new MainTabHostBackgroundTask(this);
			detailTask.execute();
		}
		uploadManager = UploadManager.getInstance(this);
		groupAdapter = new FileDownloadDao(this);
		AccountHelper accountHelper = AccountHelper.getInstance(this);
		String account = accountHelper.getAccountName();
		// Download tasks are stored per account, keyed by the MD5 hex of the account name.
		DownloadQueueManager.getInstance(this).restoreTasks(Md5Util.md5Hex(account));
		// Indicators are null because the RadioGroup serves as the visible tab bar.
		for (int i = 0; i < tabClasses.length; i++) {
			tabHost.addTab(tabHost
					.newTabSpec(tabNames[i])
					.setIndicator(null, null)
					.setContent(new Intent(this, tabClasses[i])));
		}

		// Checking the button inside the group fires TabCheckedChangeListener, which sets up the
		// first tab.
		directoryRadio.setChecked(true);

		// SharedPreferences holds registered listeners only weakly, so the listener is kept in a
		// field to stay alive; the null check prevents a second registration.
		if (equipmentPrefsListener == null) {
			equipmentPrefsListener = new MainTabHasBoxPreferenceListener(this);
			SharedPreferences prefs = getSharedPreferences("equipment_info", Context.MODE_PRIVATE);
			prefs.registerOnSharedPreferenceChangeListener(equipmentPrefsListener);
		}

		/*
		 * 监听屏幕关闭、点亮及用户解锁
		 */
		final IntentFilter screenStateFilter = new IntentFilter();
		screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenStateFilter.addAction(Intent.ACTION_SCREEN_ON);
		screenStateFilter.addAction(Intent.ACTION_USER_PRESENT);
		registerReceiver(screenReceiver, screenStateFilter);
	}

	private int tabIndex = 1;

	@Override
	protected void onDestroy() {
		// Unregisters exactly what onCreate registered, before the superclass tears down the
		// activity.
		ObjectRegistry.clear();
		if (equipmentPrefsListener != null) {
			SharedPreferences prefs = getSharedPreferences("equipment_info", Context.MODE_PRIVATE);
			prefs.unregisterOnSharedPreferenceChangeListener(equipmentPrefsListener);
		}
		if (screenReceiver != null) {
			unregisterReceiver(screenReceiver);
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// An intent whose "From" extra is "Notice" switches to the third tab (index 2).
		String from = intent.getStringExtra("From");
		if (from != null && from.contentEquals("Notice"))
			tabHost.setCurrentTab(2);
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		new EquipmentManager(this);
		EquipmentManager.hasEquipment();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
