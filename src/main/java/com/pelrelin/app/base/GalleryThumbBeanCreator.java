/*
 * Rebuilds a GalleryThumbBean from a Parcel by reading the ten values in exactly the order
 * writeToParcel wrote them, and supplies typed arrays for Parcelable array handling.
 */
package com.pelrelin.app.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Used to create GalleryThumbBean objects from Parcels.
 * 
 */
final class GalleryThumbBeanCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel in) {
	  // Fields not in the parcel keep their defaults: selected is false, and description and
	  // fileType are null.
	  GalleryThumbBean bean = new GalleryThumbBean();
	  
	bean.localPath = in.readString();
    bean.name = in.readString();
    bean.fileSize = in.readLong();
    bean.title = in.readString();
    bean.uri = in.readString();
    bean.dateAdded = in.readLong();
    bean.albumName = in.readString();
    bean.mimeType = in.readString();
    bean.position = in.readInt();
    bean.thumbnailPath = in.readString();
    
    return bean;
	  
  }
  

  @Override
  public final Object[] newArray(int size) {
    return new GalleryThumbBean[size];
  }
}
