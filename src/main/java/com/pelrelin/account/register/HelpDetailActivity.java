/*
 * Shows the help images full screen in a ViewPager. Its HelpPagerAdapter gets one page per entry
 * of imageIds, and the pager opens at the page given by the "extra_image" intent extra when that
 * extra is present.
 */
package com.pelrelin.account.register;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelrelin.account.BoolResIds;
import com.pelrelin.account.DrawableRes;
import com.pelrelin.account.LayoutIds;
import com.pelrelin.account.StringRes;
import com.pelrelin.account.ViewIds;

public class HelpDetailActivity extends FragmentActivity
{
	private HelpPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	private View.OnClickListener backClickListener = new HelpDetailFinishListener(this);
	/**
	 * The page count comes from this array's length, so adding or removing an entry changes the
	 * number of pages.
	 */
	public static final Integer[] imageIds = new Integer[] { 
		DrawableRes.helpImage1, 
		DrawableRes.helpImage2, 
		DrawableRes.helpImage3 
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The screen is locked to portrait when the boolean resource is set.
		if (this.getResources().getBoolean(BoolResIds.boolResId))
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		this.setContentView(LayoutIds.helpDetail);
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		TextView title = (TextView) this.findViewById(ViewIds.title);
		title.setText(this.getString(StringRes.helpTitle));

		ImageButton backButton = (ImageButton) this.findViewById(ViewIds.backButton);
		backButton.setOnClickListener(backClickListener);
		
		// 实例化ViewPager适配器
		pagerAdapter = new HelpPagerAdapter(this, getSupportFragmentManager(), imageIds.length);
		viewPager = (ViewPager) findViewById(ViewIds.viewPager);
		// 绑定适配器
		viewPager.setAdapter(pagerAdapter);

		// 全屏效果
		final Window window = getWindow();
		// FLAG_FULLSCREEN hides the status bar for this window.
		window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// 绑定首帧图片的item
		int firstItem = getIntent().getIntExtra("extra_image", - 1);
		// -1 is the default when the extra is absent, and then the pager stays on its first page.
		if (firstItem != -1)
		{
			viewPager.setCurrentItem(firstItem);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	protected void onDestroy()
	{
		super.onDestroy();
	}

}
