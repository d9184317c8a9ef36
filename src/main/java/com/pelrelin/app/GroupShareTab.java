/*
 * Hosts the share tab as a stack of child activities: pushActivity records each id and intent,
 * starts it through the local activity manager and shows its decor view. goBack calls
 * moveToBackground while ManageActivity is current; otherwise it pops the stack and restarts the
 * previous entry, or clears the stack and finishes once one entry or none remains. onCreate must
 * set the static instance before its first push, because both methods start activities through it.
 */
package com.pelrelin.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Activity group hosting the share tab
 */
public class GroupShareTab extends AbstractActivityGroup {

	/**
	 * Static handle to the live group, set in onCreate; pushActivity and goBack dereference it.
	 */
	public static GroupShareTab instance = null;

	// History of started activities, one id-to-intent map each
	private ArrayList history2 = new ArrayList();

	@Override
	public final void goBack() {
		// Compares exact class names, so a subclass of ManageActivity is popped like any other
		// activity rather than moved to the background.
		if (getCurrentActivity().getClass().getName().equals(ManageActivity.class.getName())) {
			// move current activity to background when it's ManageActivity
			share.system.ActivityUtils.moveToBackground(this);
		} else if (history2.size() > 1) {// End current activity if exist at
			// least two activities
			history2.remove(history2.size() - 1);
			// Each history element is a one-entry map, so its first entry is the id and intent to
			// restart, with FLAG_ACTIVITY_SINGLE_TOP added.
			Iterator iter = ((HashMap) history2.get(history2.size() - 1)).entrySet().iterator();
			if (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				String id = (String) entry.getKey();
				Intent intent = (Intent) entry.getValue();
				Window localWindow = instance.getLocalActivityManager().startActivity(id, intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
				final View view = localWindow.getDecorView();
				setContentView(view);
			}
		} else {
			history2.clear();
			finish();
		}
	}

	@Override
	public final void pushActivity(String id, Intent intent) {
		// Manage current activity
		HashMap hashMap = new HashMap();
		hashMap.put(id, intent);
		history2.add(hashMap);

		Window subActivity = instance.getLocalActivityManager().startActivity(id, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		final View view = subActivity.getDecorView();
		setContentView(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		entries = new ArrayList();
		instance = this;
		pushActivity("share", new Intent(this, ManageActivity.class));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
