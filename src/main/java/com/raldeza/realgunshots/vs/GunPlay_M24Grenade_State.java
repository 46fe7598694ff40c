/*
 * Holds the grenade's session data shared by the processor and the touch listener. That covers the
 * loaded bitmaps and sound ids, the mode with its start times, the ring drag offsets and the
 * random pin flight target. InitializeStatus returns everything to NormalMode with no drag and
 * cleared timers; the constructor calls it, and the processor calls it again when a cycle ends.
 * The timing getters turn the second constants into the 5, 8 and 10 second marks that the drawing
 * and reset code compare against.
 */
package com.raldeza.realgunshots.vs;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;

import com.raldeza.realgunshots.CacheManager;
import com.raldeza.realgunshots.GunInfo;
import com.raldeza.realgunshots.R;
import com.raldeza.realgunshotslib.GlobalCacheManager;
import com.raldeza.realgunshotslib.GlobalObject;

import java.util.Random;

public class GunPlay_M24Grenade_State extends GunPlayBaseState
{
	public Random rd;

	public int beepSoundId;
	public int pinDropSoundId;
	public int explodeSoundId;
	public boolean m_alreadyBeep;

	/**
	 * Phase lengths in seconds: pin flight, countdown, flash, and a final blank second before the
	 * cycle can reset.
	 */
	public final int pinDropSec = 1;
	public final int timerSec = 5;
	public final int explodeSec = 3;
	public final int noShowSec = 1;

	public Bitmap grenadeBase; // 手榴弹
	public Bitmap ringNotDragging; 
	public Bitmap ring;
	public Bitmap ringThread;
	public Bitmap fire;
	public boolean fireAgain;
	public float pinDropX;
	public float pinDropY;

	public float offSetXForThread; // From 0.0 to 1.0
	public float offSetXForBase; // From 0.0 to 1.0
	public float offSetXForPin; // From 0.0 to 1.0

	// Drag & Drop event
	public Point firstDownPos = new Point();
	/**
	 * Drag offsets in pixels. The BeforeDragging pair totals all finished drags, and the Drag pair
	 * holds the current drag relative to firstDownPos; the ring is drawn at their sum.
	 */
	public int ringPositionBeforeDraggingX;
	public int ringPositionBeforeDraggingY;
	public int ringDragPositionX; // 手環被拖動的偏移量X
	public int ringDragPositionY; // 手環被拖動的偏移量Y
	public boolean isDragging;
	public float bulletEndX;

	// 动画需要
	// animations
	public float offSetXPerSec;
	public float offSetYPerSec;
	public float offSetX;
	public float offSetY;

	/**
	 * Mode values: NormalMode until the first tap, ThreadMode after it, and ExplodeMode once the
	 * ring is pulled far enough.
	 */
	public final static int NormalMode = 0;
	public final static int ThreadMode = 1;
	public final static int ExplodeMode = 2;

	public int textHeight;

	public int Mode;
	/**
	 * The mode seen on the previous Next call, used to detect a jump straight from NormalMode to
	 * ExplodeMode.
	 */
	private int LastMode;
	/**
	 * The pin's flight target y and total spin, randomized by the touch listener each time the
	 * grenade is armed.
	 */
	public int m_pinDesY;
	public int m_pinRotationDegree;

	/**
	 * Start times in milliseconds, -1 when unset. The timer and reset checks treat only positive
	 * values as started.
	 */
	public long ThreadModeStartTime;
	public long ExplodeModeStartTime;
	public long LastTimerTime;

	private int choosenGunID;

	GunInfo info;

	public GunPlay_M24Grenade_State() {
		alreadyLoadedBG = false;
		rd = new Random();
		InitializeStatus();
	}

	public void InitializeStatus() {
		m_pinDesY = 0;
		m_pinRotationDegree = 0;
		this.m_alreadyBeep = false;

		this.alreadyDown = false;

		isDragging = false;
		ringDragPositionX = 0;
		ringDragPositionY = 0;
		ringPositionBeforeDraggingX = 0;
		ringPositionBeforeDraggingY = 0;
		Mode = GunPlay_M24Grenade_State.NormalMode;
		LastMode = Mode;
		ExplodeModeStartTime = -1;
		ThreadModeStartTime = -1;
		LastTimerTime = -1;

		// Cut points for the pin slice, the body crop and the thread anchor, each a fraction of
		// the grenade width.
		offSetXForPin = 0.94F;
		offSetXForBase = 0.985F;
		offSetXForThread = 0.97F;
	}
	
	@Override
	public void SetGunInfo(final GunInfo gunInfo) {
		info = gunInfo;
		this.choosenGunID = gunInfo.bmpID;
	}

	@Override
	public void InitResources(Handler handler)
	{
		// Loading runs only while the cache is not yet Loaded. It first clears this cache and the
		// global one, and at the end marks this cache Loaded and registers it globally.
		if (cache.GetCacheStatus() != CacheManager.Loaded)
		{			
			cache.CleanAll();
			GlobalCacheManager.CleanAllCache();

			info.LoadSound();

			int bmpStartId = 0;

			if (this.choosenGunID == R.drawable.misc_m24_grenade) {
				bmpStartId = R.drawable.misc_m24_grenade;

				beepSoundId = info.getSoundPool().load(
						GlobalObject.GetCurrentActivity(), R.raw.bomb_beep, 1);
				explodeSoundId = info.getSoundPool().load(
						GlobalObject.GetCurrentActivity(), R.raw.bomb_explode, 1);
				pinDropSoundId = info.getSoundPool().load(
						GlobalObject.GetCurrentActivity(), R.raw.bomb_pin_drop, 1);
			} 

			// Each bitmap is fetched only if it is missing or recycled. The handler gets an empty
			// message after each fetch, so a full load sends three.
			if (grenadeBase == null || grenadeBase.isRecycled()) {
				cache.AddBitmap(bmpStartId);
				grenadeBase = cache.GetBitmap(bmpStartId);
				if (handler != null)
					handler.sendEmptyMessage(0);						
			}		
			if (ring == null || ring.isRecycled()) {
				cache.AddBitmap(R.drawable.misc_m24_grenade_ring);
				ring =  cache.GetBitmap(R.drawable.misc_m24_grenade_ring);
				if (handler != null)
					handler.sendEmptyMessage(0);						
			}
			if (ringThread == null || ringThread.isRecycled()) {
				cache.AddBitmap(R.drawable.misc_m24_grenade_thread);
				ringThread =  cache.GetBitmap(R.drawable.misc_m24_grenade_thread);
				if (handler != null)
					handler.sendEmptyMessage(0);						
			}

			cache.SetCacheStatus(CacheManager.Loaded);
			GlobalCacheManager.AddCache(cache);
		
		}	
	}

	@Override
	public void Next() {
		super.Next();
		// Only a direct jump from NormalMode to ExplodeMode stamps the start time here. The path
		// through ThreadMode sets it where the mode is switched.
		if (LastMode == NormalMode && Mode == ExplodeMode) {
			long now = System.currentTimeMillis();
			ExplodeModeStartTime = now;
			LastTimerTime = -1;
		}
		LastMode = Mode;
	}

	/**
	 * True strictly between 5 s and 10 s after the explode start; the processor hides the grenade
	 * during that window.
	 */
	public boolean IsExploding()
	{
		// Animation finished yet ?
		if (Mode == ExplodeMode && ExplodeModeStartTime > 0) {
			long now = System.currentTimeMillis();
			long timeElapse = now - ExplodeModeStartTime;
			if (timeElapse > GetTimeElapseFromBeginToExplodeBeginSec() * 1000
					&& timeElapse < GetTimeElapseFromBeginToResetSec() * 1000)
				return true;
		}
		return false;
	}
	
	public int GetTimeElapseFromBeginToExplodeBeginSec() {
		return timerSec;
	}
	public int GetTimeElapseFromBeginToExplodeFinishSec() {
		return timerSec + explodeSec;
	}
	public int GetTimeElapseFromBeginToResetSec() {
		// 1 + 5 + 3 + 1 = 10 seconds.
		return pinDropSec + timerSec + explodeSec + noShowSec;
	}
}
