/*
 * Callback interface through which a changed integer index is reported.
 */
package com.pelrelin.app;

public interface IndexChangeListener {
	public void onIndexChanged(int index);
}
