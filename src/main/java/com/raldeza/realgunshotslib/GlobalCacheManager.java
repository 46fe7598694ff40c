/*
 * Keeps one shared list of caches so a single call can free them all. AddCache registers a cache,
 * and CleanAllCache empties each one and the list, always taking the drawing lock before the
 * list's own lock.
 */
package com.raldeza.realgunshotslib;

import com.raldeza.realgunshots.CacheManager;

import java.util.LinkedList;
import java.util.List;

/**
 * The caches in use, so that a screen can free every other screen's bitmaps and sounds before
 * loading its own.
 */
public class GlobalCacheManager {
	private static List<CacheManager> caches = new LinkedList<CacheManager>();

	public static void AddCache(CacheManager cache) {
		synchronized (caches) {
			// A cache already in the list is not added again, so each clean frees it once.
			if (!caches.contains(cache))
				caches.add(cache);
		}
	}

	/**
	 * Cleans every registered cache, which marks it NotLoaded, and forgets them all. It holds the
	 * global lock that drawing holds for a frame, so no frame draws a bitmap being recycled.
	 */
	public static void CleanAllCache() {
		synchronized (GlobalObject.GetGlobalObject()) {
			synchronized (caches) {
				for (CacheManager cache : caches)
					cache.CleanAll();
				caches.clear();
			}
		}
	}
}
