/*
 * Cancel-button handler for the cache-clearing prompt. Its onClick takes no action, so choosing it
 * leaves the cache untouched.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class ClearCacheCancelListener implements android.content.DialogInterface.OnClickListener
{
    final SettingRowClickListener clickListener;

    ClearCacheCancelListener(SettingRowClickListener clickListener2)
    {
        this.clickListener = clickListener2;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        
    }
}
