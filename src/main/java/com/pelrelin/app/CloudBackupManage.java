/*
 * Shows the list of cloud backup records, or the contents of one backed-up folder when started
 * with the isSubCloud extra, inside a pull-to-refresh list. Loads run on a worker thread that
 * wraps a reusable task object, while a progress dialog is shown; results come back through the
 * handler field and the static helpers such as updateList, clearListTask and sendHandlerMessage,
 * which take the activity as a parameter to reach its fields. Tapping a folder starts another
 * instance of this activity with path and request extras. Tapping an image opens the image viewer,
 * and any other file starts a cache download. Select mode swaps the title buttons for a bottom
 * bar, and the selectAll, deselectAll and join helpers read the items and selectedItems lists it
 * shares.
 */
package com.pelrelin.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrelin.app.adapter.CloudBackupManageAdapter;
import com.pelrelin.app.adapter.CloudFileItemHolder;
import com.pelrelin.app.base.GalleryThumbBean;
import com.pelrelin.app.cache.Cache;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.dialog.ConfirmDialog;
import com.pelrelin.app.dialog.DialogClickListener;
import com.pelrelin.app.util.NetworkUtils;
import com.pelrelin.app.view.PullToRefreshView;

import java.util.ArrayList;

import share.system.Logger;

public class CloudBackupManage extends BaseActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener {

    ImageButton editButton;

    Button cancelButton;

    LinearLayout titleReturnView;

    private TextView titleName;

    /**
     * Request id used for sub-folder loads; items without their own request id hand this one on to
     * child folders.
     */
    String requestId;

    /**
     * Path of this folder relative to the top backed-up folder; "/" for a folder opened from the
     * root list.
     */
    String relevantPath;

    /**
     * Number of selected items whose status is above 1; any nonzero value disables the re-backup
     * button in updateCopyButton.
     */
    int selectedCount;

    ListView listView;

    LinearLayout bottomBar;

    Button backupAgainAllButton;

    Button deleteAllButton;

    Button selectAllButton;

    Button cancelSelectAllButton;

    LinearLayout noResourcesView;

    TextView mainText;

    private Cache cacheLoader;

    PullToRefreshView refreshView;

    Context context;

    @Override
    public void onBackPressed() {
        // While selecting, back only leaves select mode; a second press then closes the screen.
        if (selectMode) {
            exitSelectMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.cloud_backup_manage_list_layout);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.files_title_bar);
        MyApplication.getInstance().registerActivity(this);

        this.context = this;
        // The root list is started without these extras, so isSubCloud stays false and the path
        // extras are null.
        this.isSubCloud = getIntent().getBooleanExtra("isSubCloud", false);
        this.cloudPath = getIntent().getStringExtra("cloudPath");
        this.requestId = getIntent().getStringExtra("request_id");
        this.parentName = getIntent().getStringExtra(
                "parent_name");
        this.relevantPath = getIntent().getStringExtra(
                "relevant_path");
        this.absolutePath = getIntent().getStringExtra(
                "absolute_path");

        // Folders below the first level receive only absolute_path, so their relative path is
        // derived here. For example, cloudPath "/backup/photos/2020" with absolutePath
        // "/backup/photos" gives "/2020"; if cloudPath does not start with it, every occurrence is
        // removed instead.
        if (null == relevantPath) {
            if (null != absolutePath) {

                relevantPath = cloudPath.startsWith(absolutePath)
                        ? cloudPath.substring(absolutePath.length())
                        : cloudPath.replace(absolutePath, "");
            }
        }

        Logger.debug(CloudBackupManage.class, "mRelevantPath:" + relevantPath);
        this.noResourcesView = (LinearLayout) findViewById(R.id.cloud_no_resources);
        ((TextView) findViewById(R.id.sub_text)).setVisibility(View.GONE);
        this.mainText = (TextView) findViewById(R.id.main_text);
        this.mainText.setText(getString(R.string.cloud_file_empty));
        this.mainText.setVisibility(View.VISIBLE);

        this.refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        // Pull-to-refresh header and footer listeners are attached only on the root list;
        // sub-folder screens get no refresh callbacks.
        if (!isSubCloud) {
            this.refreshView
                    .setOnHeaderRefreshListener(new CloudBackupCallbackListener(this));

            this.refreshView.setOnFooterRefreshListener(new CloudBackupTaskListener(this));

        }

        this.editButton = (ImageButton) findViewById(R.id.title_edit);
        this.editButton
                .setOnClickListener(new CloudBackupActionClickListener(
                        this));
        // Stays hidden until updateList finds items on the root list.
        this.editButton.setVisibility(View.GONE);

        this.cancelButton = (Button) findViewById(R.id.title_cancel_button);
        this.cancelButton
                .setOnClickListener(new CloudBackupRefreshClickListener(
                        this));

        this.titleReturnView = (LinearLayout) findViewById(R.id.title_return_view);
        this.titleReturnView.setOnClickListener(this);
        this.titleName = (TextView) findViewById(R.id.title_name);
        if (isSubCloud) {
            this.titleName.setText(this.parentName);
        } else {
            this.titleName.setText(getString(R.string.mainlist_cloud_backup));
        }

        this.listView = (ListView) findViewById(R.id.cloud_backup_list);
        this.listView.setOnItemClickListener(this);
        this.bottomBar = (LinearLayout) findViewById(R.id.buttom_bar);
        this.backupAgainAllButton = (Button) findViewById(R.id.backup_again_all_view);
        this.backupAgainAllButton
                .setOnClickListener(new CloudBackupUploadClickListener(
                        this));
        this.deleteAllButton = (Button) findViewById(R.id.delete_all_view);
        this.deleteAllButton
                .setOnClickListener(new CloudBackupDeleteClickListener(
                        this));

        this.selectAllButton = (Button) findViewById(R.id.select_all_view);
        this.selectAllButton
                .setOnClickListener(new CloudBackupClickListener(this));
        this.cancelSelectAllButton = (Button) findViewById(R.id.cancel_select_all_view);
        this.cancelSelectAllButton
                .setOnClickListener(new CloudBackupAltClickListener(this));

        // Starts the first load; with no network nothing is loaded and the empty view set above
        // stays visible.
        refresh();
    }


    @Override
    protected void onDestroy() {
        MyApplication.getInstance().unregisterActivity(this);
        super.onDestroy();
    }


    @Override
    public void onItemClick(AdapterView parent, View view,
                            int position, long id) {
        // In select mode a tap only flips the checkbox stored in the row's tag; nothing in this
        // branch changes selectedItems or selectedCount.
        if (selectMode) {
            CloudFileItemHolder holder = (CloudFileItemHolder) view
                    .getTag();
            if (holder.checkBox.isChecked()) {
                holder.checkBox.setChecked(false);
            } else {
                holder.checkBox.setChecked(true);
            }
        } else {
            // Guards against positions outside items, such as a tap during a reload.
            if (position >= 0 && position < items.size()) {
                Logger.debug(CloudBackupManage.class, "position:"
                        + position);

                // Folder rows are recognised by fileType compared without case against "folder".
                if (((CloudFile) items.get(position)).fileType
                        .equalsIgnoreCase("folder")) {

                    Intent intent = new Intent();
                    intent.setClass(CloudBackupManage.this,
                            CloudBackupManage.class);
                    intent.putExtra("isSubCloud", true);
                    intent.putExtra(
                            "cloudPath",
                            ((CloudFile) items.get(position)).remotePath);
                    intent.putExtra("parent_name",
                            ((CloudFile) items.get(position)).name);
                    // From the root, the child is the top folder: its own remote path becomes the
                    // absolute path and its relative path is "/". Deeper levels pass on the same
                    // absolute path, and the child derives its relative path in onCreate.
                    if (!isSubCloud) {
                        intent.putExtra("relevant_path", "/");
                        intent.putExtra(
                                "absolute_path",
                                ((CloudFile) items
                                        .get(position)).remotePath);
                    } else {
                        intent.putExtra("absolute_path",
                                absolutePath);
                    }

                    String requestId = ((CloudFile) items
                            .get(position)).requestId;
                    // An item without a request id inherits this screen's request id, so every
                    // nested level keeps one.
                    if (TextUtils.isEmpty(requestId)) {
                        intent.putExtra("request_id",
                                this.requestId);
                    } else {
                        intent.putExtra("request_id", requestId);
                    }
                    startActivity(intent);
                } else {
                    CloudFile file = ((CloudFile) items
                            .get(position));
                    // Images open in the gallery viewer; the extension is passed where
                    // startCacheDownload expects a name.
                    if (NetworkUtils.isImage(file.name)) {
                        openImageDetail(file.localPath);
                    } else {
                        // Type 10 entries are downloaded by their cloud path; all other types are
                        // downloaded by their box path.
                        if (10 == file.sourceType) {
                            startCacheDownload(file.remotePath, file.extension,
                                    file.createTime, file.size, file.sourceType);
                        } else {
                            startCacheDownload(file.localPath, file.extension,
                                    file.createTime, file.size, file.sourceType);
                        }
                    }

                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Redraws rows in case item state changed while another screen was in front.
        if (null != fileAdapter) {
            fileAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    private void openImageDetail(String uri_str) {
        // The list holds only image items, so the index found below is a position among images,
        // not in items.
        ArrayList<GalleryThumbBean> thumbBeans = buildThumbBeans();
        if (null == thumbBeans || 0 == thumbBeans.size()) {
            return;
        }
        // stays at the list size when no bean matches
        int index = thumbBeans.size();
        for (int i = 0, length = thumbBeans.size(); i < length; ++i) {
            GalleryThumbBean bean = thumbBeans.get(i);
            // Bean names hold each file's local path, which is the value onItemClick passes as
            // uri_str.
            if (bean.getName().equals(uri_str)) {
                index = i;
                break;
            }
        }
        Intent intent = new Intent();
        intent.setClass(this.context, ImageDetailActivity.class);
        intent.putExtra("list_position", index);
        intent.putExtra(
                CloudBackupConstants.CLOUD_IMAGE_KEY,
                CloudBackupConstants.CLOUD_TYPE);

        intent.putExtra(
                "deliver_id",
                "file_list_to_image");

        // The bean list goes through ObjectRegistry under the same key sent as deliver_id, so the
        // viewer can look it up.
        ObjectRegistry.put("file_list_to_image",
                thumbBeans);

        startActivity(intent);

    }

    private void startCacheDownload(String uri, String name,
                                    long modifiedDate, long fileSize, int type) {

        // Each call replaces the previous loader; download progress is reported through handler.
        this.cacheLoader = new Cache(this.context, uri, name, fileSize,
                handler, 0, modifiedDate);
        this.cacheLoader.requestDownload(type);
    }

    private String cloudPath;

    private String absolutePath;

    private String parentName;

    boolean isSubCloud = false;

    Thread workerThread;

    ProgressDialog progressDialog = null;

    /**
     * Both branches pass true, so a manual refresh always shows the progress dialog.
     */
    final void refresh() {
        if (this.isSubCloud) {
            this.loadSharedFolder(this.relevantPath, this.requestId, true);
        } else {
            this.loadShareList(true);
        }
    }

    CloudBackupListTask shareListTask;

    /**
     * Holds CloudFile objects, cast back at each use; updateList and the select helpers read it
     * directly.
     */
    ArrayList items = new ArrayList<>();

    /**
     * Set to a new list by enterSelectMode and to null by exitSelectMode, so it is non-null only
     * while selecting with an adapter present.
     */
    ArrayList selectedItems = new ArrayList<>();


    CloudBackupManageAdapter fileAdapter;


    final void loadSharedFolder(String remote_path, String requestId, boolean displayToast) {
        // Without a network it returns before showing a dialog or starting a thread.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        showProgressDialog(getString(R.string.share_loading));
        // An existing task is reused as is, keeping the path and request id it was built with;
        // clearListTask nulls it so the next call builds a fresh one.
        if (null == folderShareTask) {
            folderShareTask = new CloudBackupSubListTask(
                    this, remote_path, requestId,
                    displayToast);
        }
        // A new thread is started on each call even though the task object may be the same.
        workerThread = new Thread(folderShareTask);
        workerThread.start();
    }

    CloudBackupSubListTask folderShareTask;

    private void loadShareList(boolean displayToast) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        // Quiet reloads through reload pass false and show no dialog.
        if (displayToast) {
            showProgressDialog(getString(R.string.share_loading));
        }
        this.shareListTask = (null == shareListTask) ? new CloudBackupListTask(
                this, displayToast) : shareListTask;
        this.workerThread = new Thread(this.shareListTask);
        this.workerThread.start();
    }

    CloudBackupUploadTask backupLoadTask;

    CloudBackupDeleteRecordTask backupDeleteTask;

    final void exitSelectMode() {
        // Edit mode is turned off on the pull-to-refresh view too, matching enterSelectMode.
        selectMode = false;
        refreshView.setEditMode(selectMode);
        cancelButton.setVisibility(View.GONE);
        // With no items the edit button stays hidden and the empty view is shown instead.
        if (items != null && items.size() > 0) {
            this.editButton.setVisibility(View.VISIBLE);
        } else {
            this.editButton.setVisibility(View.GONE);
            this.noResourcesView.setVisibility(View.VISIBLE);
        }

        titleReturnView.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.GONE);
        if (items != null) {
            // Clears the checked flag on every item so rows draw unchecked when the adapter
            // refreshes.
            for (CloudFile x : (ArrayList<CloudFile>) items) {
                if (x.checked) {
                    x.checked = false;
                }
            }
        }
        selectedItems = null;
        selectedCount = 0;
        if (fileAdapter != null) {
            fileAdapter.setEditMode(false);
            // Removing the check listener stops checkbox changes from feeding a selection that no
            // longer exists.
            fileAdapter.setCheckListener((CloudBackupResultListener) null);
            fileAdapter.notifyDataSetChanged();
        }

        // Leaves both bottom buttons gray for the next time select mode opens.
        updateBottomButtons();

    }


    /**
     * Messages posted by sendHandlerMessage are handled here; startCacheDownload also hands it to
     * the download loader.
     */
    Handler handler = new CloudBackupHandler(this);

    final void showProgressDialog(String text) {
        // The dialog is built once and reused; later calls only change its message and show it
        // again.
        if (null == progressDialog) {
            this.progressDialog = ProgressDialog.show(this.context, null,
                    text, true, true,
                    new BackupCancelListener(this));
        } else {
            progressDialog.setMessage(text);
            progressDialog.show();
        }
        progressDialog.setCanceledOnTouchOutside(false);
    }

    boolean selectMode = false;

    private DialogClickListener eventListener = new CloudBackupDialogClickListener(
            this);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.title_refresh:
                refresh();
                break;

            // Closes this level only; parent folder screens stay on the back stack.
            case R.id.title_return_view:
                this.finish();
                break;

        }

    }

    /**
     * Resets both bottom buttons to gray icons and gray text, whatever the selection.
     */
    final void updateBottomButtons() {

        Drawable d_copy = getResources().getDrawable(
                R.drawable.edit_copy_gray);
        Drawable d_delete = getResources().getDrawable(
                R.drawable.edit_delet_gray);

        this.backupAgainAllButton.setCompoundDrawablesWithIntrinsicBounds(null,
                d_copy, null, null);
        this.backupAgainAllButton.setTextColor(getResources().getColor(
                R.color.footer_button_gray));

        this.deleteAllButton.setCompoundDrawablesWithIntrinsicBounds(null,
                d_delete, null, null);
        this.deleteAllButton.setTextColor(getResources().getColor(
                R.color.footer_button_gray));
    }

    private ArrayList buildThumbBeans() {
        // Builds gallery beans for image items only, keeping their order in items.
        ArrayList buffer = new ArrayList();
        for (CloudFile file : (ArrayList<CloudFile>) items) {
            if (!NetworkUtils
                    .isImage(file.name)) {
                continue;
            }
            GalleryThumbBean tmpbean = new GalleryThumbBean();
            // Fields cross over here: the bean name takes the local path and the bean local path
            // takes the display name, the thumbnail path takes the remote path, and the position
            // takes the source type.
            tmpbean.setName(file.localPath);
            tmpbean.setDateAdded(file.createTime);
            tmpbean.setLocalPath(file.name);
            tmpbean.setFileSize(file.size);
            tmpbean.setThumbnailPath(file.remotePath);
            tmpbean.setPosition(file.sourceType);
            String thumbUri = null;
            // If building the thumbnail URL throws, the bean is still added with a null thumb URL.
            try {
                thumbUri = HttpRequest
                        .getThumbUrl(file.localPath, false);

            } catch (Exception e) {
                e.printStackTrace();
            }
            tmpbean.setThumbUrl(thumbUri);

            buffer.add(tmpbean);
        }
        return buffer;
    }

    ConfirmDialog shareConfirmDialog;

    DialogInterface.OnClickListener confirmListener = new CloudAccountRedirectListener(
            this);

    final void updateCopyButton() {

        Drawable d_copy = getResources().getDrawable(
                R.drawable.edit_copy_gray);

        // Example: selecting three items with statuses 0, 2 and 3 gives selectedCount 2, so
        // re-backup is grayed and disabled.
        if (selectedCount > 0) {

            this.backupAgainAllButton.setCompoundDrawablesWithIntrinsicBounds(
                    null, d_copy, null, null);

            this.backupAgainAllButton.setTextColor(getResources().getColor(
                    R.color.footer_button_gray));

            this.backupAgainAllButton.setEnabled(false);

        } else {
            // With no item above status 1, the button is enabled only when something is selected.
            if (selectedItems.size() > 0) {
                this.backupAgainAllButton.setEnabled(true);
            }
        }
    }

    static void runUploadTask(CloudBackupManage manage, int index) {
        if (!NetworkUtils.isNetworkAvailable(manage.context)) {
            return;
        }
        manage.showProgressDialog(manage.getString(R.string.cloud_backup_loading));
        // As with the list task, an existing upload task is reused with its first index until
        // clearUploadTask resets it.
        if (null == manage.backupLoadTask) {
            manage.backupLoadTask = new CloudBackupUploadTask(manage, index);
        }
        manage.workerThread = new Thread(manage.backupLoadTask);
        manage.workerThread.start();
    }

    static void sendHandlerMessage(CloudBackupManage manage, int what, Object obj) {
        Message message = manage.handler.obtainMessage(what);
        // When obj is null the message carries only its what code.
        if (obj != null) {
            message.obj = obj;
        }
        manage.handler.sendMessage(message);
    }

    static void clearUploadTask(CloudBackupManage manage, CloudBackupUploadTask task) {
        // Resets the field whatever task is passed, so the next runUploadTask builds a new task.
        manage.backupLoadTask = null;
    }

    static void clearDeleteTask(CloudBackupManage manage, CloudBackupDeleteRecordTask task) {
        manage.backupDeleteTask = null;
    }

    static void clearWorkerThread(CloudBackupManage manage, Thread thread) {
        manage.workerThread = null;
    }

    /**
     * With rebuild false and an adapter present, only a redraw happens. Otherwise a new adapter is
     * built over items. For example, the first non-empty result builds the adapter and, on the
     * root list, shows the edit button.
     */
    static void updateList(CloudBackupManage manage, boolean rebuild) {
        if (manage.items != null && manage.items.size() > 0) {
            if (manage.fileAdapter != null && !rebuild) {
                manage.fileAdapter.notifyDataSetChanged();
            } else {
                manage.fileAdapter = new CloudBackupManageAdapter(manage.context,
                        manage.items, manage.listView, manage.isSubCloud);
                manage.listView.setAdapter(manage.fileAdapter);
                manage.fileAdapter.notifyDataSetChanged();
                // Only root rows get the record action listener; sub-folder rows have none.
                if (!manage.isSubCloud) {
                    manage.fileAdapter.setActionListener(
                            new BackupRecordOperateListener(manage));
                }
                manage.noResourcesView.setVisibility(View.GONE);
                if (!manage.isSubCloud) {
                    manage.editButton.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // An empty result keeps any old adapter but shows the empty view, with different text
            // for the root list and for sub-folders.
            if (manage.fileAdapter != null) {
                manage.fileAdapter.notifyDataSetChanged();
            }
            manage.editButton.setVisibility(View.GONE);
            manage.noResourcesView.setVisibility(View.VISIBLE);
            if (!manage.isSubCloud) {
                manage.mainText.setText(manage.getString(R.string.cloud_file_empty));
            } else {
                manage.mainText.setText(manage.getString(R.string.no_files));
            }
        }
    }

    static void runDeleteTask(CloudBackupManage manage, int index) {
        if (!NetworkUtils.isNetworkAvailable(manage.context)) {
            return;
        }
        manage.showProgressDialog(manage.getString(R.string.cloud_backup_record_deleting));
        // An existing delete task is reused with its first index until clearDeleteTask resets it.
        if (null == manage.backupDeleteTask) {
            manage.backupDeleteTask = new CloudBackupDeleteRecordTask(manage, index);
        }
        manage.workerThread = new Thread(manage.backupDeleteTask);
        manage.workerThread.start();
    }

    /**
     * Clears only the task for the current level, plus the thread reference.
     */
    static void clearListTask(CloudBackupManage manage) {
        if (manage.isSubCloud) {
            manage.folderShareTask = null;
        } else {
            manage.shareListTask = null;
        }
        manage.workerThread = null;
    }

    // Formats the uris of the selected items as ['a','b']
    static String joinSelectedUris(CloudBackupManage manage) {
        // An empty selection yields "[]"; values are put in as they are, between single quotes.
        StringBuffer buffer = new StringBuffer();
        buffer.append("[");
        for (int i = 0; i < manage.selectedItems.size(); i++) {
            if (i == manage.selectedItems.size() - 1) {
                buffer.append("'" + ((CloudFile) manage.selectedItems.get(i)).localPath + "'");
            } else {
                buffer.append("'" + ((CloudFile) manage.selectedItems.get(i)).localPath + "',");
            }
        }
        return buffer.append("]").toString();
    }

    // Formats the request ids of the selected items as ['a','b']
    static String joinSelectedRequestIds(CloudBackupManage manage) {
        // Same format as joinSelectedUris, but built from each selected item's request id.
        StringBuffer buffer = new StringBuffer();
        buffer.append("[");
        for (int i = 0; i < manage.selectedItems.size(); i++) {
            if (i == manage.selectedItems.size() - 1) {
                buffer.append("'" + ((CloudFile) manage.selectedItems.get(i)).requestId + "'");
            } else {
                buffer.append("'" + ((CloudFile) manage.selectedItems.get(i)).requestId + "',");
            }
        }
        return buffer.append("]").toString();
    }

    static void reload(CloudBackupManage manage) {
        if (manage.isSubCloud) {
            // The sub-folder load shows its dialog even here, because loadSharedFolder ignores the
            // flag for the dialog.
            manage.loadSharedFolder(manage.relevantPath, manage.requestId, false);
        } else {
            manage.loadShareList(false);
        }
    }

    static void enterSelectMode(CloudBackupManage manage) {
        manage.cancelButton.setVisibility(View.VISIBLE);
        manage.editButton.setVisibility(View.GONE);
        manage.titleReturnView.setVisibility(View.GONE);
        manage.bottomBar.setVisibility(View.VISIBLE);
        manage.selectMode = true;
        manage.refreshView.setEditMode(manage.selectMode);
        // selectedItems is created only when an adapter exists, so on an empty list it stays null.
        if (manage.fileAdapter != null) {
            manage.selectedItems = new ArrayList<>();
            manage.fileAdapter.setEditMode(true);
            manage.fileAdapter.setCheckListener(new BackupSelectionListener(manage));
        }
    }

    static void showDeleteConfirm(CloudBackupManage manage) {
        // Cancel just closes the dialog; OK hands off to DeleteAllClickListener.
        AlertDialog.Builder builder = new AlertDialog.Builder(manage);
        builder.setTitle(R.string.gallery_delete_comfire_title)
                .setMessage(manage.getString(R.string.confire_delete_all_msg))
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok,
                        new DeleteAllClickListener(manage));
        builder.show();
    }

    static void selectAll(CloudBackupManage manage) {
        manage.selectAllButton.setVisibility(View.GONE);
        manage.cancelSelectAllButton.setVisibility(View.VISIBLE);
        // Does nothing to the lists when select mode started without an adapter, since
        // selectedItems is then null.
        if (manage.selectedItems != null && manage.items != null) {
            manage.selectedItems.clear();
            manage.selectedItems.addAll(manage.items);
            for (CloudFile x : (ArrayList<CloudFile>) manage.items) {
                x.checked = true;
                // Items with status above 1 are counted into selectedCount, which updateCopyButton
                // uses to disable re-backup.
                if (x.status > 1) {
                    manage.selectedCount++;
                }
            }
        }
        manage.updateCopyButton();
        if (manage.fileAdapter != null) {
            manage.fileAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Swaps the select-all buttons back and clears every checked flag and the selection count.
     */
    static void deselectAll(CloudBackupManage manage) {
        manage.selectAllButton.setVisibility(View.VISIBLE);
        manage.cancelSelectAllButton.setVisibility(View.GONE);
        if (manage.selectedItems != null) {
            manage.selectedItems.clear();
        }
        manage.selectedCount = 0;
        if (manage.items != null) {
            for (CloudFile x : (ArrayList<CloudFile>) manage.items) {
                x.checked = false;
            }
        }
        if (manage.fileAdapter != null) {
            manage.fileAdapter.notifyDataSetChanged();
        }
    }
}
