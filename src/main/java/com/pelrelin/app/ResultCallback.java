/*
 * Callback reporting success or failure of an operation on one FileEntry.
 */
package com.pelrelin.app;

public interface ResultCallback
{
	public abstract void onResult(boolean success, FileEntry fileEntry);
}
