/*
 * Mutable holder for one picture's fields; any field not set stays null or 0.
 */
package com.pelrelin.app;

/**
 * A picture on the box (GetLibraryGroupFiles).
 */
public final class PictureItem {
	public long modifyTime;
	public String name;
	public String path;
	public long size;
	public String ext;
	public String hash;
}
