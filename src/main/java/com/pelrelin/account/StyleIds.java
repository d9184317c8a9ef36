/*
 * Holds one name, dialogStyle, for the account dialog style resource.
 */
package com.pelrelin.account;

import com.pelrelin.app.R;

public final class StyleIds
{

    public static final int dialogStyle = R.style.account_dialog;
}
