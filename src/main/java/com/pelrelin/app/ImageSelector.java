/*
 * Shows a grid of the device's external images, sorted by bucket display name, for picking
 * pictures to upload into the folder named by the "upload_dir" and "upload_dir_name" intent
 * extras. onCreate queries the media cursor, registers a MediaChangeObserver on it and builds the
 * adapter only when the cursor has rows. refreshCursor then requeries on store changes and either
 * creates the adapter late, prunes selections or clears them and shows the empty layout. finish
 * unregisters the observer before closing the cursor. onStop records when the app went to the
 * background, and the next onStart opens the lock screen if a lock is set.
 */
package com.pelrelin.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.pelrelin.app.adapter.ImageSelectorAdapter;
import com.pelrelin.app.gallery.fetch.ImageCacheParams;
import com.pelrelin.app.gallery.fetch.ImageLocalFetcher;
import com.pelrelin.app.upload.UploadManager;
import com.pelrelin.app.util.NetworkUtils;
import com.pelrelin.account.store.AppForeground;

public class ImageSelector extends FragmentActivity {

    final Object lock;
    boolean active;
    ImageLocalFetcher imageFetcher;
    String uploadDir;
    String uploadDirName;
    /**
     * The column order fixes the cursor's column indices: id, bucket id, bucket name, display
     * name, then file path.
     */
    static final String[] IMAGE_PROJECTION = new String[] {
            Media._ID, Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME, Media.DISPLAY_NAME, Media.DATA
    };
    Cursor cursor;
    private MediaChangeObserver contentObserver;
    ImageSelectorAdapter adapter;
    public GridView gridView;
    Button uploadButton;
    private Button cancelButton;
    boolean uploading;
    ProgressDialog progressDialog;
    /**
     * Written through markRecovering by helper classes that only hold a reference to the selector.
     */
    boolean recovering;
    protected boolean lockCheckNeeded;
    /**
     * Set first in finish, before the cursor is closed.
     */
    boolean finishing;
    LinearLayout noPictureLayout;
    UploadManager uploadManager;
    /**
     * Cancelled and cleared by cancelPendingTask, so a second call finds null and does nothing.
     */
    UploadTaskThread pendingTask;

    public ImageSelector() {
        super();
        lock = new Object();
        active = true;
        uploading = false;
        recovering = false;
        finishing = false;
        noPictureLayout = null;
    }

    /**
     * Handed to every adapter built here, so the adapter can post back to this activity.
     */
    Handler handler = new UploadButtonHandler(this);

    /**
     * Builds a three-button dialog plus a cancel listener, each bound to the same selector. It is
     * static so the listener classes can reopen it with only a selector reference.
     */
    static void showRecoverDialog(ImageSelector selector, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(selector);
        builder.setTitle(R.string.image_selector_cover_title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.image_selector_recover_yes, new DialogConfirmListener(selector));
        builder.setNeutralButton(R.string.image_selector_recover_all, new DialogOkListener(selector));
        builder.setNegativeButton(R.string.image_selector_recover_no, new RecoverDeclineListener(selector));
        builder.setOnCancelListener(new SelectorCancelListener(selector));
        builder.create().show();
    }

    static void markRecovering(ImageSelector selector, boolean value) {
        selector.recovering = value;
    }

    static void cancelPendingTask(ImageSelector selector) {
        if (selector.pendingTask != null) {
            selector.pendingTask.cancel();
            selector.pendingTask = null;
        }
    }

    /**
     * A null cursor or a cursor with no rows shows the empty layout. Otherwise the adapter is
     * attached, which onCreate only builds when rows exist. Both branches disable the upload
     * button.
     */
    private void refreshEmptyState() {
        if (cursor == null || cursor.getCount() <= 0) {
            noPictureLayout.setVisibility(View.VISIBLE);
            uploadButton.setEnabled(false);
        } else {
            gridView.setAdapter(adapter);
            noPictureLayout.setVisibility(View.GONE);
            uploadButton.setEnabled(false);
        }
    }

    // Re-reads the media cursor after the image store has changed
    static void refreshCursor(ImageSelector selector) {
        // Skips a cursor that finish has already closed, so a late change notification never
        // requeries it.
        if (selector.cursor != null && !selector.cursor.isClosed()) {
            selector.cursor.requery();
            if (selector.cursor != null && selector.cursor.getCount() != 0) {
                // The store was empty when the activity started, so no adapter exists yet. It is
                // built and attached here with the button greyed.
                if (selector.adapter == null) {
                    selector.adapter = new ImageSelectorAdapter(selector, selector.cursor, selector.uploadDir,
                            selector.handler, selector.imageFetcher);
                    selector.gridView.setAdapter(selector.adapter);
                    selector.uploadButton.setEnabled(false);
                    // The grey rgb(190, 190, 190) text goes with the disabled state.
                    selector.uploadButton.setTextColor(Color.rgb(190, 190, 190));
                } else {
                    // Keeps the existing adapter and only drops selections whose images are no
                    // longer in the requeried cursor.
                    selector.adapter.removeMissingSelections();
                }
                selector.noPictureLayout.setVisibility(View.GONE);
            } else {
                // The adapter can still be null if the store was empty from the start.
                if (selector.adapter != null) {
                    selector.adapter.clearSelection();
                }
                selector.noPictureLayout.setVisibility(View.VISIBLE);
                selector.uploadButton.setEnabled(false);
                selector.uploadButton.setTextColor(Color.rgb(190, 190, 190));
            }
        }
    }

    /**
     * A single listener serves both the cancel and upload buttons. It is rebound whenever the
     * layout is reinflated.
     */
    private View.OnClickListener clickListener = new MenuClickListener(this);

    private SearchManager.OnDismissListener dismissListener = new SearchDismissListener(this);

    /**
     * The dialog is built once and reused on later calls. It cannot be cancelled with back, only
     * through its cancel button, and its dismissal goes to SelectorProgressDismissListener.
     */
    public final void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage("");
            progressDialog.setCancelable(false);
            progressDialog.setTitle(R.string.image_selector_add_title);
            String title = getString(R.string.image_selector_menu_cancel);
            progressDialog.setButton(title, new DialogDismissClickListener(this));
            progressDialog.setOnDismissListener(new SelectorProgressDismissListener(this));
        }
        progressDialog.show();
    }

    public final boolean hasConnection() {
        return NetworkUtils.isNetworkAvailable(this);
    }

    @Override
    public void finish() {
        finishing = true;
        // The observer is removed before close so no change notification arrives for a closed
        // cursor.
        if (cursor != null) {
            cursor.unregisterContentObserver(contentObserver);
            cursor.close();
        }
        super.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reinflating the layout discards the old views, so every view reference and click
        // listener is looked up and bound again. refreshEmptyState then reattaches the adapter to
        // the new grid.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.image_selector);
            gridView = (GridView) findViewById(R.id.image_selector_grid);
            cancelButton = (Button) findViewById(R.id.image_selector_menu_cancel);
            uploadButton = (Button) findViewById(R.id.image_selector_menu_upload);
            cancelButton.setOnClickListener(clickListener);
            uploadButton.setOnClickListener(clickListener);
            noPictureLayout = (LinearLayout) this.findViewById(R.id.no_picture_ll);
            refreshEmptyState();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The only_protrait resource pins the activity to portrait.
        if (this.getResources().getBoolean(R.bool.only_protrait)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        lockCheckNeeded = false;
        setContentView(R.layout.image_selector);

        // Thumbnails are cached under "thumbs", with the memory cache limited to 10% of available
        // memory.
        ImageCacheParams cacheParams = new ImageCacheParams(this, "thumbs");
        cacheParams.setMemCacheSizePercent(0.1f);
        MyApplication.getInstance().registerActivity(this);

        imageFetcher = new ImageLocalFetcher(this, 200, 160, null);
        imageFetcher.setLoadingImage(R.drawable.empty_photo);
        imageFetcher.initImageCache(getSupportFragmentManager(), cacheParams);

        // Both extras are null when the caller did not supply them.
        this.uploadDir = getIntent().getStringExtra("upload_dir");
        this.uploadDirName = getIntent().getStringExtra("upload_dir_name");

        uploadManager = UploadManager.getInstance(this);
        gridView = (GridView) findViewById(R.id.image_selector_grid);
        cancelButton = (Button) findViewById(R.id.image_selector_menu_cancel);
        uploadButton = (Button) findViewById(R.id.image_selector_menu_upload);
        cancelButton.setOnClickListener(clickListener);
        uploadButton.setOnClickListener(clickListener);

        noPictureLayout = (LinearLayout) this.findViewById(R.id.no_picture_ll);
        contentObserver = new MediaChangeObserver(this);
        // The cursor may be null, so the observer registration and the adapter build are both
        // guarded.
        cursor = getContentResolver().query(Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, null, null,
                Media.BUCKET_DISPLAY_NAME);
        if (cursor != null) {
            cursor.registerContentObserver(contentObserver);
        }
        if (cursor != null && cursor.getCount() > 0) {
            adapter = new ImageSelectorAdapter(this, cursor, uploadDir, handler, imageFetcher);
        }
        refreshEmptyState();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog's window from outliving the activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        imageFetcher.closeCacheTask();
        MyApplication.getInstance().unregisterActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics session that onResume starts.
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        // The flag is set by onStop when the whole app went to the background. It is cleared
        // before the check, so the lock screen opens at most once per return.
        if (lockCheckNeeded) {
            lockCheckNeeded = false;
            SharedPreferences accountInfo = getSharedPreferences("login_info", MODE_PRIVATE);
            boolean isLockScreen = accountInfo.getBoolean("isLockScreen", false);
            if (isLockScreen) {
                startActivity(new Intent(this, LockScreenActivity.class));
            }
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Only a move of the whole app to the background counts. Switching to another of its
        // screens leaves the flag false.
        lockCheckNeeded = AppForeground.isAppInBackground(this);
        if (lockCheckNeeded) {
            SharedPreferences accountInfo = getSharedPreferences("login_info", MODE_PRIVATE);
            boolean isLockScreen = accountInfo.getBoolean("isLockScreen", false);
            if (isLockScreen) {

                SharedPreferences.Editor accountInfoEditor = accountInfo.edit();
                // The time is stored in whole seconds, e.g. 1700000000123 ms is saved as
                // 1700000000.
                long startTime = System.currentTimeMillis() / 1000;
                accountInfoEditor.putLong("inBackgroundTime", startTime);
                accountInfoEditor.commit();
            }
        }

        super.onStop();
    }

}
