/*
 * Declares four constants with no fields or methods attached.
 */
package com.pelrelin.app;

public enum ShareState {

	NORMAL,
	FILE_LIST_FAIL,
	FILE_LIST_EMPTY,
	NO_BOX

}
