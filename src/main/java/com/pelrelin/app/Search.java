/*
 * Search screen that lists remote files kept in a local result store and lets the user open,
 * download, share, delete, rename or back up each entry. A SearchResultAdapter over one shared
 * Cursor fills the list, and loadImageResults reads the same cursor into thumbBeans, which image
 * viewing and onProgress rely on. Background threads report back through handler, and
 * handleMessage reacts to the Message held in the public message field by dismissing dialogs,
 * showing toasts or refreshing results. State shared across these steps includes the cursor,
 * selectedItems, the progress and loading dialogs and the shareBusy flag. onCreate must build the
 * store and cursor before the adapter, and onDestroy releases the receiver, cursor and database it
 * set up.
 */
package com.pelrelin.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.app.adapter.SearchResultAdapter;
import com.pelrelin.app.base.DownloadTask;
import com.pelrelin.app.base.GalleryThumbBean;
import com.pelrelin.app.cache.Cache;
import com.pelrelin.app.connection.PenetrateManager;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.database.FileDownloadDao;
import com.pelrelin.app.database.SearchResultManager;
import com.pelrelin.app.listener.ProgressListener;
import com.pelrelin.app.util.DeviceInfo;
import com.pelrelin.app.util.MimeUtil;
import com.pelrelin.app.util.NetworkUtils;
import com.pelrelin.app.view.CheckableImageView;
import com.pelrelin.common.ServerException;
import com.pelrelin.common.LoginHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import share.system.Logger;
import share.system.SystemDialog;

public class Search extends Activity implements AdapterView.OnItemLongClickListener, ProgressListener {
    boolean isPictureSearch;
    /**
     * Extensions that openFile accepts for the media branch, copied into supportedExtensions by
     * loadSupportedExtensions.
     */
    public static final String[] fileExtensions = {"html", "txt", "apk", "xml", "jpg","jpeg","png","gif", "mp3", "ogg", "aac","wav",
        "mp4","3gp","avi","rmvb","mpeg","mpe","mpg","mkv","wmv","flv", "xmf", "mxmf", "rtx","ota", "bmp", "imy"};
    
    InputMethodManager inputMethodManager = null;
    
    LinearLayout resultLayout = null;
    LinearLayout searchLayout = null;
    private LinearLayout noResultLayout = null;
    ListView resultList;
    private Button searchButton = null;
    EditText searchText = null;
    private TextView noResultText = null;
    
    SearchResultManager resultStore;
    FileDownloadDao transferRecordStore;
    Cursor cursor;
    
    SearchResultAdapter resultAdapter;
    
    private SearchDownloadStateReceiver downloadStateReceiver;
    
    /**
     * Raw list of GalleryThumbBean built from image rows of the cursor. It is cleared and refilled
     * in place, so openFile hands a copy to the image viewer rather than this list.
     */
    ArrayList thumbBeans;
    
    String path = "";
    String secondaryPath = "";
    static int maxResults = 100;
    String errorMessage = "";
    private boolean shareBusy = false;
    
    String queryText = "";
    TransferStats pendingData = null;
    /**
     * Pending results that refreshResults inserts into resultStore and then clears, and whose
     * download state mergeDownloadStates fills in.
     */
    ArrayList selectedItems = null;
    Thread workerThread = null;
    Timer timer = null;
    /**
     * When set, result code 2 in handleMessage neither schedules the next timer run nor refreshes
     * the list.
     */
    boolean stopRequested = false;
    /**
     * Set by result code 1. Together with an empty cursor it makes refreshResults show the
     * no-result message.
     */
    boolean searchFinished = false;
    Thread shareThread = null;
    Activity searchActivity = null;
    
    public Message message = null;
    
    boolean isLoading = false;
    
    ArrayList supportedExtensions = new ArrayList();
    
    private String[] fromColumns = {"name", "size"};
    private int[] toViewIds = {R.id.filelist_icon, R.id.filelist_sync, R.id.filelist_name, R.id.filelist_size};
    
    // cloudBackup
    CloudUploadThread cloudBackupTask;
    boolean cloudBackupRunning = false;
    //quickaction bar
    PopupWindow quickActionWindow;
    CheckableImageView clickedImageView;
    boolean quickActionVisible = false;
    
    int offset = 0;
	
	/**
	 * Built with this activity so that posts from worker threads come back to the UI thread.
	 */
	Handler handler  = new SearchHandler(this);

	private OperationItem viewItem = null;
	private OperationItem shareItem = null;
	private OperationItem downloadItem = null;
	
	private AlertDialog confirmDialog = null;
	private AlertDialog secondaryDialog = null;
	ProgressDialog progressDialog = null;
	
	private Dialog loadingDialog = null;
	
	DialogInterface.OnClickListener errorClickListener = new SearchErrorClickListener(this);
	DialogInterface.OnClickListener retryClickListener = new ContinueSearchDialogListener(this);
	DialogInterface.OnClickListener confirmClickListener = new ExitSearchDialogListener(this);
	DialogInterface.OnClickListener notBindClickListener = new SearchOpenAccountManagerListener(this);
	
	/**
	 * Leaves msg.obj untouched when obj is null, so receivers that test obj with instanceof String
	 * skip their toast.
	 */
	void sendHandlerMessage(int what, Object obj){
		Message msg = handler.obtainMessage(what);
		if(obj != null){
			msg.obj = obj;
		}
		handler.sendMessage(msg);
	}
	
	// sets the dialog's hidden "mShowing" flag so that a button click does not close it
	void setDialogShowing(DialogInterface dialog, boolean showing){
		// Looks the field up only on the dialog's direct superclass, so this works only when the
		// runtime class directly extends the class that declares mShowing. Any reflection failure
		// is caught and printed, and the dialog then behaves normally.
		try{
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, showing);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	void runFileTask(String path, String name){
		// Without a network the rename thread is not started and the user gets no feedback.
		if(NetworkUtils.isNetworkAvailable(searchActivity)){
			new SearchResultRenameThread(this, path, name).start();
		}
	}
	
	void openFile(String path, String type, long size, long localEntry){
		// Images open in the in-app viewer, supported media types stream or get cached, and
		// everything else goes to cacheRemoteFile.
		if(NetworkUtils.isImage(type)){
			if(thumbBeans != null && thumbBeans.size() != 0){
				ArrayList list = new ArrayList(thumbBeans);
				int count = list.size();
				int position;
				// Looks for the index of the bean whose name equals the requested path, so the
				// viewer can open on that image.
				for(position = 0; position < count; position++){
					String beanPath = ((GalleryThumbBean)list.get(position)).getName();
					if(beanPath != null && beanPath.equals(path)){
						break;
					}
				}
				Intent intent = new Intent();
				intent.setClass(searchActivity, ImageDetailActivity.class);
				intent.putExtra("list_position", position);
				intent.putExtra("deliver_id", "file_list_to_image");
				// The viewer receives the list through ObjectRegistry under the same key it gets
				// as deliver_id. The activity also registers itself as a listener, which matches
				// its ProgressListener role.
				ObjectRegistry.put("file_list_to_image", list);
				ObjectRegistry.addListener(this);
				startActivity(intent);
				return;
			}
		}else if(supportedExtensions.contains(type) && MimeUtil.isMedia(type)){
			// Streaming is used only when a penetrate URL is available; otherwise the user is
			// asked to confirm before the file is cached.
			if(PenetrateManager.isPenetrating()){
				try{
					String baseUrl = PenetrateManager.getPenetrateUrl();
					String playUrl = baseUrl + "mediaPlay?";
					LoginHelper tokenManager = new LoginHelper(searchActivity);
					String token = null;
					// When logged in, a cached token is preferred and a fresh one is fetched only
					// if it is empty. If both are empty the method returns and nothing plays.
					if(LoginHelper.isLoggedIn()){
						token = LoginHelper.getToken();
						if(TextUtils.isEmpty(token)){
							token = tokenManager.fetchToken();
						}
						if(TextUtils.isEmpty(token)){
							return;
						}
						String clientId = DeviceInfo.getClientId(searchActivity);
						playUrl = playUrl + "token_id=" + token + "&client_id=" + clientId;
					}
					// The path is appended URL-encoded. When no token is required the URL reads
					// "mediaPlay?&path=<path>".
					playUrl = playUrl + "&path=" + URLEncoder.encode(path, "UTF-8").replace("+", "%20");
					// the token is masked so that it does not end up in the log
					String loggedUrl = token == null ? playUrl : playUrl.replace(token, "***");
					Logger.debug(FileList.class, "play url :" + loggedUrl);
					// The extension is taken after the last dot of the whole URL, so the encoded
					// example above yields "mp4" for the MIME lookup.
					String extension = playUrl.substring(playUrl.lastIndexOf(".") + 1);
					String mimeType = MimeUtil.getMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension), extension);
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					intent.setDataAndType(Uri.parse(playUrl), mimeType);
					startActivity(intent);
				}catch(ServerException e){
					e.printStackTrace();
				}catch(UnsupportedEncodingException e){
					e.printStackTrace();
				}
			}else{
				AlertDialogs.showMessageDialog(searchActivity, getString(R.string.common_dialog_title),
						getString(R.string.play_video_online), new CacheMediaConfirmListener(this, path, type, size, localEntry));
			}
		}else{
			cacheRemoteFile(path, type, size, localEntry);
		}
	}
	
	final void downloadFile(String path, long size){
		// Equal size and free space already count as not enough.
		if(size>=NetworkUtils.getAvailableSpace()){
			//no enough space to save file
			AlertDialogs.showErrorDialog(searchActivity, searchActivity.getString(R.string.alt_not_enough_disk_space), errorClickListener);
		}else{
			// The local file always goes under the fixed download folder of the storage path and
			// keeps the remote file's name.
			String localPath = NetworkUtils.getStoragePath()+"/pelreLin/download/"+NetworkUtils.getFileName(path);
			try{
				HttpRequest.downloadWithSizeCheck(searchActivity, path, localPath, size);
			}catch(UnsupportedEncodingException e){
				AlertDialogs.showErrorDialog(searchActivity, getString(R.string.alt_unsupportedencodingexception), errorClickListener);
			}
		}	
	}
	
	void showProgressDialog(String text){
		// Only one ProgressDialog is kept. Later calls reuse it and just change the text, while
		// the key listener and outside-touch rule are applied again each time.
		if(progressDialog == null){
			progressDialog = ProgressDialog.show(searchActivity, null, text, true, true, new ProgressCancelListener(this));
		}else{
			progressDialog.setMessage(text);
			progressDialog.show();
		}
		progressDialog.setOnKeyListener(new SearchProgressBackKeyListener(this));
		progressDialog.setCanceledOnTouchOutside(false);
	}
	
	final void cacheRemoteFile(String path, String type, long size, long localEntry){
		// Passing handler lets the cache work report back into handleMessage.
		Cache cache = new Cache(searchActivity, path, type, size, handler, 0, localEntry, searchActivity);
		cache.prepareDownload();
	}
    
	private void loadSupportedExtensions(){
		// Called once from onCreate. A second call would append the extensions again, which
		// contains() in openFile tolerates.
		if(supportedExtensions!=null){
			for(int i=0; i<fileExtensions.length; i++){
				supportedExtensions.add(fileExtensions[i]);
			}
		}
	}
    
	/**
	 * Both start methods are synchronized on the activity and overwrite workerThread, so only the
	 * latest thread is referenced.
	 */
	final synchronized void startSearch(){
		workerThread = new PictureSearchThread(this);
		workerThread.start();
	}
	
	final synchronized void startRefresh(){
		workerThread = new SearchThread(this);
		workerThread.start();
	}
	
	void deleteRemote(String path){
		// The dialog cannot be cancelled and is stored in progressDialog so that result codes 8
		// and 9 can dismiss it when the delete thread finishes.
		ProgressDialog dialog = new ProgressDialog(searchActivity);
		dialog.setMessage(getString(R.string.gallery_delete_deleting));
		dialog.setCancelable(false);
		progressDialog = dialog;
		dialog.show();
		new BackgroundTaskThread(this, path).start();
	}
	
	private void refreshResults(){
		// New rows are stored first and the cursor is re-queried. loadImageResults then walks the
		// cursor with moveToNext, so it is stepped back before the thumbnails are rebuilt and the
		// adapter redraws.
		if(selectedItems.size()>0){
			resultStore.insertAll(selectedItems);
			selectedItems.clear();
			cursor.requery();
			cursor.moveToPrevious();
			loadImageResults();
			resultAdapter.notifyDataSetChanged();
		}
		
		//if stop searching, and cursor size is 0, show no result message
		if(searchFinished && cursor.getCount()==0){
			cursor.close();
			resultStore.closeDatabase();
			noResultLayout.setVisibility(View.VISIBLE);
			noResultText.setText(R.string.search_no_result);
		}
	}
	
	final void loadImageResults(){
		Log.i("Search", "-getImageReslutPart()");
		// Column indexes: 6 decides whether a row is an image, 1 is the remote name, 5 the date, 4
		// the local path and 2 the size.
		if(cursor != null){
			if(thumbBeans != null){
				thumbBeans.clear();
			}else{
				thumbBeans = new ArrayList();
			}
		    if(cursor != null){
		    	GalleryThumbBean bean;
				// Reads from the cursor's current position forward, so callers must leave it
				// before the first row or rows are skipped.
				while(cursor.moveToNext()){
					String path = cursor.getString(6);
					if(NetworkUtils.isImage(path)){
				    	bean = new GalleryThumbBean();
						bean.setName(cursor.getString(1));
						bean.setDateAdded(cursor.getLong(5));
						bean.setLocalPath(cursor.getString(4));
						bean.setFileSize(cursor.getLong(2));
						String url = null;
						try {
							// If the thumbnail URL cannot be built, the bean keeps a null
							// thumbnail path instead of being dropped.
							url = HttpRequest.getThumbUrl(cursor.getString(1), false);
						} catch (Exception e) {
							e.printStackTrace();
						}
						bean.setThumbnailPath(url);
						thumbBeans.add(bean);
					}
				}
		    }
		    Log.i("Search", "+getImageReslutPart()");
		}
	}
    
    private void showLoadingDialog() {
        // Created once and reused. dismissLoadingDialog nulls it, so the next call builds a new
        // one.
        if(loadingDialog == null) {
        	loadingDialog = new Dialog(searchActivity, R.style.TransparentDialog);
        	loadingDialog.setContentView(R.layout.progress_dialog);
			loadingDialog.setOnCancelListener(new ProgressCancelListener(this));
      }
        loadingDialog.show();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.search);
    	
    	searchActivity = this;
    	MyApplication.getInstance().registerActivity(this);
    	
    	inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    	
    	// Extras read here: "path", and "is_picture_search" with a default of false.
    	path = getIntent().getStringExtra("path");
		isPictureSearch = getIntent().getBooleanExtra("is_picture_search", false);
		Logger.debug(Search.class, "mIsPictureSearch:" + isPictureSearch);
		
    	resultLayout = (LinearLayout) findViewById(R.id.search_result_layout);
    	searchLayout = (LinearLayout) findViewById(R.id.search_layout);
    	noResultLayout = (LinearLayout) findViewById(R.id.search_noresult_layout);
    	noResultText = (TextView) findViewById(R.id.search_noresult_txt);
    	resultList = (ListView) findViewById(R.id.serach_result_list);
    	searchText = (EditText) findViewById(R.id.search_text);
    	searchButton = (Button) findViewById(R.id.search_btn);
    	searchButton.setOnClickListener(new SearchButtonClickListener(this));
    	
    	viewItem = new OperationItem();
    	viewItem.code = android.R.drawable.ic_menu_view;
    	viewItem.message = getString(R.string.filelist_watch);
    	
    	shareItem = new OperationItem();
    	shareItem.code = android.R.drawable.ic_menu_share;
    	shareItem.message = getString(R.string.filelist_share);
    	
    	downloadItem = new OperationItem();
    	downloadItem.code = android.R.drawable.ic_menu_save;
    	downloadItem.message = getString(R.string.filelist_download);
    	
    	//list results
    	loadSupportedExtensions();
    	// The store must exist before queryAll, and the cursor must exist before the adapter that
    	// displays it.
    	resultStore = new SearchResultManager(searchActivity);
    	resultStore.closeDatabase();
    	cursor = resultStore.queryAll();
    	resultAdapter = new SearchResultAdapter(searchActivity, R.layout.file_itemview, cursor, fromColumns, toViewIds, this, resultList);
    	resultList.setAdapter(resultAdapter);
    	resultList.setOnItemClickListener(new SearchResultClickListener(this));
    	
    	//register receiver
    	IntentFilter downFilter = new IntentFilter("DOWNLOAD_FILE_STATE_INFO_IN_SEARCH_ACTION");
         // Registered here and unregistered in onDestroy, so the pairing depends on both lifecycle
         // calls happening.
         downloadStateReceiver = new SearchDownloadStateReceiver(this);
         registerReceiver(downloadStateReceiver, downFilter);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	MyApplication.getInstance().unregisterActivity(this);
    	unregisterReceiver(downloadStateReceiver);
    	if(cursor != null){
    		cursor.close();
    	}
    	// Runs even when the cursor was null, so resultStore must have been created in onCreate.
    	resultStore.closeDatabase();
    }
    
    private void dismissQuickAction(){
    	if(quickActionWindow!=null && quickActionWindow.isShowing()){
	    	quickActionWindow.dismiss();
	    	quickActionVisible = false;
    	}
    }
    
    private void dismissLoadingDialog() {
        if(loadingDialog != null) {
        	loadingDialog.dismiss();
        	loadingDialog = null;
        }
    }
    
    // copies the download state of known transfer records onto the pending search results
    void mergeDownloadStates(){
    	// Each pending item takes the state and URL of the first transfer record whose serverPath
    	// equals its id. The matched record is removed so it cannot match again. With items X, Y
    	// and records [A, B] where Y matches B, only A stays for later items.
    	if(selectedItems != null && selectedItems.size() > 0){
    		if(transferRecordStore == null){
    			transferRecordStore = new FileDownloadDao(searchActivity);
    		}
    		ArrayList records = transferRecordStore.getAllFile();
    		if(records != null && records.size() > 0){
    			for(int i = 0; i < selectedItems.size(); i++){
    				FileInfo item = (FileInfo)selectedItems.get(i);
    				for(int j = 0; j < records.size(); j++){
    					DownloadTask record = (DownloadTask)records.get(j);
    					if(item.id.equals(record.serverPath)){
    						item.type = record.state;
    						item.parent = record.url;
    						records.remove(j);
    						break;
    					}
    				}
    			}
    		}
    	}
    }
    
    public final void handleMessage(){
    	// Codes 3, 5, 6 and 268435454 are handled here before the switch, so for those codes the
    	// matching switch branches are not reached.
    	if(message!=null && message.what==3){
    		if(progressDialog!=null && progressDialog.isShowing()){
    			progressDialog.dismiss();
    		}
    	}else if(message!=null && message.what==5){
    		if(loadingDialog!=null && loadingDialog.isShowing()){
    			loadingDialog.dismiss();
    		}
    	}else if (message!=null && message.what==6){
            shareBusy = false;
    	}else if (message != null && message.what == 268435454) {
            Map data = (Map)message.obj;
            NetworkUtils.openFile(searchActivity, (String)data.get("filepath"), (String)data.get("ext"));
        }else if(message!=null){
        	switch(message.what){
        	case 1:
        		// Code 1 ends a search: it marks it finished so refreshResults can show the
        		// no-result text when nothing was found.
        		searchFinished = true;
        		if(progressDialog!=null && progressDialog.isShowing()){
        			progressDialog.dismiss();
        		}
        		refreshResults();
        		break;
        	case 2:
        		// Code 2 brings partial results. Unless a stop was asked for, the worker reference
        		// is dropped, a SearchTimerTask is scheduled 5000 ms later on a Timer that is
        		// reused if it exists, and the list is refreshed.
        		if(!stopRequested){
	        		workerThread = null;
	        		if(timer==null){
	        			timer = new Timer();
	        		}
	        		timer.schedule(new SearchTimerTask(this), 5000);
	        		refreshResults();
        		}
        		break;
        	case 3:
        		if(progressDialog!=null && progressDialog.isShowing()){
        			progressDialog.dismiss();
        		}
        		break;
        	case 4:
        		// Code 4 shows errorMessage in a dialog. If building or showing it throws, the
        		// dialog is dismissed and the error is dropped.
        		if(!TextUtils.isEmpty(errorMessage)){
        			Context context = searchActivity;
        			if(context != null){
        				AlertDialog dialog = null;
        				try{
        					dialog = new AlertDialog.Builder(context)
        						.setTitle(context.getString(R.string.alt_error_tiltle))
        						.setMessage(errorMessage)
        						.setNeutralButton(context.getString(R.string.alt_define), errorClickListener)
        						.setOnKeyListener(new BackKeyListener()).create();
        					dialog.show();
        				}catch(Exception e){
        					if(dialog != null){
        						dialog.dismiss();
        					}
        				}
        			}
        		}
        		break;
        	case 5:
        		if(loadingDialog!=null && loadingDialog.isShowing()){
        			loadingDialog.dismiss();
        		}
        		// falls through
        	case 6:
        		shareBusy = false;
        		break;
        	case 7:{
        		if(progressDialog != null && progressDialog.isShowing()){
        			progressDialog.dismiss();
        			progressDialog = null;
        		}
        		if(message.obj instanceof String){
        			String messageText = (String)message.obj;
        			Toast.makeText(this.searchActivity,  messageText, Toast.LENGTH_LONG).show();
        		}
        		break;
        	}
        	case 8:{
        		// Code 8 follows a successful delete: the cursor is re-queried, thumbnails are
        		// rebuilt, and the adapter gets the cursor again before the toast.
        		cursor.requery();
    			cursor.moveToPrevious();
    			loadImageResults();
    			resultAdapter.changeCursor(cursor);
        		if(progressDialog!=null && progressDialog.isShowing()){
        			progressDialog.dismiss();
        			progressDialog = null;
        		}
        		Toast.makeText(this.searchActivity, R.string.gallery_delete_seccuss, Toast.LENGTH_LONG).show();
        		break;
        	}
        	case 9:{
        		if(progressDialog != null && progressDialog.isShowing()){
        			progressDialog.dismiss();
        			progressDialog = null;
        		}
        		
        		if(message.obj instanceof String){
        			String messageText = (String)message.obj;
        			if(! TextUtils.isEmpty(messageText)){
	        			Toast.makeText(this.searchActivity,  messageText, Toast.LENGTH_LONG).show();
        			}
        		}
        		break;
        	}
        	case 10:{
        		if(progressDialog != null && progressDialog.isShowing()){
        			progressDialog.dismiss();
        			progressDialog = null;
        		}
        		if(message.obj instanceof String){
        			String messageText = (String)message.obj;
        			Toast.makeText(this.searchActivity,  messageText, Toast.LENGTH_LONG).show();
        		}
        		break;
        	}
        	case 30:{
        		// Code 30 reports a cloud backup. arg2 of 0 means success; otherwise arg1 of 0
        		// means failure and any other arg1 means the operation completed.
        		dismissLoadingDialog();
        		if(message.arg2 == 0){
	        		Toast.makeText(searchActivity, getString(R.string.cloud_backup_sucess_by_toast), Toast.LENGTH_SHORT).show();
        		}else{
        			if(message.arg1 == 0){
        				Toast.makeText(searchActivity, getString(R.string.cloud_backup_fail_by_toast), Toast.LENGTH_SHORT).show();
        			}else{
        				Toast.makeText(searchActivity, getString(R.string.cloud_backup_operate_complete), Toast.LENGTH_SHORT).show();
        			}
        		}
        		break;
        	}
        	case 31:{
        		String messageText = (String)message.obj;
        		dismissLoadingDialog();
        		if(! TextUtils.isEmpty(messageText)){
	        		Toast.makeText(searchActivity, messageText, Toast.LENGTH_SHORT).show();
        		}
        		break;
        	}
        	case 32:{
        		dismissLoadingDialog();
        		AlertDialogs.showBindAlert(searchActivity, getString(R.string.cloud_account_not_bind_dialog_msg), notBindClickListener, null);
        		break;
        	}
        	case 33:
        		dismissLoadingDialog();
        		AlertDialogs.showBindAlert(searchActivity, getString(R.string.cloud_account_not_bind_dialog_msg), notBindClickListener, null);
        		break;
        	case 268435454:
                Map data = (Map)message.obj;
                NetworkUtils.openFile(searchActivity, (String)data.get("filepath"), (String)data.get("ext"));
        		break;
        		
        	default:
        	}
        	message = null;
        }
    }
    
    @Override
    public boolean onItemLongClick(AdapterView parent, View v, int position, long id){
    	// Every action below reads the clicked row, so the cursor is moved there first. The method
    	// returns false on every path.
    	if(cursor==null || !cursor.moveToPosition(position)){
    		return false;
    	}
    	String path = null;
    	switch(v.getId()){
    	case R.id.operate_delete_button:
    	{
    		dismissQuickAction();
    		CursorClickListener listener = new CursorClickListener(this, position);
    		// Deleting happens only after the user confirms; CursorClickListener gets the row
    		// position.
    		SystemDialog.show(this, searchActivity.getString(R.string.setting_delete_prompt_title), searchActivity.getString(R.string.setting_delete_prompt_msg), listener, null);
    		break;
    	}
    	case R.id.operate_cloud_backup_button:
    	{
    		if(NetworkUtils.isNetworkAvailable(this)){
    			Map nameValuePairs = new HashMap(); 
				
				// Keys and values are written with literal quotes, and the path is wrapped as a
				// one-item list, for example "['/a/b.jpg']".
				nameValuePairs.put("'path'", "['"+cursor.getString(1)+"']");
				nameValuePairs.put("'name'", "'baidu'");
	    		cloudBackupRunning=true;
				showLoadingDialog();
				cloudBackupTask = new CloudUploadThread(this, nameValuePairs);
				cloudBackupTask.start();
    		}
    		break;
    	}
    	case R.id.operate_download_button:
    	{
    		dismissQuickAction();
    		// Column 7 equal to 0 marks a row as not downloaded yet.
    		if(cursor.getInt(7) == 0){
	    		//not downloaded
	    		path = null;
				try {
					// Builds baseUrl + "DownloadFile?filePath=" + the URL-encoded name, with "+"
					// turned into "%20" as in openFile.
					path = new StringBuilder(String.valueOf(HttpRequest.baseUrl)).append("DownloadFile?filePath=").append(URLEncoder.encode(cursor.getString(1), "UTF-8")).toString().replace("+", "%20");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Sizes of zero or less stop here with a toast, before the download URL is saved
				// to the store.
				if(cursor.getLong(5)<=0){
					Toast.makeText(searchActivity, getString(R.string.file_progress_down_error_file_zero), Toast.LENGTH_SHORT).show();
					break;
				}
	    		resultStore.updateDownloadUrl(cursor.getString(1), path);
	    		downloadFile(cursor.getString(1), cursor.getLong(5));
    		}else{
    			//downloaded
    			if(transferRecordStore==null){
    				transferRecordStore = new FileDownloadDao(searchActivity);
    			}
    			final String filepath = cursor.getString(1);
    			final long size = cursor.getLong(5);
    			final String localEntry = cursor.getString(8);
    			AlertDialog.Builder builder = new AlertDialog.Builder(this);
    			builder.setTitle(R.string.alt_tiltle)
    				.setMessage(R.string.gallery_viewer_save_already)
    				.setPositiveButton(R.string.alt_define, new SearchRedownloadClickListener(this, localEntry, filepath, size))
    				.setNegativeButton(R.string.alt_cancel, new EmptyClickListener(this));
    			builder.create().show();
    			
    		}
    		resultAdapter.notifyDataSetChanged();
    		
    		break;
    	}
        case R.id.operate_share_button:
        {
            dismissQuickAction();
            String currentFilePath = cursor.getString(1);
            long currentFileSize = cursor.getLong(5);
			String currentFileType = cursor.getString(3);
            if(NetworkUtils.isNetworkAvailable(this.searchActivity)){
				// Only entries of type "file" are checked for zero length, so folders can still be
				// shared.
				if ("file".equals(currentFileType) && currentFileSize <= 0) {
					Toast.makeText(searchActivity, getString(R.string.share_file_length_zero), Toast.LENGTH_SHORT).show();
					break;
				}
				// shareBusy allows one share at a time. Result code 6, or code 5 when it reaches
				// the switch, clears it.
				if(!shareBusy){
					shareBusy = true;
			    	showLoadingDialog();
			    	shareThread = new FileInfoThread(this, currentFilePath);
			    	shareThread.start();
		    	}
	    	}
            break;
        }
    	
    	case R.id.filelist_quickaction_button:
    	{
    		clickedImageView = (CheckableImageView)v;
    		// A second tap while the bar is open only closes it.
    		if(quickActionWindow!=null && quickActionWindow.isShowing()){
    			quickActionWindow.dismiss();
 		    	return false;
    		}
    		
    		LinearLayout quickActionView = (LinearLayout)LayoutInflater.from(searchActivity).inflate(R.layout.quickaction_bar, null);
    		quickActionView.setOnKeyListener(new MenuKeyListener(this));
    		quickActionView.setFocusableInTouchMode(true);
    		Button share = (Button)quickActionView.findViewById(R.id.quickaction_share_button);
    		Button favorite = (Button)quickActionView.findViewById(R.id.quickaction_favorite_button);
    		Button download = (Button)quickActionView.findViewById(R.id.quickaction_download_button);
    		Button delete = (Button)quickActionView.findViewById(R.id.quickaction_delete_button);
    		Button rename = (Button)quickActionView.findViewById(R.id.quickaction_rename_button);
    		
    		
    		favorite.setOnClickListener(new SearchFavoriteClickListener(this, position));
    		share.setOnClickListener(new SearchShareClickListener(this, position));
    		download.setOnClickListener(new SearchDownloadClickListener(this, position));
    		delete.setOnClickListener(new SearchDeleteClickListener(this, position));
    		rename.setOnClickListener(new SearchRenameClickListener(this, position));
			// Favorite is hidden for folders, and download is always hidden in this bar.
			if(cursor.getString(3).compareToIgnoreCase("folder") == 0){
				favorite.setVisibility(View.GONE);
			}
    		download.setVisibility(View.GONE);
    		
    		quickActionWindow = new PopupWindow(quickActionView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    		quickActionWindow.setFocusable(true);
    		quickActionWindow.setOutsideTouchable(true);
    		quickActionWindow.setBackgroundDrawable(new ColorDrawable(0));
    		int[] location = new int[2];
    		v.getLocationOnScreen(location);
    		DisplayMetrics dm = new DisplayMetrics();
    		getWindowManager().getDefaultDisplay().getMetrics(dm);
			int windowheight = dm.heightPixels;
			//if the quickaction is too close to the bottom screen edge
			float density = dm.density;
			// If the anchor is within 110 dp of the bottom edge, the bar uses the downward
			// background and extra bottom padding and is lifted 104 dp above the anchor. With
			// density 2 that means a threshold of 220 px and an offset of -208 px; otherwise it is
			// lifted 20 dp.
			if(windowheight-location[1]<=110*density){
				LinearLayout container = (LinearLayout)quickActionView.findViewById(R.id.quickaction_container);
				container.setBackgroundResource(R.drawable.downmenu_down);
				download.setPadding((int)(16*density), (int)(6*density), (int)(16*density), (int)(14*density));
				share.setPadding((int)(16*density), (int)(6*density), (int)(16*density), (int)(14*density));
				favorite.setPadding((int)(16*density), (int)(6*density), (int)(16*density), (int)(14*density));
				delete.setPadding((int)(16*density), (int)(6*density), (int)(16*density), (int)(14*density));
				rename.setPadding((int)(16*density), (int)(6*density), (int)(16*density), (int)(14*density));
				quickActionWindow.showAsDropDown(v, 0, -(int)(104*density));
			}else{
				quickActionWindow.showAsDropDown(v, 0, -(int)(20*density));
			}
	    	
	    	quickActionWindow.setOnDismissListener(new SearchPopupDismissListener(this));
	    	break;
    	}
    	case R.id.quickaction_download_button:
    	{
    		dismissQuickAction();
    		break;
    	}
    	case R.id.operate_rename_button:
    	{
    		dismissQuickAction();
    		if(cursor!=null){
    			final String filepath = cursor.getString(1);
            	String fileInfo = cursor.getString(4);
            	final String itemType = cursor.getString(3);
            	// Without a name in column 4 no rename dialog is shown.
            	if(!TextUtils.isEmpty(fileInfo)){
					LayoutInflater factory = getLayoutInflater();
					View createFileView = factory.inflate(R.layout.dialog_file_name, null);
					((TextView)createFileView.findViewById(R.id.title)).setText(R.string.rename_file);
					((TextView)createFileView.findViewById(R.id.message)).setText(R.string.input_rename_file_name);
	            	EditText editText = (EditText)createFileView.findViewById(R.id.new_file_name_edit);
	            	editText.setText(fileInfo);
	            	editText.setSelection(fileInfo.length());
					// For files only the part before the last dot is selected, so "report.pdf"
					// selects "report". Folders and names without a dot are fully selected.
					if(itemType.equals("file")){
						int lastDotIndex = fileInfo.lastIndexOf(".");
	                	if(lastDotIndex!=-1){
	                		editText.setSelection(0, lastDotIndex);
	                	}else{
	                		editText.selectAll();
	                	}
					}else{
						editText.selectAll();
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(searchActivity);
					builder.setView(createFileView)
						.setPositiveButton(R.string.device_manage_pelrelin_positive_button, new CreateFileDialogListener(this, editText, filepath, fileInfo, itemType))
						.setNegativeButton(R.string.device_manage_pelrelin_negative_button, new RenameCancelDialogListener(this));
					builder.create().show();
    			}
    		}
    		break;
    	}
    	default:
    		;
    	}
    	
        return false;
    }
    
    @Override
    public final void onProgress(String currentFilepath, String currentFileName, long currentFileLastModify, long currentFileSize){
		Log.i("Search", "reveiveDeleteImageInfo()name "+currentFileName);
		// The ProgressListener callback. It deletes the store row for the first bean that matches
		// on all four fields, and needs thumbBeans to have been built by loadImageResults.
		for(int i = 0; i < thumbBeans.size(); i ++){
			if(currentFilepath.equals(((GalleryThumbBean)thumbBeans.get(i)).getName()) 
					&& currentFileName.equals(((GalleryThumbBean)thumbBeans.get(i)).getLocalPath())
					&& currentFileLastModify == ((GalleryThumbBean)thumbBeans.get(i)).getDateAdded()
					&& currentFileSize == ((GalleryThumbBean)thumbBeans.get(i)).getFileSize()){
				Log.i("Search", "reveiveDeleteImageInfo()path "+currentFilepath);
				resultStore.deleteByPath(currentFilepath);
				break;
			}
		}
		return;
    }


	@Override
	protected void onPause() {
		super.onPause();
		// Pause and resume are reported to MobclickAgent alongside the activity lifecycle.
		MobclickAgent.onPause(this);
	}


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
