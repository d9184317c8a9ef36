/*
 * Preference whose bound view holds an exit button. Each time the row is bound, the button with id
 * btn_exit is looked up, given the exit label and wired to an ExitPromptListener built with this
 * preference.
 */
package com.pelrelin.app;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class Button_Preference extends Preference {

	private Button exitButton;
	Context context;
	protected Button_Preference() {
		super(null);
	}

	public Button_Preference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		exitButton = (Button) view.findViewById(R.id.btn_exit);
	    exitButton.setText(R.string.setting_exit);
		exitButton.setOnClickListener(new ExitPromptListener(this));
		
	}

	
}
