/*
 * Holds the grenade's bitmaps, sound ids, drag position and the timing of its explosion sequence.
 * Mode starts as NormalMode, and the processor sets ExplodeMode when the ring is pulled far
 * enough. Next sees that change through LastMode and stamps ExplodeModeStartTime. Every timeline
 * getter counts back from the reset time built from the five constant phase lengths.
 * InitializeStatus returns everything to the unarmed, undragged state.
 */
package com.raldeza.realgunshots.vs;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;

import com.raldeza.realgunshots.CacheManager;
import com.raldeza.realgunshots.GunInfo;
import com.raldeza.realgunshots.R;
import com.raldeza.realgunshotslib.GUtils;
import com.raldeza.realgunshotslib.GlobalCacheManager;
import com.raldeza.realgunshotslib.GlobalObject;

import java.util.Random;

public class GunPlay_Grenade_State extends GunPlayBaseState {
	
	GunInfo info;
	
	public static final int NormalMode= 0;
	public static final int ExplodeMode = 1;
	
	public int beepSoundId;
	public int explodeSoundId;
	public int pinDropSoundId;
	
	public Bitmap grenadeBase;
	public Bitmap ring;
	public Bitmap ringNotDragging;
	public Bitmap ringThread;
	public Bitmap fire;
	public int textHeight;
	
	public int ringPositionBeforeDragging;
	public int ringDragPosition; // record finger position
	public boolean isDragging;
	
	/**
	 * Countdown and explosion lengths in seconds, added with the phase lengths below to build the
	 * timeline.
	 */
	public final int timerSec = 5;
	public final int explodeSec = 3;
	
	public int Mode;
	private int LastMode;
	public long ExplodeModeStartTime;
	public long LastTimerTime;
	/**
	 * 11 - 5 - 3 - 1 = 2 seconds with the current constants.
	 */
	public int GetTimeElapseFromBeginToTimerBeginSec(){
		return GetTimeElapseFromBeginToResetSec() - timerSec - explodeSec - 1;
	}
	/**
	 * 11 - 3 - 1 = 7 seconds.
	 */
	public int GetTimeElapseFromBeginToExplodeBeginSec(){
		return GetTimeElapseFromBeginToResetSec() - explodeSec - 1;
	}
	
	/**
	 * 11 - 1 = 10 seconds; after this the processor resets the grenade.
	 */
	public int GetTimeElapseFromBeginToExplodeFinishSec(){
		return GetTimeElapseFromBeginToResetSec() - 1;
	}
	public int GetTimeElapseFromBeginToResetSec(){
		// 1 + 1 + 5 + 3 + 1 = 11 seconds.
		return pinDropSec + throwSec + timerSec + explodeSec + noShowSec;
	}
	public final int pinDropSec = 1;
	public final int throwSec = 1;
	public final int noShowSec = 1;
	
	public float offSetYPerSec;
	public float offSetXPerSec;
	public float offSetX;
	public float offSetY;
	public float pinDropX;
	public float pinDropY;
	public Random rd;
	
	public boolean IsExploding(){
		// The > 0 test covers both the constructor's 0 and the -1 set by InitializeStatus; in both
		// cases no sequence is running.
		if(Mode == ExplodeMode && ExplodeModeStartTime > 0){
			long currentTime = System.currentTimeMillis();
			long timeElapse = currentTime - ExplodeModeStartTime;
			// True only strictly after 7900 ms and before the 11000 ms reset time.
			if(timeElapse > 7900.0 && timeElapse < GetTimeElapseFromBeginToResetSec() * 1000){ // in explode mode, time > threshold
				return true;
			}
		}
		return false;
	}
	
	public void InitializeStatus() {
		alreadyDown = false;
		isDragging = false;
		ringDragPosition = 0;
		ringPositionBeforeDragging = 0;
		Mode = NormalMode;
		LastMode = Mode;
		// -1 marks that no sequence has started. LastTimerTime -1 makes the next timer pass treat
		// its second as new.
		ExplodeModeStartTime = -1;
		LastTimerTime = -1;
		offSetX = 0;
		offSetY = 0;

	}
	
	// bullet end x for firing
	public float bulletEndX;
	public boolean fireAgain;
	
	private int choosenGunID;
	
	public Point firstDownPos;
	
	/**
	 * InitializeStatus is not called here, so Mode starts at its default 0 (NormalMode) and
	 * ExplodeModeStartTime at 0.
	 */
	public GunPlay_Grenade_State(){
		alreadyLoadedBG = false;
		firstDownPos = new Point();
		rd = new Random();
	}
	
	@Override
	public void SetGunInfo(GunInfo info){
		this.info = info;
		choosenGunID = info.bmpID;
	}

	@Override
	public void InitResources(Handler h) {
		// Runs only when the cache is not Loaded. Each bitmap loads only when it is missing or
		// recycled, and each step sends an empty message to h when one is given.
		if (cache.GetCacheStatus() != CacheManager.Loaded) {
		    cache.CleanAll();
			GlobalCacheManager.CleanAllCache();
			info.LoadSound();
			int grenadeID = 0;
		    if(choosenGunID == R.drawable.misc_mk2_grenade){
		    	grenadeID = R.drawable.misc_mk2_grenade;
		    	// Loaded into the GunInfo's sound pool; the processor passes these ids to
		    	// playSound.
		    	beepSoundId = info.getSoundPool().load(GlobalObject.GetCurrentActivity(), R.raw.bomb_beep, 1);
		    	explodeSoundId = info.getSoundPool().load(GlobalObject.GetCurrentActivity(), R.raw.bomb_explode, 1);
		    	pinDropSoundId = info.getSoundPool().load(GlobalObject.GetCurrentActivity(), R.raw.bomb_pin_drop, 1);
		    }
			if (grenadeBase == null || grenadeBase.isRecycled()) {
				cache.AddBitmap(grenadeID);
				grenadeBase = cache.GetBitmap(grenadeID);
				if (h != null) h.sendEmptyMessage(0);
			}
			if (ring == null || ring.isRecycled()) {
				cache.AddBitmap(R.drawable.misc_mk2_grenade_ring);
				ring = cache.GetBitmap(R.drawable.misc_mk2_grenade_ring);
				if (h != null) h.sendEmptyMessage(0);
			}
			// ringNotDragging is derived from ring, so ring must load first; it is added as a
			// bitmap object rather than by resource id.
			if (ringNotDragging == null || ringNotDragging.isRecycled()) {
				ringNotDragging = GUtils.GetRotatedBitmap(ring, 1, 70, -1.0f, -1.0f, false);
				cache.AddRawBitmap(ringNotDragging);
				if (h != null) h.sendEmptyMessage(0);
			}
			if (ringThread == null || ringThread.isRecycled()) {
				cache.AddBitmap(R.drawable.ring_thread);
				ringThread = cache.GetBitmap(R.drawable.ring_thread);
				if (h != null) h.sendEmptyMessage(0);
			}
			cache.SetCacheStatus(CacheManager.Loaded);
			GlobalCacheManager.AddCache(cache);
		}
	}
	
	@Override
	public void Next() {
		super.Next();
		// The start time is stamped on the first Next after the mode changes, so it stays unset
		// during the frame that switched the mode.
		if(LastMode == NormalMode && Mode == ExplodeMode){
			long currentTime = System.currentTimeMillis();
			ExplodeModeStartTime = currentTime;
			LastTimerTime = -1;
		}
		LastMode = Mode;
	}
  
}
