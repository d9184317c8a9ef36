/*
 * Shows the user's upload tasks grouped by user name, and accepts images shared in through
 * ACTION_SEND or ACTION_SEND_MULTIPLE. A share intent seen in onCreateView goes to handleIntent.
 * That method checks account, network and equipment, turns each gallery URI into an UploadRequest
 * for UploadManager, then loads the list. The list is fetched on a thread running
 * RefreshUploadListTask. Events come back as messages to UploadMessageHandler, which builds or
 * removes group views on uiHandler's thread. groupedUploads, adapters and groupViews are all keyed
 * by user name and ordered through groupKeys.
 */
package com.pelrelin.app.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.account.store.AccountHelper;
import com.pelrelin.app.AlertDialogs;
import com.pelrelin.app.AppConstants;
import com.pelrelin.app.EquipmentLoadTask;
import com.pelrelin.app.LoginActivity;
import com.pelrelin.app.MyApplication;
import com.pelrelin.app.R;
import com.pelrelin.app.adapter.UploadListAdapter;
import com.pelrelin.app.connection.AppUpdater;
import com.pelrelin.app.upload.UploadManager;
import com.pelrelin.app.upload.UploadRequest;
import com.pelrelin.app.util.NetworkUtils;
import com.pelrelin.app.view.UploadListView;
import com.pelrelin.config.EquipmentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Vector;

public final class UploadManageFragment extends Fragment {
    public UploadManager uploadManager;
    Context context = null;
    LinearLayout container, noResourcesView;
    /**
     * This is the share intent that started the activity. It is kept so ActivationResultHandler
     * can replay it after the equipment load, and while it is set the first refresh skips loading.
     */
    Intent sendIntent;
    private ProgressDialog progressDialog;
    /**
     * refresh starts a new load only when this is null or no longer alive.
     */
    private Thread loadThread = null;
    ArrayList uploadFiles = new ArrayList();
    HashMap adapters = new HashMap();        //HashMap  <USER_NAME, UploadListAdapter>
    HashMap groupedUploads = new HashMap();       //HashMap  <USER_NAME, UploadList>
    private boolean initialized = false;
    boolean hasDevice;
    HashMap groupViews = new HashMap();        //HashMap  <USER_NAME, View>
    ArrayList groupKeys = new ArrayList();
    LayoutInflater inflater;
    /**
     * This is true until the first refresh after onCreateView. Together with sendIntent, it keeps
     * that refresh from starting a load beside the one handleIntent starts.
     */
    private boolean firstResume = true;
    Handler uiHandler = new UploadMessageHandler(this);
    /**
     * activationHandler is handed to EquipmentLoadTask and receives its result.
     */
    Handler activationHandler = new ActivationResultHandler(this);

    /**
     * Clears the group views and closes every adapter popup, then reads whether equipment is
     * stored. Unless a load thread is alive, it reloads the list, or shows the empty view when
     * there is no device.
     */
    private void refresh() {
        container.removeAllViews();
        groupViews.clear();

        Iterator entries = adapters.entrySet().iterator();
        while (entries.hasNext()) {
            Entry entry = (Entry) entries.next();
            UploadListAdapter adapter = (UploadListAdapter) entry.getValue();
            adapter.dismissPopup();
        }

        new EquipmentManager(getActivity());
        hasDevice = EquipmentManager.hasEquipment();
        if (loadThread == null || !loadThread.isAlive()) {
            if (sendIntent == null || !firstResume) {
                if (hasDevice) {
                    startLoading();
                } else {
                    noResourcesView.setVisibility(View.VISIBLE);
                }
            }
        }
        firstResume = false;
    }


    /**
     * When offline this does nothing. Otherwise it runs RefreshUploadListTask on a new thread and
     * records it in loadThread.
     */
    private void startLoading() {
        if(!NetworkUtils.isNetworkAvailable(context))
            return;

        loadThread = new Thread(new RefreshUploadListTask(this));
        loadThread.start();
    }


    /**
     * Only content URIs from the MediaStore authority are accepted. A null cursor, a display name
     * containing a slash or equal to . or .., or a missing DATA column gives a toast and null. An
     * empty cursor gives null with no toast. For example, the name IMG_1.jpg gives filePath
     * targetDir + "/IMG_1.jpg".
     */
    private UploadRequest createUploadTask(Uri uri) {
        UploadRequest task = null;
        ContentResolver cr = context.getContentResolver();
        if (uri == null || !ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
                || !MediaStore.AUTHORITY.equals(uri.getAuthority())) {
            Toast.makeText(context, R.string.file_upload_only_support_system_gallery, Toast.LENGTH_LONG).show();
            return null;
        }
        Cursor cursor = cr.query(uri, null, null, null, null);
        if( cursor == null ) {
            Toast.makeText(context, R.string.file_upload_only_support_system_gallery, Toast.LENGTH_LONG).show();
        } else if( cursor.moveToFirst() ) {
            String fileName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
            if (fileName != null && (fileName.contains("/")
                    || ".".equals(fileName) || "..".equals(fileName))) {
                Toast.makeText(context, R.string.file_upload_only_support_system_gallery, Toast.LENGTH_LONG).show();
                return null;
            }
            String targetDir = "/mnt/pelreLin/\u6765\u81ea\u4e8e\u624b\u673a\u7cfb\u7edf\u76f8\u518c\u5206\u4eab";
            String displayDir = "\u6211\u7684\u78c1\u76d8/\u6765\u81ea\u4e8e\u624b\u673a\u7cfb\u7edf\u76f8\u518c\u5206\u4eab";
            String filePath = targetDir + "/" + fileName;
            int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            if (dataIndex < 0) {
                Toast.makeText(context, R.string.file_upload_only_support_system_gallery, Toast.LENGTH_LONG).show();
                return null;
            }
            String srcPath = cursor.getString(dataIndex);

            task = new UploadRequest(context, fileName, filePath, srcPath, targetDir, displayDir);
        }

        return task;
    }


    /**
     * arg1 stays 0. The message is handled on the thread uiHandler was created on, and the method
     * is synchronized on the fragment.
     */
    synchronized void postMessage(int what, Object object) {
        Message msg = uiHandler.obtainMessage(what);
        if (object != null) {
            msg.obj = object;
        }
        uiHandler.sendMessage(msg);
    }

    /**
     * The dialog is shown on the hosting activity's parent. The confirm listener gets the adapter
     * and row index; the second listener gets only the fragment.
     */
    void showCancelDialog(UploadListAdapter adapter, int idx) {
        AlertDialogs.showConfirmAlert(getActivity().getParent(),
                getString(R.string.upload_manage_dialog_cancel),
                new ConfirmDismissClickListener(this, adapter, idx),
                new UploadCancelDismissClickListener(this));
    }

    // 移除一个分组的view和adapter，全部移除后显示空界面
    void removeGroup(String name) {
        View groupView = (View) groupViews.get(name);
        if (groupView != null) {
            container.removeView(groupView);
        }
        ((UploadListAdapter) adapters.get(name)).dismissPopup();
        adapters.remove(name);
        if (adapters.size() <= 0) {
            postMessage(5, null);
        }
    }

    /**
     * The first call creates an indeterminate, cancelable dialog with
     * UploadProgressCancelListener. Later calls reuse it with the new message. Touches outside it
     * do not dismiss it.
     */
    void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(getActivity(), null, message, true, true, new UploadProgressCancelListener(this));
        } else {
            progressDialog.setMessage(message);
            progressDialog.show();
        }
        progressDialog.setCanceledOnTouchOutside(false);
    }

    // 按groupKeys将上传任务分组
    void groupUploads(ArrayList list) {
        // Does nothing when groupKeys is empty or list is null. Each key gets a fresh list of the
        // requests whose userName equals it, replacing any earlier entry; other requests are left
        // out. For example, keys [a, b] and requests from a, a and c give a with 2 items and b
        // with an empty list.
        if (groupKeys != null && groupKeys.size() != 0 && list != null) {
            for (int i = 0; i < groupKeys.size(); ++i) {
                String key = (String) groupKeys.get(i);
                ArrayList group = new ArrayList();
                for (int j = 0; j < list.size(); ++j) {
                    UploadRequest request = (UploadRequest) list.get(j);
                    if (key.equals(request.userName)) {
                        group.add(request);
                    }
                }
                groupedUploads.put((String) groupKeys.get(i), group);
            }
        }
    }

    /**
     * Inflates one list per non-empty group, in groupKeys order, with the current equipment key as
     * a hidden heading. The adapter is stored before its count is checked. The view is added and
     * put in groupViews only when that count is nonzero. This expects groupedUploads to hold a
     * list for every key.
     */
    void buildGroupViews() {
        new EquipmentManager(context);

        for ( int i = 0; i < groupKeys.size(); ++i ) {
            if( ((ArrayList)groupedUploads.get(groupKeys.get(i))).size() > 0 ) {
                String displayName = EquipmentManager.getEquipment().key;

                LinearLayout groupView = (LinearLayout)inflater.inflate(R.layout.upload_item_listview, null);
                TextView textView = (TextView)groupView.findViewById(R.id.deviceName);
                textView.setText(Html.fromHtml(displayName));
                textView.setVisibility(View.GONE);
                UploadListView uploadList = (UploadListView) groupView.findViewById(R.id.uploadlist);
                UploadListAdapter uploadListAdapter = new UploadListAdapter(context, (ArrayList)groupedUploads.get(groupKeys.get(i)), (String)groupKeys.get(i), uiHandler, uploadList);
                uploadList.setAdapter(uploadListAdapter);
                adapters.put((String)groupKeys.get(i), uploadListAdapter);
                if( uploadListAdapter.getCount() != 0 ) {
                    container.addView(groupView);
                    groupViews.put((String)groupKeys.get(i), groupView);
                }
            }
        }
    }

    /**
     * This is a non-cancelable dialog: the negative button runs EquipmentLoadClickListener, and
     * the neutral one runs NoOpClickListener.
     */
    public final void showLoadError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle(R.string.alt_tiltle);
        builder.setMessage(R.string.load_equipment_fail_retry);
        builder.setNegativeButton(R.string.alt_define, new EquipmentLoadClickListener(this));
        builder.setNeutralButton(R.string.alt_cancel, new NoOpClickListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.upload_manage, null);

        this.container = (LinearLayout) view.findViewById(R.id.lin_container);
        this.noResourcesView = (LinearLayout) view.findViewById(R.id.upload_no_resources);


        ((TextView)view.findViewById(R.id.main_text)).setText(R.string.no_upload_files);
        ((TextView)view.findViewById(R.id.sub_text)).setText(R.string.no_upload_files_sub_text);

        firstResume = true;

        String action = getActivity().getIntent().getAction();
        if(Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            sendIntent = getActivity().getIntent();
            handleIntent(sendIntent);
        }

        // From here on, setUserVisibleHint may call refresh, which needs the views found above.
        initialized = true;

        return view;
    }

    /**
     * Without an account, this opens LoginActivity with start_reason 3 and stops. When offline, it
     * returns silently. If equipment is missing or AppConstants.webMessageKey is empty, it shows
     * progress and runs EquipmentLoadTask, whose result can bring control back here through
     * activationHandler. An owner value of "1" only gives a toast and a list load. Otherwise
     * non-image types are refused, and the shared URIs become upload tasks before the list
     * reloads.
     */
    public final void handleIntent(Intent intent) {
        boolean valid = true;
        AccountHelper helper = AccountHelper.getInstance(context);
        if (!helper.hasAccount()) {
            valid = false;
            Intent intent2 = new Intent();
            intent2.setClass(context, LoginActivity.class);
            intent2.putExtra("start_reason", 3);
            startActivity(intent2);
        }

        if(valid && !NetworkUtils.isNetworkAvailable(context)) {
            return;
        }

        if(valid) {
            new AppUpdater(context.getApplicationContext(), null);
            new EquipmentManager(context);
            boolean boxValid = EquipmentManager.hasEquipment();
            boolean secretValid = !TextUtils.isEmpty(AppConstants.webMessageKey);
            if(!boxValid || !secretValid) {
                showProgress(getResources().getString(R.string.splash_load_equipment));
                new EquipmentLoadTask(context, activationHandler).execute(new Void[0]);
            } else if("1".equals(EquipmentManager.getEquipment().owner)){

                Toast.makeText(context, R.string.hardware_version_is_not_support, Toast.LENGTH_LONG).show();
                startLoading();
            } else {
                // 单个分享
                String action = intent.getAction();
                String type = intent.getType();
                if(!(type != null && type.startsWith("image/"))) {
                    Toast.makeText(context, R.string.file_upload_only_support_system_gallery, Toast.LENGTH_LONG).show();
                    startLoading();
                    return;
                }
                if(Intent.ACTION_SEND.equals(action)) {
                    Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                    UploadRequest task = createUploadTask(uri);
                    if( task != null ) {
                        UploadManager um = UploadManager.getInstance(context);
                        // A task UploadManager already contains is not added again. It is retried
                        // only when hasTask is false, and the user is told it exists.
                        if( um.contains(task) ) {
                            String msg = String.format(getResources().getString(R.string.action_send_upload_task_exist), task.filePath);
                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                            if( !um.hasTask(task) ) {
                                um.retry(task);
                            }
                        } else {
                            um.add(task);
                        }
                    }
                }

                // 多个分享
                if(Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                    handleSendMultiple(intent);
                }
                startLoading();
            }
        }

    }

    /**
     * More than 10 URIs are refused together with one toast. Known tasks are collected, and each
     * is retried only when hasTask is false; new ones are added. For example, 3 images of which 1
     * exists give 2 adds and one toast naming that path.
     */
    private void handleSendMultiple(Intent intent) {
        ArrayList<Uri> list = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (list != null && list.size() > 10) {
            Toast.makeText(context, R.string.file_upload_size_limit, Toast.LENGTH_LONG).show();
            return;
        }

        UploadManager um = UploadManager.getInstance(context);
        Vector<String> existTaskPath = new Vector<String>();
        for(int i=0; list != null && i<list.size(); ++i) {
            UploadRequest task = createUploadTask(list.get(i));
            if( task != null ) {
                if( um.contains(task)) {
                    existTaskPath.add(task.filePath);
                    if( !um.hasTask(task) ) {
                        um.retry(task);
                    }
                } else {
                    um.add(task);
                }
            }
        }

        if ( existTaskPath.size() > 0 ) {
            String msg = String.format(getResources().getString(R.string.action_send_upload_task_exist), existTaskPath.toString());
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);

        // context is the hosting activity's parent, and UploadManager, the dialogs and the toasts
        // all use it.
        context = getActivity().getParent();
        uploadManager = UploadManager.getInstance(context);
        inflater = LayoutInflater.from(getActivity());
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        // Refreshes each time the page becomes visible, but only after onCreateView has set up the
        // views.
        if(initialized && isVisibleToUser) {
            refresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public final void onResume() {
        refresh();
        MyApplication.getInstance().getSecondaryHandler().sendEmptyMessage(73);
        super.onResume();
    }

    @Override
    public final void onPause() { super.onPause(); }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        // Every adapter popup is closed before the new configuration is applied.
        Iterator entries = adapters.entrySet().iterator();
        while (entries.hasNext()) {
            Entry entry = (Entry) entries.next();
            UploadListAdapter adapter = (UploadListAdapter) entry.getValue();
            adapter.dismissPopup();
        }
        super.onConfigurationChanged(configuration);
    }

}
