/*
 * Callback told when an account item's selection changes, and to what.
 */
package com.pelrelin.app;

import com.pelrelin.app.base.AccountInfo;

public abstract interface ItemCallback
{
	public abstract void onSelectChanged(boolean isChecked, AccountInfo accountinfo);
}
