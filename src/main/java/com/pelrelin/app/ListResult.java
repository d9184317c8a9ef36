/*
 * Pairs an error message with a raw item list; both start null.
 */
package com.pelrelin.app;

import java.util.ArrayList;

public final class ListResult {
	public String error;
	// 错误信息
	public ArrayList items;

	public ListResult(){
		error = null;
		items = null;
	}
}
