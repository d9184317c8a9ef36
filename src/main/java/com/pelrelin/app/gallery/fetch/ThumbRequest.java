package com.pelrelin.app.gallery.fetch;

import com.pelrelin.app.base.GalleryThumbBean;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

/**
 * Wraps one gallery bean. toString returns its getMimeType() value, which the lists set to each
 * picture's own thumbnail URL, and which serves as the memory cache key.
 */
public final class ThumbRequest {
	

	public GalleryThumbBean thumbBean;
	public HashSet views;
	
	public ThumbRequest(GalleryThumbBean imageBean){
		this.thumbBean = imageBean;
		this.views = new HashSet();
	}
	
	/**
	 * Each element goes through JSONArray.put, so names are escaped as JSON strings.
	 */
	public static String toJsonArray(List nameList) {
		final JSONArray array = new JSONArray();
		final Iterator iter = nameList.iterator();
		while (iter.hasNext()) {
			array.put(iter.next());
		}
		return array.toString();
	}
	
	@Override
    public final String toString()
    {
        return this.thumbBean.getMimeType();
    }
}
