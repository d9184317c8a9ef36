/*
 * A Gallery that turns every fling into a single D-pad key press, so one swipe moves exactly one
 * item instead of scrolling by velocity.
 */
package com.pelrelin.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 每次滑动只切换一页的画廊
 */
public class IntroductionGallery extends Gallery 
{
	public IntroductionGallery(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	@Override
	public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) 
	{
		// A finger moving right (end x greater than start x) means the previous item, so it is
		// sent as DPAD_LEFT.
		final boolean goLeft = e2.getX() > e1.getX();
		onKeyDown(goLeft ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}
}
