/*
 * A button handler for Login that dismisses the dialog it is attached to, whatever button index is
 * passed in.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class DismissListener
    implements android.content.DialogInterface.OnClickListener
{

    final Login login;

    DismissListener(Login login1)
    {
        super();
        login = login1;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}
