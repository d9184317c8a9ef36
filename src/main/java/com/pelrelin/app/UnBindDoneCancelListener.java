/*
 * When the result dialog is cancelled after a successful unbind (code 100552), the unbind screen
 * is finished; any other code leaves it open.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class UnBindDoneCancelListener implements android.content.DialogInterface.OnCancelListener{
    final UnBindBox box;

    private final int requestCode;

    UnBindDoneCancelListener(UnBindBox unbindbox, int i)
    {
        box = unbindbox;
        requestCode = i;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        if(100552 == requestCode)
        {
            box.finish();
        }
    }
}
