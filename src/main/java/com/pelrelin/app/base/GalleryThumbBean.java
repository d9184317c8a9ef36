/*
 * Describes one gallery picture (paths, name, size, title, URI, date, album, MIME type, position
 * and selection) and can be passed between components as a Parcelable. writeToParcel writes a
 * fixed sequence of ten values, and GalleryThumbBeanCreator reads them back in the same sequence,
 * which is why the fields are package-visible. The library-picture accessors near the end are
 * aliases over existing fields, not new storage.
 */
package com.pelrelin.app.base;

import android.os.Parcel;
import android.os.Parcelable;

public class GalleryThumbBean  implements Parcelable {

	
	String localPath;
	String name;
	long fileSize;
	String title;
	public String description;
	String uri;
	String thumbnailPath;
	long dateAdded;
	/**
	 * selected, description and fileType are never written to the parcel, so a copy rebuilt from a
	 * Parcel has them false or null.
	 */
	private boolean selected;
	String albumName;
	public String fileType;
	int position;
	String mimeType;
	
	
	public final String getMimeType() {
		return mimeType;
	}

	public final void setPosition(int position) {
		this.position = position;
	}

	public final void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public final void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public final void setSelected(boolean selected) {
		this.selected = selected;
	}

	public final String getAlbumName() {
		return albumName;
	}

	public final void setDateAdded(long dateAdded) {
		this.dateAdded = dateAdded;
	}

	public final void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getLocalPath() {
		return localPath;
	}

	public final void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	/**
	 * Returning 0 declares that the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public final long getFileSize() {
		return fileSize;
	}

	public final void setUri(String uri) {
		this.uri = uri;
	}

	public final String getUri() {
		return uri;
	}

	public final void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public final long getDateAdded() {
		return dateAdded;
	}

	public final int getPosition() {
		return position;
	}

	public final String getThumbnailPath() {
		return thumbnailPath;
	}

	public final boolean isSelected() {
		return selected;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(localPath);
		dest.writeString(name);
		dest.writeLong(fileSize);
		dest.writeString(title);
		dest.writeString(uri);
		dest.writeLong(dateAdded);
		dest.writeString(albumName);
		dest.writeString(mimeType);
		dest.writeInt(position);
		dest.writeString(thumbnailPath);
	}
	
	// A library picture (GetLibraryGroupFiles / gallerylist.db) by the box's own names, on the fields the
	// screens read: the path is the name, the size the file size, the time the date, the hash the album name.
	private String thumbUrl;

	public final String getPath() {
		return name;
	}

	public final void setPath(String path) {
		this.name = path;
	}

	public final long getSize() {
		return fileSize;
	}

	public final void setSize(long size) {
		this.fileSize = size;
	}

	public final long getModifyTime() {
		return dateAdded;
	}

	public final void setModifyTime(long modifyTime) {
		this.dateAdded = modifyTime;
	}

	public final String getHash() {
		return albumName;
	}

	public final void setHash(String hash) {
		this.albumName = hash;
	}

	/**
	 * thumbUrl is not part of the parcel either, so it is lost when the object passes through an
	 * Intent or Bundle.
	 */
	public final void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	/**
	 * Android looks up this public static field named CREATOR to rebuild the object when
	 * unparcelling.
	 */
	public final static Parcelable.Creator CREATOR = new GalleryThumbBeanCreator();
}
