/*
 * Mutable record describing one file entry; the constructor sets strings to empty and numbers to
 * zero, but leaves parent null.
 */
package com.pelrelin.app;

/**
 * 文件信息
 * 
 */
public final class FileInfo {

	public String id;
	public long size;
	// 大小
	public String name;
	// 名称
	public String path;
	// 路径
	public long modifiedTime;
	// 修改时间
	public String hash;
	// HASH
	public int type;
	// 类型
	public String parent;

	// 父目录
	public FileInfo(){
		id = "";
		size = 0;
		name = "";
		path = "";
		modifiedTime = 0;
		hash = "";
		type = 0;
		parent = null;
	}
}
