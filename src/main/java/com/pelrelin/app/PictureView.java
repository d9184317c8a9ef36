/*
 * Shows one picture at a time from PictureBrowser's list, and a horizontal fling moves to the
 * neighbouring picture. onCreate reads the "max" and "index" extras, looks up that item and builds
 * a Cache for it, passing this activity's handler. Each fling that moves unregisters the current
 * Cache and builds a new one for the new index. Single taps toggle the title and bottom bars, and
 * onCreateDialog builds the save prompt for id 3. PICTURE_COUNT is static, so every instance
 * shares it; onCreate sets it and onDestroy zeroes it, unregisters the cache and recycles the
 * bitmap.
 */
package com.pelrelin.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.pelrelin.app.cache.Cache;

public class PictureView extends Activity implements
		GestureDetector.OnGestureListener {

	private GestureDetector gestureDetector = null;

	ViewFlipper viewFlipper = null;

	ImageView pictureImage = null;

	private LinearLayout titleBar = null;

	private TextView nameText = null;

	private LinearLayout floorBar = null;

	private Button shareButton = null;

	private Button saveButton = null;

	Bitmap bitmap = null;

	/**
	 * Position of the current item in PictureBrowser's list; onFling only changes it while it
	 * stays within 0..PICTURE_COUNT-1.
	 */
	private int index = 0;

	/**
	 * Upper bound for index, taken from the "max" extra; being static it is shared by all
	 * instances.
	 */
	public static int PICTURE_COUNT = 0;

	PictureItem item = null;

	boolean paused = false;

	Thread thread = null;

	String text = "";

	/**
	 * Set by onFling: 2 after moving forward, 1 after moving back, 0 when the fling hit an end; 0
	 * selects the toast branch instead of loading.
	 */
	int direction = 0;

	boolean flag = false;

	// a share request is running (set by the share button, cleared by handler message 2)
	boolean loading = false;

	Context context = null;

	/**
	 * Cache for the current item; it is replaced on every move, and the previous one is
	 * unregistered before the new one is built.
	 */
	private Cache cache = null;

	private View.OnClickListener clickListener = new ButtonClickListener(this);

	Handler handler = new PictureViewHandler(this);

	Dialog progressDialog = null;

	/**
	 * Sends a message with the given what to the handler; obj is not
	 * attached.
	 */
	static void sendMessage(PictureView view, int what, Object obj) {
		Message message = view.handler.obtainMessage(what);
		if (0 != 0) {
			message.obj = null;
		}
		view.handler.sendMessage(message);
	}

	/**
	 * Builds the dialog lazily on first use and reuses it afterwards; cancelling it runs
	 * PictureViewCancelListener.
	 */
	static void showProgressDialog(PictureView view) {
		if (view.progressDialog == null) {
			view.progressDialog = new Dialog(view.context,
					R.style.TransparentDialog);
			view.progressDialog.setContentView(R.layout.progress_dialog);
			view.progressDialog
					.setOnCancelListener(new PictureViewCancelListener(view));
		}
		view.progressDialog.show();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pictureview);

		context = this;

		MyApplication.getInstance().registerActivity(this);
		// A missing "max" gives 0, and then no forward fling can move, because index < -1 never
		// holds.
		PICTURE_COUNT = getIntent().getIntExtra("max", 0);

		index = getIntent().getIntExtra("index", 0);
		// item must be non-null, since its name, path and other fields are read straight away.
		item = PictureBrowser.getPictureItem(index);

		gestureDetector = new GestureDetector(this);

		viewFlipper = (ViewFlipper) findViewById(R.id.pictureview_viewflipper);
		pictureImage = (ImageView) findViewById(R.id.pictureview_picture);
		titleBar = (LinearLayout) findViewById(R.id.pictureview_titlebar);
		nameText = (TextView) findViewById(R.id.pictureview_name);
		floorBar = (LinearLayout) findViewById(R.id.pictureview_floorbar);

		shareButton = (Button) findViewById(R.id.pictureview_share);
		shareButton.setOnClickListener(clickListener);

		saveButton = (Button) findViewById(R.id.pictureview_save);
		saveButton.setOnClickListener(clickListener);

		nameText.setText(item.name);

		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(context,
				android.R.anim.fade_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(context,
				android.R.anim.fade_out));

		cache = new Cache(context, item.path, item.ext, item.size, handler,
				2, item.modifyTime, context);
		// prepareDownload is called right after construction, both here and after each fling.
		cache.prepareDownload();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// The count is static, so zeroing it keeps it from carrying over to the next viewer.
		PICTURE_COUNT = 0;

		if (cache != null) {

			cache.unregister();
		}

		// Recycles only when a bitmap was set, then drops the reference.
		if (bitmap != null) {

			bitmap.recycle();
			bitmap = null;
			System.gc();
		}
		MyApplication.getInstance().unregisterActivity(this);
	}

	/**
	 * Handle dialog event
	 * 
	 * @param id
	 * @return
	 */
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;

		switch (id) {

		// Id 3 is the save-picture prompt: the positive button goes to PictureViewDownloadListener
		// and the negative to PictureViewNoticeListener; any other id returns null.
		case 3:

			dialog = new AlertDialog.Builder(context).setTitle(
					getString(R.string.pictureview_prompt)).setMessage(
					getString(R.string.pictureview_save_picture))
					.setPositiveButton(getString(R.string.alt_define),
							new PictureViewDownloadListener(this))
					.setNegativeButton(
							getString(R.string.pictureview_cancel),
							new PictureViewNoticeListener(this)).create();
		}

		return dialog;
	}

	DialogInterface.OnClickListener dialogListener = new PictureViewErrorListener(
			this);

	public boolean onTouchEvent(MotionEvent event) {

		// Every touch the activity receives is passed to the detector, which calls the listener
		// methods below.
		return gestureDetector.onTouchEvent(event);
	}

	public boolean onDown(MotionEvent e) {

		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// A finger moving left (start x greater than end x) advances. Example: index 3 with
		// PICTURE_COUNT 5 becomes 4 with direction 2; at index 4 the test 4 < 4 fails, so
		// direction is 0 and the last-picture toast shows.
		if (e1.getX() > e2.getX()) {

			if (index < PICTURE_COUNT - 1) {

				index++;
				direction = 2;
			} else {

				direction = 0;
			}

		} else if (e1.getX() < e2.getX()) {

			if (index > 0) {

				index--;
				direction = 1;
			} else {

				direction = 0;
			}
		} else {

			// Equal start and end x is not a horizontal fling, so the event is left unhandled.
			return false;
		}

		if (direction != 0) {

			item = PictureBrowser.getPictureItem(index);
			nameText.setText(item.name);

			if (cache != null) {

				cache.unregister();
			}

			cache = new Cache(context, item.path, item.ext, item.size, handler,
					2, item.modifyTime, context);

			cache.prepareDownload();
		} else if (index == 0 && e1.getX() < e2.getX()) {

			Toast
					.makeText(context,
							getString(R.string.pictureview_first_picture),
							Toast.LENGTH_SHORT).show();
		} else {
			Toast
					.makeText(context,
							getString(R.string.pictureview_last_picture),
							Toast.LENGTH_SHORT).show();
		}

		return true;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return false;
	}

	public void onShowPress(MotionEvent e) {

	}

	public boolean onSingleTapUp(MotionEvent e) {

		/**
		 * Toggle the title bar and floor bar
		 */
		if (titleBar.isShown() && floorBar.isShown()) {

			// Hides only when both bars are shown; if either is hidden, both become visible, which
			// keeps the two bars in step.
			titleBar.setVisibility(View.INVISIBLE);
			floorBar.setVisibility(View.INVISIBLE);
		} else {

			titleBar.setVisibility(View.VISIBLE);
			floorBar.setVisibility(View.VISIBLE);
		}

		return false;
	}

}
