/*
 * Outcome codes passed to SyncListener.onResult; each task starts from SUCCESS and switches only
 * when a step fails.
 */
package com.pelrelin.app.service;

public enum SyncStatus
{
	
	SUCCESS,
	FILE_NOT_FOUND,	
	WRITE_FILE_FAILED,
	READ_FILE_FAILED,
	PARSE_VCARD_FAILED,
	UPLOAD_FAILED,
	DISK_NOT_EXIST,
	DISK_READ_ONLY,
	DISK_NO_SPACE,
	DOWNLOAD_FAILED,
	NO_CONTACT_ENTRY,
	UNKNOW_ERROR
}
