/*
 * Plain mutable record of one cached copy. It pairs the server file's path, size and modify time
 * with the local copy's path, byte count and modified time, and carries no behaviour.
 */
package com.pelrelin.app.cache;

/**
 * One row of tabel_cache: a server file or thumbnail kept on the SD card.
 */
public final class CacheInfo {
	public int id;
	public String name;
	// server path the copy was fetched from
	public String url;
	// local copy
	public String path;
	// 1 = thumbnail
	public int type;
	// server modify time
	public long date;
	// server size
	public long size;
	public long localModified;
	public long localBytes;
	// group of the row, e.g. the "YYYY-MM" album
	public String time;
	public String ext;
	public String lastModified;
	public int position;
	public String equipmentName;
}
