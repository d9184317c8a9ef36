/*
 * Plain mutable record with public fields and no methods; other classes read and write them
 * directly, and downloadState is the field ShareDownloadStateReceiver sets from the "file_state"
 * extra.
 */
package com.pelrelin.app;

/**
 * One share link of the box (GetShares), plus the list row's download state.
 */
public final class ShareFileItem {
	public int allowPublicAccess;
	public String id;
	// 1 = folder
	public int isDir;
	public int isValid;
	// box path of the shared file
	public String location;
	public String name;
	public String url;
	public String viewMode;
	public String ext;
	public long size;
	public long modifyTime;

	// download state: 10 running, 20 waiting, 30 paused, 40 done
	public int downloadState;
	public boolean selected;
}
