/*
 * Tab screen that lists the storage items of the bound box. onCreate wires the pull-to-refresh
 * list and the empty-state views, and it shows the no-box state when EquipmentManager reports no
 * equipment. onResume installs messageHandler as the application's primary handler and starts
 * FileListLoadTask through loadDiskList; onPause removes the handler again. The loaded data lands
 * in diskList. showDiskList turns it into a DiskAdapter, or, when it is null or empty, into an
 * empty-state message through updateListState. A listener on the equipment_info preferences
 * follows box changes while the activity lives.
 */
package com.pelrelin.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrelin.account.store.AccountHelper;
import com.pelrelin.app.adapter.DiskAdapter;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.database.FileListCache;
import com.pelrelin.app.service.CameraUploadService;
import com.pelrelin.app.util.NetworkUtils;
import com.pelrelin.app.view.PullToRefreshView;
import com.pelrelin.config.EquipmentManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;

import share.system.Logger;

public class Files extends Activity
{
  /**
   * Static flag set true in onCreate; onResume loads the list only while it is true.
   */
  public static boolean isVisible = false;
  SharedPreferences.OnSharedPreferenceChangeListener prefsListener;
  LinearLayout noFolderLayout;
  boolean isLoggedIn;
  FileListCache fileListCache;
  private FileListLoadTask diskListTask;
  ListView diskListView;
  PullToRefreshView refreshView;
  DiskAdapter fileAdapter;
  private TextView noFilesButton;
  private LayoutInflater inflater = null;
  LinearLayout progressLayout = null;
  ArrayList cachedFiles = null;
  String currentFolder = "";
  String pendingRequest = "";
  Thread uploadCheckThread = null;
  boolean isLoading = false;
  /**
   * Used as the context for the cache, the adapter and the camera upload check.
   */
  Context parentContext = null;
  Thread listThread = null;
  /**
   * Null means loading failed and an empty list means no items; both end in the empty-state
   * layout.
   */
  ArrayList diskList = null;
  EquipmentManager accountSession = new EquipmentManager(this);
  boolean refreshPending = false;
  boolean autoRefresh = true;
  Handler messageHandler = new FilesHandler(this);
  Dialog dialog = null;
  private DialogInterface.OnClickListener dialogClickListener = new FilesDismissListener(this);

  /**
   * For each file entry at index i, the first record whose title equals the entry's name takes the
   * entry's path and gets type i. The second list is changed in place and returned. Example: with
   * entries [A, B] and a record titled B, that record gets B's path and type 1. A null or empty
   * second list is returned unchanged.
   */
  public static ArrayList mergeDiskItems(ArrayList paramArrayList1, ArrayList paramArrayList2)
  {
    for (int i = 0; i < paramArrayList1.size(); i++)
    {
      FileEntry localFileItem = (FileEntry)paramArrayList1.get(i);
      if ((paramArrayList2 != null) && (paramArrayList2.size() > 0))
      {
        Iterator localIterator = paramArrayList2.iterator();
        while (localIterator.hasNext())
        {
          RecordInfo localRecordInfo = (RecordInfo)localIterator.next();
          if (localFileItem.name.equals(localRecordInfo.title))
          {
            localRecordInfo.path = localFileItem.path;
            localRecordInfo.type = i;
            break;
          }
        }
      }
    }
    return paramArrayList2;
  }

  final void showNoBox()
  {
    // Shows the no-box message and hides the loading indicator.
    updateViewState(FileListState.NO_BOX);
    this.progressLayout.setVisibility(View.GONE);
  }

  private void setEmptyText(int paramInt1, int paramInt2)
  {
    ((TextView)findViewById(R.id.main_text)).setText(paramInt1);
    TextView localTextView = (TextView)findViewById(R.id.sub_text);
    // A zero second resource id clears the sub text instead of setting it.
    if (paramInt2 != 0)
    {
      localTextView.setText(paramInt2);
      return;
    }
    localTextView.setText(null);
  }

  // The object argument is never attached to the message
  static void sendAppMessage(Files paramFiles, int paramInt, Object paramObject)
  {
    Message localMessage = MyApplication.getInstance().getSecondaryHandler().obtainMessage(paramInt);
    if (0 != 0)
      localMessage.obj = null;
    MyApplication.getInstance().getSecondaryHandler().sendMessage(localMessage);
  }

  static void saveDiskListToCache(Files paramFiles, ArrayList paramArrayList)
  {
    paramFiles.fileListCache.replaceDiskList(paramArrayList);
  }

  static void setRefreshPending(Files paramFiles, boolean paramBoolean)
  {
    paramFiles.refreshPending = true;
  }

  private void updateViewState(FileListState paramFileListState)
  {
    // NORMAL hides the empty-state layout and shows the list. Every other state shows the
    // empty-state layout over a hidden list, with texts chosen by state.
    if (paramFileListState == FileListState.NORMAL)
    {
      this.noFolderLayout.setVisibility(View.INVISIBLE);
      this.refreshView.setVisibility(View.VISIBLE);
      return;
    }
    switch (paramFileListState)
    {
    // Failure and an empty list share the same texts and both show the refresh button; the no-box
    // state hides it.
    case FILE_LIST_FAIL:
      setEmptyText(R.string.no_files, R.string.no_files_sub_text);
      this.noFilesButton.setVisibility(View.VISIBLE);
      break;
    case FILE_LIST_EMPTY:
      setEmptyText(R.string.no_files, R.string.no_files_sub_text);
      this.noFilesButton.setVisibility(View.VISIBLE);
      break;
    case NO_BOX:
      setEmptyText(R.string.no_bound_box, R.string.no_bound_box_sub_text);
      this.noFilesButton.setVisibility(View.GONE);
      break;
    default:
      break;
    }
    this.noFolderLayout.setVisibility(View.VISIBLE);
    this.refreshView.setVisibility(View.INVISIBLE);
  }

  final void loadDiskList()
  {
    // An AsyncTask can execute only once, so each load creates a new task. While an earlier task
    // is pending or running, the call only logs and returns.
    if ((this.diskListTask == null) || (AsyncTask.Status.FINISHED == this.diskListTask.getStatus()))
    {
      this.diskListTask = new FileListLoadTask(this);
      FileListLoadTask localFileListLoadTask = this.diskListTask;
      Integer[] arrayOfInteger = new Integer[0];
      localFileListLoadTask.execute(arrayOfInteger);
      return;
    }
    Logger.log(Files.class, "mGetDiskListTask isrunning!");
  }

  static void sendLocalMessage(Files paramFiles, int paramInt, Object paramObject)
  {
    Message localMessage = paramFiles.messageHandler.obtainMessage(paramInt);
    if (0 != 0)
      localMessage.obj = null;
    paramFiles.messageHandler.sendMessage(localMessage);
  }

  static void setAutoRefresh(Files paramFiles, boolean paramBoolean)
  {
    paramFiles.autoRefresh = false;
  }

  final void updateListState()
  {
    // Null diskList gives FILE_LIST_FAIL, an empty list gives FILE_LIST_EMPTY and anything else
    // gives NORMAL.
    FileListState localFileListState = FileListState.NORMAL;
    if (this.diskList == null)
      localFileListState = FileListState.FILE_LIST_FAIL;
    else if (this.diskList.size() == 0)
      localFileListState = FileListState.FILE_LIST_EMPTY;
    updateViewState(localFileListState);
  }

  static void setLoading(Files paramFiles, boolean paramBoolean)
  {
    paramFiles.isLoading = false;
  }

  static void startListThread(Files paramFiles)
  {
    paramFiles.pendingRequest = "";
    paramFiles.listThread = new DiskSpaceThread(paramFiles);
    paramFiles.listThread.start();
  }

  static void showDiskList(Files paramFiles)
  {
    // A non-empty list gets a new DiskAdapter on the list view; otherwise updateListState picks
    // the failure or the empty message.
    if ((paramFiles.diskList != null) && (paramFiles.diskList.size() != 0))
    {
      paramFiles.noFolderLayout.setVisibility(View.GONE);
      paramFiles.refreshView.setVisibility(View.VISIBLE);
      paramFiles.fileAdapter = new DiskAdapter(paramFiles.parentContext, paramFiles.diskList, paramFiles.diskListView);
      paramFiles.diskListView.setAdapter(paramFiles.fileAdapter);
      return;
    }
    paramFiles.updateListState();
  }

  // Starts the camera upload service when the account has automatic upload checked
  static void startCameraUploadIfEnabled(Files paramFiles)
  {
    if (paramFiles.parentContext != null)
    {
      String str1 = AccountHelper.getInstance(paramFiles.parentContext).getAccountUid();
      // The setting is read from a preferences file named after the account uid and defaults to
      // false.
      String str2 = String.valueOf(paramFiles.parentContext.getSharedPreferences(str1, Context.MODE_PRIVATE).getBoolean("isCameraUpload", false));
      // The service is not started again while it reports an upload in progress.
      if ((str2 != null) && ("true".equals(str2)) && (!CameraUploadService.uploading))
      {
        Intent localIntent = new Intent(paramFiles.parentContext, CameraUploadService.class);
        paramFiles.parentContext.startService(localIntent);
        Log.d("Files", "startCameraUploadService");
      }
    }
  }

  static void loadDiskListFromCache(Files paramFiles)
  {
    paramFiles.diskList = paramFiles.fileListCache.getFileList();
    Logger.log(Files.class, "getDiskListFromCacheDB mDisklist.size:" + paramFiles.diskList.size());
  }

  static void startBoxCheck(Files paramFiles)
  {
    // Requires a network connection and a current equipment. The host and base URL checks then
    // decide whether to hide the empty state, show progress and start FileLoadThread.
    if (NetworkUtils.isNetworkAvailable(paramFiles.parentContext))
    {
      if (EquipmentManager.getEquipment() != null)
      {
        String str = AppConstants.getHost(paramFiles);
        if ((str == null) || (str.length() <= 4) || (!HttpRequest.baseUrl.equals("http://my.service.example/")))
        {
          paramFiles.noFolderLayout.setVisibility(View.INVISIBLE);
          paramFiles.progressLayout.setVisibility(View.VISIBLE);
          paramFiles.uploadCheckThread = new FileLoadThread(paramFiles);
          paramFiles.uploadCheckThread.start();
        }
      }
    }
  }

  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.files);
    // getParent returns null when this activity is not embedded in another, which
    // startCameraUploadIfEnabled checks for.
    this.parentContext = getParent();
    this.inflater = ((LayoutInflater)getSystemService("layout_inflater"));
    this.noFolderLayout = ((LinearLayout)findViewById(R.id.gallery_folder_no_folder));
    this.noFilesButton = ((TextView)findViewById(R.id.no_files_refresh));
    this.noFilesButton.setOnClickListener(new FilesRefreshClickListener(this));
    this.refreshView = ((PullToRefreshView)findViewById(R.id.disk_pull_refresh_view));
    this.refreshView.setOnHeaderRefreshListener(new ViewRefreshListener(this));
    this.refreshView.setOnFooterRefreshListener(new FilesViewActionListener(this));
    this.diskListView = ((ListView)findViewById(R.id.disk_listview));
    this.diskListView.setOnItemClickListener(new FileItemClickListener(this));
    this.progressLayout = ((LinearLayout)findViewById(R.id.files_progress_bar_lin));
    this.progressLayout.setVisibility(View.VISIBLE);
    // Posts message 61 to the application's secondary handler at creation; onResume posts 73 each
    // time.
    MyApplication.getInstance().getSecondaryHandler().sendEmptyMessage(61);
    isVisible = true;
    this.accountSession = new EquipmentManager(this);
    // Without equipment the no-box state shows at once; isLoggedIn records the same check.
    if (!EquipmentManager.hasEquipment())
      showNoBox();
    this.isLoggedIn = EquipmentManager.hasEquipment();
    // Registered once per instance and unregistered in onDestroy, so changes saved to
    // equipment_info reach HasBoxPreferenceListener while the activity exists.
    if (this.prefsListener == null)
    {
      this.prefsListener = new HasBoxPreferenceListener(this);
      getSharedPreferences("equipment_info", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this.prefsListener);
    }
  }

  protected void onDestroy()
  {
    if (this.prefsListener != null)
      getSharedPreferences("equipment_info", Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this.prefsListener);
    super.onDestroy();
  }

  protected void onPause()
  {
    super.onPause();
    MobclickAgent.onPause(this);
    // Cleared when paused; onResume installs it again only if equipment exists.
    MyApplication.getInstance().setPrimaryHandler((Handler)null);
  }

  protected void onResume()
  {
    super.onResume();
    MobclickAgent.onResume(this);
    MyApplication.getInstance().getSecondaryHandler().sendEmptyMessage(73);
    if (EquipmentManager.hasEquipment())
      MyApplication.getInstance().setPrimaryHandler(this.messageHandler);
    if ((EquipmentManager.hasEquipment()) && (isVisible))
    {
      // The cache is created on the first resume that has equipment, using the parent context.
      if (this.fileListCache == null)
        this.fileListCache = new FileListCache(this.parentContext);
      loadDiskList();
    }
  }

  protected void onStop()
  {
    super.onStop();
    // When the task has not finished, its onCancelled hook is called directly and this is logged.
    if ((this.diskListTask != null) && (AsyncTask.Status.FINISHED != this.diskListTask.getStatus()))
    {
      this.diskListTask.onCancelled();
      Logger.log(Files.class, "onstop mGetDiskListTask isrunning onCancelled!");
    }
  }
}
