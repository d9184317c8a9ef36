/*
 * Describes one record by title, timestamps, type and path; the constructor does not set type, so
 * it stays at the Java default of zero.
 */
package com.pelrelin.app;

public final class RecordInfo {

	public String title;
	// 记录标题
	public long createTime;
	// 创建时间
	public long modifyTime;
	// 修改时间

	public int type;
	public String path;
	// 路径
	public RecordInfo() {
		title = "";
		createTime = 0L;
		modifyTime = 0L;
		path = "";
	}
}
