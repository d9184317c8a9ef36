/*
 * Holds one name, lockScreen, for the lock screen's layout resource.
 */
package com.pelrelin.account;

import com.pelrelin.app.R;

public final class LayoutResIds
{

    public static final int lockScreen = R.layout.account_lock_screen;
}
