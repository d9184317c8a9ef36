/*
 * Shows the files on a bound storage device inside a tabbed parent activity. Depending on
 * groupType, which PreferenceHelper remembers, they appear either as month-grouped thumbnail grids
 * or as a pull-to-refresh list of folders, labels or files of one category. onCreate wires the
 * views, checks for a bound device and starts one of the background loaders, which are kept in
 * fields so a newer load can cancel an older one. Loaded rows are held in fileList, or monthMap
 * for the month view, and get download state merged from FileDownloadDao before message 0 is sent
 * to handler. The package-private static helpers near the end take the activity as an argument and
 * read or write its fields directly, so the separate listener, task and thread classes built here
 * can drive it. Share, rename, delete and cloud backup each set a busy flag, show a progress
 * dialog and start a worker thread, and matching clear helpers release the flag and the handle.
 */
package com.pelrelin.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelrelin.app.adapter.FileListAdapter;
import com.pelrelin.app.adapter.RowHolder;
import com.pelrelin.app.adapter.MonthGridAdapter;
import com.pelrelin.app.base.AccountInfo;
import com.pelrelin.app.base.DownloadTask;
import com.pelrelin.app.cache.Cache;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.connection.PenetrateManager;
import com.pelrelin.app.database.ClassifyCacheManager;
import com.pelrelin.app.database.DbCallback;
import com.pelrelin.app.database.FileDownloadDao;
import com.pelrelin.app.database.GalleryDbHelper;
import com.pelrelin.app.download.DownloadQueueManager;
import com.pelrelin.app.gallery.fetch.ImageCacheParams;
import com.pelrelin.app.gallery.fetch.ImageFetcher;
import com.pelrelin.app.util.DeviceInfo;
import com.pelrelin.app.util.MimeUtil;
import com.pelrelin.app.util.NetworkUtils;
import com.pelrelin.app.util.PreferenceHelper;
import com.pelrelin.app.view.MonthGridView;
import com.pelrelin.app.view.PullToRefreshView;
import com.pelrelin.common.LoginHelper;
import com.pelrelin.common.ServerException;
import com.pelrelin.config.EquipmentManager;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import share.system.Logger;
import share.system.SystemDialog;

/**
 * Registered as the click listener of settingPullButton and as the list's item click listener in
 * onCreate; it also implements DbCallback.
 */
public class GalleryFolder extends ListActivity implements View.OnClickListener, AdapterView.OnItemClickListener, DbCallback {
	
    /**
     * The hosting activity from getParent(). It serves as the context for database helpers,
     * preferences, most dialogs and network checks, so this screen must run inside a parent
     * activity.
     */
    Activity activity;
    ListView listView;
    Button selectAllButton;
    Button deleteAllButton;
    Button cancelSelectAllButton;
    PullToRefreshView pullRefresh;
    PopupWindow sortPopup;
    LinearLayout monthContainer;
    LinearLayout noFolderView;
    LinearLayout searchEditBar;
    LinearLayout searchTitleBar;
    ProgressBar progressBar;
    private RelativeLayout bottomBar;//多选时底部菜单
    ScrollView monthScroll;
    FileListAdapter adapter;
    
    /**
     * Busy flags, set to true just before the matching cloud backup, share, delete or rename
     * worker starts; clearCloudBackingUp, clearSharing, clearDeleting and clearRenaming set them
     * back to false.
     */
    boolean cloudBackingUp = false;
    boolean sharing = false;
    boolean deleting = false;
    private boolean destroyed = false;
    boolean renaming;
    
    /**
     * Handles of running workers; the clear helpers null each field without checking the instance
     * they are passed.
     */
    UploadThread cloudBackupTask;
    SendItemThread deleteThread;
    RenameTask renameThread;
    Thread shareThread;
    
    /**
     * Result of EquipmentManager.hasEquipment() taken once in onCreate, and it decides between
     * loading data and showNoBoxView there. changeGroupType checks again without writing this
     * field.
     */
    boolean available;
    
    /**
     * Rows of the list view, as the code reads them: getEmail() is the shown name, getNickname()
     * the remote path, getAvatarPath() the file type, getLastLoginTime() the size, getExpireTime()
     * the modify time, userName the download URL and userType the download state; setLoggedIn
     * marks a row as selected.
     */
    List<AccountInfo> fileList;
    /**
     * Created on entering select mode and set to null on leaving it, so selectAllItems must only
     * run while select mode is on.
     */
    ArrayList selectedList;
    /**
     * Holds the dialog from the latest showProgressDialog call; each call replaces it, so
     * dismissProgressDialog closes only the newest one.
     */
    ProgressDialog progressDialog;
    /**
     * The ASCII forms of the disallowed name characters; illegalNameCharsText below is the display
     * text and uses a full-width colon and question mark instead.
     */
    final String[] illegalFileChars = new String[] { "|", "\\", "?", "*", "<", "/", ":", ">", "\"" };
    ImageButton settingPullButton;
    PopupWindow imageCheckWayPopup;
    
    /**
     * SQL-style order string handed to LoadListTask and to ClassifyCacheManager.getClassifyFiles;
     * changeSortOrder reloads only when a different string arrives.
     */
    String classifySortOrder = "modifyTime desc";
    /**
     * Indexed by groupType when the check-way popup is first built, so only groupType 0 to 2 can
     * be used there.
     */
    int[] checkWayButtonIds = {R.id.check_by_month, R.id.check_by_file, R.id.check_by_label};
    private LoadListTask classifySortTask;
    private Cache cache;
    ClassifyCacheManager classifyManager;
    private FolderLoadTask classifyFolderTask;
    FileDownloadDao downloadManager;
    private LabelLoadTask classifyMonthTask;
    private GalleryDownloadStateReceiver downloadStateReceiver;
    
    final String illegalNameCharsText = "\\ / ： * ？ \" < > |";
    
    //分组方式：0按月，1按文件夹，2按标签，3及以上为文件分类
    int groupType = 0;
    private boolean settingShowing = false;
    
    String searchWord = "";
    private PopupWindow settingPopup;
    private View[] settingViews;
    private TextView noFilesRefresh;
    private DeleteAllReceiver monthDeleteReceiver;
    private ImageButton popupSettingPullButton;
    private boolean selectMode = false;
    private ImageFetcher thumbLoader;
    /**
     * Listener objects are built once with this activity at construction and reused for every
     * dialog or view that needs them.
     */
    private DialogInterface.OnClickListener okListener = new DismissDialogListener(this);
    private View.OnClickListener settingClickListener = new SettingClickListener(this);
    EditText searchEdit;
    SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;
    GalleryDbHelper cacheDbHelper;
    InputFilter fileNameFilter = new FileNameInputFilter(this);
    /**
     * Month key to ArrayList of pictures, filled by loadLocalMonthCache in the order
     * ClassifyCacheManager.getMonthList returns; a LinkedHashMap keeps that order when
     * refreshMonthGrid walks it.
     */
    LinkedHashMap monthMap;
    DialogInterface.OnClickListener dialogListener = new GalleryOpenAccountManagerListener(this);
	TextWatcher searchWatcher = new SearchTextWatcher(this);
    
    @Override
    public void onClick(View v)
    {
        v.getId();
    }
    
    /**
     * Rebuilds the month grids before the superclass call so the column count follows the new
     * screen width; refreshMonthGrid returns early unless the month view has data.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	refreshMonthGrid();
    	super.onConfigurationChanged(newConfig);
    }
    
    /**
     * Builds the view tree and listeners, decides between showing data and the no-device hint, and
     * registers two broadcast receivers and a preference listener that onDestroy removes again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // 设置窗口显示的view
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_folder);
        // Assigned first because every later helper that needs a context, starting with
        // GalleryDbHelper on the next line, uses the parent rather than this activity.
        activity = getParent();
        cacheDbHelper = GalleryDbHelper.getInstance(activity);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        noFolderView = (LinearLayout) findViewById(R.id.gallery_folder_no_folder);
        noFilesRefresh = (TextView) findViewById(R.id.no_files_refresh);
        noFilesRefresh.setOnClickListener(new GalleryPageClickListener(this));
        settingPullButton = (ImageButton) findViewById(R.id.image_setting_pull);
        settingPullButton.setOnClickListener(this);
        
        bottomBar = (RelativeLayout) findViewById(R.id.bottom_bar);
        selectAllButton = (Button) findViewById(R.id.select_all_view);
        selectAllButton.setOnClickListener(new GalleryFolderActionListener(this));
        cancelSelectAllButton = (Button) findViewById(R.id.cancel_select_all_view);
        cancelSelectAllButton.setOnClickListener(new GalleryFolderRefreshListener(this));
        deleteAllButton = (Button) findViewById(R.id.delete_all_view);
        deleteAllButton.setOnClickListener(new GalleryItemsClickListener(this));
        
        // Header and footer refresh of the pull view are each given their own listener object
        // built from this activity.
        pullRefresh = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        pullRefresh.setOnHeaderRefreshListener(new GalleryViewResetListener(this));
        pullRefresh.setOnFooterRefreshListener(new GalleryViewDismissListener(this));
        Button searchButton = (Button) findViewById(R.id.main_listview_search_sort);
        searchButton.setOnClickListener(new GalleryViewClickListener(this));
        
        searchEditBar = (LinearLayout) findViewById(R.id.search_edit_bar_Lin);
        searchEdit = (EditText) findViewById(R.id.main_listview_search_edit);
        searchEdit.setOnFocusChangeListener(new SearchFocusListener(this));
        searchEdit.addTextChangedListener(searchWatcher);
        searchTitleBar = (LinearLayout) findViewById(R.id.search_title_Lin);
        searchTitleBar.setVisibility(View.VISIBLE);
        
        TextView searchText = (TextView) findViewById(R.id.main_listview_search_button);
        searchText.setOnTouchListener(new GallerySearchTouchListener(this, searchText));
        
        Button searchRank = (Button) findViewById(R.id.main_listview_search_rank);
        searchRank.setOnClickListener(new GalleryToggleClickListener(this));
        
        monthScroll = (ScrollView) findViewById(R.id.month_gallery_scrollview);
        monthContainer = (LinearLayout) findViewById(R.id.month_lin_container);
        
         //弹出setting选择窗口;
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popowindow_image_setting_bar, null);
        // The popup gets a BitmapDrawable background and outside-touch dismissal, and the three
        // settings views plus its own pull button share one click listener.
        settingPopup = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        settingPopup.setBackgroundDrawable(new BitmapDrawable());
        settingPopup.setAnimationStyle(android.R.style.Animation_Dialog);
        settingPopup.update();
        settingPopup.setTouchable(true);
        settingPopup.setOutsideTouchable(true);
        settingPopup.setFocusable(true);
        settingViews = new View[3];
        settingViews[0] = view.findViewById(R.id.image_setting_by_month);
        settingViews[1] = view.findViewById(R.id.image_setting_by_folder);
        settingViews[2] = view.findViewById(R.id.image_setting_by_like);
        settingViews[0].setOnClickListener(settingClickListener);
        settingViews[1].setOnClickListener(settingClickListener);
        settingViews[2].setOnClickListener(settingClickListener);
        
        popupSettingPullButton = (ImageButton) view.findViewById(R.id.image_setting_pull);
        popupSettingPullButton.setOnClickListener(settingClickListener);
        
        // 默认显示无图片提示
        showEmptyHint(R.string.no_pictures, R.string.no_pictures_sub_text);
        // The empty hint is shown first, so the screen has a visible state before any loader
        // reports back.
        listView = getListView();
        
        fileList = new ArrayList();
        
        // The list is attached to whatever adapter the field holds at this point; the item click
        // listener is this activity.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        
		// An EquipmentManager is constructed before its static hasEquipment() query is read.
		new EquipmentManager(this);
		available = EquipmentManager.hasEquipment();
		
		// The null guard keeps the listener from being registered twice on the "equipment_info"
		// preferences; onDestroy unregisters the same instance.
		if (preferenceListener == null) {
			preferenceListener = new GalleryFolderHasBoxPreferenceListener(this);
			getSharedPreferences("equipment_info", Context.MODE_PRIVATE)
							.registerOnSharedPreferenceChangeListener(preferenceListener);
		}
		
		// 初始化缩略图
        ImageCacheParams cacheParams = new ImageCacheParams(this, "thumbs");
        // Thumbnails are requested at 170 by 170 pixels with empty_photo shown while loading; this
        // loader is passed to every MonthGridAdapter.
        cacheParams.setMemCacheSizePercent(0.1f);
        int thumbWidth = 170;
        int thumbHeight = 170;
        thumbLoader = new ImageFetcher(this, thumbWidth, thumbHeight, null);
        thumbLoader.setLoadingImage(R.drawable.empty_photo);
		
		// Values 0 to 2 go through loadGroupData (month, folder, label), and 3 or more through
		// startClassifyTask. Both paths hide the settings pull button.
		groupType = PreferenceHelper.getGroupType(activity);
		// 已绑定盒子
		if (available) {
			if (groupType <= 2) {
				settingPullButton.setVisibility(View.GONE);
				loadGroupData(PreferenceHelper.getGroupType(activity));
			} else {
				settingPullButton.setVisibility(View.GONE);
				startClassifyTask(groupType);			
			}
			
		} else {
			showNoBoxView();
		}
		
        //add receiver use to delete files;
        if (monthDeleteReceiver == null) {
        	// Each receiver is registered only once per instance and is released in onDestroy.
        	monthDeleteReceiver = new DeleteAllReceiver(this);
        	IntentFilter deleteFilter = new IntentFilter();
        	deleteFilter.addAction("action_delete_all_month_picture");
        	registerReceiver(monthDeleteReceiver, deleteFilter);
        }
        
        if (downloadStateReceiver == null) {
        	downloadStateReceiver = new GalleryDownloadStateReceiver(this);
        	IntentFilter intentFilter2 = new IntentFilter("DOWNLOAD_FILE_STATE_INFO_ACTION");
        	registerReceiver(downloadStateReceiver, intentFilter2);
        }
        
    }
    
    /**
     * Releases what onCreate registered. The destroyed flag is set only after super.onDestroy()
     * returns.
     */
    @Override
    protected void onDestroy() {
    	
    	if (monthDeleteReceiver != null) {
    		unregisterReceiver(monthDeleteReceiver);
    		monthDeleteReceiver = null;
    	}
    	
    	if (preferenceListener != null)
    		getSharedPreferences("equipment_info", Context.MODE_PRIVATE)
    				.unregisterOnSharedPreferenceChangeListener(preferenceListener);
    	
    	if (downloadStateReceiver != null)
    		unregisterReceiver(downloadStateReceiver);
    	super.onDestroy();
    	destroyed = true;
    }

    /**
     * In select mode a tap only toggles the row's checkbox. Otherwise groupType 1 opens the
     * folder's file list, and groupType 0 or 2 with a network opens the thumbnail view. Any other
     * case, including 0 or 2 with no network, falls to the switch on the id of the view passed in.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d("Gallery", "Gallery folder listView on item click ... " + position + " ... " + id);
        if (selectMode) {
            // The row's tag must be a RowHolder set by the adapter; the click flips its checkbox
            // state.
            RowHolder holder = (RowHolder) view.getTag();
            if (holder.checkBox.isChecked()) {
                holder.checkBox.setChecked(false);
            } else {
                holder.checkBox.setChecked(true);
            }
        } else {
            // position indexes fileList directly, so the adapter must show fileList in the same
            // order.
            AccountInfo item = fileList.get(position);
            if (1 == groupType) {
                Intent intent = new Intent();
                intent.setClass(this, ImageFileList.class);
                intent.putExtra("path", item.getEmail());
                // parentName is the part after the last '/'; for "/photos/trip" that is "trip",
                // and a path without '/' is used whole.
                intent.putExtra("parentName", item.getEmail().substring(item.getEmail().lastIndexOf("/") + 1));
                startActivity(intent);
            } else if (NetworkUtils.checkNetwork(this) && groupType <= 2) {
                Intent intent = new Intent();
                intent.setClass(this, GalleryThumb.class);
                intent.putExtra("grouptype", groupType);
                intent.putExtra("folder_name", item.getEmail());
                intent.putExtra("folder_name_year", item.getYear());
                intent.putExtra("folder_name_mounth", item.getMonth());
                startActivity(intent);
            } else {
                switch (view.getId()) {
                    case R.id.operate_download_button:
                        if (NetworkUtils.checkNetwork(this)) {
                            if (item.userType == 0) {
                                // userType 0 means no download is known for this item. It is set
                                // to 20 before the download starts and put back to 0 if
                                // DownloadQueueManager holds no task under the URL stored in userName.
                                item.userType = 20;
                                try {
                                    // URLEncoder turns spaces into '+' and a literal '+' into %2B,
                                    // so replacing '+' with %20 changes only the spaces.
                                    String downloadUrl = (HttpRequest.baseUrl + "DownloadFile?filePath="
                                            + URLEncoder.encode(item.getNickname(), "UTF-8")).replace("+", "%20");
                                    item.userName = downloadUrl;
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                downloadFile(item.getNickname(), item.getLastLoginTime());
                                // The URL stored in userName is the key used to ask
                                // DownloadQueueManager whether downloadFile actually queued a
                                // task.
                                if (DownloadQueueManager.getInstance(activity).getTask(item.userName) == null) {
                                    item.userType = 0;
                                }
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
                                builder.setTitle(R.string.alt_tiltle);
                                builder.setMessage(R.string.gallery_file_have_existed)
                                        .setPositiveButton(R.string.alt_define, new DownloadItemListener(this, position))
                                        .setNegativeButton(R.string.alt_cancel, new NoOpClickListener(this));
                                builder.create().show();
                            }
                            // The row is redrawn and the analytics event is sent whichever branch
                            // ran, as long as the network check passed.
                            adapter.refreshRow(position);
                            HashMap map = new HashMap();
                            map.put("file_type", item.getAvatarPath());
                            MobclickAgent.onEvent(this, "favourite", map);
                        }
                        break;
                    case R.id.operate_share_button:
                        if (NetworkUtils.checkNetwork(this)) {
                            String sharePath = item.getNickname();
                            // The inner check repeats the outer one, so the share link worker only
                            // starts with a network; the analytics event follows in the same
                            // block.
                            if (NetworkUtils.checkNetwork(this)) {
                                sharing = true;
                                showProgressDialog(R.string.gallery_viewer_get_share_link);
                                shareThread = new GalleryShareLinkThread(this, sharePath);
                                shareThread.start();
                            }
                            HashMap map = new HashMap();
                            map.put("file_type", item.getAvatarPath());
                            MobclickAgent.onEvent(this, "share", map);
                        }
                        break;
                    case R.id.operate_rename_button:
                        if (NetworkUtils.checkNetwork(this) && fileList != null) {
                            AccountInfo renameItem = fileList.get(position);
                            // Rows with an empty name get no dialog.
                            if (!TextUtils.isEmpty(renameItem.getEmail())) {
                                View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_file_name, null);
                                TextView titleView = (TextView) dialogView.findViewById(R.id.title);
                                TextView messageView = (TextView) dialogView.findViewById(R.id.message);
                                EditText nameEdit = (EditText) dialogView.findViewById(R.id.new_file_name_edit);
                                nameEdit.setText(renameItem.getEmail());
                                titleView.setText(R.string.rename_file);
                                messageView.setText(R.string.input_rename_file_name);
                                // Only the base name is preselected: for "cat.jpg" the dot is at
                                // 3, so characters 0 to 3 ("cat") are selected. A name with no dot
                                // is fully selected.
                                int dotIndex = renameItem.getEmail().lastIndexOf(".");
                                if (dotIndex != -1) {
                                    nameEdit.setSelection(0, dotIndex);
                                } else {
                                    nameEdit.selectAll();
                                }
                                // fileNameFilter is applied to what the user types into the new
                                // name.
                                nameEdit.setFilters(new InputFilter[] { fileNameFilter });
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                // Not cancelable by touching outside, so the dialog closes only
                                // through its buttons or the key listener.
                                builder.setCancelable(false);
                                builder.setView(dialogView).setOnKeyListener(new BackKeyDismissListener(this))
                                        .setPositiveButton(R.string.device_manage_pelrelin_positive_button,
                                                new RenameFileListener(this, nameEdit, renameItem))
                                        .setNegativeButton(R.string.device_manage_pelrelin_negative_button,
                                                new CancelDialogListener(this));
                                builder.create().show();
                            }
                        }
                        break;
                    case R.id.operate_delete_button:
                        if (NetworkUtils.checkNetwork(this)) {
                            // The position travels with the listener so the confirmed delete knows
                            // which row to act on.
                            ItemActionListener deleteListener = new ItemActionListener(this, position);
                            String title = activity.getString(R.string.setting_delete_prompt_title);
                            String message = activity.getString(R.string.setting_delete_prompt_msg);
                            SystemDialog.show(getParent(), title, message, deleteListener, null);
                        }
                        break;
                    case R.id.operate_cloud_backup_button:
                        if (NetworkUtils.checkNetwork(this) && fileList != null) {
                            // A one-row list is built so NetworkUtils.buildPathList can format the
                            // same way as for many rows.
                            ArrayList backupList = new ArrayList();
                            backupList.add(fileList.get(position));
                            Map params = new HashMap();
                            // The keys and the name value include literal single quotes as part of
                            // the strings.
                            params.put("'path'", NetworkUtils.buildPathList(backupList));
                            params.put("'name'", "'baidu'");
                            cloudBackingUp = true;
                            showProgressDialog(R.string.cloud_backup_loading);
                            cloudBackupTask = new UploadThread(this, params);
                            cloudBackupTask.start();
                        }
                        break;
                    default:
                        // Plain row taps with no action button do something only for the category
                        // views (groupType 3 or more); media files are streamed or offered, and
                        // other files go to startCache.
                        if (groupType >= 3) {
                            String filePath = item.getNickname();
                            String fileType = item.getAvatarPath();
                            long fileSize = item.getLastLoginTime();
                            long modifyTime = item.getExpireTime();
                            if (MimeUtil.isMedia(fileType)) {
                                // Only when PenetrateManager reports an active connection is a
                                // play URL built and handed to an external viewer; otherwise the
                                // message dialog below offers the DownloadConfirmListener path.
                                if (PenetrateManager.isPenetrating()) {
                                    try {
                                        String playUrl = PenetrateManager.getPenetrateUrl() + "mediaPlay?";
                                        LoginHelper loginHelper = new LoginHelper(activity);
                                        // When logged in, token_id and client_id are added. When
                                        // not, the URL stays "mediaPlay?" and the path is appended
                                        // as "mediaPlay?&path=...".
                                        if (LoginHelper.isLoggedIn()) {
                                            String token = LoginHelper.getToken();
                                            if (TextUtils.isEmpty(token)) {
                                                token = loginHelper.fetchToken();
                                            }
                                            // A token still empty after fetchToken() leaves the
                                            // switch without playing or showing the fallback
                                            // dialog.
                                            if (TextUtils.isEmpty(token)) {
                                                break;
                                            }
                                            String clientId = DeviceInfo.getClientId(activity);
                                            playUrl = playUrl + "token_id=" + token + "&client_id=" + clientId;
                                        }
                                        String url = playUrl + "&path="
                                                + URLEncoder.encode(filePath, "UTF-8").replace("+", "%20");
                                        // 播放地址含登录凭证，日志中只记录路径
                                        Logger.log(FileList.class, "play url path :" + filePath);
                                        // The extension is taken after the last '.' of the full
                                        // URL, which ends with the encoded path: for a path ending
                                        // "clip.MP4" it is "mp4", and that goes through
                                        // MimeTypeMap and MimeUtil to pick the intent type.
                                        String extension = url.substring(url.lastIndexOf(".") + 1).toLowerCase();
                                        String mimeType = MimeUtil.getMimeType(
                                                MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension), extension);
                                        Intent intent = new Intent();
                                        intent.setAction("android.intent.action.VIEW");
                                        intent.setDataAndType(Uri.parse(url), mimeType);
                                        startActivity(intent);
                                        break;
                                    } catch (ServerException e) {
                                        e.printStackTrace();
                                        break;
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                        break;
                                    }
                                }
                                // Reached only when no connection is active; exceptions above
                                // break out before this dialog.
                                AlertDialogs.showMessageDialog(activity, getString(R.string.common_dialog_title),
                                        getString(R.string.play_video_online),
                                        new DownloadConfirmListener(this, filePath, fileType, fileSize, modifyTime));
                                break;
                            }
                            // Non-media files in a category view go through the Cache helper,
                            // which reports back on handler.
                            startCache(filePath, fileType, modifyTime, fileSize);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Switches the list between normal and multi-select. Leaving select mode clears every row's
     * selection mark, drops selectedList, detaches the adapter's item action listener and greys
     * the delete button.
     */
    private void setSelectMode(boolean isSelectMode) {
        selectMode = isSelectMode;
        if (selectMode) {
        	settingPullButton.setVisibility(View.GONE);
            bottomBar.setVisibility(View.VISIBLE);
            adapter.setSelectionMode(true);
            selectedList = new ArrayList();
            adapter.setItemActionListener(new SelectionChangeListener(this));
        } else {
        	
        	// The secondary handler gets 72 when rows remain and 73 otherwise; in the empty case
        	// MainTabHost also gets message 58 with TRUE.
        	if (fileList != null && fileList.size() > 0)
        		MyApplication.getInstance().getSecondaryHandler().sendEmptyMessage(72);
        	else {
        		MyApplication.getInstance().getSecondaryHandler().sendEmptyMessage(73);
                MainTabHost.sendMessage2(58, Boolean.TRUE);
        	}
            selectAllButton.setVisibility(View.VISIBLE);
            cancelSelectAllButton.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            settingPullButton.setVisibility(View.GONE);
            if (fileList != null) {
                for (int i = 0; i < fileList.size(); i++) {
                    AccountInfo item = fileList.get(i);
                    item.setLoggedIn(false);
                }
            }
            selectedList = null;
            if (adapter != null) {
                adapter.setSelectionMode(false);
                adapter.setItemActionListener(null);
            }
            grayDeleteButton();
        }
    }
    
    /**
     * Back first leaves select mode. Otherwise message 71 goes to the secondary handler and
     * super.onBackPressed() is never called.
     */
    @Override
    public void onBackPressed() {
        if (selectMode)
        	setSelectMode(false);
        else {
            MyApplication.getInstance().getSecondaryHandler().sendEmptyMessage(71);
        }
    }

    /**
     * Reattaches this screen to the shared tab host and application on every resume: the three tab
     * listeners, the primary handler and the tab state messages 56, 57 and 58.
     */
    @Override
    protected void onResume() {
        super.onResume();
    	MobclickAgent.onResume(this);
    	
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        MainTabHost.setStateListener(tabListener);
        MainTabHost.setEditListener(tabReceiver);
        MainTabHost.setTypeListener(syncListener);
        MyApplication.getInstance().setPrimaryHandler(handler);
        
        MainTabHost.sendMessage2(56, false);
        MainTabHost.sendMessage2(57, false);
        MainTabHost.sendMessage2(58, Boolean.TRUE);
        
        // In the label view (groupType 2), resuming always drops any select mode left from before.
        if (2 == groupType)
        	setSelectMode(false);
        
    }

	/**
	 * Only the folder loader is cancelled here, with interruption allowed; onPause also detaches
	 * the state and edit listeners set in onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (classifyFolderTask != null
				&& classifyFolderTask.getStatus() != AsyncTask.Status.FINISHED) {
			classifyFolderTask.cancel(true);
		}
		MobclickAgent.onPause(this);
        MainTabHost.setStateListener(null);
        MainTabHost.setEditListener(null);
	}
	
	/**
	 * With no network it returns and leaves the current views as they are. Otherwise it hides
	 * every content view behind the progress bar and starts the loader for the requested type.
	 * Month (0) uses LabelLoadTask in classifyMonthTask, and every other type uses FolderLoadTask.
	 */
	private void loadGroupData(int groupType) {
		if (false == NetworkUtils.checkNetwork(activity)) {
			return;
		}
		monthScroll.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		noFolderView.setVisibility(View.GONE);
		pullRefresh.setVisibility(View.GONE);
		if (groupType == 0) {
			// A still-running loader of the other kind has its onCancelled() hook called directly;
			// that is a plain method call, not AsyncTask.cancel.
			if (classifyFolderTask != null
					&& AsyncTask.Status.FINISHED != classifyFolderTask.getStatus()) {
				classifyFolderTask.onCancelled();
				Logger.log(GalleryFolder.class,"onstop mClassifyFolderTask isrunning onCancelled!");
			}
			classifyMonthTask = new LabelLoadTask(this);
			classifyMonthTask.execute();
		} else {
			if (classifyMonthTask != null && AsyncTask.Status.FINISHED != classifyMonthTask.getStatus()) {
				classifyMonthTask.onCancelled();
				Logger.log(GalleryFolder.class,"onstop mClassifyFolderTask isrunning onCancelled!");
			}
			classifyFolderTask = new FolderLoadTask(this, groupType);
			classifyFolderTask.execute();
		}
	}
	
    final void showNoBoxView() {
        progressBar.setVisibility(View.GONE);
        showListState(PageState.NO_BOX);
    }

    /**
     * Builds a new cancelable dialog on the parent window each time; cancelling it runs
     * GalleryCancelListener.
     */
    final void showProgressDialog(int hintMessage) {
        progressDialog = new ProgressDialog(getParent());
        progressDialog.setMessage(getString(hintMessage));
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new GalleryCancelListener(this));
        progressDialog.show();
    }
	
	/**
	 * A zero text id hides the main line; a zero sub id leaves whatever sub text was shown before.
	 * The refresh link and tips are made visible in every case.
	 */
	private void showEmptyHint(int mainTextId, int subTextId) {
		TextView mainTextView = (TextView) findViewById(R.id.main_text);
		if (mainTextId != 0) {
			mainTextView.setText(mainTextId);
			mainTextView.setVisibility(View.VISIBLE);
		} else {
			mainTextView.setVisibility(View.GONE);
		}
		
		if (subTextId != 0) {
			TextView subTextView = (TextView) findViewById(R.id.sub_text);
			subTextView.setText(subTextId);
		}
		//显示刷新提示
		TextView noFilesRefreshView = (TextView) findViewById(R.id.no_files_refresh);
		TextView subTextTipsView = (TextView) findViewById(R.id.sub_text_tips);
		noFilesRefreshView.setVisibility(View.VISIBLE);
		subTextTipsView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Maps the group type to a category: 3 music, 4 video, 5 apk, 6 doc, 7 other. Any other value
	 * queries with an empty category. The current list is replaced only when the query returns
	 * rows, so an empty result keeps the old rows on screen.
	 */
	private void classifyLocalFiles(int which, String sortOrder) {
		if (classifyManager == null) {
			classifyManager = new ClassifyCacheManager(activity);
		}
		String category = "";
		if (3 == which) {
			category = "music";
		} else if (4 == which) {
			category = "video";
		} else if (6 == which) {
			category = "doc";
		} else if (5 == which) {
			category = "apk";
		} else if (7 == which) {
			category = "other";
		}
		ArrayList classifyFolderList;
		classifyFolderList = classifyManager.getClassifyFiles(category, sortOrder);
		Logger.log(GalleryFolder.class,"getLocalSpecialClassifyFileList classify:" + category + ",sortWay:" + sortOrder + ",classifyFolderList.size:" + classifyFolderList.size());
		// On success the new rows get their download state merged before message 0 asks the
		// handler to redraw.
		if (classifyFolderList != null && classifyFolderList.size() > 0) {
			fileList = classifyFolderList;
			mergeDownloadInfo();
			handler.sendEmptyMessage(0);
		}		
	}
	
	/**
	 * NORMAL uses INVISIBLE for the empty view, so it keeps its layout space; every other state
	 * hides the list and shows a hint. An unlisted state changes nothing.
	 */
	private void showListState(PageState state) {
		if (state == PageState.NORMAL) {
			noFolderView.setVisibility(View.INVISIBLE);
			pullRefresh.setVisibility(View.VISIBLE);
		} else if (state == PageState.FILE_LIST_FAIL) {
			showEmptyHint(R.string.no_pictures, R.string.no_pictures_sub_text);
			pullRefresh.setVisibility(View.GONE);
			noFolderView.setVisibility(View.VISIBLE);
		} else if (state == PageState.FILE_LIST_EMPTY) {
			
			showEmptyHint(R.string.no_pictures, R.string.no_pictures_sub_text);
			pullRefresh.setVisibility(View.GONE);
			noFolderView.setVisibility(View.VISIBLE);
		} else if (state == PageState.NO_BOX) {
			showEmptyHint(R.string.no_bound_box, R.string.no_bound_box_sub_text);
			pullRefresh.setVisibility(View.GONE);
			noFolderView.setVisibility(View.VISIBLE);
		} else if (state == PageState.FOLDER_LIST_EMPTY) {
			showEmptyHint(0, R.string.gallery_no_files_set_sub_text);
			pullRefresh.setVisibility(View.GONE);
			noFolderView.setVisibility(View.VISIBLE);
		} else if (state == PageState.LABEL_lIST_EMPTY) {
			showEmptyHint(R.string.no_pictures, R.string.gallery_label_no_files_sub_text);
			pullRefresh.setVisibility(View.GONE);
			noFolderView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The storage checks run only when free space is at most fileSize. A missing SD card or USB
	 * mass storage is reported first, and shortage last; each case shows a dialog and returns. For
	 * example, with 4,000,000 bytes free and a 5,000,000-byte file the disk-space dialog appears.
	 */
	void downloadFile(String filePath, long fileSize) {
		if (NetworkUtils.getAvailableSpace() <= fileSize) {
			String reloadItem;
			if (NetworkUtils.getStorageState().equals("SDCard not exist")) {
				reloadItem = activity.getString(R.string.alt_sdcard_null);
				AlertDialogs.showErrorDialog(activity, reloadItem, okListener);
				return;
			} else if (NetworkUtils.getStorageState().equals("open usb storage device")) {
				reloadItem = activity.getString(R.string.alt_unclosed_usb_device);
				AlertDialogs.showErrorDialog(activity, reloadItem, new DismissClickListener(this));
				return;
			} else if (NetworkUtils.getAvailableSpace() <= fileSize) {
				reloadItem = activity.getString(R.string.alt_not_enough_disk_space);
				AlertDialogs.showErrorDialog(activity, reloadItem, okListener);
				return;
			}
		}
		
		// The file is saved under "/pelreLin/download/" on storage, named after the last part of
		// the remote path.
		String savePath = NetworkUtils.getStoragePath() +
				"/pelreLin/download/"
				+ NetworkUtils.getFileName(filePath);
		// An UnsupportedEncodingException from the request is shown to the user as an error dialog
		// instead of being thrown.
		try {
			HttpRequest.downloadWithSizeCheck(this, filePath, savePath, fileSize);
		} catch (UnsupportedEncodingException e) {
			AlertDialogs.showErrorDialog(activity, e.getMessage(), okListener);
		}
	}
	
	/**
	 * Each call replaces the cache field with a new Cache bound to handler, so the last started
	 * file is the one referenced.
	 */
	final void startCache(String fileName, String fileType, long lastModifyTime, long fileSize) {
		cache = new Cache(activity, fileName, fileType, fileSize,
				 handler, 0, lastModifyTime, activity);
		cache.prepareDownload();
	}
	
	final void dismissSettingPopup() {
		if (settingPopup != null && settingPopup.isShowing()) {
			settingPopup.dismiss();
			settingShowing = false;
		}
	}
	
	/*加载图片列表*/
	final void startClassifyTask(int groupType) {
		// An unfinished previous LoadListTask has its onCancelled() hook run before a new task is
		// started with the current sort order.
		if (classifySortTask != null && AsyncTask.Status.FINISHED != classifySortTask.getStatus()) {
			classifySortTask.onCancelled();
			Logger.log(GalleryFolder.class, "onstop mClassifyFolderTask isrunning onCancelled!");
		}
		classifySortTask = new LoadListTask(this, groupType, classifySortOrder);
		classifySortTask.execute();
	}
	
	//将删除按钮变成灰色
	final void grayDeleteButton() {
		Drawable delete = getResources().getDrawable(R.drawable.edit_delet_gray);
		deleteAllButton.setCompoundDrawablesWithIntrinsicBounds(null, delete, null, null);
		deleteAllButton.setTextColor(getResources().getColor((R.color.footer_button_gray)));
	}
	
	/**
	 * For each row, copies url and state from the first download record with the same server path.
	 * Each matched record is removed, so one record updates at most one row and the inner scan
	 * shrinks as matches are found. Does nothing when fileList is null or empty, or when no
	 * downloads are recorded.
	 */
	final void mergeDownloadInfo() {
		if(fileList != null && fileList.size() > 0) {
			if (downloadManager == null) {
				downloadManager = new FileDownloadDao(activity);
			}
			
			ArrayList downloadInfo = downloadManager.getAllFile();
			
			if (downloadInfo != null && downloadInfo.size() > 0) {
				for(int i =0; i < fileList.size(); i++) {
					AccountInfo fileInfo = fileList.get(i);
					for(int j=0; j < downloadInfo.size(); j++) {
						DownloadTask singleDownloadTask = (DownloadTask) downloadInfo.get(j);
						// The file path (nickname; none on folder and label rows) is matched against
						// the download key. The record's url and state are copied into userName and
						// userType, the fields the download button reads.
						if (singleDownloadTask.serverPath.equals(fileInfo.getNickname())) {
							fileList.get(i).userName = singleDownloadTask.url;
							fileList.get(i).userType = singleDownloadTask.state;
							// Removing at j and breaking at once keeps the inner index valid.
							downloadInfo.remove(j);
							break;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Rebuilds every month block from monthMap, and only in the month view with at least one
	 * month. Each block gets its own MonthGridAdapter over that month's pictures. The list view is
	 * hidden and the scrollable grid shown.
	 */
	public final void refreshMonthGrid() {
		if (groupType != 0
				|| monthMap == null || monthMap.size() <= 0) {
			return;
		}
		// All old blocks are removed first so repeated calls, such as on rotation, do not stack
		// duplicates.
		monthContainer.removeAllViews();
		Set monthSet = monthMap.entrySet();
		
		for (Iterator iterator = monthSet.iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			String month = (String) entry.getKey();
			ArrayList photoGroupInfos = (ArrayList) entry.getValue();
			LinearLayout monthItem = (LinearLayout)LayoutInflater.from(activity).inflate(R.layout.month_grid_list_item, null);
			TextView monthName = (TextView)monthItem.findViewById(R.id.monthName);
			// Keys are split on '-' and parts 0 and 1 fill the gallery_folder_name format, so
			// every key needs at least one '-'.
			String[] monthArray = month.split("-");
			monthName.setText(String.format(activity.getString(R.string.gallery_folder_name), monthArray[0], monthArray[1]));
			
			MonthGridView monthGridView = (MonthGridView)monthItem.findViewById(R.id.monthGrid);
			int horizontalSpace = getResources().getDimensionPixelSize(R.dimen.month_grid_space_with);
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			 int screenWidth = metrics.widthPixels;
			int paddingWidth = getResources().getDimensionPixelSize(R.dimen.month_grid_padding_left_or_right);
			 // Integer division of the usable width by 180: a 1080-pixel screen with 30-pixel
			 // padding gives 1020 / 180 = 5 columns. The same width and count size the items.
			 int columnNumber = (screenWidth - paddingWidth * 2) / 180;
			 monthGridView.setNumColumns(columnNumber);
			 monthGridView.setHorizontalSpacing(horizontalSpace);
			 // The adapter also gets the month key, which the header click listener below uses as
			 // well.
			 MonthGridAdapter adapter = new MonthGridAdapter(activity, photoGroupInfos, thumbLoader, horizontalSpace, groupType, month);
			 adapter.setItemSize(screenWidth - paddingWidth * 2, columnNumber);
			 monthGridView.setAdapter(adapter);
			 monthName.setOnClickListener(new OpenThumbViewListener(this, month));
			 
			 this.monthContainer.addView(monthItem);
		}
		
		this.pullRefresh.setVisibility(View.GONE);
		monthScroll.setVisibility(View.VISIBLE);
		monthContainer.setVisibility(View.VISIBLE);
		pullRefresh.setVisibility(View.GONE);
		searchTitleBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Marks every row selected: selectedList becomes a copy of fileList, each row's flag is set
	 * and the adapter redraws. selectedList must already exist, which is only true in select mode.
	 */
	static void selectAllItems(GalleryFolder folder) {
		folder.selectAllButton.setVisibility(View.GONE);
		folder.cancelSelectAllButton.setVisibility(View.VISIBLE);
		folder.selectedList.clear();
		folder.selectedList.addAll(folder.fileList);
		for (AccountInfo item : folder.fileList) {
			item.setLoggedIn(true);
		}
		folder.adapter.notifyDataSetChanged();
	}

	/**
	 * Null-guarded counterpart of selectAllItems, so it can run outside select mode without
	 * failing.
	 */
	static void cancelSelectAll(GalleryFolder folder) {
		folder.selectAllButton.setVisibility(View.VISIBLE);
		folder.cancelSelectAllButton.setVisibility(View.GONE);
		if (folder.selectedList != null) {
			folder.selectedList.clear();
		}
		if (folder.fileList != null) {
			for (AccountInfo item : folder.fileList) {
				item.setLoggedIn(false);
			}
		}
		if (folder.adapter != null) {
			folder.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * The cancel button has no listener and just closes the dialog; OK hands off to
	 * SelectionConfirmListener.
	 */
	static void confirmDeleteAll(GalleryFolder folder) {
		AlertDialog.Builder builder = new AlertDialog.Builder(folder.getParent());
		builder.setTitle(R.string.gallery_delete_comfire_title)
				.setMessage(folder.getString(R.string.confire_delete_all_msg))
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new SelectionConfirmListener(folder));
		builder.show();
	}

	/**
	 * Unlike startDeleteItem, no busy flag or thread handle is kept for this worker.
	 */
	static void startDeleteAll(GalleryFolder folder) {
		folder.showProgressDialog(R.string.gallery_delete_image_lable);
		new SendNamesThread(folder).start();
	}

	static void requestGroupData(GalleryFolder folder, int groupType) {
		folder.loadGroupData(groupType);
	}

	/**
	 * obtainMessage reuses a pooled Message, and obj is set only when given, so handler code must
	 * allow a null obj.
	 */
	static void sendListMessage(GalleryFolder folder, int what, Object obj) {
		Message message = folder.handler.obtainMessage(what);
		if (obj != null) {
			message.obj = obj;
		}
		folder.handler.sendMessage(message);
	}

	static void requestClassifyLocalFiles(GalleryFolder folder, int which, String sortOrder) {
		folder.classifyLocalFiles(which, sortOrder);
	}

	// 通过反射修改对话框的显示状态，用于控制点击按钮后是否关闭对话框
	static void setDialogShowing(GalleryFolder folder, DialogInterface dialog, boolean showing) {
		// getSuperclass() steps one level up from the dialog's runtime class to find mShowing. Any
		// failure, such as a different class layout, is printed and ignored, and the dialog keeps
		// its state.
		try {
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, showing);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the grouping popup on first use and reuses it after that, so the checked radio button
	 * reflects groupType only at creation. Its width is 150 dp: at density 2.0 that is 300 pixels.
	 */
	static void showImageCheckWayPopup(GalleryFolder folder, View anchor) {
		if (folder.imageCheckWayPopup != null && folder.imageCheckWayPopup.isShowing()) {
			folder.imageCheckWayPopup.dismiss();
		}
		if (folder.imageCheckWayPopup == null) {
			View view = ((LayoutInflater) folder.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.image_check_way_radiogroup, null);
			DisplayMetrics metrics = new DisplayMetrics();
			folder.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			float density = metrics.density;
			RadioGroup group = (RadioGroup) view.findViewById(R.id.image_check_way_group);
			Logger.log(GalleryFolder.class, "showImageCheckWayPopupwindow mImageGroupType:" + folder.groupType);
			((RadioButton) view.findViewById(folder.checkWayButtonIds[folder.groupType])).setChecked(true);
			group.setOnCheckedChangeListener(new CheckModeChangeListener(folder));
			folder.imageCheckWayPopup = new PopupWindow(view, (int) (150.0F * density), LayoutParams.WRAP_CONTENT);
			folder.imageCheckWayPopup.setBackgroundDrawable(new BitmapDrawable());
			folder.imageCheckWayPopup.setAnimationStyle(android.R.style.Animation_Dialog);
			folder.imageCheckWayPopup.update();
			folder.imageCheckWayPopup.setTouchable(true);
			folder.imageCheckWayPopup.setOutsideTouchable(true);
			folder.imageCheckWayPopup.setFocusable(true);
		}
		// Dropped 20 pixels left of and 10 pixels below the anchor.
		folder.imageCheckWayPopup.showAsDropDown(anchor, -20, 10);
	}

	/**
	 * Sets the delete flag and shows the progress dialog before the worker starts, so both exist
	 * by the time it runs.
	 */
	static void startDeleteItem(GalleryFolder folder, AccountInfo item) {
		folder.deleting = true;
		folder.showProgressDialog(R.string.gallery_delete_deleting);
		folder.deleteThread = new SendItemThread(folder, item);
		folder.deleteThread.start();
	}

	/**
	 * The clear helpers below ignore their extra argument and always write null or false.
	 */
	static void clearCloudBackupTask(GalleryFolder folder, UploadThread task) {
		folder.cloudBackupTask = null;
	}

	static void clearDeleteThread(GalleryFolder folder, SendItemThread thread) {
		folder.deleteThread = null;
	}

	static void updateListState(GalleryFolder folder, PageState state) {
		folder.showListState(state);
	}

	static void clearRenameThread(GalleryFolder folder, RenameTask task) {
		folder.renameThread = null;
	}

	static void requestDownload(GalleryFolder folder, String filePath, long fileSize) {
		folder.downloadFile(filePath, fileSize);
	}

	/**
	 * Rechecks the network, because the dialog may have stayed open while the connection dropped;
	 * without one nothing happens.
	 */
	static void startRename(GalleryFolder folder, String newName, AccountInfo item) {
		if (NetworkUtils.checkNetwork(folder.activity)) {
			folder.renaming = true;
			folder.showProgressDialog(R.string.alter_file_name_ing);
			folder.renameThread = new RenameTask(folder, newName, item);
			folder.renameThread.start();
		}
	}

	static void clearShareThread(GalleryFolder folder, Thread thread) {
		folder.shareThread = null;
	}

	static void changeSelectMode(GalleryFolder folder, boolean isSelectMode) {
		folder.setSelectMode(isSelectMode);
	}

	/**
	 * Case-insensitive substring match on each row's name: "img" matches "IMG_01.JPG". Matches are
	 * appended to result without clearing it, and the return value reports whether result is
	 * non-empty, earlier contents included.
	 */
	static boolean searchFiles(GalleryFolder folder, String keyword, ArrayList result) {
		for (AccountInfo item : folder.fileList) {
			if (item.getEmail().toUpperCase().contains(keyword.toUpperCase())) {
				result.add(item);
			}
		}
		return result.size() > 0;
	}

	/**
	 * Same popup scheme as the grouping popup, but no radio button is preselected; the sort group
	 * reports to SortOrderChangeListener.
	 */
	static void showSortPopup(GalleryFolder folder, View anchor) {
		if (folder.sortPopup != null && folder.sortPopup.isShowing()) {
			folder.sortPopup.dismiss();
		}
		if (folder.sortPopup == null) {
			View view = ((LayoutInflater) folder.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.classify_sort_radiogroup, null);
			DisplayMetrics metrics = new DisplayMetrics();
			folder.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			float density = metrics.density;
			((RadioGroup) view.findViewById(R.id.classify_sort_group))
					.setOnCheckedChangeListener(new SortOrderChangeListener(folder));
			folder.sortPopup = new PopupWindow(view, (int) (density * 150.0F), LayoutParams.WRAP_CONTENT);
			folder.sortPopup.setBackgroundDrawable(new BitmapDrawable());
			folder.sortPopup.setAnimationStyle(android.R.style.Animation_Dialog);
			folder.sortPopup.update();
			folder.sortPopup.setTouchable(true);
			folder.sortPopup.setOutsideTouchable(true);
			folder.sortPopup.setFocusable(true);
		}
		folder.sortPopup.showAsDropDown(anchor, -20, 10);
	}

	/**
	 * Reloads the current category only when the order actually changes, and records the new order
	 * before the reload so later LoadListTask runs use it too.
	 */
	static void changeSortOrder(GalleryFolder folder, String sortOrder) {
		if (!folder.classifySortOrder.equals(sortOrder)) {
			folder.classifySortOrder = sortOrder;
			folder.classifyLocalFiles(folder.groupType, sortOrder);
		}
	}

	static void clearDeleting(GalleryFolder folder, boolean value) {
		folder.deleting = false;
	}

	static void clearRenaming(GalleryFolder folder, boolean value) {
		folder.renaming = false;
	}

	/**
	 * Saves the new type, checks the device again through the parent's application, then either
	 * shows the no-device view or loads data, and finally closes the settings popup.
	 */
	static void changeGroupType(GalleryFolder folder, int groupType) {
		folder.groupType = groupType;
		PreferenceHelper.setGroupType(folder.activity, folder.groupType);
		// Types 0 to 2 are also written synchronously with commit() as "picture_type" in the
		// "group_type" preferences.
		if (folder.groupType <= 2) {
			Context context = folder.activity;
			int type = folder.groupType;
			SharedPreferences.Editor editor = context.getSharedPreferences("group_type", Context.MODE_PRIVATE).edit();
			editor.putInt("picture_type", type);
			editor.commit();
		}
		new EquipmentManager(folder.getParent().getApplication());
		if (!EquipmentManager.hasEquipment()) {
			folder.showNoBoxView();
		} else {
			// Called for any type, so a category type above 2 reaches FolderLoadTask here, not
			// startClassifyTask.
			folder.loadGroupData(folder.groupType);
		}
		folder.dismissSettingPopup();
	}

	static void clearCloudBackingUp(GalleryFolder folder, boolean value) {
		folder.cloudBackingUp = false;
	}

	static void clearSharing(GalleryFolder folder, boolean value) {
		folder.sharing = false;
	}

	/**
	 * The field keeps pointing at the dismissed dialog afterwards.
	 */
	static void dismissProgressDialog(GalleryFolder folder) {
		if (folder.progressDialog != null) {
			folder.progressDialog.dismiss();
		}
	}

	/**
	 * Null means the load failed, empty means no files, anything else shows the list.
	 */
	static void showFileListState(GalleryFolder folder) {
		folder.showListState(folder.fileList == null ? PageState.FILE_LIST_FAIL
				: folder.fileList.size() == 0 ? PageState.FILE_LIST_EMPTY : PageState.NORMAL);
	}

	// 从本地缓存读取按月分组的图片
	static void loadLocalMonthCache(GalleryFolder folder) {
		// Uses monthMap as it is when it already has months. Otherwise it builds the map from the
		// local cache, one query per month in getMonthList order, merges download info and asks
		// the handler to redraw. An empty cache sends nothing and leaves the current screen.
		if (folder.classifyManager == null) {
			folder.classifyManager = new ClassifyCacheManager(folder.activity);
		}
		if (folder.monthMap != null && folder.monthMap.size() > 0) {
			folder.handler.sendEmptyMessage(0);
		} else if (folder.monthMap == null || folder.monthMap.size() == 0) {
			ArrayList months = folder.classifyManager.getMonthList();
			if (months != null && months.size() > 0) {
				// A fresh map is created only once months exist, so monthMap stays null or empty
				// when the cache has none.
				folder.monthMap = new LinkedHashMap();
				for (int i = 0; i < months.size(); i++) {
					ArrayList pictures = folder.classifyManager.getMonthPictures((String) months.get(i));
					Logger.log(GalleryFolder.class, "getLocalCacheMonthList month:" + (String) months.get(i)
							+ ",pictureList.size:" + pictures.size());
					folder.monthMap.put((String) months.get(i), pictures);
				}
				folder.mergeDownloadInfo();
				folder.handler.sendEmptyMessage(0);
			}
		}
	}
    
    /**
     * Public so onResume can register them on MainTabHost; each is built with this activity when
     * the instance is constructed.
     */
    public MarkerInterface tabListener = new GalleryFolderCallback(this);
    public FlagChangeListener tabReceiver = new GalleryToggleListener(this);
    public IndexChangeListener syncListener = new ViewModeListener(this);

    /**
     * Receives message 0 after rows or months are ready, and every Cache started by startCache
     * reports to it; onResume also installs it as the application's primary handler.
     */
    public Handler handler = new GalleryMessageHandler(this);
	
}
