/*
 * Shows the product introduction under a custom title bar. It registers with MyApplication, hides
 * the refresh icon, sends the return icon to ProductIntroduceBackListener and reports resume and
 * pause to MobclickAgent.
 */
package com.pelrelin.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class ProductIntroduceActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().registerActivity(this);
		// The feature request must come before setContentView, or Android throws; setFeatureInt
		// must come after it, once the window is set up.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.product_introduce);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.setting_title_bar);
		TextView title = ((TextView) findViewById(R.id.title_name));
		title.setText(R.string.app_name);
		((ImageView) findViewById(R.id.title_refresh)).setVisibility(View.INVISIBLE);
		((ImageView) findViewById(R.id.title_return)).setOnClickListener(
				new ProductIntroduceBackListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
}
