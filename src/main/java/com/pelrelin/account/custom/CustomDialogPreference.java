/*
 * A dialog-opening preference that uses the settingPreference row layout and lets a caller attach
 * one extra button listener. onClick first lets DialogPreference handle the pressed button, then
 * forwards the same dialog and button index to that listener if one is set.
 */
package com.pelrelin.account.custom;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

import com.pelrelin.account.LayoutIds;

/**
 * 描述:支持弹出dialog的preference.
 * 
 */
public class CustomDialogPreference extends DialogPreference {
    private DialogInterface.OnClickListener clickListener;
    private Context context;

    public CustomDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setLayoutResource(LayoutIds.settingPreference);
        this.context = context;
    }

    public final void setClickListener(DialogInterface.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
    }

    @Override
    public void onClick (DialogInterface dialog, int which) {
        // The super call runs first, so the base class has handled the button before the caller's
        // listener runs.
        super.onClick(dialog, which);
        if (clickListener != null) {
            clickListener.onClick(dialog, which);
        }
    }
}
