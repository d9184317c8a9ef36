/*
 * Holds a status code and message, starting as zero and an empty string.
 */
package com.pelrelin.app;

public final class OperationItem {
	public int code;
	// 状态码
	public String message;

	// 消息
	public OperationItem() {
		code = 0;
		message = "";
	}
}
