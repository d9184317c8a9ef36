/*
 * Hosts the files tab as an activity group whose root screen is Files. Back on the root screen
 * posts message 71 to the application's secondary handler instead of popping, and every other
 * screen uses the inherited goBack. A listener on the "equipment_info" preferences is registered
 * in onCreate and removed in onDestroy, and each resume first posts three messages to MainTabHost.
 */
package com.pelrelin.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.ArrayList;

public class GroupFileTab extends AbstractActivityGroup {

	  /**
	   * Read from the "finish" extra; it stays false when there is no intent or no extras.
	   */
	  private boolean finishOnExit = false;
	  public static GroupFileTab instance;
	  SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

	  /**
	   * Drops all history and starts again from a fresh Files screen.
	   */
	  static void resetToFiles(GroupFileTab tab)
	  {
	    tab.history.clear();
	    tab.pushActivity("files", new Intent(tab, Files.class));
	  }

	  @Override
	  public final void goBack()
	  {
	    // Compares class names to detect that the root Files screen is showing.
	    if (getCurrentActivity().getClass().getName().equals(Files.class.getName()))
	    {
	      MyApplication.getInstance().getSecondaryHandler().sendEmptyMessage(71);
	    }
	    else
	    {
	      super.goBack();
	    }
	  }

	  @Override
	  protected void onCreate(Bundle paramBundle)
	  {
	    super.onCreate(paramBundle);
	    this.entries = new ArrayList();
	    Intent localIntent = getIntent();
	    if (localIntent != null)
	    {
	      Bundle localBundle = localIntent.getExtras();
	      if (localBundle != null)
	        this.finishOnExit = localBundle.getBoolean("finish");
	    }
	    // Holds the most recently created group for static access.
	    instance = this;
	    pushActivity("files", new Intent(this, Files.class));
	    // The null check keeps a second listener from being registered on the same instance.
	    if (this.preferenceListener == null)
	    {
	      this.preferenceListener = new GroupFileTabPrefListener(this);
	      SharedPreferences localSharedPreferences = getSharedPreferences("equipment_info", Context.MODE_PRIVATE);
	      localSharedPreferences.registerOnSharedPreferenceChangeListener(this.preferenceListener);
	    }
	  }

	  @Override
	  protected void onDestroy()
	  {
	    if (this.preferenceListener != null)
	    {
	      SharedPreferences localSharedPreferences = getSharedPreferences("equipment_info", Context.MODE_PRIVATE);
	      localSharedPreferences.unregisterOnSharedPreferenceChangeListener(this.preferenceListener);
	    }
	    super.onDestroy();
	  }

	  @Override
	  protected void onResume()
	  {
	    MainTabHost.sendMessage2(56, Boolean.valueOf(true));
	    MainTabHost.sendMessage2(57, Boolean.valueOf(true));
	    MainTabHost.sendMessage2(58, Boolean.valueOf(false));
	    super.onResume();
	  }
	}
