/*
 * Builds a four-tab screen: a row of TextView tabs sits above a ViewPager whose pages are the
 * download, upload, share and cloud-backup fragments, in that order. onCreate sizes each tab to a
 * quarter of the display width. It creates the tabs with ids 0 to 3 to match their page positions,
 * and it hands the fragment list to FragmentTabAdapter. The page-change and tab-click listeners
 * are given this activity. selectTab records the chosen index and swaps each tab's bottom
 * indicator between the selected and unselected colours. The activity registers with MyApplication
 * on create and unregisters on destroy.
 */
package com.pelrelin.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrelin.app.adapter.FragmentTabAdapter;
import com.pelrelin.app.fragment.CloudBackupListFragment;
import com.pelrelin.app.fragment.DownloadManageFragment;
import com.pelrelin.app.fragment.ShareListFragment;
import com.pelrelin.app.fragment.UploadManageFragment;
import com.pelrelin.app.util.NetworkUtils;

import java.util.ArrayList;

public class ManageActivity extends FragmentActivity {
	ViewPager viewPager;
	LinearLayout tabContainer;
	private int displayWidth = 0;
	/**
	 * Set in onCreate to a quarter of the display width, for example 1080 px gives 270. It is also
	 * used as the right edge of the indicator drawables.
	 */
	int tabWidth = 0;
	private Context context;
	/**
	 * Starts at 0, so the first tab (download) is highlighted when the tabs are built.
	 */
	int selectedTab = 0;
	/**
	 * Fragment列表
	 */
	private ArrayList fragments = new ArrayList();
	/**
	 * Titles are added in the same order as the fragments, so title i, tab view i and page i all
	 * refer to the same screen.
	 */
	private ArrayList tabTitles = new ArrayList();

	public ViewPager.OnPageChangeListener pageChangeListener = new ManagePageChangeListener(this);

	// Marks the tab at the given index as selected and the others as unselected
	static void selectTab(ManageActivity activity, int index) {
		activity.selectedTab = index;
		Drawable drawable = activity.getResources().getDrawable(R.color.manage_scroll_unselected);
		Drawable drawable2 = activity.getResources().getDrawable(R.color.manage_scroll_selected);
		// Each indicator is an 8-pixel strip (y from 1 to 9) as wide as the tab.
		// setCompoundDrawables draws using these bounds, so they must be set before the drawable
		// is attached.
		drawable.setBounds(0, 1, activity.tabWidth, 9);
		drawable2.setBounds(0, 1, activity.tabWidth, 9);
		// Child index equals tab index because onCreate clears the container and then adds only
		// the four TextView tabs, in order.
		for (int i = 0; i < activity.tabContainer.getChildCount(); i++) {
			TextView textview = (TextView) activity.tabContainer.getChildAt(i);
			if (i == index) {
				textview.setCompoundDrawables(null, null, null, drawable2);
				textview.setSelected(true);
			} else {
				textview.setCompoundDrawables(null, null, null, drawable);
				textview.setSelected(false);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		MyApplication.getInstance().registerActivity(this);
		setContentView(R.layout.activity_manage);
		displayWidth = NetworkUtils.getDisplayWidth(this);
		tabWidth = (displayWidth / 4);

		tabTitles.add(getString(R.string.manage_top_download));
		tabTitles.add(getString(R.string.manage_top_upload));
		tabTitles.add(getString(R.string.manage_top_share));
		tabTitles.add(getString(R.string.manage_top_cloud));
		tabContainer = (LinearLayout)findViewById(R.id.mRadioGroup_content);
		viewPager = (ViewPager) findViewById(R.id.mViewPager);
		// Clearing first keeps the container holding exactly the tabs added below. selectTab
		// relies on this when it casts each child and compares positions.
		tabContainer.removeAllViews();

		Drawable drawable = getResources().getDrawable(R.color.manage_scroll_unselected);
		Drawable drawable2 = getResources().getDrawable(R.color.manage_scroll_selected);
		drawable.setBounds(0, 1, tabWidth, 9);
		drawable2.setBounds(0, 1, tabWidth, 9);

		for (int i = 0; i < 4; i++) {
			// Every tab has the fixed width tabWidth, 1 px side margins and a -1 bottom margin, so
			// its indicator strip overlaps the container's lower edge.
			LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(tabWidth,
					ViewGroup.LayoutParams.FILL_PARENT);
			mLayoutParams.leftMargin = 1;
			mLayoutParams.rightMargin = 1;
			mLayoutParams.bottomMargin = -1;

			TextView textview = new TextView(this);
			// The view id equals the page index; for example, the upload tab gets id 1, which
			// matches the second fragment.
			textview.setId(i);
			textview.setGravity(Gravity.CENTER);
			textview.setText((CharSequence) tabTitles.get(i));
			textview.setTextSize(18);
			textview.setCompoundDrawables(null, null, null, drawable);

			if (selectedTab == i) {
				textview.setSelected(true);
				textview.setCompoundDrawables(null, null, null, drawable2);
			}

			textview.setOnClickListener(new ManageTabClickListener(this));

			tabContainer.addView(textview, i, mLayoutParams);
		}
		DownloadManageFragment fragment = new DownloadManageFragment();
		fragments.add(fragment);
		UploadManageFragment fragment2 = new UploadManageFragment();
		fragments.add(fragment2);
		ShareListFragment fragment3 = new ShareListFragment();
		fragments.add(fragment3);
		CloudBackupListFragment fragment4 = new CloudBackupListFragment();
		fragments.add(fragment4);
		FragmentTabAdapter pageradapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments);

		// A limit of 1 keeps one neighbouring page on each side of the current page attached to
		// the pager.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setAdapter(pageradapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
        
	}

	protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().unregisterActivity(this);
    }

	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
    }

	protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

}
