/*
 * Shows a picture through an image matrix made of two parts: a base matrix that fits the drawable
 * centred in the view, and a supplementary matrix that collects the user's zoom and pan. Touch
 * events go to a scale detector for pinches and a gesture detector for taps and drags. Each change
 * is posted onto the supplementary matrix and passed through applyMatrix, which keeps the picture
 * in place and sets the combined matrix. A new picture or a new view size resets both matrices, so
 * zoom never survives either.
 */
package com.pelrelin.app.gallery.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its picture and lets the user zoom it (pinch, double tap) and drag it
 * while zoomed. A single tap goes to the click listener. A new picture starts unzoomed.
 */
public class PhotoView extends ImageView {

    /**
     * Scale 1 is the fitted picture; a double tap switches between 1 and 2, and pinching is held
     * between 1 and 3.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 2.0f;
    private static final float MAX_SCALE = 3.0f;

    /**
     * baseMatrix fits the picture to the view, suppMatrix holds zoom and pan, and drawMatrix is
     * base followed by supp and is what the view draws with; values is scratch space for getScale.
     */
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The new scale is clamped before it is turned back into a factor: at scale 2.8 a
                // pinch factor of 1.2 would give 3.36, which is clamped to 3.0, so the factor
                // applied becomes 3.0 / 2.8, about 1.07.
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, getScale() * factor));
                factor = target / getScale();
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Below 2 a double tap zooms to 2 around the tapped point; at 2 or above it
                // returns to the fitted 1.
                setScale(getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At scale 1 the picture is already clamped in the view, so a drag is ignored.
                if (getScale() > MIN_SCALE) {
                    suppMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        if (getParent() != null) {
            // While zoomed, a drag moves the picture instead of the pager.
            getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
        }
        // Both detectors see every event, and returning true keeps the later events of the gesture
        // coming to this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /** The zoom, 1 when the picture just fits. */
    public float getScale() {
        suppMatrix.getValues(values);
        // Only uniform scales and translations are ever posted onto suppMatrix, so its X scale
        // entry is the zoom.
        return values[Matrix.MSCALE_X];
    }

    /** Where the picture is drawn, in view coordinates; null without a picture. */
    public RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // Maps the drawable's own bounds through the current draw matrix to get its box on screen.
        drawMatrix.mapRect(rect);
        return rect;
    }

    /** Zooms to the given scale around the focus point. */
    public void setScale(float scale, float focusX, float focusY) {
        // The factor is relative to the current zoom: going from 1.5 to 2 posts a scale of 2 /
        // 1.5, about 1.33.
        float factor = scale / getScale();
        suppMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        resetMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so a resize starts over from the fitted, unzoomed
        // picture.
        resetMatrix();
    }

    /** Fits the picture in the middle of the view, unzoomed. */
    private void resetMatrix() {
        // setImageDrawable runs from the ImageView constructor, before the fields are set.
        if (suppMatrix == null) {
            return;
        }
        suppMatrix.reset();
        baseMatrix.reset();
        Drawable d = getDrawable();
        // Without a drawable, a laid-out view or intrinsic sizes, baseMatrix stays the identity
        // and the picture is drawn at its own size.
        if (d != null && getWidth() > 0 && getHeight() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /** Keeps the picture on screen (centred where it is smaller than the view) and shows it. */
    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        RectF rect = getDisplayRect();
        if (rect != null) {
            // A picture no wider than the view is centred: width 600 at left 100 in a 1000-wide
            // view gives dx = 200 - 100 = 100. A wider one only has its gaps closed: a left edge
            // at 50 gives dx = -50.
            float dx = rect.width() <= getWidth() ? (getWidth() - rect.width()) / 2 - rect.left
                    : rect.left > 0 ? -rect.left : rect.right < getWidth() ? getWidth() - rect.right : 0;
            float dy = rect.height() <= getHeight() ? (getHeight() - rect.height()) / 2 - rect.top
                    : rect.top > 0 ? -rect.top : rect.bottom < getHeight() ? getHeight() - rect.bottom : 0;
            // The correction goes into suppMatrix, so the next gesture starts from the corrected
            // position, and drawMatrix is rebuilt to include it.
            suppMatrix.postTranslate(dx, dy);
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
        }
        setImageMatrix(drawMatrix);
    }
}
