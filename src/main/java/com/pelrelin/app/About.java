/*
 * Shows the About screen with a custom title bar and four underlined blue text entries (website,
 * help center, hotline, email), each wired to its own click listener. The activity registers with
 * MyApplication on create and unregisters on destroy, and it reports pause and resume to
 * MobclickAgent analytics.
 */
package com.pelrelin.app;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class About extends BaseActivity 
{
	private TextView addressView = null;
	private Context context = this;
	private TextView helpView = null;
	private TextView hotlineView = null;
	private TextView emailView = null;
	private ImageView backButton = null;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, while
		// setFeatureInt for the custom title comes after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.about);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.setting_title_bar);
		MyApplication.getInstance().registerActivity(this);

		((TextView) findViewById(R.id.title_name)).setText(R.string.about_setting_rights);
		// The back image lives in the custom title layout, which is installed by the setFeatureInt
		// call above.
		backButton = (ImageView) findViewById(R.id.title_return);
		backButton.setOnClickListener(new AboutFinishListener(this));

		addressView = (TextView) findViewById(R.id.about_address);
		// Html.fromHtml turns the <u> wrapper into an underline span, which, together with the
		// blue color, makes the text look like a link.
		addressView.setTextColor(Color.BLUE);
		addressView.setText(Html.fromHtml("<u>" + this.getString(R.string.office_website_detail) + "</u>"));

		helpView = (TextView) findViewById(R.id.about_help_center);
		helpView.setTextColor(Color.BLUE);
		helpView.setText(Html.fromHtml("<u>" + this.getString(R.string.help_center_detail) + "</u>"));

		hotlineView = (TextView) findViewById(R.id.about_hotline);
		hotlineView.setTextColor(Color.BLUE);
		hotlineView.setText(Html.fromHtml("<u>" + this.getString(R.string.hotline_deatil) + "</u>"));

		emailView = (TextView) findViewById(R.id.about_email);
		emailView.setTextColor(Color.BLUE);
		emailView.setText(Html.fromHtml("<u>" + this.getString(R.string.email_deatil) + "<u>"));

		addressView.setOnClickListener(new OpenWebsiteListener(this));
		helpView.setOnClickListener(new AboutHelpClickListener(this));
		hotlineView.setOnClickListener(new HotlineClickListener(this));
		emailView.setOnClickListener(new EmailClickListener(this));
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
