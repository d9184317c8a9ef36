/*
 * Shows an introduction gallery under the help title, with back and skip buttons. The images come
 * from GalleryImageAdapter, and the click and selection listeners are separate classes built with
 * this activity.
 */
package com.pelrelin.account.register;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelrelin.account.BoolResIds;
import com.pelrelin.account.LayoutIds;
import com.pelrelin.account.StringRes;
import com.pelrelin.account.ViewIds;
import com.umeng.analytics.MobclickAgent;

public class GalleryIntroduction extends Activity
{

	private Context context = this;

	Button skipButton;

	Handler handler = new GalleryHandler(this);

	GalleryImageAdapter adapter;

	private Gallery galleryView;

	/**
	 * The listeners are field initialisers, created when the activity object is constructed, so
	 * they exist before onCreate attaches them.
	 */
	private View.OnClickListener backClickListener = new GalleryBackListener(this);

	private View.OnClickListener skipClickListener = new GalleryFinishListener(this);

	private AdapterView.OnItemSelectedListener itemSelectedListener = new GalleryItemSelectedListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The same portrait lock as the other screens is applied before the layout is set.
		if (this.getResources().getBoolean(BoolResIds.boolResId))
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(LayoutIds.galleryIntroduction);

		TextView title = (TextView) this.findViewById(ViewIds.title);
		title.setText(this.getString(StringRes.helpTitle));

		ImageButton backButton = (ImageButton) this.findViewById(ViewIds.backButton);
		backButton.setOnClickListener(backClickListener);

		skipButton = (Button) this.findViewById(ViewIds.skipButton);
		skipButton.setOnClickListener(skipClickListener);

		adapter = new GalleryImageAdapter(this);

		galleryView = (Gallery) findViewById(ViewIds.gallery);
		galleryView.setOnItemSelectedListener(itemSelectedListener);

		// The selection listener is attached to the gallery before the adapter is set.
		galleryView.setAdapter(adapter);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// These are Umeng analytics session calls, paired with MobclickAgent.onPause in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
