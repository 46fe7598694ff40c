/*
 * Holds the gun-selection screen's state: it loads every gun of one series, named by gunSeries,
 * into the cache and shows them gunsPerPage at a time. gunSeries must be set before InitResources
 * or the page counts are used, since both compare against it. InitResources clears the local and
 * global caches, adds each matching gun and the screen's icon bitmaps, then registers the cache
 * globally and marks it Loaded.
 */
package com.raldeza.realgunshots.vs;

import android.os.Handler;

import com.raldeza.realgunshots.CacheManager;
import com.raldeza.realgunshots.GunInfo;
import com.raldeza.realgunshots.R;
import com.raldeza.realgunshots.ResourceManager;
import com.raldeza.realgunshotslib.DisplayManager;
import com.raldeza.realgunshotslib.GlobalCacheManager;
import com.raldeza.realgunshotslib.GlobalObject;

public class GunChooseState extends GameBaseState {

   public int getButtonWidth() {
      return GunChooseView.GetButtonRect(R.drawable.back).width();
   }

   public GunChooseState() {
      ReSetTextHeight();
      currentPage = 0;
      gunsPerPage = 2;
      currentX = -1;
      currentY = -1;
   }

   public void ReSetTextHeight() {
      // Text height is a tenth of the canvas height, so an 800-pixel canvas gives 80. Call this
      // again after the canvas size changes.
      textHeight = (int) (0.1f * DisplayManager.GetCanvasHeight());
   }

   public String gunSeries;

   public int currentPage;
   public int gunsPerPage;
   public int textHeight;
   public float currentX;
   public float currentY;

   @Override
   public void InitResources(Handler handler) {
      // An already loaded cache is left alone, so repeated calls don't rebuild it.
      if (cache.GetCacheStatus() != CacheManager.Loaded) {
         cache.CleanAll();
         GlobalCacheManager.CleanAllCache();
         int currentLoaded = 0;
         for (GunInfo info : ResourceManager.GunInfos) {
            if (info.gunSeries.compareToIgnoreCase(gunSeries) == 0) {
               GlobalObject.GetGlobalObject();
               // The first eight matching guns are added with true and the rest with false; ten
               // guns give eight true and two false.
               if (currentLoaded < 8)
                  cache.AddResource(info, true);
               else
                  cache.AddResource(info, false);
               currentLoaded++;
               // One message with code 0 is sent for each gun added, which lets a caller track
               // progress.
               if (handler != null) {
                  handler.sendEmptyMessage(0);
               }
            }
         }
         cache.AddBitmap(R.drawable.info);
         cache.AddBitmap(R.drawable.sound_on);
         cache.AddBitmap(R.drawable.sound_off);
         cache.AddBitmap(R.drawable.vibration_on);
         cache.AddBitmap(R.drawable.vibration_off);

         GlobalCacheManager.AddCache(this.cache);
         cache.SetCacheStatus(CacheManager.Loaded);
      }
   }

   /**
    * Rounds up when dividing guns into pages, so 5 guns at 2 per page give 3 pages, 4 give 2, and
    * 0 give 0.
    */
   public int GetTotalPages() {
      int total = GetTotalGuns();
      if (total == 0)
         total = 0;
      else if (gunsPerPage == 1)
         return total;
      else if ((total % gunsPerPage) != 0)
         total = (total / gunsPerPage) + 1;
      else
         total = total / gunsPerPage;
      return total;
   }

   public int GetTotalGuns() {
      int re = 0;
      for (GunInfo info : ResourceManager.GunInfos) {
         // Matches the series ignoring case, the same way InitResources selects guns, so the
         // counts agree.
         if (info.gunSeries.equalsIgnoreCase(gunSeries)) {
            re++;
         }
      }
      return re;
   }

   public int GetGunsPerPage() {
      return gunsPerPage;
   }
}
