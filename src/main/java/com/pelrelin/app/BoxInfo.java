/*
 * Plain holder for one box entry: name, URL, size, MD5 and local path.
 */
package com.pelrelin.app;

public final class BoxInfo {
	public String name;
	// 名称
	public String url;
	// 连接
	public int size;
	// 大小
	public String md5;
	// md5
	public String localPath;
	// 本地路径
}
