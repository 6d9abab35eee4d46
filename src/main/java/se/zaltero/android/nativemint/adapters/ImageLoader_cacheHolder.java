/*
 * Holds one process-wide map of bitmaps keyed by string, shared through INSTANCE; getCache returns
 * null until setCache runs and again after clearCacheHolder.
 */
package se.zaltero.android.nativemint.adapters;

import android.graphics.Bitmap;

import java.util.HashMap;

public class ImageLoader_cacheHolder {

	public final static ImageLoader_cacheHolder INSTANCE = new ImageLoader_cacheHolder();

	private HashMap<String, Bitmap> cache = null;

	public void setCache(HashMap<String, Bitmap> newCache) {
		cache = newCache;
	}

	public HashMap<String, Bitmap> getCache() {
		return cache;
	}

	public void clearCacheHolder() {
		cache = null;
	}

}
