/*
 * Lists picture folders grouped by year, with a title row per year followed by one FolderItemView
 * per folder. When NetworkUtils.checkNetwork passes, onCreate shows a cancellable progress dialog
 * and starts PicturesLoadThread. The static helpers take the activity as an argument so that other
 * classes can set its fields, post to its handler and rebuild the list from groups. onResume
 * clears PictureBrowser's static item lists each time the screen comes to the front.
 */
package com.pelrelin.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrelin.app.util.NetworkUtils;
import com.pelrelin.app.view.FolderItemView;

import java.util.ArrayList;

public class Pictures extends Activity {

	LayoutInflater inflater = null;

	LinearLayout container = null;

	LinearLayout noPictureLayout = null;

	/**
	 * Each element is read as a ListResult (year in error) whose items hold ResultInfo months. Must be
	 * non-null before showPictureGroups runs.
	 */
	ArrayList groups = null;

	String text = "";

	/**
	 * Background loader started in onCreate; clearLoadThread drops the reference.
	 */
	Thread loadThread = null;

	boolean paused = false;

	Context context = null;

	/**
	 * Set through markReady.
	 */
	boolean ready = false;

	/**
	 * Receives the what codes posted through sendMessage.
	 */
	Handler handler = new PicturesHandler(this);

	ProgressDialog progressDialog = null;

	/**
	 * Sends a message with the given what to the handler; obj is not
	 * attached.
	 */
	static void sendMessage(Pictures pictures, int what, Object obj) {
		Message message = pictures.handler.obtainMessage(what);
		if (0 != 0) {
			message.obj = null;
		}
		pictures.handler.sendMessage(message);
	}

	static void clearLoadThread(Pictures pictures, Thread thread) {
		pictures.loadThread = null;
	}

	static void markPaused(Pictures pictures, boolean value) {
		pictures.paused = true;
	}

	static void markReady(Pictures pictures, boolean value) {
		pictures.ready = true;
	}

	/**
	 * Fills the container with one year title per group followed by its
	 * folders.
	 */
	static void showPictureGroups(Pictures pictures) {
		// Clears earlier rows first, so a repeated call rebuilds the list rather than appending to
		// it.
		pictures.container.removeAllViews();
		if (pictures.groups.size() == 0) {
			// An empty groups list shows only the no-picture layout.
			pictures.noPictureLayout.setVisibility(View.VISIBLE);
		} else {
			pictures.noPictureLayout.setVisibility(View.INVISIBLE);
			for (int i = 0; i < pictures.groups.size(); i++) {
				// Inflated with attachToRoot false so it can be added explicitly after its title
				// is set.
				LinearLayout layout = (LinearLayout) pictures.inflater.inflate(
						R.layout.picture_title_year, pictures.container, false);
				((TextView) layout.findViewById(R.id.picutres_year_title))
						.setText(((ListResult) pictures.groups.get(i)).error);
				pictures.container.addView(layout);
				for (int j = 0; j < ((ListResult) pictures.groups.get(i)).items
						.size(); j++) {
					FolderItemView view = (FolderItemView) pictures.inflater
							.inflate(R.layout.folder_itemview,
									pictures.container, false);
					// The folder's path is shown as its name and its name is shown as its detail.
					view.setName(((ResultInfo) ((ListResult) pictures.groups
							.get(i)).items.get(j)).path);
					// The id is the group index i, not the folder index j, so every folder in one
					// year gets the same id; for example, all folders of the second year get id 1.
					view.setId(i);
					view.setDetail(((ResultInfo) ((ListResult) pictures.groups
							.get(i)).items.get(j)).name);
					view.setOnClickListener(new FolderClickListener(pictures));
					pictures.container.addView(view);
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.pictures);

		context = this;

		MyApplication.getInstance().registerActivity(this);

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		container = (LinearLayout) findViewById(R.id.picture_container);
		noPictureLayout = (LinearLayout) findViewById(R.id.picture_nopicture_layout);

		// With no network, neither the dialog nor the thread starts and the container stays empty.
		if (NetworkUtils.checkNetwork(context)) {

			String message = getString(R.string.pictures_loading);

			if (progressDialog == null) {

				// Indeterminate and cancellable; cancelling runs PicturesCancelListener.
				progressDialog = ProgressDialog.show(context, null, message,
						true, true, new PicturesCancelListener(this));
			} else {

				progressDialog.setMessage(message);
				progressDialog.show();
			}
			
			loadThread = new PicturesLoadThread(this);
			loadThread.start();
		} 

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.setting, menu);
		// The settings item is handled by SettingMenuListener.
		menu.findItem(R.id.setting).setOnMenuItemClickListener(
				new SettingMenuListener(this));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		MyApplication.getInstance().unregisterActivity(this);
	}

	@Override
	protected void onResume() {

		/**
		 * If files info have been loaded, set all null
		 */
		PictureBrowser.cachedItems = null;
		// Both static lists are cleared before super.onResume on every resume, including the first
		// one after onCreate.
		PictureBrowser.pictureItems = null;

		super.onResume();
	}

}
