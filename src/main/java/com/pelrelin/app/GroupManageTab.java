/*
 * Hosts the manage tab with its own tabStack instead of the base history. pushActivity records the
 * id and intent, and then shows the started activity's decor view with CLEAR_TOP. goBack behaves
 * in one of three ways: on ManageActivity it posts message 71, with more than one entry it pops
 * and restarts the previous screen with SINGLE_TOP, and otherwise it clears the stack and
 * finishes.
 */
package com.pelrelin.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GroupManageTab extends AbstractActivityGroup {

  /**
   * Each element is a HashMap that holds exactly one id-to-intent entry.
   */
  private ArrayList tabStack = new ArrayList();
  public static GroupManageTab instance;

  @Override
  public final void pushActivity(String paramString, Intent paramIntent)
  {
    HashMap map = new HashMap();
    map.put(paramString, paramIntent);
    this.tabStack.add(map);
    // Goes through the static instance, which onCreate sets before its first push.
    View localView = instance.getLocalActivityManager().startActivity(paramString, paramIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
    setContentView(localView);
  }

  @Override
  public final void goBack()
  {
    String activity;
    if (getCurrentActivity().getClass().getName().equals(ManageActivity.class.getName()))
    {
      MyApplication.getInstance().getSecondaryHandler().sendEmptyMessage(71);
    }
    else if (tabStack.size() > 1)
    {
      tabStack.remove(tabStack.size() - 1);
      HashMap map = (HashMap)tabStack.get(tabStack.size() - 1);
      Iterator localIterator = map.entrySet().iterator();
      if (localIterator.hasNext())
      {
        Map.Entry entry = (Map.Entry)localIterator.next();
        activity = (String)entry.getKey();
        Intent intent = (Intent)entry.getValue();
        View view = instance.getLocalActivityManager().startActivity(activity, intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView();
        setContentView(view);
      }
    }
    else
    {
      // With one entry or none left, the group empties the stack and closes.
      tabStack.clear();
      super.finish();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.entries = new ArrayList();
    instance = this;
    pushActivity("share", new Intent(this, ManageActivity.class));
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
  }
}
