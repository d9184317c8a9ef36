/*
 * Hands each touch on the view it is attached to straight to ImageFileList's gestureDetector, with
 * no filtering of its own.
 */
package com.pelrelin.app;

import android.view.MotionEvent;
import android.view.View;

final class ImageFileListTouchListener implements View.OnTouchListener {

	final ImageFileList fileList;

	ImageFileListTouchListener(ImageFileList list) {
		this.fileList = list;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		// Returns the detector's result, so a consumed gesture does not reach the list.
		return this.fileList.gestureDetector.onTouchEvent(event);
	}
}
