/*
 * Starts itself in the constructor, so a new task must be made for each run. The Context is not
 * kept.
 */
package share.system;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs an AsyncAction as soon as it is made: onAction in the background, rePaint on the UI thread
 * afterwards.
 */
public final class ActionTask extends AsyncTask<Void, Void, Void> {
	private final AsyncAction action;

	public ActionTask(Context context, AsyncAction action) {
		this.action = action;
		execute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Runs on a worker thread; rePaint runs only after this returns, and not at all if the
		// task is cancelled.
		action.onAction();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		action.rePaint();
	}
}
