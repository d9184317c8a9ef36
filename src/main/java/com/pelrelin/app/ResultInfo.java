/*
 * Holds a name, status and path, initialised to empty strings and zero.
 */
package com.pelrelin.app;

public final class ResultInfo {
	public String name;
	// 名称
	public int status;
	// 状态
	public String path;

	// 路径
	public ResultInfo() {
		name = "";
		status = 0;
		path = "";
	}
}
