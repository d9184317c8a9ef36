/*
 * Builds a progress dialog from dialog_for_progress, shown centred with a message text and an
 * image whose background frame animation runs. The most recently built dialog is kept in a static
 * field. Callers build it with the static show, call show() on the result, and may then change its
 * text through setMessage. The animation starts from onWindowFocusChanged once the window exists.
 */
package com.pelrelin.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrelin.app.R;

/**
 * 自定义带有等待图标的进度框
 */
public final class LoadingProgressDialog extends Dialog {

	/**
	 * Each call to show replaces this single instance, so setMessage and the animation always act
	 * on the most recently built dialog.
	 */
	private static LoadingProgressDialog instance = null;

	private Context context;

	private LoadingProgressDialog(Context context, int theme) {
		// The style is fixed to style_for_progress_dialog, whatever is passed as theme.
		super(context, R.style.style_for_progress_dialog);
		this.context = context;
	}

	/**
	 * Despite the name, this builds and configures the dialog without displaying it. The caller
	 * must call show() on the result.
	 */
	public static LoadingProgressDialog show(Context context,
			boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		// 设置dialog的属性
		instance = new LoadingProgressDialog(context, R.style.style_for_progress_dialog);
		instance.setContentView(R.layout.dialog_for_progress);
		// Gravity is changed on the window's attributes object before the dialog is shown, so the
		// dialog appears centred.
		instance.getWindow().getAttributes().gravity = Gravity.CENTER;
		// Touches outside never cancel the dialog, while cancelable still decides whether the back
		// key can.
		instance.setCanceledOnTouchOutside(false);
		instance.setCancelable(cancelable);
		instance.setOnCancelListener(cancelListener);
		return instance;
	}

	/**
	 * 显示提示信息
	 *
	 * @param message 提示信息
	 */
	public static LoadingProgressDialog setMessage(String message) {
		// show must have been called first, since instance is null before that.
		TextView text = (TextView) instance.findViewById(R.id.id_tv_loadingmsg);
		// If the current layout has no id_tv_loadingmsg view, the message is silently dropped and
		// the dialog is still returned.
		if (text != null) {
			text.setText(message);
		}
		return instance;
	}

	@Override
	public final void onWindowFocusChanged(boolean hasFocus) {
		if (instance != null) {
			// This runs on every focus change, including loss of focus, and starts the animation
			// each time.
			ImageView imageView = (ImageView) instance.findViewById(R.id.loadingImageView);
			// The background of loadingImageView must be an AnimationDrawable, or this cast throws
			// when the window focus changes.
			AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
			animationDrawable.start();
		}
	}
}
