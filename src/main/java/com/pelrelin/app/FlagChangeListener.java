/*
 * Callback interface through which a change of a boolean flag is reported.
 */
package com.pelrelin.app;

public interface FlagChangeListener {
	public void onFlagChanged(final boolean actived);
}
