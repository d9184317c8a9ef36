/*
 * When the popup is dismissed, unchecks selectedItemView, which is dereferenced directly and so
 * must be non-null at that moment.
 */
package com.pelrelin.app;

import android.widget.PopupWindow;

final class PopupDismissUncheckListener implements PopupWindow.OnDismissListener {

    PopupDismissUncheckListener(ImageFileList fileList) {
        this.fileList = fileList;
    }

    final ImageFileList fileList;

    @Override
    public final void onDismiss() {
        fileList.selectedItemView.setChecked(false);
    }

}
