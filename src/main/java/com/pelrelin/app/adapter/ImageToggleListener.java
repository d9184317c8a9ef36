/*
 * Makes a tap on a thumbnail toggle the checkbox captured at bind time, so image and box select
 * the same way.
 */
package com.pelrelin.app.adapter;

import android.view.View;
import android.widget.CheckBox;

/**
 * A tap on the thumbnail flips its checkbox; ImageCheckListener then updates the selection.
 */
final class ImageToggleListener implements View.OnClickListener {
    final ImageSelectorAdapter adapter;
    private final CheckBox checkBox;

    ImageToggleListener(ImageSelectorAdapter adapter, CheckBox checkBox) {
        this.adapter = adapter;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View view) {
        checkBox.setChecked(!checkBox.isChecked());
    }
}
