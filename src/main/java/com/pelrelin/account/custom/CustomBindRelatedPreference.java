/*
 * A settings row whose layout holds a button beside the title and summary. Callers set the
 * button's text resource, click listener and visibility through the setters, then call refresh.
 * The values reach the button only in onBindView, when the row is bound again.
 */
package com.pelrelin.account.custom;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelrelin.account.LayoutIds;
import com.pelrelin.account.StringRes;
import com.pelrelin.account.ViewIds;

/**
 * 描述:绑定preference修改.
 * 
 */
public class CustomBindRelatedPreference extends Preference {
    /**
     * A string resource id, not text; setText(int) resolves it when the view is bound.
     */
    private int buttonText = StringRes.bindButtonText;
    private View.OnClickListener clickListener;
    int buttonVisibility = View.VISIBLE;
    
    public CustomBindRelatedPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.setLayoutResource(LayoutIds.customBindRelatedPreference);
    }

    public final void refresh() {
        // notifyChanged makes the list bind this row again, which is how new setter values reach
        // the button.
        notifyChanged();
    }

    public final void setButtonText(int text) {
        buttonText = text;
    }

    public final void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }
    
    public final void setButtonVisibility(int visibility) {
        buttonVisibility = visibility;
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        ((TextView) view.findViewById(android.R.id.title)).setTextSize(18);
        ((TextView) view.findViewById(android.R.id.summary)).setTextSize(16);
        // The button is looked up in the custom layout set in the constructor.
        Button button = (Button) view.findViewById(ViewIds.bindButton);
        button.setVisibility(buttonVisibility);
        button.setText(buttonText);
        // A null listener is passed through as well, which leaves the button with no click
        // handler.
        button.setOnClickListener(clickListener);
    }
}
