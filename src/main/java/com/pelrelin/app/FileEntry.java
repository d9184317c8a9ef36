/*
 * Plain holder of mutable public fields with no logic. The list code and adapters share the same
 * objects, so a change to favoriteState, downloadUrl, checked or selected shows up wherever the
 * entry is shown.
 */
package com.pelrelin.app;

/**
 * A file or folder on the box, as GetFileList/GetFileInfo/FileUpload describe it, plus the
 * list row's client state.
 */
public class FileEntry {
	public long createTime;
	public long visitTime;
	public long modifyTime;
	public long size;
	public String dir;
	public String name;
	public String path;
	// "folder" or "file"
	public String type;
	public String ext;
	public int mode;
	// 0 = not in the scan folders
	public int isAdd;

	// download state: 0 none, 10 running, 20 waiting, 30 paused, 40 done
	public int favoriteState;
	public String downloadUrl;
	public boolean checked;
	// operate bar open
	public boolean selected;
}
