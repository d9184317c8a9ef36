/*
 * Plain mutable record of one download task: its identity, local and server paths, size, progress
 * and state, plus the expanded flag of its list row. It carries no behaviour.
 */
package com.pelrelin.app.base;

/**
 * A download of a box file to the SD card, as kept in tabel_file of manage.db.
 */
public class DownloadTask {
	public int id;
	public String name;
	public String url;
	// local file
	public String path;
	// file on the box
	public String serverPath;
	public long date;
	public long size;
	// resume offset of a thread row
	public long position;
	// 10 running, 20 waiting, 30 paused, 40 done
	public int state;
	// bytes written so far
	public long curSize;
	public int progress;
	// 1 a file; the lists drop 0 (a directory row). Every download is a file.
	public int type = 1;
	// the list row's operate bar is open
	public boolean expanded;
}
