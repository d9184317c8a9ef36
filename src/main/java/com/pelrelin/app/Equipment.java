/*
 * Lets the user choose the active equipment from a list cached in EquipmentCache. onCreate loads
 * the cached list, registers the reload receiver and, when a network is available, starts a query
 * thread behind a progress dialog. The results come back through handler, for example message 8003
 * from sendQueryResult, and switch between the empty layout (showEmptyView) and the list layout
 * (showListView); viewState records which one is on screen. Tapping an enabled row points shared
 * static state at that equipment and opens MainTabHost. A change of position also resets uploads
 * and broadcasts the change first.
 */
package com.pelrelin.app;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.app.adapter.EquipmentAdapter;
import com.pelrelin.app.adapter.EquipmentItemHolder;
import com.pelrelin.app.base.ItemRecord;
import com.pelrelin.app.cache.Cache;
import com.pelrelin.app.connection.RemoteErrorMapper;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.database.EquipmentCache;
import com.pelrelin.app.upload.UploadManager;
import com.pelrelin.app.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import share.prefs.SharePrefsReset;

public class Equipment extends BaseActivity
  implements AdapterView.OnItemClickListener
{
  public static String currentId = "";
  /**
   * Static, so the choice outlives this activity instance; it stays -1 until a row is clicked and
   * is read through getSelectedPosition.
   */
  private static int selectedPosition = -1;
  /**
   * Compared with the clicked row to detect a change of equipment. Because it starts at 0, a first
   * click on row 0 sends no change broadcast, while a click on row 2 does and stores 2.
   */
  private static int lastSelectedPosition = 0;
  TextView part1Text;
  TextView part2Text;
  TextView part3Text;
  Button actionButton;
  private RadioButton selectedRadio;
  ListView equipmentList;
  EquipmentAdapter adapter;
  EquipmentCache equipmentDb;
  /**
   * 0 means the empty layout and 1 the list layout; the starting value 2 matches neither, so the
   * first showEmptyView or showListView call always inflates its layout.
   */
  int viewState = 2;
  private Equipment$MyReceiver receiver = null;
  /**
   * onCreate replaces this with the cached list; the adapter is built on it and onItemClick
   * indexes it by row position.
   */
  ArrayList equipmentItems = new ArrayList();
  private boolean suppressBack = false;
  private boolean finishFlag = false;
  /**
   * When true, the reload receiver drops the next broadcast and resets this to false.
   */
  boolean ignoreNextReload = false;
  private TextView titleText = null;
  private ImageView refreshButton = null;
  private ImageView returnButton = null;
  Context context = null;
  private boolean titleBarSet = false;
  boolean listShown = false;
  private View.OnClickListener refreshClickListener = new EquipmentRefreshListener(this);
  View.OnClickListener viewClickListener = new EquipmentOnClickListener(this);
  DialogInterface.OnClickListener dialogCancelListener = new EquipmentDismissListener(this);
  ProgressDialog reloadDialog = null;
  Thread reloadThread = null;
  Handler handler = new EquipmentMessageHandler(this);

  // Error code 9 is a wrong box password; all other codes use the shared messages
  static int getErrorMessageRes(Equipment paramEquipment, int paramInt)
  {
    switch (paramInt)
    {
    case 9:
      return R.string.equip_password_err;
    default:
      return RemoteErrorMapper.getErrorMessageId(paramInt);
    }
  }

  /**
   * Gives an empty string when no equipment key is saved in the equipment_1 preferences.
   */
  public static String getEquipmentName(Context paramContext)
  {
    return new SharePrefsReset(paramContext, "equipment_1").getString("name", "");
  }

  /**
   * Builds the custom title bar once per instance. State 0 then shows the settings prompt title
   * with refresh hidden, and state 1 shows the change-equipment title with refresh visible; other
   * states leave the title as it is.
   */
  private void updateTitle(int paramInt)
  {
    if (!this.titleBarSet)
    {
      this.titleBarSet = true;
      // Depends on window feature 7 having been requested in onCreate before any layout was set.
      getWindow().setFeatureInt(7, R.layout.setting_title_bar);
      this.titleText = ((TextView)findViewById(R.id.title_name));
      this.refreshButton = ((ImageView)findViewById(R.id.title_refresh));
      this.refreshButton.setOnClickListener(this.refreshClickListener);
      this.returnButton = ((ImageView)findViewById(R.id.title_return));
      this.returnButton.setOnClickListener(new EquipmentBackListener(this));
    }
    if (paramInt == 0)
    {
      if (this.titleText != null)
        this.titleText.setText(R.string.setting_prompt);
      if (this.refreshButton != null)
        this.refreshButton.setVisibility(View.INVISIBLE);
      return;
    }
    if (paramInt == 1)
    {
      if (this.titleText != null)
        this.titleText.setText(R.string.equipment_change_title);
      if (this.refreshButton != null)
      {
        this.refreshButton.setVisibility(View.VISIBLE);
        return;
      }
    }
  }

  // Always posts message 8003 with arg2 0; the what and arg2 arguments are not used
  static void sendQueryResult(Equipment paramEquipment, int paramInt1, int paramInt2, int paramInt3, Object paramObject)
  {
    Message localMessage = paramEquipment.handler.obtainMessage(8003);
    localMessage.arg1 = paramInt2;
    localMessage.arg2 = 0;
    localMessage.obj = paramObject;
    paramEquipment.handler.sendMessage(localMessage);
  }

  static void clearReloadThread(Equipment paramEquipment, Thread paramThread)
  {
    // Dropping the reference lets a later reload hold a fresh thread.
    paramEquipment.reloadThread = null;
  }

  public static int getSelectedPosition()
  {
    return selectedPosition;
  }

  /**
   * Shows the long toast only when a saved equipment key exists and its cached record is disabled.
   * The {equipment} placeholder is replaced by the saved nickname, or by an empty string when none
   * is saved.
   */
  public static void showOfflineToast(Context paramContext)
  {
    String str1 = getEquipmentName(paramContext);
    if ((str1 != null) && (str1.length() > 0))
    {
      ItemRecord localItemRecord = new EquipmentCache(paramContext).getEquipment(str1);
      if ((localItemRecord != null) && (!localItemRecord.enabled))
      {
        String str2 = paramContext.getString(R.string.equipment_default_offline).replace("{equipment}", new SharePrefsReset(paramContext, "equipment_1").getString("nickname", ""));
        Toast.makeText(paramContext, str2, Toast.LENGTH_LONG).show();
      }
    }
  }

  final void startReload()
  {
    String str = getString(R.string.equipment_reload);
    // The back key cancels the dialog through EquipmentCancelListener, but touching outside it
    // does not.
    this.reloadDialog = ProgressDialog.show(this.context, null, str, true, true, new EquipmentCancelListener(this));
    this.reloadDialog.setCanceledOnTouchOutside(false);
    // The query runs off the UI thread and reports back through handler.
    this.reloadThread = new EquipmentQueryThread(this);
    this.reloadThread.start();
  }

  // Shows the layout used when no equipment is available
  static void showEmptyView(Equipment paramEquipment)
  {
    // Returns without changes when the empty layout is already shown, so views and listeners are
    // not rebuilt.
    if (paramEquipment.viewState != 0)
    {
      paramEquipment.listShown = false;
      paramEquipment.viewState = 0;
      paramEquipment.setContentView(R.layout.equipment_null);
      paramEquipment.updateTitle(paramEquipment.viewState);
      paramEquipment.part1Text = ((TextView)paramEquipment.findViewById(R.id.equipment_part1));
      paramEquipment.part1Text.setOnClickListener(paramEquipment.viewClickListener);
      paramEquipment.part2Text = ((TextView)paramEquipment.findViewById(R.id.equipment_part2));
      paramEquipment.part2Text.setOnClickListener(paramEquipment.viewClickListener);
      paramEquipment.part2Text.setVisibility(View.GONE);
      paramEquipment.part3Text = ((TextView)paramEquipment.findViewById(R.id.equipment_part3));
      paramEquipment.part3Text.setOnClickListener(paramEquipment.viewClickListener);
      paramEquipment.actionButton = ((Button)paramEquipment.findViewById(R.id.equipment_btn));
      paramEquipment.actionButton.setOnClickListener(paramEquipment.viewClickListener);
      // setContentView replaced the list layout, so the list and adapter are dropped; showListView
      // sees null and recreates them.
      paramEquipment.equipmentList = null;
      paramEquipment.adapter = null;
    }
  }

  // Shows the equipment list layout
  static void showListView(Equipment paramEquipment)
  {
    if (paramEquipment.viewState != 1)
    {
      paramEquipment.listShown = true;
      paramEquipment.viewState = 1;
      paramEquipment.setContentView(R.layout.equipment);
      paramEquipment.updateTitle(paramEquipment.viewState);
      // Null after onCreate or after showEmptyView, so the list view is looked up in the new
      // layout and its item clicks are routed to this activity.
      if (paramEquipment.equipmentList == null)
      {
        paramEquipment.equipmentList = ((ListView)paramEquipment.findViewById(android.R.id.list));
        paramEquipment.equipmentList.setOnItemClickListener(paramEquipment);
      }
      if (paramEquipment.adapter == null)
      {
        // The adapter uses equipmentItems, the same list that onItemClick indexes by position.
        paramEquipment.adapter = new EquipmentAdapter(paramEquipment, paramEquipment.equipmentItems);
        paramEquipment.equipmentList.setAdapter(paramEquipment.adapter);
      }
      // These views belong to the empty layout, which is no longer on screen.
      paramEquipment.part1Text = null;
      paramEquipment.part2Text = null;
      paramEquipment.part3Text = null;
      paramEquipment.actionButton = null;
    }
  }

  public final void reloadIfNetworkAvailable()
  {
    // Without a network no dialog or thread starts, and the list loaded from the cache is all that
    // is available.
    if (NetworkUtils.isNetworkAvailable(this.context))
      startReload();
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.context = this;
    MyApplication.getInstance().registerActivity(this);
    if (this.receiver == null)
    {
      this.receiver = new Equipment$MyReceiver(this);
      IntentFilter localIntentFilter = new IntentFilter();
      // The action is the package name followed by .Equipment.Reload; onDestroy unregisters the
      // receiver.
      localIntentFilter.addAction(this.context.getPackageName() + ".Equipment.Reload");
      registerReceiver(this.receiver, localIntentFilter);
    }
    if (this.equipmentDb == null)
    {
      // The cached list is read once per instance, before any network reload starts.
      this.equipmentDb = new EquipmentCache(this);
      this.equipmentItems = this.equipmentDb.getEquipmentList();
    }
    this.titleBarSet = false;
    // Must come before any setContentView; updateTitle later fills the bar.
    requestWindowFeature(7);
    this.titleBarSet = false;
    reloadIfNetworkAvailable();
  }

  public boolean onCreateOptionsMenu(Menu paramMenu)
  {
    getMenuInflater().inflate(R.menu.setting, paramMenu);
    paramMenu.findItem(R.id.setting).setOnMenuItemClickListener(new EquipmentSettingMenuListener(this));
    return super.onCreateOptionsMenu(paramMenu);
  }

  public void onDestroy()
  {
    super.onDestroy();
    if (this.receiver != null)
      unregisterReceiver(this.receiver);
    MyApplication.getInstance().unregisterActivity(this);
  }

  public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // The row position indexes equipmentItems directly, so that list must match the rows the
    // adapter shows.
    ItemRecord localItemRecord = (ItemRecord)this.equipmentItems.get(paramInt);
    if (localItemRecord != null)
    {
      // Offline equipment cannot be chosen: a short toast appears and nothing else changes.
      if (!localItemRecord.enabled)
      {
        String str = this.context.getString(R.string.equipment_offline);
        Toast.makeText(this.context, str, Toast.LENGTH_SHORT).show();
        return;
      }
      if (localItemRecord.key.equals(getEquipmentName(this.context)))
      {
        this.suppressBack = false;
        onBackPressed();
      }
      // These static fields point the rest of the app at the chosen key, title and sort order.
      Cache.userDir = localItemRecord.key;
      MainTabHost.currentAccount = localItemRecord.title;
      MainTabHost.groupId = localItemRecord.sortOrder;
      selectedPosition = paramInt;
      EquipmentItemHolder localAlbumItemHolder = (EquipmentItemHolder)paramView.getTag();
      // Keeps one radio checked: the previous one is cleared, then the tapped row's holder radio
      // is checked and remembered. A row without a holder leaves none remembered.
      if (this.selectedRadio != null)
        this.selectedRadio.setChecked(false);
      if (localAlbumItemHolder != null)
      {
        localAlbumItemHolder.radio.setChecked(true);
        this.selectedRadio = localAlbumItemHolder.radio;
      }
      else
      {
        this.selectedRadio = null;
      }
      // A different position resets the upload manager, clears the stored login info and
      // broadcasts QUIPMENT_CHANGE.
      if (lastSelectedPosition != paramInt)
      {
        UploadManager.getInstance(this.context).reset();
        HttpRequest.lastLoginInfo = "";
        lastSelectedPosition = paramInt;
        Intent localIntent = new Intent();
        localIntent.setAction("QUIPMENT_CHANGE");
        sendBroadcast(localIntent);
      }
      Intent localIntent = new Intent();
      // CLEAR_TOP removes any activities above an existing MainTabHost instance.
      localIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      localIntent.setComponent(new ComponentName("com.pelrelin.app", "com.pelrelin.app.MainTabHost"));
      localIntent.putExtra("finish", this.finishFlag);
      startActivity(localIntent);
    }
  }

  public void onPause()
  {
    super.onPause();
    MobclickAgent.onPause(this);
  }

  protected void onResume()
  {
    super.onResume();
    MobclickAgent.onResume(this);
  }
}
