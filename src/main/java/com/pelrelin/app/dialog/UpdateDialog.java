/*
 * Presents an app update prompt whose message comes from the Bundle given to the constructor and
 * whose button labels depend on its "isForce" flag. Both buttons report to one
 * UpdateClickListener, which tells them apart by the clicked view.
 */
package com.pelrelin.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelrelin.app.R;
import com.pelrelin.app.connection.AppUpdater;

/**
 * 应用升级确认对话框
 */
public final class UpdateDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private TextView titleView;
	private int layoutId;
	private TextView messageView;
	private UpdateClickListener listener;
	private Button positiveButton;
	private Button negativeButton;
	private Bundle arguments;
	private boolean forced;

	/**
	 * args is read only in onCreate, so it must be non-null by the time the dialog is created.
	 */
	public UpdateDialog(Context context, int style, int layoutId, Bundle args, UpdateClickListener listener) {
		super(context, R.style.QuestionAnsweringDialog);
		this.context = context;
		this.layoutId = R.layout.dialog_update;
		this.listener = listener;
		this.arguments = args;
	}

	@Override
	public final void onClick(View view) {
		listener.onUpdateButtonClick(view);
	}

	/**
	 * titleView exists only after onCreate, so calling setTitle before that dereferences null.
	 */
	@Override
	public final void setTitle(int resId) {
		titleView.setText(resId);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		setContentView(layoutId);

		//获取传递过来升级更多参数
		String codebase = arguments.getString("codebase");
		String hash = arguments.getString("hash");
		String updateMsg = arguments.getString("updateMsg");
		String version = arguments.getString("version");
		forced = arguments.getBoolean("isForce");
		long size = arguments.getLong("size");

		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(context.getString(R.string.app_update_title));
		messageView = (TextView) findViewById(R.id.message);
		messageView.setText(updateMsg);

		positiveButton = (Button) findViewById(R.id.positiveButton);
		negativeButton = (Button) findViewById(R.id.negativeButton);
		positiveButton.setOnClickListener(this);
		negativeButton.setOnClickListener(this);

		// For a forced update, the stored last-check date is cleared through AppUpdater and both
		// buttons get the forced-update strings. A missing "isForce" key reads as false and gives
		// the regular labels.
		if (forced) {
			AppUpdater.clearLastCheckDate(context);
			positiveButton.setText(context.getString(R.string.dialog_force_update_commit));
			negativeButton.setText(context.getString(R.string.dialog_force_update_cancel));
		} else {
			positiveButton.setText(context.getString(R.string.dialog_update_commit));
			negativeButton.setText(context.getString(R.string.dialog_update_cancel));
		}

		super.onCreate(savedInstanceState);
	}
}
