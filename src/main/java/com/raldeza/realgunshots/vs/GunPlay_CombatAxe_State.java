/*
 * Holds the combat axe's sounds, bitmap and animation parameters, which the processor reads each
 * frame to place and rotate the axe. ThrowModeStartTime and CutModeStartTime are -1 when idle and
 * hold a millisecond timestamp while their animation runs. Randomize picks new targets for
 * whichever mode has a positive start time, then derives the swing angles from them. Next plays
 * the hit sound once at the end of the cut's lift phase, and resets each mode to -1 after its
 * total time.
 */
package com.raldeza.realgunshots.vs;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;

import com.raldeza.realgunshots.CacheManager;
import com.raldeza.realgunshots.GunInfo;
import com.raldeza.realgunshots.R;
import com.raldeza.realgunshotslib.DisplayManager;
import com.raldeza.realgunshotslib.GUtils;
import com.raldeza.realgunshotslib.GlobalCacheManager;
import com.raldeza.realgunshotslib.GlobalObject;

import java.util.Random;

public class GunPlay_CombatAxe_State extends GunPlayBaseState {
	public int axeThrowSoundId,
	    axeHitSoundId;
	public boolean isUpMode;
	public Point firstDownPos = new Point();
	public boolean PositiveAngle;
	
	public Bitmap AxeBase;
	GunInfo info;
	public long RotateModeStartTime;
	
	public long TotalTimeForRotateMode = 1000;	
	public long LiftupTimeForCurveMode = 500, 
			AttackTimeForCurveMode = 200,
			StopTimeForCurveMode   = 750,
			UpTimeForCurveMode     = 600;
	/**
	 * 500+200+750+600 = 2050 ms.
	 */
	public long TotalTimeForCurveMode =  LiftupTimeForCurveMode + AttackTimeForCurveMode +
							StopTimeForCurveMode + UpTimeForCurveMode;
	
	public float LiftupTopYRatio = -0.2f, LiftupLeftXRatio = 0.6f;
	public float AttackLeftXRatio = -0.1f, AttackTopYRatio = 0.5f;
	public float RatationForUp, RotationForAttack;
	
	public long DownTimeForDirectMode = 200, 
			StopTimeForDirectMode = 1000, 
			UpTimeForDirectMode   = 1000;
	/**
	 * 200+1000+1000 = 2200 ms.
	 */
	public long TotalTimeForDirectMode = DownTimeForDirectMode + StopTimeForDirectMode + UpTimeForDirectMode;
	public float LeftDirectModeRatio = -0.1f,TopDirectModeRatio = 0.45f;
	public float RatationForAttackInDirectMode;
	public float SpaceForAttack = 0.5f;
	public int Rounds;
	
	public long ThrowModeStartTime = -1, CutModeStartTime = -1, LastRecordedTime = -1;
	
	int choosenGunID;	
	public Random rd = new Random();
	
	public GunPlay_CombatAxe_State() {
		alreadyLoadedBG = false;
	}
	
	/**
	 * Starting area is the canvas right of SpaceForAttack of its width, full height;
	 * GUtils.DrawBitmapInRect is called with a null canvas and its returned rect is used.
	 */
	public Rect GetAxeInitRect() {
		int w = DisplayManager.GetCanvasWidth();
		int h = DisplayManager.GetCanvasHeight();
		Rect r = new Rect();
		r.left = (int) (w * SpaceForAttack);
		r.top = 0;
		r.right = w;
		r.bottom = h;
		r = GUtils.DrawBitmapInRect(r, AxeBase, null, 1);
		return r;
	}
	
	public void Randomize() {
		int w = DisplayManager.GetCanvasWidth();
		int h = DisplayManager.GetCanvasHeight();
		Rect r = GetAxeInitRect();
		if (r!=null) {
			float initTopYRatio = 1.0f * r.top/h;
			
			if (this.CutModeStartTime > 0) {
				// Cut target is near the left edge within ±2.5% of width and between 10% and 30%
				// of height; the lift point moves to half a screen above the top.
				AttackLeftXRatio = 0 + 0.05f * (rd.nextFloat() - 0.5f);
				AttackTopYRatio  = 0.2f + 0.2f * (rd.nextFloat() - 0.5f);				
				LiftupTopYRatio = -0.5f;
			}
			
			if (this.ThrowModeStartTime > 0) {
				// Throw target is 10% left of the screen (±2.5%), with a height within ±40% of the
				// axe's starting top.
				LeftDirectModeRatio = -0.1f + 0.05f * (rd.nextFloat() - 0.5f);
				TopDirectModeRatio  = initTopYRatio + 0.8f * (rd.nextFloat() - 0.5f);
			}
			
			try {
				RotationForAttack = -100;
				
				// Angles come from atan of the vertical over horizontal offset between the target
				// and the start position. Example: w=h=1000, start top 0.2, attack (0,0.3) gives
				// h1=100 and w1=-500, so atan(-0.2) is about -11.3 degrees.
				float h1 = (int) ((AttackTopYRatio - initTopYRatio) * h);
				float w1 = (int) ((AttackLeftXRatio  - SpaceForAttack) * w);
				if (w1 == 0) w1 = 1;
				RatationForUp = (float) ((Math.atan(h1/w1) * 180)  / Math.PI);
				
				h1 = (int) ((TopDirectModeRatio - initTopYRatio) * h);
				w1 = (int) ((LeftDirectModeRatio  - SpaceForAttack) * w);			
				RatationForAttackInDirectMode = (float) ((Math.atan(h1/w1) * 180)  / Math.PI);
			} catch (Exception ex) {
				RotationForAttack = -100;
				RatationForUp = -10;
				RatationForAttackInDirectMode = 0;
			}
		}
	}
	
	public void InitializeStatus() {
		alreadyDown = false;		
	}
	
	@Override
	public void SetGunInfo(GunInfo info) {
		this.info = info;
		choosenGunID = info.bmpID;		
	}
	
	@Override
	public void InitResources(Handler h) {		
		if (cache.GetCacheStatus() != CacheManager.Loaded) {
			cache.CleanAll();
			GlobalCacheManager.CleanAllCache();
			info.LoadSound();
			int AxeID = 0;
			if (choosenGunID == R.drawable.misc_combat_axe) {
				AxeID = R.drawable.misc_combat_axe;				
				axeThrowSoundId     = info.getSoundPool().load(GlobalObject.GetCurrentActivity(), R.raw.axe_throw, 1);
				axeHitSoundId = info.getSoundPool().load(GlobalObject.GetCurrentActivity(), R.raw.axe_hit, 1);
			}
			if (AxeBase == null || AxeBase.isRecycled()) {
				cache.AddBitmap(AxeID);
				AxeBase = cache.GetBitmap(AxeID);				
				if (h != null)
					h.sendEmptyMessage(0);
			}
			
			cache.SetCacheStatus(CacheManager.Loaded);
			GlobalCacheManager.AddCache(cache);
		}
	}
	
	@Override
	public void Next() {
		super.Next();
		
		if (ThrowModeStartTime <= 0 && CutModeStartTime <= 0)
			return;
		
		long cur = System.currentTimeMillis();
		// The hit sound plays on the first frame whose elapsed time crosses the lift time; frames
		// at 480 then 510 ms play it, and a later frame at 540 ms does not, since the previous
		// time was already past 500.
		if (CutModeStartTime>0  
				&& LastRecordedTime - CutModeStartTime < LiftupTimeForCurveMode
				&& cur - CutModeStartTime >= LiftupTimeForCurveMode) {
			info.playSound(axeHitSoundId, 0);
		}
		LastRecordedTime = cur;
		// Each mode ends once its total time has passed.
		if (ThrowModeStartTime>0 && cur - ThrowModeStartTime > TotalTimeForDirectMode) {
			ThrowModeStartTime = -1;
		}
		if (CutModeStartTime>0 && cur - CutModeStartTime > TotalTimeForCurveMode) {
			CutModeStartTime = -1;
		}
	}
}
