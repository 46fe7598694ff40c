/*
 * Holds the ballistic knife's state on top of the plain knife state: its sounds, the knife base
 * and knife front bitmaps, and the screen rectangles built from them. The knife front is drawn at
 * the bottom-left, scaled by the same ratio as the knife base, and shifted by the drag offset
 * while a drag is active. The trigger zone is a thin band near the top middle of the knife base.
 * The touch listener reads these rectangles and writes isDragging, firstDownPos, draggedPos and
 * BallisticModeStartTime.
 */
package com.raldeza.realgunshots.vs;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;

import com.raldeza.realgunshots.CacheManager;
import com.raldeza.realgunshots.R;
import com.raldeza.realgunshotslib.DisplayManager;
import com.raldeza.realgunshotslib.GlobalCacheManager;
import com.raldeza.realgunshotslib.GlobalObject;

public class GunPlay_BallisticKnife_State extends GunPlay_Knife_State {
	public int reloadSoundId;
	public int ballisticKnifeSoundId;
	public long BallisticModeTotalTime = 3000;
	public Bitmap knifeFront;
	public float leftCutLine = 0.47f;
	public float upCutLine = 0.13978495f;
	public float upEndLine = 0.21505377f;
	public float ballisticStartLine = 0.5f;
	public float ballisticEndLine = 0.9f;
	public boolean isDragging;
	public Point firstDownPos = new Point();
	public Point draggedPos = new Point();
	/**
	 * Shifts the initial front rect by the drag delta; e.g. a down at (100,500) dragged to
	 * (130,450) moves it 30 right and 50 up.
	 */
	public Rect GetKnifeFrontRect() {
		Rect r = GetInitKnifeFrontRect();
		if (isDragging) {
			r.left += draggedPos.x - firstDownPos.x;
			r.right += draggedPos.x - firstDownPos.x;
			r.top += draggedPos.y - firstDownPos.y;
			r.bottom += draggedPos.y - firstDownPos.y;
		}
		return r;
	}
	
	public Rect GetInitKnifeFrontRect() {
		Rect r = GetKnifeInitRect();
		// Ratio of drawn knife width to bitmap width, so the front piece scales like the base;
		// e.g. a 400 px rect over an 800 px bitmap gives 0.5, and a 300x200 front becomes 150x100
		// at the bottom-left.
		float ratio = (1.0f * r.width()) / (KnifeBase.getWidth());
		r.left = 0;
		r.right = (int)(knifeFront.getWidth() * ratio);
		r.bottom = DisplayManager.GetCanvasHeight();
		r.top = (int)(r.bottom - knifeFront.getHeight() * ratio);
		return r;
	}
	
	/**
	 * Trigger zone covers the top 40% of the knife rect and spans 45% to 55% of its width; a 400
	 * px wide rect gives a 40 px band starting 180 px in.
	 */
	public Rect GetTriggerRect() {
		Rect r = GetKnifeInitRect();
		Rect trigger = new Rect();
		trigger.top = r.top;
		trigger.bottom = (int)(trigger.top + 0.4f * r.height());
		trigger.left = (int)(r.left + 0.45f * r.width());
		trigger.right = (int)(trigger.left + 0.1f * r.width());		
		return trigger;
	}
	/**
	 * -1 means ballistic mode is off; a positive value is the millisecond time it was triggered,
	 * set and cleared by the touch listener.
	 */
	public long BallisticModeStartTime = -1;
	
	@Override
	public void InitResources(Handler h) {
		// Loads only when the cache is not already loaded, clearing this cache and the global
		// caches first.
		if (cache.GetCacheStatus() != CacheManager.Loaded) {
			cache.CleanAll();
			GlobalCacheManager.CleanAllCache();
			info.LoadSound();
			int KnifeID = 0;
			// KnifeID stays 0 and no sounds load unless the chosen id is the ballistic knife.
			if (choosenGunID == R.drawable.misc_ballistic_knife) {
				KnifeID = R.drawable.misc_ballistic_knife;
				knifeSoundId0 = info.getSoundPool().load(GlobalObject.GetCurrentActivity(), R.raw.knife0, 1);
				knifeSoundId1 = info.getSoundPool().load(GlobalObject.GetCurrentActivity(), R.raw.knife1, 1);
				knifeSoundId2 = info.getSoundPool().load(GlobalObject.GetCurrentActivity(), R.raw.knife2, 1);
				ballisticKnifeSoundId = info.getSoundPool().load(GlobalObject.GetCurrentActivity(), R.raw.ballistic_knife, 1);
				reloadSoundId = info.getSoundPool().load(GlobalObject.GetCurrentActivity(), R.raw.load_bullet, 1);
			}
			if (KnifeBase == null || KnifeBase.isRecycled()) {
				cache.AddBitmap(KnifeID);
				KnifeBase = cache.GetBitmap(KnifeID);				
				// The handler gets message 0 after each bitmap load.
				if (h != null)
					h.sendEmptyMessage(0);
			}
			if (knifeFront == null || knifeFront.isRecycled()) {
				int id = R.drawable.misc_ballistic_knife_front;
				cache.AddBitmap(id);
				knifeFront = cache.GetBitmap(id);				
				if (h != null)
					h.sendEmptyMessage(0);
			}
			
			// Marking the cache loaded and registering it lets the touch listener stop ignoring
			// events.
			cache.SetCacheStatus(CacheManager.Loaded);
			GlobalCacheManager.AddCache(cache);
		}
	}
	
	GunPlay_BallisticKnife_State() {
		BallisticModeStartTime = -1;
	}
	
	@Override
	public void Next() {
		super.Next();
		
	}
}
