/*
 * Lists the download tasks held in downloadItems and keeps them current from broadcasts while
 * online. onCreate must run first: it sets context to the parent activity, which onCreateView
 * passes to EquipmentManager before reading the connection flag. In online mode a MyReceiver
 * updates downloadItems from "file_change", "file_download" and the clean-list action, then posts
 * to uiHandler, a DownloadMessageHandler built on the root view. In offline mode all queued tasks
 * are stopped and neither the receiver nor the handler is created. refreshList rebuilds the
 * adapter, filters and sorts the list, reports the number of active tasks to the application's
 * secondary handler and toggles the empty view.
 */
package com.pelrelin.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrelin.app.DownLoadManage;
import com.pelrelin.app.FileInfoComparator;
import com.pelrelin.app.ItemLongClickListener;
import com.pelrelin.app.MyApplication;
import com.pelrelin.app.R;
import com.pelrelin.app.SizeComparator;
import com.pelrelin.app.adapter.DownloadAdapter;
import com.pelrelin.app.base.DownloadTask;
import com.pelrelin.app.database.FileDownloadDao;
import com.pelrelin.app.download.DownloadQueueManager;
import com.pelrelin.config.EquipmentManager;

import java.util.ArrayList;
import java.util.Arrays;

import share.system.Logger;
import share.system.AsyncAction;
import share.system.ActionTask;
import share.system.SystemDialog;

/**
 * 下载管理窗体,离线管理
 */
public final class DownloadManageFragment extends Fragment implements ItemLongClickListener {
    FileDownloadDao taskStore;
    /**
     * Shared by the receiver, refreshList, the adapter and onItemLongClick. Entries are cast to
     * DownloadTask, and entries with type 0 are dropped whenever refreshList runs.
     */
    ArrayList downloadItems = new ArrayList();
    private ListView fileList;
    private DownloadAdapter downloadAdapter;
    private LinearLayout emptyLayout;
    private MyReceiver receiver = null;
    Handler uiHandler;
    Context context;
    boolean offlineMode;
    private boolean viewCreated = false;
    private View rootView;
    SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;
    boolean connected;
    /**
     * Given to ActionTask, in place of a direct refreshList call, when the list is empty and
     * equipment is connected.
     */
    private AsyncAction refreshCallback = new DownloadRefreshCallback(this);
    private View manageLayout;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.download_manage, null);
        Intent intent = getActivity().getIntent();
        View view = rootView;

        // The EquipmentManager instance is not kept. connected is read from the static
        // hasEquipment() once per view creation, after the manager is built with the context set
        // in onCreate.
        new EquipmentManager(context);
        connected = EquipmentManager.hasEquipment();

        // The extra key "offlieUse" must match exactly as spelled; when it is absent the fragment
        // runs online.
        offlineMode = intent.getBooleanExtra("offlieUse", false);
        if (offlineMode) {
            // getInstance(null) may return null, hence the check. Stopping every task here keeps
            // offline mode from running downloads.
            DownloadQueueManager loader = DownloadQueueManager.getInstance(null);
            if (loader != null) {
                loader.stopAllTasks();
            }

            // uiHandler stays null offline; this holds up only because no receiver is registered
            // that could post to it.
            receiver = null;
            uiHandler = null;
        } else {
            // 注册广播接收
            if (receiver == null) {
                receiver = new MyReceiver();

                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("file_change");
                intentFilter.addAction("file_download");
                intentFilter.addAction("DOWNLOAD_MANAGER_ACTION_CLEAN_LIST");

                getActivity().registerReceiver(receiver, intentFilter);
            }

            uiHandler = new DownloadMessageHandler(this, view);
        }

        manageLayout = rootView.findViewById(R.id.ll_download_manage);
        fileList = (ListView) rootView.findViewById(R.id.download_manage_list);

        emptyLayout = (LinearLayout) rootView.findViewById(R.id.no_download_files_lin);

        // setUserVisibleHint checks this flag because the hint can arrive before onCreateView has
        // found fileList and emptyLayout.
        viewCreated = true;
        return rootView;
    }

    /**
     * 刷新列表
     *
     * @param flag true-表示需要 对下载的任务进行排序，false-无需排序
     */
    void refreshList(boolean flag) {
        // A fresh adapter wrapping downloadItems is set on every call.
        downloadAdapter = new DownloadAdapter(context, fileList, downloadItems, this);
        fileList.setAdapter(downloadAdapter);
        if (flag && downloadItems != null && downloadItems.size() > 0) {
            // Walking backwards means remove(i) shifts only entries that have already been
            // visited.
            for (int i = downloadItems.size() - 1; i >= 0; i--) {//去除已经删除的文件
                DownloadTask task = (DownloadTask) downloadItems.get(i);
                if (task.type == 0) {
                    downloadItems.remove(i);
                } else {
                    if (task.type == 1 && (task.state == 10 || task.state == 20
                            || task.state == 30)) {
                    }
                    if ((task.type == 1 && task.state != 10
                            && task.state != 20 && task.state != 30) || task.type == 2) {
                    }
                }
            }
            // Arrays.sort on objects is stable, so the later FileInfoComparator order decides, and
            // ties keep the SizeComparator order. The sorted array is then copied back into
            // downloadItems.
            Object[] os = downloadItems.toArray();
            Arrays.sort(os, new SizeComparator());
            Arrays.sort(os, new FileInfoComparator());
            downloadItems.clear();
            for (int i = 0; i < os.length; i++) {
                downloadItems.add((DownloadTask) os[i]);
            }
        }

        // This pass runs even when flag is false, so type 0 entries are still removed. tasknum
        // counts type 1 tasks in state 10, 20 or 30: for [type 1/state 10, type 1/state 40, type
        // 2] it is 1.
        if (!offlineMode) {
            //临时任务的个数
            int tasknum = 0;
            if (downloadItems != null && downloadItems.size() > 0) {
                for (int i = downloadItems.size() - 1; i >= 0; i--) {//去除已经删除的文件
                    DownloadTask task = (DownloadTask) downloadItems.get(i);
                    if (task.type == 0) {
                        downloadItems.remove(i);
                    } else {
                        if (task.type == 1 && (task.state == 10 || task.state == 20
                                || task.state == 30)) {
                            tasknum++;
                        } else if ((task.type == 1 && task.state != 10
                                && task.state != 20 && task.state != 30) || task.type == 2) {
                        }
                    }
                }
            }
            // The count goes to the secondary handler as message 54 carrying a "tasknum" int;
            // offline mode never sends it.
            Message msg = MyApplication.getInstance().getSecondaryHandler().obtainMessage(54);
            Bundle data = new Bundle();
            data.putInt("tasknum", tasknum);
            msg.setData(data);
            MyApplication.getInstance().getSecondaryHandler().sendMessage(msg);
        }

        // For an empty list, fileList is hidden and emptyLayout shows the no-stored-files texts.
        if (downloadItems.size() <= 0) {//没有临时文件
            fileList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.main_text)).setText(R.string.no_stored_files);
            ((TextView) rootView.findViewById(R.id.sub_text)).setText(R.string.no_stored_files_sub_text);
        } else
        // 有文件显示到列表中
        {
            emptyLayout.setVisibility(View.GONE);
            fileList.setVisibility(View.VISIBLE);
            downloadAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 广播监听，记录文件的传输状态
     */
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are ignored while downloadItems is empty, so a task for a new URL is
            // added only once the list already has an entry. The context used below is the
            // broadcast's parameter, which shadows the fragment field.
            if (downloadItems != null && downloadItems.size() > 0) {
                if (intent != null && intent.getAction().equals("file_change")) {
                    Bundle extra = intent.getExtras();
                    if (extra != null) {
                        if (context == null) {
                            return;
                        }

                        String file_url = extra.getString("file_url");
                        int file_state = extra.getInt("file_state");
                        String file_sdcardpath = extra.getString("file_sdcardpath");
                        Logger.log(DownLoadManage.class, "Action file state: url->" + file_url + ", state->" + file_state);
                        boolean addnewtask = true;
                        // Tasks match by exact url, and only the first match is updated. A task
                        // already in state 40 keeps that state but still takes the new path, and
                        // message 1 is posted.
                        for (int i = 0; i < downloadItems.size(); i++) {
                            if (((DownloadTask) downloadItems.get(i)).url.equals(file_url)) {
                                if (((DownloadTask) downloadItems.get(i)).state != 40) {
                                    ((DownloadTask) downloadItems.get(i)).state = file_state;
                                }
                                ((DownloadTask) downloadItems.get(i)).path = file_sdcardpath;
                                addnewtask = false;
                                uiHandler.sendEmptyMessage(1);
                                break;
                            }
                        }
                        Logger.log(DownLoadManage.class, "addnewtask:" + addnewtask);
                        // An unknown URL is looked up in DownloadQueueManager and added only if a task
                        // comes back.
                        if (addnewtask) {
                            DownloadQueueManager loader = DownloadQueueManager.getInstance(context);
                            DownloadTask updateTask = loader.getTask(file_url);
                            if (updateTask != null) {
                                downloadItems.add(updateTask);
                                uiHandler.sendEmptyMessage(1);
                            }
                        }
                    }
                } else if (intent != null && intent.getAction().equals("file_download")) {
                    Bundle extra = intent.getExtras();
                    if (extra != null) {
                        String file_url = extra.getString("file_url");
                        // Missing or empty URLs are skipped. A known URL gets its size and curSize
                        // and posts message 0, while a task newly added from DownloadQueueManager
                        // posts message 1.
                        if (file_url != null && file_url.length() > 0) {
                            long file_size = extra.getLong("file_size");
                            long file_cur_size = extra.getLong("file_cur_size");
                            boolean addnewtask = true;
                            for (int i = 0; i < downloadItems.size(); i++) {
                                if (((DownloadTask) downloadItems.get(i)).url
                                        .equals(file_url)) {
                                    ((DownloadTask) downloadItems.get(i)).size = file_size;
                                    ((DownloadTask) downloadItems.get(i)).curSize = file_cur_size;
                                    addnewtask = false;
                                    uiHandler.sendEmptyMessage(0);
                                    break;
                                }
                            }
                            if (addnewtask) {
                                DownloadQueueManager loader = DownloadQueueManager.getInstance(context);
                                DownloadTask updateTask = loader
                                        .getTask(file_url);
                                if (updateTask != null) {
                                    downloadItems.add(updateTask);
                                    uiHandler.sendEmptyMessage(1);
                                }
                            }
                        }
                    }
                } else if (intent != null && intent.getAction().equals("DOWNLOAD_MANAGER_ACTION_CLEAN_LIST")) {
                    // The shared list is cleared in place, and then message 0 is posted.
                    downloadItems.clear();
                    uiHandler.sendEmptyMessage(0);
                }
            }
        }
    }

    /**
     * 长按事件处理
     *
     * @param view     当前长按的列表项
     * @param position 当前长按的列表项索引
     */
    @Override
    public final boolean onItemLongClick(View view, int position) {
        // A null view or an out-of-range position does nothing, and tasks of type 0 get no dialog.
        // Otherwise a confirmation dialog on the parent activity carries a DeleteFileClickListener
        // bound to this task, position and view. The method always returns false.
        if (view != null) {
            if (downloadItems != null && position < downloadItems.size()) {
                DownloadTask task = (DownloadTask) downloadItems.get(position);
                if (task.type != 0) {
                    String dt = getActivity().getString(R.string.download_manage_title);
                    String dc = getActivity().getString(R.string.download_manage_message);
                    DeleteFileClickListener listener = new DeleteFileClickListener(this, task, position, view);
                    SystemDialog.show(getActivity().getParent(), dt, dc, listener, null);
                }
            }
        }

        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is the parent activity, not getActivity(). onCreateView, refreshList and
        // onDestroy all use it, so this must run before them.
        context = getActivity().getParent();

        // The null check keeps one listener registered on the "equipment_info" preferences;
        // onDestroy removes it through the same context.
        if (preferenceListener == null) {
            preferenceListener = new DownloadManageHasBoxPreferenceListener(this);
            SharedPreferences share = context.getSharedPreferences("equipment_info", Context.MODE_PRIVATE);
            share.registerOnSharedPreferenceChangeListener(preferenceListener);
        }
    }

    @Override
    public final void onDestroy() {
        if (preferenceListener != null) {
            context.getSharedPreferences("equipment_info", Context.MODE_PRIVATE)
                    .unregisterOnSharedPreferenceChangeListener(preferenceListener);
        }
        // receiver is non-null only in online mode, so destroying the fragment offline unregisters
        // nothing.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        // On becoming visible, the fragment reloads through ActionTask when the list is empty and
        // equipment is connected; otherwise it refreshes the list with sorting. Hiding does
        // nothing beyond the superclass call.
        if (viewCreated) {
            if (isVisibleToUser) {
                if (downloadItems.size() <= 0 && connected) {
                    new ActionTask(getActivity().getParent(), refreshCallback);
                } else {
                    refreshList(true);
                }
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public final void onResume() {
        // Makes the same choice as setUserVisibleHint on every resume, then sends message 73 to
        // the secondary handler.
        if (downloadItems.size() <= 0 && connected) {
            new ActionTask(getActivity().getParent(), refreshCallback);
        } else {
            refreshList(true);
        }
        MyApplication.getInstance().getSecondaryHandler().sendEmptyMessage(73);
        super.onResume();
    }
}
