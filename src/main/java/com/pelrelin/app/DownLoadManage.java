/*
 * Lists download tasks in taskItems, shown through a DownloadAdapter and kept current by
 * broadcasts. handleIntent picks a mode from the "offlieUse" extra. Offline mode stops all
 * DownloadQueueManager tasks and drops the receiver and handler; online mode registers MyReceiver
 * for three actions and creates a DownloadManageHandler. MyReceiver updates tasks by url, pulls
 * unknown urls from DownloadQueueManager, and then sends the handler a bare message. refreshList
 * builds the adapter once, can filter and sort, sends the app's secondary handler a count of tasks
 * in states 10, 20 or 30, and switches between the list and the empty view. onResume chooses
 * between an offline ActionTask, a network ActionTask and a plain refresh.
 */
package com.pelrelin.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrelin.app.adapter.DownloadAdapter;
import com.pelrelin.app.base.DownloadTask;
import com.pelrelin.app.database.FileDownloadDao;
import com.pelrelin.app.download.DownloadQueueManager;
import com.pelrelin.config.EquipmentManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;

import share.system.ActionTask;
import share.system.Logger;
import share.system.SystemDialog;
import share.system.AsyncAction;

public class DownLoadManage extends BaseActivity implements
        ItemLongClickListener {
    
    /**
     * Set by neither onCreate nor handleIntent.
     */
    FileDownloadDao taskHolder;
    private ListView listView;
    /**
     * The adapter is built on this same list object, so the list is always changed in place and
     * never replaced.
     */
    ArrayList taskItems = new ArrayList();
    private DownloadAdapter listAdapter;
    Handler handler;
    private LinearLayout emptyLayout;
    Context context;
    boolean offlineMode;
    boolean loggedIn;
    private View downloadManageLayout;
    private Button offlineBackButton;
    private ImageButton backButton;
    
    /**
     * An inner class, so it reads and changes the activity's taskItems and handler. A receiver
     * registered without a handler runs on the main thread, so the list is only touched there.
     */
    public class MyReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            
            // While taskItems is empty every broadcast is ignored, including ones that would add a
            // task from DownloadQueueManager.
            if (taskItems == null || taskItems.size() <= 0) {
                return;
            }
            
            if (intent != null && intent.getAction().equals(
                    "file_change")) {
                
                Bundle bundle = intent.getExtras();
                
                if (bundle == null) {
                    return;
                }
                
                // Checks the context parameter, which hides the activity's field of the same name.
                if (context == null) {
                    return;
                }
                
                String url = bundle.getString("file_url");
                int state = bundle.getInt("file_state");
                
                String sdcardPath = bundle.getString("file_sdcardpath");
                
                Logger.log(DownLoadManage.class, "Action file state: url->" + url
                        + ", state->" + state);
                // url 找taskItems 中对应的 url更新状态
                boolean addnewtask = true;
                for (int i = 0; i < taskItems.size(); i++) {
                    if (((DownloadTask) taskItems.get(i)).url
                            .equals(url)) {
                        addnewtask = false;
                        
                        // update state
                        if (((DownloadTask) taskItems.get(i)).state != 40) {
                            ((DownloadTask) taskItems.get(i)).state = state;
                        }
                        ((DownloadTask) taskItems.get(i)).path = sdcardPath;
                        
                        // Sends what 1 for a state change; progress updates below send what 0.
                        handler.sendEmptyMessage(1);
                        break;
                    }
                }
                
                Logger.log(DownLoadManage.class, "addnewtask:"+addnewtask);
                // An unknown url is looked up in DownloadQueueManager and appended. If the manager has
                // no such task, the broadcast is ignored.
                if(addnewtask) {
                    //就去下载管理器中去寻找
                    DownloadTask task = DownloadQueueManager.getInstance(context).getTask(
                            url);
                    if (task != null) {
                        taskItems.add(task);
                        handler.sendEmptyMessage(1);
                    }
                }
                
            } else if (intent != null && intent.getAction().equals(
                    "file_download")) {
                Bundle bundle = intent.getExtras();
                
                // A missing or empty "file_url" drops the progress broadcast before any lookup.
                if (bundle == null
                        || bundle.getString("file_url") == null
                        || bundle.getString("file_url").length() <= 0) {
                    return;
                }
                
                long filesize = bundle.getLong("file_size");
                long progress = bundle.getLong("file_cur_size");
                String url = bundle.getString("file_url");
                
                // url 找taskItems 中对应的 url更新状态
                boolean addnewtask = true;
                for (int i = 0; i < taskItems.size(); i++) {
                    if (((DownloadTask) taskItems.get(i)).url
                            .equals(url)) {
                        addnewtask = false;
                        
                        // update state
                        ((DownloadTask) taskItems.get(i)).size = filesize;
                        ((DownloadTask) taskItems.get(i)).curSize = progress;
                        
                        handler.sendEmptyMessage(0);
                        
                        break;
                    }
                }
                
                // 就去下载管理器中去寻找
                if (addnewtask) {
                    DownloadTask task = DownloadQueueManager.getInstance(context).getTask(
                            url);
                    if (task != null) {
                        taskItems.add(task);
                        handler.sendEmptyMessage(1);
                    }
                    
                }
                
            } else if (intent != null && intent.getAction().equals(
                    "DOWNLOAD_MANAGER_ACTION_CLEAN_LIST")) {
                // Clears the list in place so the adapter keeps the same object, then sends what
                // 0.
                taskItems.clear();
                handler.sendEmptyMessage(0);
            }
            
        }
    }

    /**
     * Stays null in offline mode and is created at most once by handleIntent.
     */
    private MyReceiver receiver = null;

    /**
     * Runs through ActionTask from onResume when the list is empty and loggedIn is true.
     */
    private AsyncAction networkCallback = new DownloadListSyncAction(
            this);

    /**
     * Runs through ActionTask on each onResume in offline mode.
     */
    private AsyncAction offlineCallback = new OffLineUseAction(this);
    /**
     * Kept in a field because SharedPreferences holds change listeners only weakly; it listens to
     * the "equipment_info" file.
     */
    SharedPreferences.OnSharedPreferenceChangeListener prefsListener;

    /**
     * Called from onCreate and onNewIntent, so it must handle both a first start and a mode
     * switch. loggedIn comes from EquipmentManager.hasEquipment and decides in onResume whether to
     * fetch.
     */
    private void handleIntent(Intent intent) {
        
        new EquipmentManager(context);
        loggedIn = EquipmentManager.hasEquipment();
        offlineMode = intent.getBooleanExtra("offlieUse", false);
        
        if (offlineMode) {
            
            // Called with a null context and may return null, so the stop call is guarded.
            DownloadQueueManager manager = DownloadQueueManager.getInstance((Context) null);
            if (manager != null)
                manager.stopAllTasks();
            
            offlineBackButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
            TextView title = (TextView) findViewById(R.id.setting_title_title);
            title.setText(getString(R.string.offline_look));
            
            // The receiver is unregistered before handler is set to null, so no broadcast can
            // reach a null handler.
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
            receiver = null;
            handler = null;
            
        } else {
            offlineBackButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            TextView title = (TextView) findViewById(R.id.setting_title_title);
            title.setText(getString(R.string.manage_list_down));
            
            // The null check stops a repeated online intent from registering a second receiver,
            // but handler is replaced every time.
            if (receiver == null) {
                receiver = new MyReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction("file_change");
                filter.addAction("file_download");
                filter.addAction("DOWNLOAD_MANAGER_ACTION_CLEAN_LIST");
                registerReceiver(receiver, filter);
            }
            handler = new DownloadManageHandler(this);
        }

    }

    /**
     * needsort removes type 0 entries and reorders the list; the active-task count is computed
     * only outside offline mode.
     */
    void refreshList(boolean needsort) {
        
        if (listAdapter == null) {
            listAdapter = new DownloadAdapter(this, listView,
                    taskItems, this);
            listView.setAdapter(listAdapter);
        }
        
        if (needsort && taskItems != null && taskItems.size() > 0) {
            // drop directories, then sort
            for (int i = taskItems.size() - 1; i >= 0; i--) {
                
                DownloadTask item = (DownloadTask) taskItems
                        .get(i);
                
                if (item.type == 0) {
                    
                    taskItems.remove(i);
                    
                }
                
            }
            
            Object[] arr = taskItems.toArray();
            // Arrays.sort on objects is stable, so FileInfoComparator, applied last, sets the main
            // order, and the SizeComparator order survives among entries it treats as equal.
            Arrays.sort(arr, new SizeComparator());
            Arrays.sort(arr, new FileInfoComparator());
            
            // Refilled in place so that listAdapter, which holds this list, sees the new order.
            taskItems.clear();
            for (int k = 0; k < arr.length; k++) {
                DownloadTask task = (DownloadTask) arr[k];
                taskItems.add(task);
            }
            
        }

        if (!offlineMode) {
            int tasknum = 0;
            if (taskItems != null && taskItems.size() > 0) {
                // drop directories and count file tasks in state 10, 20 or 30
                for (int i = taskItems.size() - 1; i >= 0; i--) {
                    
                    DownloadTask item = (DownloadTask) taskItems
                            .get(i);
                    
                    if (item.type == 0) {
                        taskItems.remove(i);
                    } else if (item.type == 1
                            && (item.state == 10
                                    || item.state == 20
                                    || item.state == 30)) {
                        tasknum++;
                    }
                }
            }
            // Sent even when tasknum is 0, so the receiver also sees the count drop to zero.
            Message msg = MyApplication.getInstance().getSecondaryHandler()
                    .obtainMessage(54);
            Bundle data = new Bundle();
            data.putInt("tasknum", tasknum);
            msg.setData(data);
            MyApplication.getInstance().getSecondaryHandler()
                    .sendMessage(msg);
            
        }

        // The empty view also shows when the list contains only type 0 entries, because those were
        // removed above.
        if (taskItems.size() <= 0) {
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);

            ((TextView) findViewById(R.id.main_text)).setText(R.string.no_stored_files);
            ((TextView) findViewById(R.id.sub_text)).setText(R.string.no_stored_files_sub_text);
            
        } else {
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * An out-of-range position or a null view is ignored. Type 0 entries open no dialog. Otherwise
     * a confirmation dialog gets a listener carrying the task and its position. Both paths return
     * false.
     */
    @Override
    public final boolean onItemLongClick(View view, int position) {
        if (view != null && taskItems != null
                && position < taskItems.size()) {
            DownloadTask task = (DownloadTask) taskItems
                    .get(position);
            if (task.type != 0) {
                DownloadDeleteClickListener listener = new DownloadDeleteClickListener(
                        this, task, position);
                
                String title = context.getString(R.string.download_manage_title);
                String message1 = context.getString(R.string.download_manage_message);
                
                SystemDialog.show((Activity) context, title, message1, listener, null);
            }
            return false;
        }
        return false;
    }

    /**
     * In offline mode the normal back handling is followed by exiting the whole app.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (offlineMode) {
            MyApplication.getInstance().exitApp();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * The custom title feature must be requested before setContentView, and setFeatureInt must
     * follow it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("DownLoadManage", "onCreate()");
        if (getResources().getBoolean(R.bool.only_protrait)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.download_manage);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.downloadmanange_setting_title);

        Intent intent = getIntent();

        offlineBackButton = (Button) findViewById(R.id.setting_offline_title_back);
        offlineBackButton.setOnClickListener(new DownloadManageRefreshListener(
                        this));
        
        backButton = (ImageButton) findViewById(R.id.setting_title_back);
        backButton.setOnClickListener(new DownloadManageCloseListener(
                this));

        // Assigned before handleIntent, which passes context to EquipmentManager.
        context = this;
        if (context == null) {
            context = DownLoadManage.this;
        }

        MyApplication.getInstance().registerActivity(this);
        // Needs both title buttons to be found first, because it toggles their visibility.
        handleIntent(intent);

        downloadManageLayout = findViewById(R.id.ll_download_manage);

        listView = (ListView) findViewById(R.id.download_manage_list);
        
        if (prefsListener == null) {
            prefsListener = new DownloadHasBoxPreferenceListener(
                    this);
            getSharedPreferences("equipment_info", Context.MODE_PRIVATE)
                    .registerOnSharedPreferenceChangeListener(prefsListener);
        }
        
        emptyLayout = (LinearLayout) findViewById(R.id.no_download_files_lin);

    }

    /**
     * Every registration made in onCreate and handleIntent is undone here; the receiver step is
     * skipped in offline mode, where receiver is null.
     */
    @Override
    public void onDestroy() {
        Log.i("DownLoadManage", "onDestroy()");
        if (prefsListener != null) {
            getSharedPreferences("equipment_info", Context.MODE_PRIVATE)
                    .unregisterOnSharedPreferenceChangeListener(prefsListener);
        }
        MyApplication.getInstance().unregisterActivity(this);

        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * Re-evaluates the mode when this instance is reused, which may register or drop the receiver.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
        Log.i("DownLoadManage", "onNewIntent()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("DownLoadManage", "onPause()");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("DownLoadManage", "onResume()");
        MobclickAgent.onResume(this);
        
        // Offline mode runs the offline action on every resume. Online mode fetches only when the
        // list is empty and loggedIn is true; otherwise it refreshes with sorting, and an empty
        // list with no equipment shows the empty view.
        if (offlineMode) {
            new ActionTask(context, offlineCallback);
        }
        else {
            
            if (taskItems.size() <= 0 && loggedIn) {
                new ActionTask(context, networkCallback);
            }
            else {
                refreshList(true);
            }
            
        }

        MainTabHost.sendMessage2(56, false);
        MainTabHost.sendMessage2(57, false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("DownLoadManage", "onStart()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("DownLoadManage", "onStop()");
    }
    
}
