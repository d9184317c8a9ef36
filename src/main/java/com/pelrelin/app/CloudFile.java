/*
 * A plain mutable record with public fields and no behavior. Before it is filled, status reads -1
 * and fileType reads "file", and every other field is zero, false or null.
 */
package com.pelrelin.app;

/**
 * One record of a cloud backup (Cloud getallcopyfilelists / getcopyfilelist).
 */
public final class CloudFile {
	// box path
	public String localPath;
	public String requestId;
	// cloud path
	public String remotePath;
	// milliseconds
	public long createTime;
	public String name;
	// "folder" or "file"
	public String fileType = "file";
	public String extension;
	public long size;
	// -1 unknown, 0 success, 1 failed, 2 pending, 3 processing
	public int status = -1;
	public int progress;
	public int errCode;
	public String relevantPath;
	// 10 = kept only in the cloud (fetched by remotePath); no reply field sets it
	public int sourceType;

	public boolean checked;
	public boolean expanded;
}
