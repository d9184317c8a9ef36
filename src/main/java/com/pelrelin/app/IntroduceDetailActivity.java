/*
 * Shows the introduction images in a full-screen ViewPager, with one page per entry of
 * PAGE_IMAGES. An optional "extra_image" intent int picks the starting page, and analytics
 * sessions follow the pause and resume calls.
 */
package com.pelrelin.app;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class IntroduceDetailActivity extends BaseFragmentActivity {
    /**
     * The length of this array sets the pager's page count, currently two.
     */
    public static final Integer[] PAGE_IMAGES = {R.drawable.intro_1, R.drawable.intro_2};
    private ViewPager viewPager;
    private IntroducePagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.introduce_image_detail_pager);
        MyApplication.getInstance().registerActivity(this);
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The only_protrait resource pins the activity to portrait.
        if (this.getResources().getBoolean(R.bool.only_protrait)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        pagerAdapter = new IntroducePagerAdapter(this, getSupportFragmentManager(), PAGE_IMAGES.length);
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // -1 marks a missing extra, which leaves the pager on its first page.
        int initPosition = getIntent().getIntExtra("extra_image", -1);
        if (initPosition != -1) {
            viewPager.setCurrentItem(initPosition);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, the reverse of the order onCreate uses.
        MyApplication.getInstance().unregisterActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }
}
