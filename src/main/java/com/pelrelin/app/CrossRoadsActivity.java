/*
 * Start screen that shows used and total capacity for an internal and an optional external storage
 * volume and sends the remote option to login or the main tab screen. onCreate resolves the two
 * paths, through StorageUtils when DeviceCheck.isAvailable is true and through StorageInfo
 * otherwise, then computes bytes, a rounded used percentage and formatted size strings into
 * fields. initViews binds those fields to the views. onConfigurationChanged reloads the layout and
 * calls initViews again from the same fields when the orientation changes.
 */
package com.pelrelin.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.account.store.AccountHelper;
import com.pelrelin.app.util.StorageInfo;
import com.pelrelin.app.util.StorageUtils;
import com.pelrelin.app.util.StorageVolume;
import com.pelrelin.app.gallery.fetch.DeviceCheck;

import java.text.DecimalFormat;
import share.system.FileSizeFormatter;

public class CrossRoadsActivity extends Activity implements View.OnClickListener{
	
	private Context context;
	
	private long innerTotalBytes;
	private long innerUsedBytes;
	private long extraTotalBytes;
	private long extraUsedBytes;
	
	/**
	 * Last applied orientation, compared in onConfigurationChanged.
	 */
	private int orientation;

	private LinearLayout innerLayout;
	private LinearLayout extraLayout;
	private LinearLayout remoteLayout;
	
	private TextView innerCapacityView;
	private String innerCapacityTotal;
	private String innerCapacityUsed;
	private TextView extraCapacityView;
	private String extraCapacityTotal;
	private String extraCapacityUsed;

	private ProgressBar innerProgressBar;
	private ProgressBar extraProgressBar;

	/**
	 * Whole-number used percentages; each stays 0 when its path is null or its total size is 0.
	 */
	private int innerPercent;
	private int extraPercent;
	
	private String innerPath;
	private String extraPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		MyApplication.getInstance().registerActivity(this);
		setContentView(R.layout.activity_cross_roads);
		if(getResources().getBoolean(R.bool.only_protrait)){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		orientation = getResources().getConfiguration().orientation;
		
		// Pattern "0" formats with no decimals using the default half-even rounding: 3 of 8 GB
		// gives 37.5, which becomes "38" and is parsed back to an int.
		DecimalFormat format = new DecimalFormat("0");//Decimal format
		
		if (DeviceCheck.isAvailable()){
			StorageUtils utils = new StorageUtils(CrossRoadsActivity.this);
			// With two or more paths the first is internal and the second external; otherwise only
			// the first is used and there is no external volume.
			if (utils.getPaths().length >= 2){
				innerPath  = utils.getPaths()[0];
				extraPath = utils.getPaths()[1];
			}
			else{
				innerPath = utils.getPaths()[0];
				extraPath = null;
			}
		} else {
			// Either volume may be missing here, leaving its path null and its sizes and strings
			// unset.
			StorageInfo storageInfo = StorageInfo.getInstance();
			StorageVolume innerVolume = storageInfo.getInnerVolume();
			if (innerVolume != null){
				innerPath = innerVolume.getPath();
			}
			StorageVolume extraVolume = storageInfo.getExtraVolume();
			if (extraVolume != null){
				extraPath = extraVolume.getPath();
			}
		}
		
		if(innerPath != null){
			innerUsedBytes = StorageUtils.getUsedBytes(innerPath);
			innerTotalBytes = StorageUtils.getTotalBytes(innerPath);
			// The total-size check avoids dividing by zero.
			if (innerTotalBytes > 0)
			{
				innerPercent = Integer.parseInt(format.format(((float) innerUsedBytes / innerTotalBytes) * 100));
			}
			
			innerCapacityUsed = FileSizeFormatter.format(innerUsedBytes);
			innerCapacityTotal = FileSizeFormatter.format(innerTotalBytes);
		}
		if(extraPath != null){
			extraUsedBytes = StorageUtils.getUsedBytes(extraPath);
			extraTotalBytes = StorageUtils.getTotalBytes(extraPath);
			if (extraTotalBytes > 0)
			{
				extraPercent = Integer.parseInt(format.format(((float) extraUsedBytes / extraTotalBytes) * 100));
			}
			extraCapacityUsed = FileSizeFormatter.format(extraUsedBytes);
			extraCapacityTotal = FileSizeFormatter.format(extraTotalBytes);
		}

		
		initViews();
	}

	private void initViews(){
		innerLayout = (LinearLayout) findViewById(R.id.cross_road_inner_layout);
		innerLayout.setOnClickListener(CrossRoadsActivity.this);
		extraLayout = (LinearLayout) findViewById(R.id.cross_road_extra_layout);
		extraLayout.setOnClickListener(CrossRoadsActivity.this);

		remoteLayout = (LinearLayout) findViewById(R.id.cross_road_remote_layout);
		remoteLayout.setOnClickListener(CrossRoadsActivity.this);
		
		// The external row is hidden whenever its used percentage is 0 or less, which also covers
		// a mounted volume whose usage rounds to 0.
		if (extraPercent <= 0){
			extraLayout.setVisibility(View.GONE);
		}
		
		innerCapacityView = (TextView)findViewById(R.id.cross_road_local_inner_capacity);
		// The capacity text is set even when the view is hidden; with a null path its size strings
		// are null.
		if (TextUtils.isEmpty(innerPath)){
			innerCapacityView.setVisibility(View.GONE);
		}
		innerCapacityView.setText(String.format(getString(R.string.cross_road_capacity), innerCapacityUsed, innerCapacityTotal));
		extraCapacityView = (TextView)findViewById(R.id.cross_road_local_extra_capacity);
		if (TextUtils.isEmpty(extraPath)){
			extraCapacityView.setVisibility(View.GONE);
		}
		extraCapacityView.setText(String.format(getString(R.string.cross_road_capacity), extraCapacityUsed, extraCapacityTotal));
		
		innerProgressBar = (ProgressBar)findViewById(R.id.cross_road_inner_progress);
		// The bar shows the free share: 38 percent used gives a progress of 62.
		innerProgressBar.setProgress(100 - innerPercent);
		
		extraProgressBar = (ProgressBar)findViewById(R.id.cross_road_extra_progress);
		extraProgressBar.setProgress(100 - extraPercent);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.cross_road_inner_layout:
			Toast.makeText(context, R.string.cross_road_function_developing, Toast.LENGTH_SHORT).show();
			break;
		case R.id.cross_road_extra_layout:
			Toast.makeText(context, R.string.cross_road_function_developing, Toast.LENGTH_SHORT).show();
			break;
		case R.id.cross_road_remote_layout:
			String accountName = AccountHelper.getInstance(context).getAccountName();
			if(TextUtils.isEmpty(accountName)){
				AccountHelper account = AccountHelper.getInstance(context);
				intent = new Intent();
				intent.setClass(CrossRoadsActivity.this, LoginActivity.class);
				intent.putExtra("username", account.getAccountName());
				startActivity(intent);
				finish();
			}
			else{
				intent = new Intent();
				intent.setClass(CrossRoadsActivity.this, MainTabHost.class);
				startActivity(intent);
			}
			break;

		}
	}
	
	/**
	 * Android calls this only for changes the activity declares it handles; the sizes computed in
	 * onCreate are reused, not measured again.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int newOrient = getResources().getConfiguration().orientation;
		if(orientation != newOrient){
			orientation = newOrient;
			setContentView(R.layout.activity_cross_roads);
			initViews();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().unregisterActivity(this);
	}
}
