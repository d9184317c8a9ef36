/*
 * Screen that drives a box system upgrade through four visual states: an install prompt, a
 * mandatory-upgrade prompt, an in-progress state with a rocket animation, and a success or failure
 * result. refreshUpdateState picks the starting state from the launch intent's upgrading and
 * isnecessary extras, and runs again in onNewIntent. The static helpers take the activity as a
 * parameter so that listeners, BoxSystemUpdateHandler and BoxOnlineWaitThread can switch states.
 * The three flags isUpdating, isMustUpgrade and isUpgradeDone follow the visible state and decide
 * what the back key does.
 */
package com.pelrelin.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import com.pelrelin.app.connection.AppUpdater;
import com.pelrelin.app.dialog.ConfirmDialog;

/**
 * 盒子系统升级界面
 *
 */
public class BoxSystemUpdateActivity extends BaseActivity {
	/**
	 * 退出按钮
	 */
	ImageButton backButton;
	
	Context context;
	
	TextView updateTextOne, updateTextTwo;
	
	/**
	 * Target of sendHandlerMessage; created with the instance, before onCreate runs.
	 */
	Handler handler = new BoxSystemUpdateHandler(this);
	
	/**
	 * Final and created with the instance; registered in onCreate for screen off, screen on and
	 * user present, and unregistered in onDestroy.
	 */
	private final BroadcastReceiver screenReceiver = new BoxUpdateScreenStateReceiver(this);
	/**
	 * 升级动画
	 */
	ImageView updateAnimation;
	
	/**
	 * Taken from updateAnimation's background in showUpdatingState; showUpdateSuccess and
	 * showUpdateFail call stop on it, so they need that state to have been shown first.
	 */
	AnimationDrawable rocketAnimation;
	
	/**
	 * 升级结果提示图标
	 */
	ImageView resultImage;
	/**
	 * 升级结果提示文字
	 */
	TextView resultText;
	
	/**
	 * 升级状态描述
	 */
	TextView updateTextSeven;
	/**
	 * 暂不安装
	 */
	Button notInstallButton;
	/**
	 * 安装系统升级
	 */
	Button installButton;
	/**
	 * 离线使用
	 */
	TextView offlineUseView; 
	/**
	 * 提醒标志
	 */
	View noticeView;
	/**
	 * 提醒文字
	 */
	TextView updateTextThree, updateTextFour, updateTextFive, updateTextSix;
	
	/**
	 * 更新完成按钮
	 */
	Button finishButton;
	
	/**
	 * 是否正在升级中
	 */
	boolean isUpdating;
	
	/**
	 * 是否必须升级
	 */
	boolean isMustUpgrade;
	
	/**
	 * 标记升级已完成
	 */
	boolean isUpgradeDone;
	
	/**
	 * Set back to null by dismissProgressDialog, so a second dismiss does nothing.
	 */
	ConfirmDialog progressDialog;
	
	private void refreshUpdateState() {
		
		// With no extras, or with upgrading false and isnecessary anything other than yes (case
		// ignored), the plain install prompt is shown.
		if (getIntent().getExtras() != null) {
			boolean upgrading = getIntent().getExtras().getBoolean("upgrading");
			Log.i(BoxSystemUpdateActivity.class.getSimpleName(), "isUpdating " + upgrading);
			String isnecessary = getIntent().getExtras().getString("isnecessary");
			Log.i(BoxSystemUpdateActivity.class.getSimpleName(), "isMustUpgrade " + isnecessary);
			if (upgrading) {
				showUpdatingState();
				
				// A new BoxOnlineWaitThread is started each time this branch runs, including when
				// onNewIntent triggers it.
				BoxOnlineWaitThread thread = new BoxOnlineWaitThread(this);
				thread.start();
			} else if ("yes".equalsIgnoreCase(isnecessary)) {
				// Mandatory upgrade: the back button is hidden, only install and offline use are
				// offered, and onBackPressed keeps the screen open.
				isMustUpgrade = true;
				isUpdating = false;
				isUpgradeDone = false;
				backButton.setVisibility(View.GONE);
				updateTextOne.setVisibility(View.VISIBLE);
				updateTextOne.setText(R.string.must_update_note);
				updateTextTwo.setVisibility(View.GONE);
				updateAnimation.setVisibility(View.GONE);
				resultImage.setVisibility(View.GONE);
				resultText.setVisibility(View.GONE);
				updateTextSeven.setVisibility(View.GONE);
				notInstallButton.setVisibility(View.GONE);
				installButton.setVisibility(View.VISIBLE);
				installButton.setText(R.string.update_popoyun_system);
				offlineUseView.setVisibility(View.VISIBLE);
				noticeView.setVisibility(View.VISIBLE);
				updateTextThree.setVisibility(View.VISIBLE);
				updateTextFour.setVisibility(View.VISIBLE);
				updateTextFive.setVisibility(View.VISIBLE);
				updateTextSix.setVisibility(View.VISIBLE);
				finishButton.setVisibility(View.GONE);
				
				// Install starts the upgrade through BoxUpdateStartListener; offline use goes to
				// OfflineModeListener.
				installButton.setOnClickListener(new BoxUpdateStartListener(this));
				offlineUseView.setOnClickListener(new OfflineModeListener(this));
			} else {
				showInstallPrompt();
			}
		} else {
			showInstallPrompt();
		}
	}
	
	/**
	 * Sets isUpdating, which makes onBackPressed ignore the back key, hides every action, and
	 * starts the frame animation.
	 */
	final void showUpdatingState() {
		backButton.setVisibility(View.GONE);
		isUpdating = true;
		isMustUpgrade = false;
		updateTextOne.setVisibility(View.VISIBLE);
		updateTextOne.setText(R.string.install_system_ing);
		updateTextTwo.setVisibility(View.GONE);
		updateAnimation.setVisibility(View.VISIBLE);
		resultImage.setVisibility(View.GONE);
		resultText.setVisibility(View.GONE);
		updateTextSeven.setVisibility(View.VISIBLE);
		updateTextSeven.setText(R.string.upgrading_note);
		installButton.setVisibility(View.GONE);
		notInstallButton.setVisibility(View.GONE);
		offlineUseView.setVisibility(View.GONE);
		noticeView.setVisibility(View.VISIBLE);
		updateTextThree.setVisibility(View.GONE);
		updateTextFour.setVisibility(View.GONE);
		updateTextFive.setVisibility(View.VISIBLE);
		updateTextSix.setVisibility(View.VISIBLE);
		updateTextSix.setText(R.string.updating_stop_all_servcie);
		finishButton.setVisibility(View.GONE);
		
		// The background was set to rocket_thrust in onCreate; the cast needs it to be an
		// AnimationDrawable.
		rocketAnimation = (AnimationDrawable) updateAnimation.getBackground();
		rocketAnimation.start();
	}
	
	/**
	 * Optional install prompt: all flags are false, so back behaves normally; install goes to
	 * BoxUpdateCheckListener and not-install to BoxFinishListener.
	 */
	private void showInstallPrompt() {
		isUpdating = false;
		isMustUpgrade = false;
		isUpgradeDone = false;
		backButton.setVisibility(View.VISIBLE);
		updateTextOne.setVisibility(View.VISIBLE);
		updateTextOne.setText(R.string.whether_install_box_system);
		updateTextOne.setTextColor(getResources().getColor(R.color.text_one_color));
		updateTextTwo.setVisibility(View.VISIBLE);
		updateTextTwo.setText(R.string.install_system_must_time);
		updateAnimation.setVisibility(View.GONE);
		resultImage.setVisibility(View.GONE);
		resultText.setVisibility(View.GONE);
		updateTextSeven.setVisibility(View.GONE);
		notInstallButton.setVisibility(View.VISIBLE);
		installButton.setVisibility(View.VISIBLE);
		offlineUseView.setVisibility(View.GONE);
		noticeView.setVisibility(View.VISIBLE);
		updateTextThree.setVisibility(View.VISIBLE);
		updateTextFour.setVisibility(View.VISIBLE);
		updateTextFive.setVisibility(View.VISIBLE);
		updateTextSix.setVisibility(View.VISIBLE);
		finishButton.setVisibility(View.GONE);
		
		installButton.setOnClickListener(new BoxUpdateCheckListener(this));
		notInstallButton.setOnClickListener(new BoxFinishListener(this));
	}
	
	/**
	 * 显示升级成功界面
	 */
	static void showUpdateSuccess(BoxSystemUpdateActivity activity) {
		// Success marks the upgrade done, so onBackPressed sends the user to MainTabHost.
		activity.isUpdating = false;
		activity.isMustUpgrade = false;
		activity.isUpgradeDone = true;
		activity.backButton.setVisibility(View.VISIBLE);
		activity.rocketAnimation.stop();
		DeviceManageActivity.needRefresh = true;
		activity.updateTextOne.setVisibility(View.GONE);
		activity.updateTextTwo.setVisibility(View.GONE);
		activity.updateAnimation.setVisibility(View.GONE);
		activity.resultImage.setVisibility(View.VISIBLE);
		activity.resultImage.setBackgroundResource(R.drawable.upgrade_successful);
		activity.resultText.setVisibility(View.VISIBLE);
		activity.resultText.setText(R.string.box_update_success);
		activity.updateTextSeven.setVisibility(View.VISIBLE);
		String versionText = activity.getString(R.string.update_to_new_version);
		// Keeps the text before the V%1$s placeholder, e.g. "Now V%1$s" gives "Now ". The resource
		// must contain that placeholder, or indexOf returns -1 and substring throws.
		// showNewBoxVersion can later replace it with the full text.
		String prefix = versionText.substring(0, versionText.indexOf("V%1$s"));
		activity.updateTextSeven.setText(prefix);
		activity.notInstallButton.setVisibility(View.GONE);
		activity.installButton.setVisibility(View.GONE);
		activity.offlineUseView.setVisibility(View.GONE);
		activity.noticeView.setVisibility(View.GONE);
		activity.updateTextThree.setVisibility(View.GONE);
		activity.updateTextFour.setVisibility(View.GONE);
		activity.updateTextFive.setVisibility(View.GONE);
		activity.updateTextSix.setVisibility(View.GONE);
		activity.finishButton.setVisibility(View.VISIBLE);
		activity.finishButton.setText(R.string.update_success_back_pelrelin);
		// Finishing from the success screen goes through BoxMainTabListener.
		activity.finishButton.setOnClickListener(new BoxMainTabListener(activity));
	}
	
	/**
	 * 向handler发送消息
	 */
	static void sendHandlerMessage(BoxSystemUpdateActivity activity, int what, Object obj) {
		Message message = activity.handler.obtainMessage(what);
		// obtainMessage already sets the handler as target; obj stays unset when null is passed.
		if (obj != null) {
			message.obj = obj;
		}
		activity.handler.sendMessage(message);
	}
	
	/**
	 * 显示新的盒子版本
	 */
	static void showNewBoxVersion(BoxSystemUpdateActivity activity, String boxVersion) {
		Log.i("BoxSystemUpdateActivity", "showNewBoxVersion() boxVersion " + boxVersion);
		// TextUtils.isEmpty covers both null and the empty string; either one shows the
		// failed-to-get-version text.
		if (!TextUtils.isEmpty(boxVersion)) {
			// Fills %1$s with the version, e.g. "V%1$s" with "2.1" gives "V2.1".
			String versionText = String.format(activity.getString(R.string.update_to_new_version), boxVersion);
			activity.updateTextSeven.setText(versionText);
		} else {
			activity.updateTextSeven.setText(R.string.device_manage_get_system_version_fail);
		}
	}
	
	/**
	 * 显示升级失败界面
	 */
	static void showUpdateFail(BoxSystemUpdateActivity activity) {
		activity.isUpdating = false;
		activity.isMustUpgrade = false;
		// Failure also sets isUpgradeDone, so back returns to MainTabHost here too; unlike
		// success, no finish button is shown and needRefresh is not raised.
		activity.isUpgradeDone = true;
		activity.backButton.setVisibility(View.VISIBLE);
		activity.rocketAnimation.stop();
		activity.updateTextOne.setVisibility(View.GONE);
		activity.updateTextTwo.setVisibility(View.GONE);
		activity.updateAnimation.setVisibility(View.GONE);
		activity.resultImage.setVisibility(View.VISIBLE);
		activity.resultImage.setBackgroundResource(R.drawable.upgrade_failed);
		activity.resultText.setVisibility(View.VISIBLE);
		activity.resultText.setText(R.string.box_uptate_fail);
		activity.updateTextSeven.setVisibility(View.VISIBLE);
		activity.updateTextSeven.setText(R.string.again_install_box_system);
		activity.notInstallButton.setVisibility(View.GONE);
		activity.installButton.setVisibility(View.GONE);
		activity.offlineUseView.setVisibility(View.GONE);
		activity.noticeView.setVisibility(View.GONE);
		activity.updateTextThree.setVisibility(View.GONE);
		activity.updateTextFour.setVisibility(View.GONE);
		activity.updateTextFive.setVisibility(View.GONE);
		activity.updateTextSix.setVisibility(View.GONE);
		activity.finishButton.setVisibility(View.GONE);
	}
	
	/**
	 * 关闭对话框
	 */
	static void dismissProgressDialog(BoxSystemUpdateActivity activity) {
		// Has no effect when no dialog is held, so repeated calls do nothing.
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
	}
	
	@Override
	public void onBackPressed() {
		Log.i(BoxSystemUpdateActivity.class.getSimpleName(), "isMustUpgradeSystem " + isMustUpgrade);
		// Order matters: must-upgrade is checked first. In that state back only calls
		// AppUpdater.stopAllTransfers and keeps the screen open.
		if (isMustUpgrade) {
			AppUpdater.stopAllTransfers(this);
			return;
		} else if (isUpdating) {
			// During an upgrade the back key is ignored.
			return;
		} else if (isUpgradeDone) {
			Intent intent = new Intent(this, MainTabHost.class);
			// FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing MainTabHost in the task,
			// then this screen finishes.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.finish();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_box_system_update);
		// Paired with unregisterActivity in onDestroy.
		MyApplication.getInstance().registerActivity(this);
		//标题
		TextView title = (TextView) findViewById(R.id.account_setting_title_title);
		title.setText(getString(R.string.title_activity_box_system_update));
		backButton = (ImageButton) findViewById(R.id.account_setting_title_back);
		backButton.setOnClickListener(new UpdateClickListener(this));
		context = this;
		updateTextOne = (TextView) findViewById(R.id.update_text_one);
		updateTextTwo = (TextView) findViewById(R.id.update_text_two);
		updateAnimation = (ImageView) findViewById(R.id.update_animation);
		updateAnimation.setBackgroundResource(R.drawable.rocket_thrust);
		resultImage = (ImageView) findViewById(R.id.upgrade_result_imageview);
		resultText = (TextView) findViewById(R.id.upgrade_result_text);
		updateTextSeven = (TextView) findViewById(R.id.update_text_seven);
		notInstallButton = (Button) findViewById(R.id.not_inatall_system_button);
		installButton = (Button) findViewById(R.id.inatall_system_update_button);
		offlineUseView = (TextView) findViewById(R.id.offline_use);
		noticeView = findViewById(R.id.system_notie_view);
		updateTextThree = (TextView) findViewById(R.id.update_text_three);
		updateTextFour = (TextView) findViewById(R.id.update_text_four);
		updateTextFive = (TextView) findViewById(R.id.update_text_five);
		updateTextSix = (TextView) findViewById(R.id.update_text_six);
		finishButton = (Button) findViewById(R.id.update_finish_button);
		
		
		// Must run after all views are looked up, since every state method touches them.
		refreshUpdateState();
		
		IntentFilter homeFilter = new IntentFilter();    
		homeFilter.addAction(Intent.ACTION_SCREEN_OFF);    
		homeFilter.addAction(Intent.ACTION_SCREEN_ON);    
		homeFilter.addAction(Intent.ACTION_USER_PRESENT);    
		registerReceiver(screenReceiver, homeFilter); 
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (screenReceiver != null) {
			unregisterReceiver(screenReceiver);
		}
		MyApplication.getInstance().unregisterActivity(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so refreshUpdateState and later getIntent calls read the new
		// extras.
		setIntent(intent);
		refreshUpdateState();
	}

}
