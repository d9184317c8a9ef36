/*
 * Offers the user a choice between activating a device now or later. Activating now opens
 * ActivationSecondByBarCode with the mobile and password passed in by the caller. Activating
 * later, or pressing back, stores the box status preference for the current account uid and opens
 * MainTabHost with laterActivate set. When the gesture lock is enabled, it saves the time the app
 * went to the background and shows LockScreenActivity when the app returns.
 */
package com.pelrelin.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelrelin.account.store.AccountHelper;
import com.pelrelin.app.util.NetworkUtils;
import com.pelrelin.app.util.PreferenceHelper;
import com.pelrelin.account.store.AppForeground;
import com.pelrelin.account.custom.AccountPrefs;

/*
 * 激活首页
 */
public class ActivationFirst extends Activity implements View.OnClickListener
{
	/**外部上下文**/
	private Context context;
	/**
	 * Both come from the launching Intent's extras in onCreate and are forwarded unchanged when
	 * activating now.
	 */
	private String mobile = null;
	private String password = null;
	/**
	 * The orientation the current layout was built for. onConfigurationChanged compares against it
	 * to skip needless rebuilds.
	 */
	private int orientation;

	/**标题**/
	private TextView titleView;
	/**返回**/
	private ImageButton backButton;
	/**立即激活**/
	private Button nowButton;
	/**稍后激活**/
	private Button laterButton;

	/**应用是否在后台**/
	protected boolean wasInBackground;

	private void initViews() 
	{
		titleView = (TextView) findViewById(R.id.account_setting_title_title);
		titleView.setText(this.getString(R.string.activation_title));

		backButton = (ImageButton) findViewById(R.id.account_setting_title_back);
		// There is no back arrow here, so leaving goes through onBackPressed, which marks
		// activation as deferred.
		backButton.setVisibility(View.GONE);

		nowButton = (Button) findViewById(R.id.activation_btn_now_id);
		nowButton.setOnClickListener(this);

		laterButton = (Button) findViewById(R.id.activation_btn_later_id);
		laterButton.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() 
	{
		// This has the same effect as the later button, but it also finishes this screen, so it is
		// not left behind MainTabHost.
		String usrUid = AccountHelper.getInstance(context).getAccountUid();
		AccountPrefs.putValue(context, usrUid,
				getString(R.string.constants_preference_box_status),
				getString(R.string.constants_box_status_for_activate));

		Intent mapIntent = new Intent();
		mapIntent.putExtra("laterActivate", true);
		mapIntent.setComponent(new ComponentName("com.pelrelin.app", "com.pelrelin.app.MainTabHost"));
		startActivity(mapIntent);
		finish();
	}

	@Override
	public void onClick(View view) 
	{
		switch (view.getId()) 
		{
			// 立即激活
			case R.id.activation_btn_now_id:
			{
				Intent intent = new Intent();
				intent.putExtra("username", mobile);
				intent.putExtra("password", password);
				// ActivationSecondByBarCode reads this flag under the same key, start_main_parge,
				// and defaults it to false.
				intent.putExtra("start_main_parge", true);
				intent.setClass(this, ActivationSecondByBarCode.class);
				startActivity(intent);
				com.umeng.analytics.MobclickAgent.onEvent(context, "activate_now");
			}
			break;

			// 稍后激活
			case R.id.activation_btn_later_id:
			{
				String usrUid = AccountHelper.getInstance(context).getAccountUid();
				AccountPrefs.putValue(context, usrUid, getString(R.string.constants_preference_box_status),
						getString(R.string.constants_box_status_for_activate));

				Intent mapIntent = new Intent();
				mapIntent.putExtra("laterActivate", true);
				mapIntent.setComponent(new ComponentName("com.pelrelin.app", "com.pelrelin.app.MainTabHost"));
				startActivity(mapIntent);
				com.umeng.analytics.MobclickAgent.onEvent(context, "activate_later");
			}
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
		// The layout is rebuilt only when the orientation really changed. initViews must rerun
		// because setContentView creates new view objects, and the old fields would otherwise
		// point at detached views.
		if (rotation != orientation) 
		{
			orientation = rotation;
			setContentView(R.layout.activation_first);
			initViews();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		context = this;

		// When the only_protrait resource is true, the orientation is fixed to portrait before any
		// layout is set.
		if (getResources().getBoolean(R.bool.only_protrait))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		wasInBackground = false;
		MyApplication.getInstance().registerActivity(this);

		orientation = getResources().getConfiguration().orientation;

		Intent intent = getIntent();
		// getExtras() is read without a null check, so the launching Intent must carry extras.
		mobile = (String) intent.getExtras().get("mobile");
		password = (String) intent.getExtras().get("password");
		setContentView(R.layout.activation_first);

		initViews();
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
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
		// This runs before super.onStart. If onStop found the whole app in the background and the
		// isLockScreen flag is set in login_info, the lock screen is shown on return.
		if (wasInBackground) 
		{
			wasInBackground = false;
			SharedPreferences prefs = getSharedPreferences("login_info", Context.MODE_PRIVATE);
			// 是否设置手势密码
			if (prefs.getBoolean("isLockScreen", false)) 
			{
				// 启动手势密码解锁视图
				startActivity(new Intent(this, LockScreenActivity.class));
			}
		}
		super.onStart();
	}

	@Override
	protected void onStop() 
	{
		wasInBackground = AppForeground.isAppInBackground(this);
		if (wasInBackground) 
		{
			SharedPreferences prefs = getSharedPreferences("login_info", Context.MODE_PRIVATE);
			// 是否设置手势密码
			if (prefs.getBoolean("isLockScreen", false)) 
			{
				// 保存进入后台时间
				SharedPreferences.Editor editor = prefs.edit();
				// The time is stored in whole seconds: milliseconds are divided by 1000 with the
				// remainder dropped, so 90,999 ms becomes 90.
				editor.putLong("inBackgroundTime", System.currentTimeMillis() / 1000L);
				editor.commit();
			}
		}
		super.onStop();
	}
}
