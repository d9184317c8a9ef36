/*
 * When the popup closes, passes null to setSelectedItemView to clear the list's selected item
 * view.
 */
package com.pelrelin.app;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {

    PopupDismissListener(ImageFileList fileList) {
        this.fileList = fileList;
    }

    final ImageFileList fileList;

    @Override
    public final void onDismiss() {
        fileList.setSelectedItemView(null);
    }

}
