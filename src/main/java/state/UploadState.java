/*
 * Holds a single static flag that is shared across the whole process and has no other state.
 */
package state;

/**
 * Set while FileList has an upload running.
 */
public final class UploadState {
	public static boolean isUploading;
}
