/*
 * Shows a grid of picture thumbnails for the folder or group named in the launching intent, and
 * lets the user select pictures to delete, add to a label, or remove from a label. onCreate wires
 * the views, the image fetcher and the adapter, and then calls reloadPictures to start a
 * GalleryThumbLoadTask. Worker threads post result codes to uiHandler, and handleMessage turns
 * them into progress-bar, dialog, toast and grid updates. enterEditMode and exitEditMode swap the
 * toolbar buttons, reset selectedItems and switch the adapter's edit state. onPause cancels an
 * unfinished load, and onResume restarts it.
 */
package com.pelrelin.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.app.adapter.GalleryAdapter;
import com.pelrelin.app.database.DbCallback;
import com.pelrelin.app.database.GalleryThumbDbHelper;
import com.pelrelin.app.dialog.FolderListDialog;
import com.pelrelin.app.dialog.FolderSelectListener;
import com.pelrelin.app.gallery.fetch.ImageCacheParams;
import com.pelrelin.app.gallery.fetch.ImageFetcher;

import java.util.ArrayList;

public class GalleryThumb extends BaseFragmentActivity
  implements DbCallback
{
  public static int instanceCounter = 0;
  Button editButton;
  Button cancelEditButton;
  Button selectAllButton;
  Button cancelSelectAllButton;
  Button deleteAllButton;
  Button likeButton;
  Button removeLikeButton;
  ProgressBar progressBar;
  private LinearLayout errorLayout;
  private GridView gridView;
  /**
   * True while the selection toolbar is shown; onBackPressed reads it to leave edit mode instead
   * of finishing the activity.
   */
  boolean editMode;
  GalleryThumbDbHelper pictureManager;
  GalleryAdapter thumbAdapter;
  private GalleryThumbLoadTask loadTask;
  Thread loadThread;
  private boolean loading;
  private GalleryFinishReceiver configReceiver;
  private ImageFetcher imageLoader;
  /**
   * The same list object is handed to the adapter in onCreate and is later cleared and refilled in
   * place rather than replaced.
   */
  public ArrayList pictureList;
  Activity activity;
  /**
   * Filled from the "folder_name" extra; when groupType is 0, onCreate splits it on "-" to build
   * the title.
   */
  String folderName = "";
  private int groupType;
  ProgressDialog deleteProgressDialog;

  /**
   * enterEditMode replaces this with a fresh empty list and exitEditMode sets it to null;
   * REMOVE_SUCCESS and OPERATION_FAIL compare its size with pictureList to detect that every
   * picture was acted on.
   */
  ArrayList selectedItems = new ArrayList();
  ProgressDialog labelProgressDialog;
  FolderListDialog diskAlertDialog;
  String pendingText = "";

  /**
   * Stays -1 until onCreate sets it to columns × rows per screen × PRELOAD_SCREENS; a 1080×1920
   * screen gives 6 columns and 10 rows, so 6 × 10 × 3 = 180.
   */
  int maxItemCount = -1;
  GalleryThumbHandler uiHandler;
  int lastGroupType = -1;
  View bottomLayout;

  /**
   * Items shown by the FolderListDialog that the SHOW_UPLOAD_DIALOG branch creates.
   */
  ArrayList diskAlertItems = new ArrayList();
  EditText searchInput;

  ImageButton backButton;

  /**
   * Message codes sent to uiHandler and dispatched by handleMessage; each value only has to differ
   * from the others.
   */
  private static final int SHOW_ERROR = 120319;

  private static final int LOAD_LOCAL_THUMB_FAIL = 120303;
  private static final int GET_PICTURES_LIST_FAILED = 120301;
  private static final int GET_PICTURES_LIST = 120302;
  private static final int LOAD_PICTURES_OVER = 120300;
  private static final int LOAD_NONE_PICTURES = 120304;

  private static final int OPERATION_SUCCESS = 120310;
  private static final int OPERATION_FAIL = 120311;
  private static final int ADD_LABEL_SUCCESS = 120312;
  private static final int ADD_LABEL_FAIL = 120313;
  private static final int SHOW_UPLOAD_DIALOG = 120314;
  private static final int REMOVE_SUCCESS = 120316;
  private static final int REMOVE_FAIL = 120317;
  private static final int LOAD_IMAGE_BIND = 130001;

  private static final int FILL_OPERATOR_FOOTER = 120315;
  protected static final int IMAGE_BIND_COMPLETE = 120318;
  // number of screens worth of thumbnails to load at once
  private static final int PRELOAD_SCREENS = 3;

  /**
   * Posts a SHOW_ERROR message, attaching obj only when it is non-null, so the error branch of
   * handleMessage can tell "no text" from a message. Call it only while uiHandler is set, which is
   * from onCreate until onDestroy.
   */
  static void sendErrorMessage(GalleryThumb thumb, int what, Object obj) {
    Message message = thumb.uiHandler.obtainMessage(SHOW_ERROR);
    if (obj != null) {
      message.obj = obj;
    }
    thumb.uiHandler.sendMessage(message);
  }

  static void clearDiskAlertDialog(GalleryThumb thumb, FolderListDialog dialog) {
    thumb.diskAlertDialog = null;
  }

  /**
   * Deletion starts only from DeletePicturesConfirmListener when OK is pressed; Cancel has no
   * listener and just closes the dialog.
   */
  static void confirmDelete(GalleryThumb thumb, ArrayList list) {
    AlertDialog.Builder builder = new AlertDialog.Builder(thumb);
    builder.setTitle(R.string.gallery_delete_comfire_title)
            .setMessage(thumb.getString(R.string.confire_delete_all_msg))
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok, new DeletePicturesConfirmListener(thumb, list));
    builder.show();
  }

  /**
   * The non-cancelable dialog is stored in labelProgressDialog before the worker thread starts, so
   * the label result branches of handleMessage can dismiss it and set it to null.
   */
  static void addLabel(GalleryThumb thumb, ArrayList list, String label) {
    ProgressDialog dialog = new ProgressDialog(thumb);
    dialog.setMessage(thumb.getString(R.string.gallery_labeling));
    dialog.setCancelable(false);
    thumb.labelProgressDialog = dialog;
    dialog.show();
    new GalleryPathSendThread(thumb, list, label).start();
  }

  /**
   * The dialog goes in deleteProgressDialog, which the OPERATION_SUCCESS and OPERATION_FAIL
   * branches dismiss.
   */
  static void deletePictures(GalleryThumb thumb, ArrayList list) {
    ProgressDialog dialog = new ProgressDialog(thumb);
    dialog.setMessage(thumb.getString(R.string.gallery_delete_deleting));
    dialog.setCancelable(false);
    thumb.deleteProgressDialog = dialog;
    thumb.deleteProgressDialog.show();
    new RemoveFilesThread(thumb, list).start();
  }

  /**
   * Uses the same labelProgressDialog field as addLabel; the REMOVE_SUCCESS and REMOVE_FAIL
   * branches close it.
   */
  static void removeFromLabel(GalleryThumb thumb, ArrayList list, String label) {
    ProgressDialog dialog = new ProgressDialog(thumb);
    dialog.setMessage(thumb.getString(R.string.gallery_delete_labeling));
    dialog.setCancelable(false);
    thumb.labelProgressDialog = dialog;
    dialog.show();
    new SendPathsThread(thumb, list, label).start();
  }

  /**
   * Reads the display metrics on every call, so the value follows rotation; callers divide it by
   * 180 to get the column count.
   */
  final int getScreenWidth()
  {
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    return dm.widthPixels;
  }

  private int getScreenHeight() {
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    return dm.heightPixels;
  }

  /**
   * Resets the delete, like and remove-like footer buttons to their gray icons and gray text;
   * exitEditMode calls it last.
   */
  final void updateFooterButtons() {
    Drawable deleteTop = getResources().getDrawable(R.drawable.edit_delet_gray);
    Drawable likeTop = getResources().getDrawable(R.drawable.edit_like_gray);
    Drawable removeLikeTop = getResources().getDrawable(R.drawable.edit_deletelike_gray);
    this.deleteAllButton.setCompoundDrawablesWithIntrinsicBounds(null, deleteTop, null, null);
    this.deleteAllButton.setTextColor(getResources().getColor(R.color.footer_button_gray));
    this.likeButton.setCompoundDrawablesWithIntrinsicBounds(null, likeTop, null, null);
    this.likeButton.setTextColor(getResources().getColor(R.color.footer_button_gray));
    this.removeLikeButton.setCompoundDrawablesWithIntrinsicBounds(null, removeLikeTop, null, null);
    this.removeLikeButton.setTextColor(getResources().getColor(R.color.footer_button_gray));
  }

  /**
   * Clears the shared list in place and starts a new load task on each call, because an AsyncTask
   * instance can execute only once.
   */
  private void reloadPictures() {
    if (this.pictureList != null) {
      this.pictureList.clear();
    }
    this.loading = false;
    this.progressBar.setVisibility(View.VISIBLE);
    this.loadTask = new GalleryThumbLoadTask(this);
    this.loadTask.execute(new Void[0]);
  }

  /**
   * Fills the grid from the thumbs stored in the database for folderName. If there are none, the
   * list and the progress bar stay as they are. At a width of 720 pixels, 720 / 180 gives 4
   * columns.
   */
  static void showCachedPictures(GalleryThumb thumb) {
    GalleryThumbDbHelper helper = thumb.pictureManager;
    ArrayList list = GalleryThumbDbHelper.loadThumbs(thumb.pictureManager, thumb.folderName);
    if (list != null && list.size() > 0) {
      int width = thumb.getScreenWidth();
      int column = width / 180;
      thumb.pictureList.clear();
      thumb.pictureList.addAll(list);
      thumb.thumbAdapter.setColumnWidth(width, column);
      thumb.thumbAdapter.notifyDataSetChanged();
      thumb.progressBar.setVisibility(View.GONE);
    }
  }

  /**
   * Each entry starts with an empty selection, and ThumbSelectHandler becomes the adapter's
   * selection listener.
   */
  static void enterEditMode(GalleryThumb thumb) {
    Log.d("GalleryThumb", "mEditeButton " + thumb.editButton);
    thumb.backButton.setVisibility(View.GONE);
    thumb.bottomLayout.setVisibility(View.VISIBLE);
    thumb.cancelEditButton.setVisibility(View.VISIBLE);
    thumb.editButton.setVisibility(View.GONE);
    thumb.editMode = true;
    thumb.selectedItems = new ArrayList();
    if (thumb.thumbAdapter != null) {
      thumb.thumbAdapter.setEditState(true);
    }
    thumb.thumbAdapter.setSelectionListener(new ThumbSelectHandler(thumb));
  }

  /**
   * cancelSelectAllButton is clicked while selectedItems is still non-null and the adapter is
   * still in edit state; only afterwards is the selection dropped to null and the listener
   * removed.
   */
  static void exitEditMode(GalleryThumb thumb) {
    thumb.backButton.setVisibility(View.VISIBLE);
    thumb.bottomLayout.setVisibility(View.GONE);
    thumb.editButton.setVisibility(View.VISIBLE);
    thumb.cancelEditButton.setVisibility(View.GONE);
    thumb.editMode = false;
    thumb.cancelSelectAllButton.performClick();
    thumb.thumbAdapter.setEditState(false);
    thumb.selectedItems = null;
    thumb.thumbAdapter.setSelectionListener(null);
    thumb.updateFooterButtons();
  }

  /**
   * At most one FolderListLoader thread runs at a time; a new one starts only when none exists or
   * the previous one has ended.
   */
  static void startLoadThread(GalleryThumb thumb) {
    if (thumb.loadThread == null || !thumb.loadThread.isAlive()) {
      thumb.loadThread = new Thread(new FolderListLoader(thumb));
      thumb.loadThread.start();
    }
  }

  /**
   * Result branches close their progress dialog before they report with a toast or an alert, so
   * the non-cancelable dialog never stays on screen after a result arrives.
   */
  public final void handleMessage(Message msg)
  {
      int width2;
      int column2;
      String str;
      String name;
      switch (msg.what) {
          case LOAD_IMAGE_BIND:
              if(msg.obj != null) {
                  this.imageLoader.loadImages(msg.obj);
              }
              break;
          // Recomputes the column count and maxItemCount after a load, because the screen may have
          // rotated while the load was running.
          case LOAD_PICTURES_OVER :
              this.progressBar.setVisibility(View.GONE);
              width2 = this.getScreenWidth();
              column2 = width2 / 180;
              this.maxItemCount = this.getScreenHeight() / 180 * column2 * PRELOAD_SCREENS;
              this.thumbAdapter.setColumnWidth(width2, column2);
              this.thumbAdapter.notifyDataSetChanged();
              break;

          case ADD_LABEL_SUCCESS:
              if (this.labelProgressDialog != null) {
                  this.labelProgressDialog.dismiss();
                  this.labelProgressDialog = null;
              }
              // Clicking cancelEditButton runs its listener, which leaves edit mode.
              this.cancelEditButton.performClick();
              Toast.makeText(this, this.activity.getString(R.string.gallery_labeling_success), Toast.LENGTH_LONG).show();
              break;
          case ADD_LABEL_FAIL:
              if (this.labelProgressDialog != null) {
                  this.labelProgressDialog.dismiss();
                  this.labelProgressDialog = null;
              }

              if((msg.obj instanceof String)) {
                  str = (String)msg.obj;
                  Toast.makeText(this, str, Toast.LENGTH_LONG).show();
              } else {
                  Toast.makeText(this, this.activity.getString(R.string.gallery_labeling_failed), Toast.LENGTH_LONG).show();
              }
              break;
          case REMOVE_SUCCESS:
              if (this.labelProgressDialog != null) {
                  this.labelProgressDialog.dismiss();
                  this.labelProgressDialog = null;
              }
              Toast.makeText(this, this.activity.getString(R.string.gallery_del_image_from_label_success), Toast.LENGTH_LONG).show();
              // If every listed picture was selected, the activity broadcasts
              // action_delete_all_month_picture and finishes, and the break skips the edit-mode
              // exit. Otherwise it reloads the list. If either list is null, it neither reloads
              // nor finishes, and only leaves edit mode.
              if((this.pictureList != null) && (this.selectedItems != null)) {
                  if(this.pictureList.size() == this.selectedItems.size()) {
                      this.sendBroadcast(new Intent("action_delete_all_month_picture"));
                      this.finish();
                      break;
                  } else {
                      this.reloadPictures();
                  }
              }

              this.cancelEditButton.performClick();
              break;
          case REMOVE_FAIL:
              if (this.labelProgressDialog != null) {
                  this.labelProgressDialog.dismiss();
                  this.labelProgressDialog = null;
              }

              this.cancelEditButton.performClick();
              // A null or empty obj falls back to the default failure text.
              str = (String)msg.obj;
              if(TextUtils.isEmpty(str)) {
                  Toast.makeText(this, this.activity.getString(R.string.gallery_del_image_from_label_failed), Toast.LENGTH_LONG).show();
              } else {
                  Toast.makeText(this, str, Toast.LENGTH_LONG).show();
              }
              break;
          case SHOW_UPLOAD_DIALOG:
              if (this.labelProgressDialog != null) {
                  this.labelProgressDialog.dismiss();
                  this.labelProgressDialog = null;
              }
              // Builds a new dialog each time, wired to diskAlertListener and diskAlertItems.
              this.diskAlertDialog = new FolderListDialog(this, R.style.style_popup_disk_alert, this.diskAlertListener, this.diskAlertItems);
              this.diskAlertDialog.show();
              break;
          case FILL_OPERATOR_FOOTER:
              if (this.labelProgressDialog != null) {
                  this.labelProgressDialog.dismiss();
                  this.labelProgressDialog = null;
              }

              if((msg.obj instanceof String)) {
                  name = (String)msg.obj;
                  Toast.makeText(this, name, Toast.LENGTH_LONG).show();
              }

              break;
          case IMAGE_BIND_COMPLETE:
              this.progressBar.setVisibility(View.GONE);
              width2 = this.getScreenWidth();
              column2 = width2 / 180;
              this.thumbAdapter.setColumnWidth(width2, column2);
              this.thumbAdapter.notifyDataSetChanged();
              break;
          case LOAD_NONE_PICTURES:
              Toast.makeText(this, R.string.gallery_thumb_no_more_picture, Toast.LENGTH_LONG).show();
              break;
          case OPERATION_SUCCESS:
              // The dialog is dismissed and cleared only if it is still showing. The toast uses
              // obj when it is a String and otherwise the generic delete-fail text, and then both
              // the selection and edit mode are cleared.
              if (this.deleteProgressDialog != null) {
                  if (this.deleteProgressDialog.isShowing()) {
                      this.deleteProgressDialog.dismiss();
                      this.deleteProgressDialog = null;
                  }
              }
              if ((msg.obj == null) || (!(msg.obj instanceof String))) {
                  Toast.makeText(this, R.string.gallery_delete_fail, Toast.LENGTH_LONG).show();
              } else {
                  name = (String)msg.obj;
                  Toast.makeText(this, name, Toast.LENGTH_LONG).show();
              }
              this.cancelSelectAllButton.performClick();
              this.cancelEditButton.performClick();
              break;
          case OPERATION_FAIL:
              if (this.deleteProgressDialog != null) {
                  if (this.deleteProgressDialog.isShowing()) {
                      this.deleteProgressDialog.dismiss();
                      this.deleteProgressDialog = null;
                  }
              }
              // obj must contain a "-", and its first two parts fill gallery_delete_fail_some;
              // "3-5" gives "3" and "5". When obj is not a String, no toast appears and edit mode
              // stays on.
              if ((msg.obj != null) && ((msg.obj instanceof String))) {
                  str = (String)msg.obj;
                  String[] values = str.split("-");
                  name = String.format(this.getString(R.string.gallery_delete_fail_some), new Object[] { values[0], String.valueOf(values[1]) });

                  Toast.makeText(this.activity, name, Toast.LENGTH_LONG).show();
                  if ((this.pictureList != null) && (this.selectedItems != null)) {
                      if (this.pictureList.size() == this.selectedItems.size()) {
                          this.sendBroadcast(new Intent("action_delete_all_month_picture"));
                          this.finish();
                      } else {
                          this.cancelEditButton.performClick();
                          this.reloadPictures();
                      }
                  }
              }
              break;
          case LOAD_LOCAL_THUMB_FAIL:
              // obj must be non-null. The network-unavailable text appears as a toast, and any
              // other text opens an alert that uses errorClickListener.
              name = msg.obj.toString();

              if (name.equals(getString(R.string.alt_network_unavailable))) {
                  Toast.makeText(this, name, Toast.LENGTH_LONG).show();
              } else {
                  AlertDialogs.showErrorAlert(this.activity, name, this.errorClickListener);
              }
              break;
          case GET_PICTURES_LIST_FAILED:
              // Shows the error layout and hides the edit button, so edit mode cannot start when
              // there is no list.
              this.thumbAdapter.notifyDataSetChanged();
              this.progressBar.setVisibility(View.GONE);
              this.errorLayout.setVisibility(View.VISIBLE);
              this.editButton.setVisibility(View.GONE);
              name = msg.obj.toString();

              if (name.equals(getString(R.string.alt_network_unavailable))) {
                  Toast.makeText(this, name, Toast.LENGTH_LONG).show();
              } else {
                  AlertDialogs.showErrorAlert(this.activity, name, this.errorClickListener);
              }
              break;
          case GET_PICTURES_LIST:
              this.thumbAdapter.notifyDataSetChanged();
              break;
          case SHOW_ERROR:
              this.thumbAdapter.notifyDataSetChanged();
              this.progressBar.setVisibility(View.GONE);
              this.errorLayout.setVisibility(View.VISIBLE);
              this.editButton.setVisibility(View.GONE);
              // Same error display as above, but no toast appears when obj is null or, ignoring
              // case, equals the folder-list-failed text.
              name = msg.obj == null ? null : msg.obj.toString();
              if (name != null && !getString(R.string.pictures_get_picture_folder_list_failed).equalsIgnoreCase(name)) {
                  Toast.makeText(this, name, Toast.LENGTH_SHORT).show();
              }
              break;
      }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev){
    // Records the y position of each ACTION_DOWN in touchY before normal dispatch.
    if(ev.getAction() == MotionEvent.ACTION_DOWN){
      touchY = ev.getY();
    }
    return super.dispatchTouchEvent(ev);
  }


  @Override
  public void onBackPressed()
  {
    // In edit mode the first Back press only leaves edit mode; the next one takes the normal back
    // path.
    if (this.editMode)
      this.cancelEditButton.performClick();
    else
      super.onBackPressed();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    // maxItemCount is recomputed for every configuration change, but the grid columns and the
    // adapter width change only for landscape or portrait.
    int width2 = getScreenWidth();
    int column2 = width2 / 180;

    this.maxItemCount = (this.getScreenHeight() / 180 * column2 * PRELOAD_SCREENS);
    if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
      this.gridView.setNumColumns(column2);
      if (this.thumbAdapter != null)
        this.thumbAdapter.setColumnWidth(width2, column2);
    } else if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
      this.gridView.setNumColumns(column2);
      if (this.thumbAdapter != null)
        this.thumbAdapter.setColumnWidth(width2, column2);
    }
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
      // Window features have to be requested before content is set, so this runs before
      // super.onCreate and setContentView.
      requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
      super.onCreate(savedInstanceState);
      if (getResources().getBoolean(R.bool.only_protrait)) {
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }
      setContentView(R.layout.gallery_thumb);
      // Registration here is paired with unregisterActivity in onDestroy.
      MyApplication.getInstance().registerActivity(this);
      // The handler must exist before reloadPictures at the end starts the load, because workers
      // report through it.
      uiHandler = new GalleryThumbHandler(this);
      activity = this;
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      // Installs the title-bar layout for feature 7, the custom-title feature requested above.
      getWindow().setFeatureInt(7, R.layout.gallery_thumb_title_bar);
      this.pictureManager = GalleryThumbDbHelper.getInstance(this);
      final Intent intent = getIntent();
      this.pictureList = new ArrayList();
      TextView tabId = (TextView) findViewById(R.id.title_name);
      String name = "";
      if (intent != null) {
          String text = getString(R.string.gallery_folder_name);
          this.folderName = intent.getStringExtra("folder_name");
          this.groupType = intent.getIntExtra("grouptype", 0);
          // Group type 0 needs a folder name with a "-"; "x-y" gives the parts "x" and "y" for the
          // gallery_folder_name format. Other types show the name as it is.
          if (this.groupType == 0) {
              String[] values = this.folderName.split("-");
              name = String.format(text, values[0], values[1]);
          } else {
              name = this.folderName;
          }
      }
      tabId.setText(name);

      ImageCacheParams cacheParams = new ImageCacheParams(this,
              "thumbs");
      cacheParams.setMemCacheSizePercent(0.1f);
      // Thumbnails are requested at 170 by 170 pixels, and empty_photo is shown until each one
      // loads.
      this.imageLoader = new ImageFetcher(this, 170,
              170, null);
      this.imageLoader.setLoadingImage(R.drawable.empty_photo);
      this.imageLoader.initImageCache(this.getSupportFragmentManager(), cacheParams);
      this.editMode = false;
      this.progressBar = ((ProgressBar) this.findViewById(R.id.progress_bar));
      this.errorLayout = ((LinearLayout) this.findViewById(R.id.errorLayout));
      this.editButton = ((Button) this.findViewById(R.id.gallery_edit_button));
      this.bottomLayout = this.findViewById(R.id.gallery_buttom_layout);
      this.editButton
              .setOnClickListener(new GalleryToolbarClickListener(this));
      this.cancelEditButton = ((Button) this.findViewById(R.id.gallery_cancel_edit_button));
      this.cancelEditButton
              .setOnClickListener(new GalleryRefreshClickListener(this));
      this.selectAllButton = ((Button) this.findViewById(R.id.gallery_select_all_button));
      this.selectAllButton
              .setOnClickListener(new SelectModeOnClickListener(this));
      this.cancelSelectAllButton = ((Button) this.findViewById(R.id.gallery_cancel_select_all_button));
      this.cancelSelectAllButton
              .setOnClickListener(new SelectModeOffClickListener(this));
      this.deleteAllButton = ((Button) this.findViewById(R.id.gallery_delete_all_button));
      this.deleteAllButton
              .setOnClickListener(new BatchDeleteClickListener(this));

      this.likeButton = ((Button) this.findViewById(R.id.gallery_like_button));
      this.likeButton
              .setOnClickListener(new FolderActionClickListener(this));

      this.removeLikeButton = ((Button) this.findViewById(R.id.gallery_remove_like_button));
      this.removeLikeButton
              .setOnClickListener(new BatchMoveClickListener(this));

      // Group type 0 shows delete and like. Every other type hides delete and like and shows only
      // remove-like.
      if (this.groupType == 0) {
          this.likeButton.setVisibility(View.VISIBLE);
          this.removeLikeButton.setVisibility(View.GONE);
      } else {
          this.deleteAllButton.setVisibility(View.GONE);
          this.likeButton.setVisibility(View.GONE);
          this.removeLikeButton.setVisibility(View.VISIBLE);
      }
      this.gridView = ((GridView) this.findViewById(R.id.grid_view_gallery));
      int width2 = getScreenWidth();
      int height = getScreenHeight();
      int column2 = width2 / 180;
      this.gridView.setNumColumns(column2);
      // The same grid sizing as in onConfigurationChanged: columns are width / 180, rows are
      // height / 180, multiplied by PRELOAD_SCREENS.
      this.maxItemCount = (column2 * (height / 180) * PRELOAD_SCREENS);
      int spaceWidth = getResources().getDimensionPixelSize(R.dimen.space_with);
      this.thumbAdapter = new GalleryAdapter(this, this.pictureList,
              this.imageLoader, spaceWidth, this.groupType, this.folderName);
      this.thumbAdapter.setEditState(this.editMode);
      this.gridView.setAdapter(this.thumbAdapter);
      this.backButton = ((ImageButton) findViewById(R.id.button_back));
      this.backButton.setOnClickListener(new GalleryThumbFinishClickListener(this));
      // One receiver handles both the configuration-change action and
      // action_delete_all_month_picture, which this activity also broadcasts; onDestroy
      // unregisters it.
      if (this.configReceiver == null) {
          this.configReceiver = new GalleryFinishReceiver(this);
          IntentFilter intentFilter = new IntentFilter(
                  "PelreLin_Configuration_Change");
          intentFilter.addAction("action_delete_all_month_picture");
          registerReceiver(this.configReceiver, intentFilter);
      }
      // Loading starts last, after the adapter, the handler and the receiver all exist.
      reloadPictures();
  }

  @Override
  protected void onDestroy() {
    // After this, uiHandler is null, so a worker that posts through sendErrorMessage from this
    // point would fail.
    uiHandler = null;
    if(this.configReceiver != null) {
      this.unregisterReceiver(this.configReceiver);
      this.configReceiver = null;
    }
    this.imageLoader.closeCacheTask();
    MyApplication.getInstance().unregisterActivity(this);
    super.onDestroy();
  }

  @Override
  public void onPause()
  {
    super.onPause();
    com.umeng.analytics.MobclickAgent.onPause(this);
    // A cancelled task is noticed by onResume through isCancelled and restarted there.
    if ((this.loadTask != null) && (this.loadTask.getStatus() != AsyncTask.Status.FINISHED)) {
      this.loadTask.cancel(true);
    }
    // Stops pending image work and tells the fetcher to exit early; onResume turns early exit off
    // again.
    this.imageLoader.cancelTask();
    this.imageLoader.setPauseWork(false);
    this.imageLoader.setExitTasksEarly(true);
    this.imageLoader.initDiskCacheTask();
  }

  @Override
  public void onResume() {
    super.onResume();
    com.umeng.analytics.MobclickAgent.onResume(this);
    this.imageLoader.setExitTasksEarly(false);
    // A load cancelled in onPause is started again.
    if ((this.loadTask != null) && this.loadTask.isCancelled()) {
      reloadPictures();
    }
    // Refreshes the grid on every resume, so changes made while the activity was paused become
    // visible.
    if (this.thumbAdapter != null) {
      Log.i("GalleryThumb", "notifyDataSetChanged()4");
      this.thumbAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Shared by the error alerts of LOAD_LOCAL_THUMB_FAIL and GET_PICTURES_LIST_FAILED; it is built
   * at construction, before onCreate runs.
   */
  private DialogInterface.OnClickListener errorClickListener = new ThumbErrorDismissListener(this);

  private float touchY = 0;
  /**
   * Passed to every FolderListDialog created for SHOW_UPLOAD_DIALOG.
   */
  FolderSelectListener diskAlertListener = new FolderPickHandler(this);
}
