/*
 * Preference that, each time its row is bound, finds relate_bind_button in the bound view and sets
 * that button's background from backgroundRes and a fixed label.
 */
package com.pelrelin.app;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class BindRelatedPreference extends Preference {

	private Button bindButton;
	/**
	 * 按钮背景
	 */
	private int backgroundRes;
	protected BindRelatedPreference() {
		super(null);
	}

	public BindRelatedPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		// The bound layout must contain this id; otherwise findViewById returns null and the next
		// line throws.
		bindButton = (Button) view.findViewById(R.id.relate_bind_button);
		bindButton.setBackgroundResource(backgroundRes);
		bindButton.setText("绑定");
		
	}

}
