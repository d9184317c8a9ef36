/*
 * A plain screen that shows a static layout with its title set to the introduction string, and
 * reports pause and resume to MobclickAgent analytics.
 */
package com.pelrelin.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class AboutActivity extends Activity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abount_pelrelin);
		((TextView) findViewById(R.id.account_setting_title_title)).setText(this.getString(R.string.introduction_about));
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
}
