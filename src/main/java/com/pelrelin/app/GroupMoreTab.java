/*
 * Hosts the settings tab as an activity group whose root screen is SettingActivity. Back on that
 * screen posts message 71 to the secondary handler, and every other screen uses the inherited
 * goBack. Each resume pushes SettingActivity under the id "more" again before the normal resume.
 */
package com.pelrelin.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

public class GroupMoreTab extends AbstractActivityGroup {
  public static GroupMoreTab instance;

  @Override
  public final void pushActivity(String id, Intent intent)
  {
    super.pushActivity(id, intent);
  }

  @Override
  public final void goBack()
  {
    if (getCurrentActivity().getClass().getName().equals(SettingActivity.class.getName()))
      MyApplication.getInstance().getSecondaryHandler().sendEmptyMessage(71);
    else
      super.goBack();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.entries = new ArrayList();
    instance = this;
    pushActivity("more", new Intent(this, SettingActivity.class));
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
  }

  @Override
  protected void onResume()
  {
    // Runs on every resume, including the first one right after onCreate has already pushed the
    // same screen.
    pushActivity("more", new Intent(this, SettingActivity.class));
    super.onResume();
  }
}
