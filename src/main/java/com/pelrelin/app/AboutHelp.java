/*
 * Displays the help text view from its layout with horizontal scrolling enabled. It stays
 * registered with MyApplication from create to destroy and reports pause and resume to
 * MobclickAgent analytics.
 */
package com.pelrelin.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class AboutHelp extends Activity
{
	private TextView helpView;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_help);
		helpView = (TextView) findViewById(R.id.about_help);
		helpView.setHorizontalScrollBarEnabled(true);
		MyApplication.getInstance().registerActivity(this);
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		MyApplication.getInstance().unregisterActivity(this);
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
