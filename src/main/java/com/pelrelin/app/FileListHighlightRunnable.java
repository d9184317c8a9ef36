/*
 * Highlights the adapter's cached row view and schedules a task to remove the highlight after
 * three seconds.
 */
package com.pelrelin.app;

import android.view.View;

import java.util.Timer;

final class FileListHighlightRunnable implements Runnable {

	final FileList activity;

	FileListHighlightRunnable(FileList filelist) {
		activity = filelist;
	}

	public final void run() {
		View view = activity.fileAdapter.getCachedView();
		// Nothing happens when the adapter has no cached view.
		if(view != null){
			view.setBackgroundResource(R.drawable.list_bg_p);
			Timer timer = new Timer();
			// Creates a new Timer on each run; after 3000 ms the task passes the view back to the
			// activity as message 3.
			timer.schedule(new FileListUnhighlightTask(this, view), 3000);
		}
	}
}
