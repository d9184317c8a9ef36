/*
 * An ImageView that, on each setImageDrawable, calls setRecycled(true) on the new drawable and
 * setRecycled(false) on the old one, looking inside LayerDrawable layers for RecyclableDrawable
 * instances. Detaching from the window clears the drawable, which runs that same marking, and
 * drawing errors are logged rather than thrown.
 */
package com.pelrelin.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.pelrelin.app.gallery.fetch.RecyclableDrawable;

public class RecyclingImageView extends ImageView {

	public RecyclingImageView(Context context) {
		super(context);
	}

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Recurses through the layers so that nested RecyclableDrawables are marked; null and other
	 * drawable types are ignored.
	 */
	private static void setDrawableRecycled(Drawable d, boolean toRecycle) {
		if (d instanceof RecyclableDrawable) {
			((RecyclableDrawable) d).setRecycled(toRecycle);
		} else if (d instanceof LayerDrawable) {
			LayerDrawable ld = (LayerDrawable) d;
			int N = ld.getNumberOfLayers();
			for (int i = 0; i < N; i++) {
				setDrawableRecycled(ld.getDrawable(i), toRecycle);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// This has been detached from Window, so clear the drawable
		setImageDrawable(null);
		// Clearing first makes setImageDrawable mark the drawable being removed with false.
		super.onDetachedFromWindow();
	}

	@Override
	public void setImageDrawable(Drawable d) {
		// Captured before super replaces it, so the right drawable gets the false mark.
		Drawable old = getDrawable();

		super.setImageDrawable(d);

		// Mark the new drawable and release the previous one
		setDrawableRecycled(d, true);
		setDrawableRecycled(old, false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			// Any exception during drawing is caught and logged, so that frame is dropped instead
			// of crashing the view.
			super.onDraw(canvas);
		} catch (Exception e) {
			Log.e("RecyclingImageView",
					"MyImageView  -> onDraw() Canvas: trying to use a recycled bitmap");
		}
	}
}
