/*
 * Click listener that finishes the unbind screen only when built with the flag set. It never
 * dismisses the dialog itself.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class UnBindFinishClickListener implements android.content.DialogInterface.OnClickListener{

    final UnBindBox box;
    private final boolean finishOnClick;

    UnBindFinishClickListener(UnBindBox unbindbox, boolean flag)
    {
        box = unbindbox;
        finishOnClick = flag;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        if (finishOnClick) {
            box.finish();
        }
    }
}
