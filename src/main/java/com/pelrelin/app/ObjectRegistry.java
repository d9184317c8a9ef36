/*
 * Static holder shared across the process. It keeps a key-value cache whose entries are removed
 * when first read, and a synchronized list of progress listeners with no duplicates.
 */
package com.pelrelin.app;

import com.pelrelin.app.listener.ProgressListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public final class ObjectRegistry {

	public static List listeners = Collections
			.synchronizedList(new Vector());

	private static HashMap cache = new HashMap();

	public static void clear() {
		cache.clear();
	}

	/**
	 * Returns the value and removes it; a missing key, or a key mapped to null, returns null and
	 * leaves the map unchanged.
	 */
	public static Object take(String key) {
		Object o = cache.get(key);
		if(o!=null){
			cache.remove(key);
		}
		return o;
	}

	public static void put(String key, Object o) {
		cache.put(key, o);
	}

	public static void addListener(ProgressListener listener) {
		// Adding a listener that is already present, as judged by equals, keeps only the one
		// entry.
		if (listeners != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static void removeListener(ProgressListener listener) {
		if (listeners != null && listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

}
