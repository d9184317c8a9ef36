/*
 * Shows a dialog with one text field and a confirm button. On confirm, the trimmed text goes to
 * the listener together with the request code given at construction, and then the dialog closes.
 * The views exist only after onCreate, so text can be preset only once the dialog has been
 * created.
 */
package com.pelrelin.account.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelrelin.account.LayoutIds;
import com.pelrelin.account.ViewIds;

/**
 * 输入框
 */
public final class InputDialog extends Dialog implements View.OnClickListener 
{
	/**外部上下文**/
	private Context context;
	/**确认按钮**/
	private Button confirmButton;
	/**输入框**/
	private EditText inputField;
	private ConfirmListener listener;

	private int requestCode;

	public InputDialog(final Context context, final int theme, final ConfirmListener listener, int requestCode) 
	{
		super(context, theme);
		this.context = context;
		this.listener = listener;
		this.requestCode = requestCode;
	}

	/**
	 * This call is ignored before onCreate, because inputField is still null then. Otherwise the
	 * whole text is selected, so typing replaces it.
	 */
	public final void setInitialText(final String initialText) 
	{
		if (initialText != null && inputField != null) 
		{
			inputField.setText(initialText);
			inputField.selectAll();
		}
	}

	@Override
	public final void onClick(final View view) 
	{
		final String text = inputField.getText().toString().trim();
		listener.onConfirm(text, requestCode);
		dismiss();
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.inputDialogLayout);
		confirmButton = (Button) findViewById(ViewIds.confirmButton);
		confirmButton.setOnClickListener(this);
		inputField = (EditText) findViewById(ViewIds.inputField);
	}
}
