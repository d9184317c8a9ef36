/*
 * Cancel listener that finishes the unbind screen only when built with the flag set; otherwise
 * cancelling has no further effect.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class UnBindFinishCancelListener implements android.content.DialogInterface.OnCancelListener{

    final UnBindBox box;
    private final boolean finishOnCancel;

    UnBindFinishCancelListener(UnBindBox unbindbox, boolean flag)
    {
        box = unbindbox;
        finishOnCancel = flag;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        if(finishOnCancel) {
            box.finish();
        }
    }
}
