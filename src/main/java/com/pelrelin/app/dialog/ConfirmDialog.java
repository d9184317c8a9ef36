/*
 * Wraps a themed dialog around a caller-supplied layout and forwards every click on its positive
 * and negative buttons to a single DialogClickListener, which tells them apart by the clicked
 * view.
 */
package com.pelrelin.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelrelin.app.R;

/**
 * 弹出提示框
 */
public final class ConfirmDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private TextView titleView;
	private int layoutId;
	private DialogClickListener listener;
	private TextView contentView;
	private Button positiveButton;
	private Button negativeButton;

	public ConfirmDialog(Context context, int style, int layoutId, DialogClickListener listener) {
		super(context, R.style.style_popup_disk_alert);
		this.context = context;
		this.layoutId = layoutId;
		this.listener = listener;
	}

	@Override
	public final void onClick(View view) {
		listener.onButtonClick(view);
	}

	/**
	 * titleView is assigned only in onCreate, so setTitle must not be called before the dialog has
	 * been created, or it dereferences null.
	 */
	@Override
	public final void setTitle(int resId) {
		titleView.setText(resId);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		setContentView(layoutId);
		titleView = (TextView) findViewById(R.id.title);
		contentView = (TextView) findViewById(R.id.content);
		positiveButton = (Button) findViewById(R.id.positiveButton);
		negativeButton = (Button) findViewById(R.id.negativeButton);

		// The layout may omit either button; only the buttons it contains get this dialog as their
		// click listener.
		if (positiveButton != null)
			positiveButton.setOnClickListener(this);
		if (negativeButton != null)
			negativeButton.setOnClickListener(this);
		super.onCreate(savedInstanceState);
	}
}
