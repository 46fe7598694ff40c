/*
 * Holds everything the knife animation needs: the knife bitmap, three sound IDs, phase durations
 * in milliseconds for each mode, target positions as fractions of canvas width and height, and one
 * start time per mode where -1 means idle. InitResources loads the bitmap and sounds into the
 * cache. Randomize re-rolls targets and angles for whichever mode has just started. Next runs each
 * frame, plays the curve-mode strike sound and resets start times once a mode's total duration has
 * passed, and GunPlay_Knife_Processor reads these fields to draw.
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

public class GunPlay_Knife_State extends GunPlayBaseState {

	public Point firstDownPos = new Point();

	public Bitmap KnifeBase;

	public int knifeSoundId0;
	public int knifeSoundId1;
	public int knifeSoundId2;

	public boolean PositiveAngle;
	public int Rounds;
	public long TotalTimeForRotateMode = 1000;

	public long DownTimeForDirectMode = 200;
	public long StopTimeForDirectMode = 500;
	public long UpTimeForDirectMode = 1000;

	public long LiftupTimeForCurveMode = 500;
	public long AttackTimeForCurveMode = 200;
	public long StopTimeForCurveMode = 750;
	public long UpTimeForCurveMode = 600;
	/**
	 * The totals are computed once from the initial phase values when the object is built, so
	 * changing a phase duration afterwards does not update them. The curve total is 2050 ms and
	 * the direct total is 1700 ms.
	 */
	public long TotalTimeForCurveMode = LiftupTimeForCurveMode + AttackTimeForCurveMode + StopTimeForCurveMode + UpTimeForCurveMode;

	public long TotalTimeForDirectMode = DownTimeForDirectMode + StopTimeForDirectMode + UpTimeForDirectMode;

	public float LiftupLeftXRatio = 0.6f;
	public float LiftupTopYRatio = -0.2f;
	public float AttackLeftXRatio = -0.1f;
	public float AttackTopYRatio = 0.5f;

	public float LeftDirectModeRatio = -0.1f;
	public float TopDirectModeRatio = 0.45f;

	public float SpaceForAttack = 0.33333333334f;

	/**
	 * A positive value is the currentTimeMillis at which that mode started, and -1 means idle.
	 */
	public long DirectModeStartTime;
	public long CurveModeStartTime;
	public long RotateModeStartTime;
	public long LastRecordedTime;

	public float RotationForAttack;
	public float RatationForUp;
	public float RatationForAttackInDirectMode;

	public boolean isUpMode;
	public Random rd;

	int choosenGunID;
	GunInfo info;

	public Rect GetKnifeInitRect(){
		int width = DisplayManager.GetCanvasWidth();
		int height = DisplayManager.GetCanvasHeight();
		Rect r = new Rect();
		r.left = (int) (width * this.SpaceForAttack);
		r.top = 0;
		r.right = width;
		r.bottom = height;
		// The bitmap is fitted, with no canvas, into the right two thirds of the canvas area,
		// which gives the resting rectangle every animation starts from.
		r = GUtils.DrawBitmapInRect(r, this.KnifeBase, null, 1);
		return r;
	}
	
	/**
	 * Randomize the ratio .. 
	 */
	public void Randomize() {
		int width = DisplayManager.GetCanvasWidth();
		int height = DisplayManager.GetCanvasHeight();
		
		Rect entireBoundBox = GetKnifeInitRect();
		
		if(entireBoundBox == null)
			return;
		
		// entireTop is the resting top edge as a fraction of canvas height. It is the origin for
		// direct-mode targets and for the angles below.
		float entireTop = 1f * entireBoundBox.top / height;
		// Only the mode whose start time is set gets new targets, so callers must set the start
		// time before calling this.
		if (this.CurveModeStartTime > 0) {
			isUpMode = rd.nextBoolean();
			// Ranges: attack x falls in [-0.125, -0.075) and attack y in [0.4, 0.6), while lift-up
			// goes above the canvas (-0.2) or below it (1.2).
			this.AttackLeftXRatio = -0.1f + 0.05f * (rd.nextFloat() - 0.5f);
			this.AttackTopYRatio = 0.5f + 0.2f * (rd.nextFloat() - 0.5f);
			
			if(isUpMode)
				this.LiftupTopYRatio = -0.2f;
			else
				this.LiftupTopYRatio = 1.2f;
		}

		if (this.DirectModeStartTime > 0) {
			// The direct-mode target sits within 0.4 of the resting top, in either direction.
			this.LeftDirectModeRatio = -0.1f + 0.05f
					* (rd.nextFloat() - 0.5f);
			this.TopDirectModeRatio = 0.8f * (rd.nextFloat() - 0.5f)
					+ entireTop;
		}

		if (this.RotateModeStartTime > 0) {
			this.PositiveAngle = rd.nextBoolean();
			this.Rounds = rd.nextInt(2) + 2;
		}

		try {
			int deltaY = (int) ((this.AttackTopYRatio - this.LiftupTopYRatio) * height);
			int deltaX = (int) ((this.AttackLeftXRatio - this.LiftupLeftXRatio) * width);
			// Each angle is the slope of a movement line converted to degrees. On a 1000x2000
			// canvas with default curve targets, deltaY 1400 and deltaX -700 give about -63
			// degrees.
			this.RotationForAttack = (float) (Math.atan(1f * deltaY / deltaX) * 180 / Math.PI);

			deltaY = (int) ((this.AttackTopYRatio - entireTop) * height);
			deltaX = (int) ((this.AttackLeftXRatio - this.SpaceForAttack) * width);
			this.RatationForUp = (float) (Math.atan(1f * deltaY / deltaX) * 180 / Math.PI);

			deltaY = (int) ((this.TopDirectModeRatio - entireTop) * height);
			deltaX = (int) ((this.LeftDirectModeRatio - this.SpaceForAttack) * width);
			this.RatationForAttackInDirectMode = (float) (Math.atan(1f * deltaY / deltaX) * 180 / Math.PI);
		} catch (Exception ex) {
			this.RotationForAttack = -20;
			this.RatationForUp = -10;
			this.RatationForAttackInDirectMode = 0;
		}
	}

	public void InitializeStatus() {
		this.alreadyDown = false;
	}

	public GunPlay_Knife_State() {
		this.alreadyLoadedBG = false;
		this.DirectModeStartTime = -1;
		this.CurveModeStartTime = -1;
		this.RotateModeStartTime = -1;
		this.LastRecordedTime = -1;
		this.rd = new Random();
	}

	@Override
	public void SetGunInfo(GunInfo info) {
		this.info = info;
		this.choosenGunID = info.bmpID;
	}

	@Override
	public void InitResources(Handler handler) {
		// Loading runs only while the cache is not yet marked loaded, and it starts by clearing
		// both this cache and the global caches.
		if (super.cache.GetCacheStatus() != CacheManager.Loaded) {
			super.cache.CleanAll();
			GlobalCacheManager.CleanAllCache();
			
			info.LoadSound();
			
			int KnifeID = 0;
			if (this.choosenGunID == R.drawable.misc_combat_usmc) {
				KnifeID = R.drawable.misc_combat_usmc;
				knifeSoundId0 = info.getSoundPool().load(
						GlobalObject.GetCurrentActivity(), R.raw.knife0, 1);
				knifeSoundId1 = info.getSoundPool().load(
						GlobalObject.GetCurrentActivity(), R.raw.knife1, 1);
				knifeSoundId2 = info.getSoundPool().load(
						GlobalObject.GetCurrentActivity(), R.raw.knife2, 1);
			}

			// The bitmap is fetched again only if it is missing or recycled, and the handler gets
			// a message only in that case.
			if (this.KnifeBase == null || this.KnifeBase.isRecycled()) {
				super.cache.AddBitmap(KnifeID);
				this.KnifeBase = super.cache.GetBitmap(KnifeID);

				if (handler != null) {
					handler.sendEmptyMessage(0);
				}
			}

			super.cache.SetCacheStatus(CacheManager.Loaded);
			GlobalCacheManager.AddCache(super.cache);
		}
	}

	@Override
	public void Next() {
		super.Next();
		if (this.DirectModeStartTime > 0 || this.CurveModeStartTime > 0
				|| this.RotateModeStartTime > 0) {
			long now = System.currentTimeMillis();
			// Plays the strike sound once, on the first frame that crosses the end of the lift-up
			// phase. A previous frame at 480 ms and this one at 510 ms trigger it, which is why
			// LastRecordedTime is updated only after the check.
			if (this.CurveModeStartTime > 0
					&& this.LastRecordedTime - this.CurveModeStartTime < LiftupTimeForCurveMode
					&& now - this.CurveModeStartTime >= LiftupTimeForCurveMode) {
				// Play sound => knife2
				info.playSound(knifeSoundId2, 0);
			}
			this.LastRecordedTime = now;

			if (this.DirectModeStartTime > 0
					&& now - this.DirectModeStartTime > this.TotalTimeForDirectMode) {
				// Resetting to -1 marks the mode idle, which lets the touch listener start a new
				// animation.
				this.DirectModeStartTime = -1;
			}

			if (this.CurveModeStartTime > 0
					&& now - this.CurveModeStartTime > this.TotalTimeForCurveMode) {
				this.CurveModeStartTime = -1;
			}

			if (this.RotateModeStartTime > 0
					&& now - this.RotateModeStartTime > this.TotalTimeForRotateMode) {
				this.RotateModeStartTime = -1;
			}
		}
	}
}
