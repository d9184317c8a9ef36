/*
 * Shows the upload_choose_dialog layout with the given theme and passes the view id of the clicked
 * row, picture upload or cancel, to the OptionListener. onClick calls no dismiss, so closing the
 * dialog is left to the listener.
 */
package com.pelrelin.app.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.pelrelin.app.R;
import com.pelrelin.app.listener.OptionListener;

/**
 * The upload menu: each row passes its view id to the listener.
 */
public class UploadChooseDialog extends Dialog implements View.OnClickListener {

    private final OptionListener listener;

    public UploadChooseDialog(Context context, OptionListener listener, int theme) {
        super(context, theme);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_choose_dialog);
        // The click listeners are set here, after setContentView, since findViewById finds these
        // rows only once the layout is set.
        findViewById(R.id.upload_picture_lin).setOnClickListener(this);
        findViewById(R.id.upload_cancel_lin).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        listener.onOptionSelected(view.getId());
    }
}
