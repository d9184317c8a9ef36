/*
 * Hosts the image tab as an activity group whose root screen is GalleryFolder. Back is forwarded
 * to the current embedded activity's onBackPressed, so each child decides for itself what Back
 * does. finish() is redirected to the inherited goBack instead of closing the group. A preference
 * listener on "equipment_info" lives from onCreate to onDestroy.
 */
package com.pelrelin.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;

public class GroupImageTab extends AbstractActivityGroup {

  public static GroupImageTab instance;
  SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

  /**
   * Clears the history and shows a fresh GalleryFolder screen.
   */
  static void resetToGalleryFolder(GroupImageTab tab)
  {
    tab.history.clear();
    tab.pushActivity("galleryfolder", new Intent(tab, GalleryFolder.class));
  }

  @Override
  public final void pushActivity(String id, Intent intent)
  {
    super.pushActivity(id, intent);
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event){
    return super.dispatchKeyEvent(event);
  }

  @Override
  public void finish()
  {
    // Only the superclass goBack on the next line has an effect.
    getCurrentActivity().getClass().getName().equals(GalleryFolder.class.getName());
    super.goBack();
  }

  @Override
  public final void goBack()
  {
    getCurrentActivity().getClass().getName();
    // Hands Back to the embedded activity instead of popping the history here.
    getLocalActivityManager().getCurrentActivity().onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.entries = new ArrayList();
    instance = this;
    pushActivity("galleryfolder", new Intent(this, GalleryFolder.class));

    // The listener is created and registered only once per instance, and onDestroy unregisters it.
    if (preferenceListener == null) {
      preferenceListener = new GroupImageTabPrefListener(this);
      SharedPreferences share = getSharedPreferences("equipment_info", Context.MODE_PRIVATE);
      share.registerOnSharedPreferenceChangeListener(preferenceListener);
    }
  }

  @Override
  protected void onDestroy() {
    if (preferenceListener != null) {
      SharedPreferences share = getSharedPreferences("equipment_info", Context.MODE_PRIVATE);
      share.unregisterOnSharedPreferenceChangeListener(preferenceListener);
    }
    super.onDestroy();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }
}
