/*
 * Base game state holding a frame counter, a cache manager and a loading bitmap. Subclasses
 * override InitResources to fill the cache. ASyncLoadCache starts a CacheLoadThread only while the
 * cache status is NotLoaded, and marks it Loading before starting.
 */
package com.raldeza.realgunshots.vs;

import android.graphics.Bitmap;
import android.os.Handler;

import com.raldeza.realgunshots.CacheManager;

public class GameBaseState {
   public int frameNumber;
   protected CacheManager cache;
   public Bitmap loadingBmp;

   public CacheManager getCache() {
      return cache;
   }

   public void setCache(CacheManager cache) {
      this.cache = cache;
   }

   public void Next() {
      frameNumber++;
   }

   public void InitResources(Handler handler) {
      // Subclasses must supply the loading. This version does nothing, or fails when assertions
      // are enabled.
      assert false;
   }

   public void ASyncLoadCache() {
      if (cache == null) {
         return;
      }
      if (cache.GetCacheStatus() == CacheManager.NotLoaded) {
         cache.SetCacheStatus(CacheManager.Loading);
         CacheLoadThread thread = new CacheLoadThread();
         thread.state = this;
         thread.start();
      }
   }
}
