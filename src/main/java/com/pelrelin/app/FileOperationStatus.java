/*
 * Mutable holder of public fields with no logic; callers fill and read the fields directly.
 */
package com.pelrelin.app;

/**
 * Progress of a box OperateFile job (GetOperateFileStatus).
 */
public final class FileOperationStatus {
	public int success;
	public int canceled;
	public String finishedPath;
	public int totalCount;
	public int finished;
	public String operating;
	public int result;
	public int operated;
}
