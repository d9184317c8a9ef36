/*
 * Screen that takes images shared from the system gallery, queues them with UploadManager, and
 * shows upload tasks grouped per device. Share intents arrive through onCreate or onNewIntent and
 * go to handleShareIntent. That method first requires an account (otherwise it starts
 * LoginActivity for a result) and loaded equipment info (otherwise it runs EquipmentLoadTask).
 * After queuing, startLoadThread runs UploadRefreshTask behind a progress dialog, and results come
 * back as messages to messageHandler. The static helpers then fill and tear down the per-device
 * maps keyed by device name, and onResume rebuilds the lists unless a load is already running or a
 * just-delivered intent started one.
 */
package com.pelrelin.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.MediaColumns;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.account.store.AccountHelper;
import com.pelrelin.app.adapter.UploadListAdapter;
import com.pelrelin.app.base.ItemRecord;
import com.pelrelin.app.upload.UploadManager;
import com.pelrelin.app.upload.UploadRequest;
import com.pelrelin.app.util.NetworkUtils;
import com.pelrelin.app.view.UploadListView;
import com.pelrelin.config.EquipmentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class UploadManageAcivity extends BaseActivity implements View.OnClickListener {
	
	LinearLayout listContainer;
	LinearLayout noResourcesView;
	Context activityContext = null;
	ProgressDialog loadingDialog;

    private Thread loadThread = null;
	SharedPreferences.OnSharedPreferenceChangeListener equipmentInfoListener;
	boolean equipmentReady;
	LayoutInflater inflater;
	
	ArrayList  uploadItems = new ArrayList(); 
	/**
	 * An adapter is stored for every device with tasks, even when it shows no rows. Its size
	 * reaching zero is what triggers message 5 in removeDeviceGroup.
	 */
	HashMap adaptersByDevice = new HashMap<String, UploadListAdapter>();
	HashMap tasksByDevice = new HashMap<String, ArrayList<UploadRequest>>();
	/**
	 * Holds only the devices whose adapter had rows, because only those layouts are added to
	 * listContainer.
	 */
	HashMap viewsByDevice = new HashMap<String, LinearLayout>();
	/**
	 * The order of this list sets both the grouping and the order in which the lists appear on
	 * screen.
	 */
	ArrayList deviceNames = new ArrayList();
	
	/**
	 * Set to true when an intent arrives and cleared at the end of onResume. This stops onResume
	 * from starting a second load right after handleShareIntent has started one.
	 */
	private boolean intentHandled = true;
	public UploadManager uploadTaskManager;
	/**
	 * Kept so the share can be handled again once LoginActivity returns RESULT_OK.
	 */
	Intent pendingIntent;
	
	/**
	 * Returns null when the resolver gives no cursor or no file-path column (a toast is shown then) or the cursor has no
	 * row; callers skip null. Every image goes to one fixed remote folder under its display name,
	 * so two images with the same display name get the same filePath.
	 */
	private UploadRequest buildTaskFromUri(Uri uri){
		UploadRequest task = null;
		// Only content URIs under the MediaStore authority are accepted. Files from other
		// providers are refused with the gallery-only toast.
		if(uri == null || !"content".equals(uri.getScheme()) || !android.provider.MediaStore.AUTHORITY.equals(uri.getAuthority())){
			Toast.makeText(UploadManageAcivity.this, R.string.file_upload_only_support_system_gallery, Toast.LENGTH_LONG).show();
			return null;
		}
    	Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);  
        if(cursor == null){
        	Toast.makeText(UploadManageAcivity.this, R.string.file_upload_only_support_system_gallery, Toast.LENGTH_LONG).show();
        }else{
        	if(cursor.moveToFirst()) {
				 String name = cursor.getString(cursor.getColumnIndex(MediaColumns.DISPLAY_NAME));
				 // Rejecting "/", "." and ".." keeps the display name a single file name, so
				 // appending it cannot leave the fixed remote folder.
				 if(name != null && (name.contains("/") || ".".equals(name) || "..".equals(name))){
					 Toast.makeText(UploadManageAcivity.this, R.string.file_upload_only_support_system_gallery, Toast.LENGTH_LONG).show();
					 return null;
				 }
				 String filePath = "/mnt/pelreLin/来自于手机系统相册分享/" + name;
				 // The local path comes from the DATA column. A provider without that column
				 // yields null instead of a task.
				 int dataIndex = cursor.getColumnIndex(MediaColumns.DATA);
				 if(dataIndex < 0){
					 Toast.makeText(UploadManageAcivity.this, R.string.file_upload_only_support_system_gallery, Toast.LENGTH_LONG).show();
					 return null;
				 }
				 String fileAbslutePath = cursor.getString(dataIndex);
				 String fileDir = "/mnt/pelreLin/来自于手机系统相册分享";
				 String fileFolder = "我的磁盘/来自于手机系统相册分享";
				 task = new UploadRequest(this, name, filePath, fileAbslutePath, fileDir, fileFolder);
        	}
        }
        return task;     	 
	}
	
	/**
	 * obtainMessage takes a pooled Message; obj is left unset when null is passed.
	 */
	final synchronized void postMessage(int what, Object obj)
	{
		Message msg = messageHandler.obtainMessage(what);
		if(obj != null) {
			msg.obj = obj;
		}
		messageHandler.sendMessage(msg);
	}

	/**
	 * Static entry point for helper classes such as UploadRefreshTask to post to messageHandler.
	 */
	static void sendHandlerMessage(UploadManageAcivity activity, int what, Object obj) {
		activity.postMessage(what, obj);
	}

	// Asks the user to confirm cancelling an upload.
	static void showDeleteDialog(UploadManageAcivity activity, UploadListAdapter adapter, int position) {
		AlertDialogs.showConfirmAlert(activity, activity.getString(R.string.upload_manage_dialog_cancel),
				new UploadDeleteListener(activity, adapter, position), new UploadDeleteDismissListener(activity));
	}

	// Removes the list of one device; posts message 5 once no list is left.
	static void removeDeviceGroup(UploadManageAcivity activity, String deviceName) {
		View view = (View) activity.viewsByDevice.get(deviceName);
		activity.listContainer.removeView(view);
		((UploadListAdapter) activity.adaptersByDevice.get(deviceName)).dismissPopup();
		activity.adaptersByDevice.remove(deviceName);
		if (activity.adaptersByDevice.size() <= 0) {
			activity.postMessage(5, null);
		}
	}
	
	/**
	 * messageHandler receives the refresh and list messages, including message 5. equipmentHandler
	 * receives the result of EquipmentLoadTask started from handleShareIntent.
	 */
	Handler messageHandler = new UploadManageHandler(this);
	Handler equipmentHandler = new UploadResultHandler(this);
	
	/**
	 * One dialog is reused. Only the first call creates it, cancelable with
	 * UploadProgressCancelListener; later calls just change its text and show it again.
	 */
	private void showProgress(String message){
		if(loadingDialog == null){
    		loadingDialog= ProgressDialog.show(activityContext, null, message, true, true, new UploadProgressCancelListener(this));
    	}else{
    		loadingDialog.setMessage(message);
    		loadingDialog.show();
    	}
		loadingDialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * Without a network, no dialog is shown and loadThread keeps its old value, so onResume may
	 * try again later.
	 */
	private void startLoadThread(){
		if(NetworkUtils.isNetworkAvailable(this.activityContext)){
			showProgress(getString(R.string.share_loading));
			loadThread = new Thread(new UploadRefreshTask(this));
		    loadThread.start();
		}
	}

	
	/**
	 * More than 10 images rejects the whole share: nothing is queued and only a toast appears.
	 * Otherwise, images already known to UploadManager are collected in vstr for a single toast
	 * and retried if they have no active task. For example, with 3 images of which 1 is already
	 * queued, 2 are added and the toast names one filePath.
	 */
	private void handleMultipleShare(Intent intent){
		ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM); 
		if(imageUris == null){
			return;
		}
		if(imageUris.size() > 10){
			Toast.makeText(UploadManageAcivity.this, R.string.file_upload_size_limit, Toast.LENGTH_LONG).show();
		}else{
			UploadManager uploadManager = UploadManager.getInstance(this);
			Vector vstr = new Vector();
			for(int i=0; i<imageUris.size(); i++){
				UploadRequest request = buildTaskFromUri(imageUris.get(i));
				if(request != null){
					if(uploadManager.contains(request)){
						vstr.add(request.filePath);
						if(!uploadManager.hasTask(request)){
							uploadManager.retry(request);
						}
					}else{
						uploadManager.add(request);
					}
				}
			}
			if(vstr.size() > 0){
				Resources res = getResources();
				String text = String.format(res.getString(R.string.action_send_upload_task_exist), vstr.toString());
				Toast.makeText(activityContext, text, Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * Static access to showProgress for helper classes.
	 */
	static void showLoadingDialog(UploadManageAcivity activity, String message) {
		activity.showProgress(message);
	}

	// Groups the upload requests by device name.
	static void groupTasksByDevice(UploadManageAcivity activity, ArrayList requests) {
		// Every known device gets an entry, possibly an empty list, so the lookups in showUploadGroups
		// never return null. Requests whose deviceName is not in deviceNames are dropped.
		for (int i = 0; i < activity.deviceNames.size(); i++) {
			String deviceName = (String) activity.deviceNames.get(i);
			ArrayList deviceRequests = new ArrayList();
			for (int j = 0; j < requests.size(); j++) {
				UploadRequest request = (UploadRequest) requests.get(j);
				// A request joins a device group when its userName equals the device name.
				if (deviceName.equals(request.userName)) {
					deviceRequests.add(request);
				}
			}
			// Replaces any earlier list for the same device, so regrouping does not duplicate
			// tasks.
			activity.tasksByDevice.put((String) activity.deviceNames.get(i), deviceRequests);
		}
	}

	// Builds one upload list per device that has requests.
	static void showUploadGroups(UploadManageAcivity activity) {
		new EquipmentManager(activity);
		for (int i = 0; i < activity.deviceNames.size(); i++) {
			if (((ArrayList) activity.tasksByDevice.get(activity.deviceNames.get(i))).size() > 0) {
				// Every group header shows the current equipment's key rendered as HTML, not the
				// device name of that group.
				String equipmentName = EquipmentManager.getEquipment().key;
				LinearLayout layout = (LinearLayout) activity.inflater.inflate(R.layout.upload_item_listview, null);
				((TextView) layout.findViewById(R.id.deviceName)).setText(Html.fromHtml(equipmentName));
				UploadListView listView = (UploadListView) layout.findViewById(R.id.uploadlist);
				UploadListAdapter adapter = new UploadListAdapter(activity.activityContext,
						(ArrayList) activity.tasksByDevice.get(activity.deviceNames.get(i)),
						(String) activity.deviceNames.get(i), activity.messageHandler, listView);
				listView.setAdapter(adapter);
				activity.adaptersByDevice.put((String) activity.deviceNames.get(i), adapter);
				// The adapter is registered before this check, but its layout is shown and
				// recorded in viewsByDevice only when it has rows.
				if (adapter.getCount() != 0) {
					activity.listContainer.addView(layout);
					activity.viewsByDevice.put((String) activity.deviceNames.get(i), layout);
				}
			}
		}
	}
	
	/**
	 * The dialog cannot be dismissed by back or an outside touch. The user must either retry the
	 * equipment load (EquipmentRetryListener) or leave (UploadExitListener).
	 */
	public final void showRetryDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
		builder.setCancelable(false);
		builder.setTitle(R.string.alt_tiltle);
		builder.setMessage(R.string.load_equipment_fail_retry);
		builder.setNegativeButton(R.string.alt_define, new EquipmentRetryListener(this));
		builder.setNeutralButton(R.string.alt_cancel, new UploadExitListener(this));
		builder.create().show();
	}


	
	/**
	 * The steps run in order: account check, network check, equipment check, hardware check, then
	 * MIME type and action. Any failed step stops the share, though most steps still refresh the
	 * list.
	 */
	public final void handleShareIntent(Intent intent){

		boolean allowContinue = true;
        AccountHelper accountHelper = AccountHelper.getInstance(this);
    	if (!accountHelper.hasAccount()){
		    Intent loginIntent = new Intent();
		    loginIntent.setClass(this, LoginActivity.class);
		    loginIntent.putExtra("start_reason", 3);
		    // The layout id doubles as the request code, which onActivityResult matches to resume
		    // or finish.
		    startActivityForResult(loginIntent,R.layout.upload_manage);
    		allowContinue = false;
    	}
        if(allowContinue && NetworkUtils.isNetworkAvailable(this)){
    		
    		EquipmentManager equipmentInfo = new EquipmentManager(this);
    		boolean hasEquipmentItem = EquipmentManager.hasEquipment();
    		// With no stored equipment or an empty webMessageKey, the share is not queued here.
    		// Only the equipment load is started, under its own progress message.
    		if(!hasEquipmentItem || TextUtils.isEmpty(AppConstants.webMessageKey)){
    			showProgress(getResources().getString(R.string.splash_load_equipment));
    			new EquipmentLoadTask(this, equipmentHandler).execute();
			}else{
        		ItemRecord equipment = EquipmentManager.getEquipment();
        		// Equipment whose owner is "1" cannot take uploads, so the share is dropped and
        		// only the list is refreshed.
        		if("1".equals(equipment.owner)){
        			Toast.makeText(this, R.string.hardware_version_is_not_support, Toast.LENGTH_LONG).show();
        			startLoadThread();
        		}else{
            		String action = intent.getAction();
            		UploadRequest task = null;
            		String type = intent.getType();
            		if (type != null && type.startsWith("image/")){
            			if (Intent.ACTION_SEND.equals(action)) {
            				Uri uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
            				task = buildTaskFromUri(uri);
            				if(task != null){
            					UploadManager uploadManager = UploadManager.getInstance(this);
            					if(uploadManager.contains(task)){
            						Resources res = getResources();
            						String text = String.format(res.getString(R.string.action_send_upload_task_exist), task.filePath);
            						Toast.makeText(activityContext, text, Toast.LENGTH_LONG).show();
            						if(!uploadManager.hasTask(task)){
            							uploadManager.retry(task);
            						}
            					}else{
            						uploadManager.add(task);
            					}
            				}
            			}
            			if (Intent.ACTION_SEND_MULTIPLE.equals(action)){
            				handleMultipleShare(intent);
            			}
            			startLoadThread();
            		}else{
            			Toast.makeText(this, R.string.file_upload_only_support_system_gallery, Toast.LENGTH_LONG).show();
            			startLoadThread();
            		}
        		}
    			
    		}

    	}
        
	}

	/**
	 * RESULT_OK replays the saved share. RESULT_CANCELED or result code 10 closes the screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == R.layout.upload_manage && resultCode == Activity.RESULT_OK){
			handleShareIntent(pendingIntent);
		}
		if(requestCode == R.layout.upload_manage && 
				(resultCode == Activity.RESULT_CANCELED || resultCode == 10)){
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			default:
				break;
		}
	}
	/**
	 * Each adapter's popup is dismissed before the new configuration is passed on.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Iterator it_adapter=adaptersByDevice.entrySet().iterator();
		while(it_adapter.hasNext()){
			((UploadListAdapter) ((Map.Entry) it_adapter.next()).getValue()).dismissPopup();
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The portrait lock depends on the only_protrait boolean resource.
		if (getResources().getBoolean(R.bool.only_protrait)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// The custom title feature has to be requested before setContentView; the title layout is
		// applied right after.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.upload_manage);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.setting_title); 
		uploadTaskManager = UploadManager.getInstance(this);
		((ImageButton)findViewById(R.id.setting_title_back)).setOnClickListener(new UploadCloseListener(this));
		((TextView)findViewById(R.id.setting_title_title)).setText(getString(R.string.manage_list_upload));
		MyApplication.getInstance().registerActivity(this);
		activityContext = this;
		inflater = LayoutInflater.from(activityContext);
		listContainer = (LinearLayout) findViewById(R.id.lin_container);
		noResourcesView = (LinearLayout) findViewById(R.id.upload_no_resources);
		((TextView)findViewById(R.id.main_text)).setText(R.string.no_upload_files);
		((TextView)findViewById(R.id.sub_text)).setText(R.string.no_upload_files_sub_text);
		// The listener is registered once per instance and removed again in onDestroy.
		if(equipmentInfoListener == null){
			equipmentInfoListener = new PreferenceChangeListener(this);
			getSharedPreferences("equipment_info", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(equipmentInfoListener);
		}
		// Marks the launch intent as just handled so the following onResume does not start a
		// second load.
		intentHandled = true;
		String action = getIntent().getAction();
		if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action)){
			pendingIntent = getIntent();
			handleShareIntent(pendingIntent);
		}

	}

	@Override
	protected void onDestroy() {
		if(equipmentInfoListener != null){
			getSharedPreferences("equipment_info", Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(equipmentInfoListener);
		}
		MyApplication.getInstance().unregisterActivity(this);
		super.onDestroy();
	}

	/**
	 * setIntent is not called, so getIntent() still returns the launch intent; pendingIntent
	 * tracks the latest share.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		intentHandled = true;
		String action = intent.getAction();
		if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action)){
			pendingIntent = intent;
			handleShareIntent(pendingIntent);
		}
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		//友盟
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		//友盟
		com.umeng.analytics.MobclickAgent.onResume(this);
		// Sends messages 56 and 57 with false to MainTabHost each time the screen resumes.
		MainTabHost.sendMessage2(56, false);
		MainTabHost.sendMessage2(57, false);
		// Views are cleared and popups dismissed before any rebuild. The adapter map itself is not
		// cleared here.
		listContainer.removeAllViews();
		viewsByDevice.clear();
		Iterator it_adapter = adaptersByDevice.entrySet().iterator();
		while(it_adapter.hasNext()){
			((UploadListAdapter) ((Map.Entry) it_adapter.next()).getValue()).dismissPopup();
		}
		new EquipmentManager(this);
		equipmentReady = EquipmentManager.hasEquipment();
		// A load starts only when no thread is running and this resume does not follow a share
		// that was just delivered. For example, after a share in onCreate, intentHandled is true
		// and pendingIntent is set, so this resume skips the load; a later resume finds the flag
		// false and refreshes.
		if(loadThread == null || !loadThread.isAlive()){
			if(pendingIntent == null || !intentHandled){
				if(equipmentReady){
					startLoadThread();
				}else{
					// Without stored equipment, no load runs and the empty-state view is shown
					// instead.
					noResourcesView.setVisibility(View.VISIBLE);
				}	
			}
		}
		intentHandled = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
