/*
 * Share-list page. On view creation it checks for a box, and if the box is known and the network
 * is up it starts a ShareListTask thread behind a progress dialog. Worker threads report back only
 * through the fragment's handler, using sendMessage and showError. The static helpers take the
 * fragment as their first argument so that other classes of the package can drive the page. Two
 * flags keep it to one share-link request and one stop-share dialog at a time; cancelLoading and
 * setLoadingState reset them. onCreate registers a download-state receiver and a preference
 * listener, and onDestroy drops both.
 */
package com.pelrelin.app.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrelin.app.FileList;
import com.pelrelin.app.ImageDetailActivity;
import com.pelrelin.app.MyApplication;
import com.pelrelin.app.ObjectRegistry;
import com.pelrelin.app.R;
import com.pelrelin.app.Share;
import com.pelrelin.app.ShareFileItem;
import com.pelrelin.app.adapter.ShareFileListAdapter;
import com.pelrelin.app.base.GalleryThumbBean;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.util.NetworkUtils;
import com.pelrelin.config.EquipmentManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 我的分享 (third page of the manage pager): lists the box's share links, opens a shared folder or
 * file, sends a link again and stops sharing. Same jobs as the Share activity.
 */
public final class ShareListFragment extends Fragment {
    Context context;
    /**
     * Never replaced here, so the adapter built in refreshShareList keeps the same list reference.
     */
    ArrayList<ShareFileItem> items = new ArrayList<ShareFileItem>();
    ShareFileListAdapter adapter;
    /**
     * Handler() binds to the looper of the thread that constructs the fragment, and results posted
     * from workers are handled there.
     */
    Handler handler = new BackupMessageHandler(this);
    LinearLayout noShareLayout;
    private ListView listView;
    private View rootView;
    Dialog progressDialog;
    ProgressDialog loadingDialog;
    /** Error text of the last failed request. */
    String pendingPath;
    /** Set when the progress dialog is cancelled; the running task then reports nothing. */
    boolean loaded;
    boolean hasBox;
    /**
     * listThread and shareThread hold the last list load and share-link request that were started.
     */
    Thread listThread;
    Thread shareThread;
    Thread cancelShareTask;
    /** Lower-case extensions that are opened directly after download. */
    ArrayList<String> mediaExtensions = new ArrayList<String>();
    /**
     * True while the stop-sharing dialog is open. showItemOptions sets it and cancelLoading clears
     * it.
     */
    private boolean stopDialogShown;
    /**
     * True from the start of a share-link request until setLoadingState clears it;
     * downloadShareItem does nothing while it is set.
     */
    private boolean shareRunning;
    private DownloadStateReceiver downloadReceiver;
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialogs and preferences use the tab host activity, like the other manage pages.
        context = getActivity().getParent();
        // The extensions from FileList.typeExtensions are lower-cased once, here.
        for (String ext : FileList.typeExtensions) {
            mediaExtensions.add(ext.toLowerCase());
        }
        downloadReceiver = new DownloadStateReceiver(this);
        // Unregistered in onDestroy. The two calls must stay paired, because unregisterReceiver
        // throws for a receiver that is not registered.
        getActivity().registerReceiver(downloadReceiver, new IntentFilter("DOWNLOAD_FILE_STATE_INFO_ACTION"));
        // Kept in a field: SharedPreferences holds its listeners only weakly.
        preferenceListener = new HasBoxPreferenceListener(this);
        context.getSharedPreferences("equipment_info", Context.MODE_PRIVATE)
                .registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the view is returned for the fragment manager to attach.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.share, null);
        listView = (ListView) rootView.findViewById(R.id.share_list);
        noShareLayout = (LinearLayout) rootView.findViewById(R.id.share_noshare_layout);
        ((TextView) rootView.findViewById(R.id.main_text)).setText(R.string.no_shared_files);
        ((TextView) rootView.findViewById(R.id.sub_text)).setText(R.string.no_shared_files_sub_text);

        new EquipmentManager(context);
        hasBox = EquipmentManager.hasEquipment();
        // Without a box no request is made and the empty layout shows at once, so the list view
        // has no adapter yet.
        if (hasBox) {
            loadShareList();
        } else {
            noShareLayout.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Message 51 (box known again) reloads the list while this page is resumed.
        MyApplication.getInstance().setPrimaryHandler(handler);
        // adapter stays null until refreshShareList runs for the first time.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Paired with onResume, so the application holds this page's handler only while the page
        // is resumed.
        MyApplication.getInstance().setPrimaryHandler(null);
    }

    @Override
    public final void onDestroy() {
        // Uses the same preferences file and listener object that onCreate registered.
        context.getSharedPreferences("equipment_info", Context.MODE_PRIVATE)
                .unregisterOnSharedPreferenceChangeListener(preferenceListener);
        getActivity().unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    /**
     * Without a network nothing starts: no dialog and no thread.
     */
    final void loadShareList() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            showLoadingDialog(this, getString(R.string.share_loading));
            // Each call starts a new thread and keeps only the latest one in listThread; a load
            // that is already running is not stopped.
            listThread = new ShareListTask(this);
            listThread.start();
        }
    }

    static void sendMessage(ShareListFragment fragment, int what, Object obj) {
        // obtainMessage ties the message to this fragment's handler, so a worker on any thread can
        // call this and the result is handled on the handler's thread.
        fragment.handler.obtainMessage(what, obj).sendToTarget();
    }

    /**
     * arg1 1 shows the text as a toast, any other value as an alert (message 10200).
     */
    static void showError(ShareListFragment fragment, int what, int arg1, String text) {
        // arg2 is always 0.
        fragment.handler.obtainMessage(what, arg1, 0, text).sendToTarget();
    }

    static void setListThread(ShareListFragment fragment, Thread thread) {
        fragment.listThread = thread;
    }

    static void clearShareThread(ShareListFragment fragment, Thread thread) {
        fragment.shareThread = thread;
    }

    /** Clears the stop-share flag once its dialog is closed or its request is over. */
    static void cancelLoading(ShareListFragment fragment, boolean shown) {
        fragment.stopDialogShown = shown;
    }

    static void setLoadingState(ShareListFragment fragment, boolean running) {
        fragment.shareRunning = running;
    }

    /**
     * One progress dialog is reused; back cancels the running task, a touch outside does not.
     */
    static void showLoadingDialog(ShareListFragment fragment, String message) {
        // Share.showProgress receives the old dialog and returns the one to keep, so the field is
        // always replaced by its result.
        fragment.loadingDialog = Share.showProgress(fragment.context, fragment.loadingDialog, message,
                new ProgressCancelListener(fragment));
    }

    /**
     * The adapter and click listener are created once; later calls swap the data and redraw.
     */
    static void refreshShareList(ShareListFragment fragment) {
        // An empty items list shows the empty layout but still goes on to build or update the
        // adapter.
        if (fragment.items.size() == 0) {
            fragment.noShareLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.noShareLayout.setVisibility(View.GONE);
        }
        if (fragment.adapter == null) {
            // The adapter also receives the handler and the list view.
            fragment.adapter = new ShareFileListAdapter(fragment.context, fragment.items,
                    fragment.handler, fragment.listView);
            fragment.listView.setAdapter(fragment.adapter);
            fragment.listView.setOnItemClickListener(new ListItemClickListener(fragment));
        } else {
            fragment.adapter.setItems(fragment.items);
            fragment.adapter.notifyDataSetChanged();
        }
    }

    /** The box is gone: show the empty state. */
    static void refreshShares(ShareListFragment fragment) {
        fragment.noShareLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Copies each running download's state onto the shared file whose encoded name ends its url.
     */
    static void updateItems(ShareListFragment fragment, ArrayList list) {
        Share.updateDownloadStates(fragment.context, list);
    }

    /**
     * Opens the local copy when it is fully downloaded (its length equals the size).
     */
    static boolean checkShareState(ShareListFragment fragment, String name, long size) {
        return Share.openIfDownloaded(fragment.context, name, size);
    }

    /**
     * Opens the image viewer on the shared pictures; the list goes through ObjectRegistry under
     * the deliver_id key.
     */
    static void openLocalPath(ShareListFragment fragment, String path) {
        ArrayList<GalleryThumbBean> imageList = new ArrayList<GalleryThumbBean>();
        for (ShareFileItem item : fragment.items) {
            // Only files go in, because a folder has isDir 1. Example: items [folder, a.jpg,
            // b.txt, c.png] give [a.jpg, c.png]. A path equal to c.png's location then gives
            // position 1, and a path that matches none leaves position at 2, the list size.
            if (item.isDir != 1 && NetworkUtils.isImage(item.ext)) {
                GalleryThumbBean bean = new GalleryThumbBean();
                // the viewer loads the picture by the bean's name, so it holds the box path
                bean.setName(item.location);
                bean.setDateAdded(item.modifyTime);
                bean.setLocalPath(item.name);
                bean.setFileSize(item.size);
                String thumbUrl = null;
                try {
                    // On an encoding error thumbUrl stays null, and the bean is still added.
                    thumbUrl = HttpRequest.getThumbUrl(item.location, false);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The thumbnail url travels in the bean's mime-type field.
                bean.setMimeType(thumbUrl);
                imageList.add(bean);
            }
        }
        if (imageList.size() == 0) {
            return;
        }
        int position;
        for (position = 0; position < imageList.size()
                && !imageList.get(position).getName().equals(path); position++) {
        }
        Intent intent = new Intent();
        intent.setClass(fragment.context, ImageDetailActivity.class);
        intent.putExtra("list_position", position);
        intent.putExtra("deliver_id", "share_list_to_image");
        // The registry key is the same string as the deliver_id extra.
        ObjectRegistry.put("share_list_to_image", imageList);
        fragment.startActivity(intent);
    }

    /**
     * Asks for a new link of the item (CreateShare) and sends it; one request at a time.
     */
    static void downloadShareItem(ShareListFragment fragment, ShareFileItem item) {
        if (!fragment.shareRunning) {
            // The flag is set on the caller's thread before the worker starts, so a second call
            // made right after is ignored.
            fragment.shareRunning = true;
            showLoadingDialog(fragment, "");
            fragment.shareThread = new ShareLinkTask(fragment, item);
            fragment.shareThread.start();
        }
    }

    /**
     * Stop-sharing confirm; the flag keeps a second dialog from stacking.
     */
    static void showItemOptions(ShareListFragment fragment, int position) {
        if (!fragment.stopDialogShown) {
            fragment.stopDialogShown = true;
            // position goes to ReloadClickListener, and StopShareDismissClickListener clears the
            // flag through cancelLoading.
            Share.showStopShareDialog(fragment.context, new ReloadClickListener(fragment, position),
                    new StopShareDismissClickListener(fragment), new DismissCancelListener(fragment));
        }
    }
}
