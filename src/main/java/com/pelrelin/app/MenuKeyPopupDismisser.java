/*
 * Key listener for quickActionPopup that consumes every key. MENU while menuShowing is false only
 * sets the flag; any other key clears the flag and dismisses the popup.
 */
package com.pelrelin.app;

import android.view.KeyEvent;
import android.view.View;

final class MenuKeyPopupDismisser implements View.OnKeyListener {

    MenuKeyPopupDismisser(ImageFileList fileList) {
        this.fileList = fileList;
    }

    final ImageFileList fileList;

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // The key action is not checked, so one MENU press counts twice: the key-down sets the
        // flag and the key-up dismisses.
        if (KeyEvent.KEYCODE_MENU == keyCode && !fileList.menuShowing) {
            fileList.menuShowing = true;
        } else {
            fileList.menuShowing = false;
            fileList.quickActionPopup.dismiss();
        }
        return true;
    }

}
