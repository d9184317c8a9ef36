/*
 * Plain holder for one content entry: its position, name, local path and URL, each stored and
 * returned unchanged with no checks.
 */
package com.pelrelin.app.base;

public final class ContentInfo {

	/**
	 * Position is an int index supplied by the caller; nothing here bounds it.
	 */
	private int position;
	private String name;
	private String path;
	private String url;

	public final int getPosition() {
		return position;
	}

	public final void setPosition(int position) {
		this.position = position;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}

	public final void setPath(String path) {
		this.path = path;
	}

	public final String getPath() {
		return path;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getUrl() {
		return url;
	}
}
