/*
 * Shows a screen with a text input and a submit button, which shares one click listener with the
 * back button. It also keeps the app-lock check used by the other settings screens. onStop notes a
 * trip to the background and, with locking on, saves its time in seconds. The next onStart opens
 * the lock screen when the isLockScreen preference is true.
 */
package com.pelrelin.account.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelrelin.account.AccountLockScreenActivity;
import com.pelrelin.account.BoolResIds;
import com.pelrelin.account.LayoutIds;
import com.pelrelin.account.MyApplication;
import com.pelrelin.account.StringRes;
import com.pelrelin.account.ViewIds;
import com.pelrelin.account.store.AppForeground;
import com.umeng.analytics.MobclickAgent;

public class Feedback extends Activity {
	protected boolean lockCheckPending;// APP是否要检查锁屏
	/**
	 * Created with the field initializers, before onCreate; this one instance is set on both the
	 * back and the submit button.
	 */
	private View.OnClickListener backClickListener = new FeedbackFinishListener(
			this);

	// 布局显示组件
	private TextView titleView;
	private ImageButton backButton;
	private EditText contentEdit;
	private Button submitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Portrait is forced only when this boolean resource is true.
		if (getResources().getBoolean(BoolResIds.boolResId))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// 标记无需检查程序是否到达后台
		lockCheckPending = false;

		MyApplication.getInstance().registerActivity(this);
		setContentView(LayoutIds.feedbackLayout);

		titleView = (TextView) findViewById(ViewIds.titleText);
		titleView.setText(StringRes.feedbackTitle);
		backButton = (ImageButton) findViewById(ViewIds.backButton);
		backButton.setOnClickListener(backClickListener);

		contentEdit = (EditText) findViewById(ViewIds.contentInput);
		submitButton = (Button) findViewById(ViewIds.submitButton);
		submitButton.setOnClickListener(backClickListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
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
	}

	@Override
	protected void onStart() {
		// Cleared before the lock preference is read, so one trip to the background launches the
		// lock screen at most once.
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
				// Whole seconds, e.g. 5,432,100 ms is saved as 5432; nothing is written while
				// locking is off.
				editor.putLong("inBackgroundTime",
						System.currentTimeMillis() / 1000);
				editor.commit();
			}

		}
		super.onStop();
	}

}
