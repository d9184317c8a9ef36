/*
 * Tracks one file download: title, source URL, save path, file name, total size, hash, bytes
 * downloaded so far and a status string. Callers update bytesDownloaded and status as the transfer
 * goes on; nothing here computes progress or checks that bytesDownloaded stays within totalSize.
 */
package com.pelrelin.app.base;

public final class SyncInfo {

	private String title;
	private String downloadUrl;
	private String savePath;
	private String fileName;
	private long totalSize;
	private String fileHash;
	private long bytesDownloaded;
	private String status;

	/**
	 * A fresh record has an empty hash, zero bytes done and status "0", and totalSize stays 0
	 * until set.
	 */
	public SyncInfo() {
		this.fileHash = "";
		this.bytesDownloaded = 0;
		this.status = "0";
	}

	public final String getDownloadUrl() {
		return downloadUrl;
	}

	public final void setBytesDownloaded(long bytesDownloaded) {
		this.bytesDownloaded = bytesDownloaded;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getSavePath() {
		return savePath;
	}

	public final void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public final void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public final String getFileName() {
		return fileName;
	}

	public final void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public final String getFileHash() {
		return fileHash;
	}

	public final void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public final long getBytesDownloaded() {
		return bytesDownloaded;
	}

	public final void setFileHash(String fileHash) {
		this.fileHash = fileHash;
	}

	public final String getStatus() {
		return status;
	}

	public final void setStatus(String status) {
		this.status = status;
	}

	public final long getTotalSize() {
		return totalSize;
	}
}
