/*
 * Holds a result code and message pair; only the message can be read back.
 */
package com.pelrelin.app.base;

public final class SimpleInfo {

	private int code;
	private String message;

	public final String getMessage() {
		return message;
	}

	public final void setCode(int code) {
		this.code = code;
	}

	public final void setMessage(String message) {
		this.message = message;
	}
}
