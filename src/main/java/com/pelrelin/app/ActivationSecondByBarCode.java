/*
 * Activates a device by a 16-character serial, either typed in or read from a barcode scan.
 * Submitting a valid serial while the network is up shows a cancelable progress dialog and starts
 * a BarCodeActivationThread that is handed activationHandler. handleMessage switches on
 * message.what: it shows success or error dialogs for activation, and it reacts to the result of
 * the equipment loading started by showLoadingAndLoadEquipment by opening MainTabHost or a delay
 * notice. Static helpers let other classes clear the thread and task references.
 */
package com.pelrelin.app;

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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.account.custom.AccountPrefs;
import com.pelrelin.account.store.AccountHelper;
import com.pelrelin.app.base.ItemRecord;
import com.pelrelin.app.util.NetworkUtils;
import com.pelrelin.app.plugins.zxing.CaptureActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.pelrelin.account.store.AppForeground;

public class ActivationSecondByBarCode extends Activity implements View.OnClickListener
{
	Context context = null;
	private String username = null;
	private String password = null;

	/**应用是否在后台**/
	protected boolean wasInBackground;

	/**标题**/
	private TextView titleView;
	/**返回**/
	private ImageButton backButton;
	/**扫描**/
	private Button scanButton;
	/**提交**/
	Button submitButton;
	/**扫描输入框**/
	EditText scanResultInput;
	/**手动输入框**/
	EditText manualInput;

	private String scanText = null;
	private String manualText = null;

	/**
	 * The serial chosen on submit, with the manual input taking priority over the scanned one.
	 */
	String activationCode = null;
	/**
	 * True only after a scan returned a valid serial. It selects which analytics event submit
	 * reports.
	 */
	private boolean scanned = false;
	ProgressDialog progressDialog;
	private int orientation;
	private AlertDialog alertDialog;
	ProgressDialog activatingDialog = null;
	boolean cancelled = false;
	TextWatcher manualWatcher = new BarCodeFirstFieldWatcher(this);
	private TextWatcher scanWatcher = new BarCodeSecondFieldWatcher(this);
	BarCodeActivationThread barCodeActivationThread;
	EquipmentLoadTask equipmentLoadTask;
	boolean startMainPage;
	ActivationHandler activationHandler;
	/**
	 * Stays -1 when the launching Intent has no start_reason extra.
	 */
	int startReason = -1;

	/**
	 * Looks the views up again and reattaches listeners and text watchers. It must run after every
	 * setContentView, because each call creates fresh views.
	 */
	private void initViews() 
	{
		titleView = (TextView) findViewById(R.id.account_setting_title_title);
		titleView.setText(this.getString(R.string.activation_title));

		backButton = (ImageButton) findViewById(R.id.account_setting_title_back);
		backButton.setOnClickListener(this);

		scanButton = (Button) findViewById(R.id.activate_open_scan_barcode);
		scanButton.setOnClickListener(this);

		submitButton = (Button) findViewById(R.id.activate_device_positive_button);
		submitButton.setOnClickListener(this);

		scanResultInput = (EditText) findViewById(R.id.activate_barcode_scan_result);
		scanResultInput.addTextChangedListener(scanWatcher);

		manualInput = (EditText) findViewById(R.id.activate_barcode_input_result);
		manualInput.addTextChangedListener(manualWatcher);
	}

	/**
	 * Shown both when the loaded device is offline and when loading failed.
	 */
	private void showLoadDelayDialog(Context context) 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.account_register_get_verify_code_title_alert);
		builder.setMessage(R.string.load_box_time_delay);
		builder.setPositiveButton(R.string.account_register_get_verify_code_button_positive,
				new GoToMainListener(this));
		builder.show();
	}

	/**
	 * Static, so other classes in the package can clear the activity's thread reference.
	 */
	static void clearActivationThread(ActivationSecondByBarCode activity, BarCodeActivationThread thread) 
	{
		activity.barCodeActivationThread = null;
	}

	static void clearEquipmentLoadTask(ActivationSecondByBarCode activity, EquipmentLoadTask task) 
	{
		activity.equipmentLoadTask = null;
	}

	/**
	 * 校验序列号是否为16位字母或数字
	 */
	private static boolean isValidSn(String snString) 
	{
		// matches() requires the whole string to be exactly 16 ASCII letters or digits. For
		// example, "ABCD1234EFGH5678" passes, while a 15-character or hyphenated string fails.
		Pattern pattern = Pattern.compile("[0-9a-zA-Z]{16}");
		Matcher matcher = pattern.matcher(snString);
		boolean b = matcher.matches(); // 返回匹配结果
		return b;
	}

	private void dismissActivatingDialog() 
	{
		if (activatingDialog != null && activatingDialog.isShowing()) 
		{
			activatingDialog.dismiss();
		}
	}

	final void dismissProgressDialog() 
	{
		if (progressDialog != null) 
		{
			progressDialog.dismiss();
			// Setting the field to null makes repeated calls, from handleMessage and onDestroy, do
			// nothing extra.
			progressDialog = null;
		}
	}

	/** 显示加载设备的进度框并开始加载设备 **/
	static void showLoadingAndLoadEquipment(ActivationSecondByBarCode activity) 
	{
		// The dialog is stored in progressDialog before the task starts, so the result cases in
		// handleMessage can close it through dismissProgressDialog. Cancelling the dialog goes to
		// EquipmentLoadCancelListener. The task receives activationHandler, the same handler the
		// activation thread uses.
		ProgressDialog dialog = new ProgressDialog(activity);
		String message = activity.getString(R.string.splash_load_equipment);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new EquipmentLoadCancelListener(activity));
		activity.progressDialog = dialog;
		dialog.show();
		activity.equipmentLoadTask = new EquipmentLoadTask(activity, activity.activationHandler);
		activity.equipmentLoadTask.execute(new Void[0]);
	}

	public final void handleMessage(Message message) 
	{
		switch (message.what) 
		{
			case 0:
			{
				// On success, this stores activate = 0 under the account uid and shows a success
				// dialog unless the activity is finishing. It then passes MainTabHost's class name
				// to MyApplication.finishActivity.
				dismissActivatingDialog();
				AccountPrefs.putValue(context, username, "activate", "0");
				String msg = getString(R.string.activation_box_success_message);
				if (!isFinishing()) 
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(R.string.activation_box_title);
					builder.setMessage(msg);
					builder.setPositiveButton(R.string.account_register_get_verify_code_button_positive,
							new BarCodeDialogClickListener(this));
					builder.setOnCancelListener(new ActivationSuccessCancelListener(this));
					alertDialog = builder.create();
					alertDialog.show();
				}
				MyApplication.getInstance().finishActivity(MainTabHost.class.getName());
				com.umeng.analytics.MobclickAgent.onEvent(context, "activate_success");
			}
			break;

			case 1:
			{
				dismissActivatingDialog();
				// On failure, message.obj must hold the error text as a String, which becomes the
				// dialog message.
				String errmsg = (String) message.obj;
				if (!isFinishing()) 
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(R.string.account_register_get_verify_code_title_alert);
					builder.setMessage(errmsg);
					builder.setPositiveButton(R.string.account_register_get_verify_code_button_positive,
							new DismissOnClickListener(this));
					builder.show();
				}
			}
			break;

			case 1001201:
				dismissProgressDialog();
			break;

			case 1001202:
			{
				dismissProgressDialog();
				// An arg1 of -1 goes straight to the delay notice. Any other value reads the
				// ItemRecord's enabled flag: if it is true, MainTabHost opens and this screen
				// finishes; if not, the delay notice appears. In both branches
				// MainTabHost.sendMessage2(54, null) is sent first.
				int arg1 = message.arg1;
				ItemRecord rootDir = (ItemRecord) message.obj;

				if (arg1 != -1)
				{
					MainTabHost.sendMessage2(54, null);
					boolean isOnline = rootDir.enabled;
					Log.d("ActivationSecondByBarCode", "isOnline " + isOnline);
					if (isOnline)
					{
						// 进入main
						Intent intent = new Intent();
						intent.setClass(this, MainTabHost.class);
						startActivity(intent);
						finish();
					} 
					else 
					{
						// 设备不在线，提示稍后
						showLoadDelayDialog(context);
					}
				} 
				else 
				{
					// 加载失败
					MainTabHost.sendMessage2(54, null);
					showLoadDelayDialog(context);
				}
			}
			break;

			case 1001203:
			{
				dismissProgressDialog();
				// A load failure is reported only as a long toast, and the screen stays open.
				Toast.makeText(this, R.string.load_equipment_fail, Toast.LENGTH_LONG).show();
			}
			break;

			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Any RESULT_OK result is treated as a scan. A cancelled scan leaves the fields and the
		// scanned flag untouched.
		if (resultCode == Activity.RESULT_OK)
		{
			Bundle bundle = data.getExtras();
			String result = bundle.getString("result");
			if (isValidSn(result)) 
			{
				scanResultInput.setText(result);
				scanned = true;
			} 
			else
			{
				scanned = false;
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(R.string.activation_box_title);
				builder.setMessage(getString(R.string.activation_box_wrong_sn));
				builder.setPositiveButton(android.R.string.ok, null);
				builder.show();
			}
		}
	}

	@Override
	public void onClick(View view) 
	{
		switch (view.getId()) 
		{
			case R.id.account_setting_title_back:
				finish();
			break;

			case R.id.activate_open_scan_barcode:
				Intent openScanCodeIntent = new Intent(this,CaptureActivity.class);
				// The layout id serves as the request code, and onActivityResult does not compare
				// it.
				startActivityForResult(openScanCodeIntent, R.layout.activation_by_sn_code);
			break;

			case R.id.activate_device_positive_button:
				scanText = scanResultInput.getText().toString().trim();
				manualText = manualInput.getText().toString().trim();
				boolean validSn = false;
				String s = scanText;
				String s1 = manualText;
				
				// The manual field is tried first, then the scanned field. Example: with manual
				// "12345" (too short) and scanned "ABCD1234EFGH5678", the scanned serial is used;
				// if both are valid, the manual one wins.
				if (!TextUtils.isEmpty(s) || !TextUtils.isEmpty(s1)) 
				{
					if (isValidSn(s1)) 
					{
						validSn = true;
						activationCode = s1;
					} 
					else if (isValidSn(s)) 
					{
						validSn = true;
						activationCode = s;
					}
				}

				// Without a valid serial or a network connection, no thread starts, but the
				// analytics event below is still sent.
				if (validSn && NetworkUtils.isNetworkAvailable(context)) 
				{
					// This progress dialog is indeterminate and cancelable, and
					// ActivationCancelListener receives the cancel.
					activatingDialog = ProgressDialog.show(context, null,
							getString(R.string.activation_box_activating_now), true, true,
							new ActivationCancelListener(this));
					barCodeActivationThread = new BarCodeActivationThread(this, username, password,
							activationCode, activationHandler);
					barCodeActivationThread.start();
				}

				String activateStatus = (scanned ? "activate_scanning" : "activate_input");
				com.umeng.analytics.MobclickAgent.onEvent(context, activateStatus);
			break;

			default:
				break;
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		final int rotation = getResources().getConfiguration().orientation;
		if (rotation != orientation) 
		{
			orientation = rotation;
			// The texts and focus are saved before setContentView replaces the views, then
			// restored into the new views. Only the manual field gets focus back, matched by its
			// view id.
			int oldFocusId = -1;
			if (getCurrentFocus() != null) 
			{
				oldFocusId = getCurrentFocus().getId();
			}

			String scan = scanResultInput.getText().toString();
			String manual = manualInput.getText().toString();
			setContentView(R.layout.activation_by_sn_code);
			initViews();
			scanResultInput.setText(scan);
			manualInput.setText(manual);
			if (manualInput.getId() == oldFocusId) 
			{
				manualInput.requestFocus();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		context = this;
		MyApplication.getInstance().registerActivity(this);
		if (getResources().getBoolean(R.bool.only_protrait)) 
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		wasInBackground = false;
		// The handler is created before any thread or task, so both receive a non-null handler.
		activationHandler = new ActivationHandler(this);

		orientation = getResources().getConfiguration().orientation;
		AccountHelper accountHelper = AccountHelper.getInstance(context);
		Intent intent = getIntent();
		// The username used for activation and for the activate preference is the account uid from
		// AccountHelper, not an Intent extra.
		username = accountHelper.getAccountUid();
		// getExtras() must be non-null, so the launching Intent has to carry an extras bundle.
		password = intent.getExtras().getString("password");

		startMainPage = intent.getBooleanExtra("start_main_parge",false);
		startReason = intent.getIntExtra("start_reason", -1);
		setContentView(R.layout.activation_by_sn_code);
		initViews();
	}

	@Override
	public void onDestroy() 
	{
		// Closes the equipment loading dialog so it is not left attached to a destroyed window.
		dismissProgressDialog();
		MyApplication.getInstance().unregisterActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() 
	{
		if (wasInBackground) 
		{
			wasInBackground = false;
			SharedPreferences prefs = getSharedPreferences("login_info", Context.MODE_PRIVATE);
		
			if (prefs.getBoolean("isLockScreen", false)) 
			{
				startActivity(new Intent(this, LockScreenActivity.class));
			}
		}
		super.onStart();
	}

	@Override
	protected void onStop() 
	{
		super.onStop();
		
		// Both dialogs are closed on every stop, so a success or activating dialog is gone when
		// the user comes back.
		if (alertDialog != null && alertDialog.isShowing()) 
		{
			alertDialog.dismiss();
		}
		
		if (activatingDialog != null && activatingDialog.isShowing()) 
		{
			activatingDialog.dismiss();
		}
		// When the whole app went to the background and the gesture lock is on, the time is saved
		// in seconds, and onStart then shows LockScreenActivity on return.
		wasInBackground = AppForeground.isAppInBackground(this);
		
		if (wasInBackground) 
		{
			SharedPreferences prefs = getSharedPreferences("login_info", Context.MODE_PRIVATE);
			
			if (prefs.getBoolean("isLockScreen", false)) 
			{
				// 保存进入后台时间
				SharedPreferences.Editor editor = prefs.edit();
				editor.putLong("inBackgroundTime", System.currentTimeMillis() / 1000L);
				editor.commit();
			}
		}
	}
}
