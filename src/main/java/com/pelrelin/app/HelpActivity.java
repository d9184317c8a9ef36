/*
 * Shows a help screen of four images under a custom title bar whose return area is wired to a
 * close listener, and keeps itself registered with the application between onCreate and onDestroy.
 * bindHelpViews looks up the text and image views and assigns their drawables. It runs after each
 * setContentView, since a newly inflated layout leaves the old field references pointing at
 * detached views.
 */
package com.pelrelin.app;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HelpActivity extends BaseActivity { 
    
    private TextView infoText;
    
    private ImageView helpImage1;
    
    private ImageView helpImage2;
    
    private ImageView helpImage3;
    
    private ImageView helpImage4;
    
    private int orientation;
    
    private View.OnClickListener backClickListener = new HelpCloseListener(this);
    
    private void bindHelpViews(){
        infoText = (TextView)findViewById(R.id.help_info_txt);
        helpImage1 = (ImageView)findViewById(R.id.setting_help_image1);
        helpImage1.setBackgroundResource(R.drawable.help_1);
        helpImage2 = (ImageView)findViewById(R.id.setting_help_image2);
        helpImage2.setBackgroundResource(R.drawable.help_2);
        helpImage3 = (ImageView)findViewById(R.id.setting_help_image3);
        helpImage3.setBackgroundResource(R.drawable.help_3);
        helpImage4 = (ImageView)findViewById(R.id.setting_help_image4);
        helpImage4.setBackgroundResource(R.drawable.help_4);
    }
    
    /**
     * Re-inflating the layout on a configuration change needs a fresh bindHelpViews, otherwise the
     * fields keep the previous layout's views.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setContentView(R.layout.setting_help);
        bindHelpViews();
    }

    
    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // requestWindowFeature must come before setContentView, and setFeatureInt after it, for
        // the custom title layout to be installed.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.setting_help);
        
		orientation = getResources().getConfiguration().orientation;
		// 控制activity竖屏显示 在tablet上可以横向显示
		if (getResources().getBoolean(R.bool.only_protrait)) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.files_title_bar);
		LinearLayout returnLayout = (LinearLayout) findViewById(R.id.title_return_view);
		returnLayout.setOnClickListener(backClickListener);

		TextView title = (TextView) findViewById(R.id.title_name);
		title.setText(getString(R.string.help));
        bindHelpViews();
        
        MyApplication.getInstance().registerActivity(this);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	MyApplication.getInstance().unregisterActivity(this);
    }
    
    @Override
	protected void onPause() {
		super.onPause();
		// Pause and resume are reported to the Umeng analytics agent in matching pairs.
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
}
