/*
 * Draws the three rocket launchers whose bitmap ids CanProcess accepts and hands touches to a
 * GunPlay_RocketLauncher_TouchListener. DoInitState must run first to create the state and
 * listener, then DoLoadCache starts asynchronous loading; until the cache reports Loaded, DoOnDraw
 * shows only the loading screen. After that each frame draws by Mode: the gun with the rocket
 * inside when LOADED, the gun with a separate full rocket along the bottom when EMPTY, and a
 * frame-counted firing animation that ends in EMPTY. Several Draw helpers are also called with a
 * null canvas, and their returned rectangles position other elements.
 */
package com.raldeza.realgunshots.vs;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.raldeza.realgunshots.CacheManager;
import com.raldeza.realgunshots.GunInfo;
import com.raldeza.realgunshots.R;
import com.raldeza.realgunshotslib.DisplayManager;
import com.raldeza.realgunshotslib.GUtils;
import com.raldeza.realgunshotslib.GlobalResourceManager;
import com.raldeza.realgunshotslib.GunPlayView;

public class GunPlay_RocketLauncher_Processor implements IProcessor {
	/**
	 * Created by DoInitState with a back reference to this processor, through which it reads the
	 * state via GetState.
	 */
	private GunPlay_RocketLauncher_TouchListener listener;
	private GunPlay_RocketLauncher_State state;
	private GunPlayView view;

	public GunPlay_RocketLauncher_State GetState() {
		return state;
	}

	@Override
	public boolean CanProcess(GunInfo gunInfo) {
		if (gunInfo.bmpID == R.drawable.rocketlauncher_rpg7
				|| gunInfo.bmpID == R.drawable.rocketlauncher_rpg29
				|| gunInfo.bmpID == R.drawable.rocketlauncher_at4)
			return true;
		return false;
	}

	@Override
	public void DoInitState(GunPlayView view, GunInfo gunInfo) {
		this.view = view;
		state = new GunPlay_RocketLauncher_State();
		listener = new GunPlay_RocketLauncher_TouchListener(this);
		state.SetGunInfo(gunInfo);
	}

	@Override
	public void DoLoadCache() {
		state.setCache(new CacheManager());
		state.ASyncLoadCache();
	}

	/**
	 * Covers the whole canvas with the flash bitmap during the first FireTotalFrame frames of a
	 * shot, while cookie is still positive.
	 */
	private void DrawFlash(Canvas canvas) {
		if (state.cookie > 0
				&& (state.ShootTotalFrame - state.cookie) < state.FireTotalFrame) {
			Paint paint = new Paint();
			Rect rect = new Rect();
			rect.top = 0;
			rect.left = 0;
			rect.right = DisplayManager.GetCanvasWidth();
			rect.bottom = DisplayManager.GetCanvasHeight();
			canvas.drawBitmap(GlobalResourceManager
					.GetBitmap(R.drawable.flash), null, rect, paint);
		}
	}

	private long last = 0;

	@Override
	public void DoOnDraw(Canvas canvas) {		
		// The state advances before the cache check, so it also steps on loading frames.
		state.Next();

		long now = System.currentTimeMillis();
		String str = "Inverval == " + (now - last);
		last = now;
		if (state.getCache() == null
				|| state.getCache().GetCacheStatus() != CacheManager.Loaded) {
			GUtils.DrawLoading(canvas, state);
			return;
		} else {
			// On the first loaded frame the loading bitmap is recycled once; the flag keeps later
			// frames from touching it again.
			if (!state.alreadyLoadedBG) {
				state.alreadyLoadedBG = true;
				if (state.loadingBmp != null && !state.loadingBmp.isRecycled())
					state.loadingBmp.recycle();
			}
			canvas.drawColor(Color.BLACK);
			if (state.Mode == GunPlay_RocketLauncher_State.LOADED)
				DrawLoaded(canvas);

			if (state.Mode == GunPlay_RocketLauncher_State.EMPTY)
				DrawEmpty(canvas);
			
			if (state.Mode == GunPlay_RocketLauncher_State.FIRING) {
				DrawFiring(canvas);
			}

		}

	}

	@Override
	public View.OnTouchListener GetOnTouchListener() {
		return listener;
	}

	/**
	 * Places the empty gun between divisionRatio and endingRatio of the canvas width at full
	 * height; e.g. on a 1000x600 canvas with rpg7 ratios 0.35 and 0.9 the requested rect is
	 * 350..900 by 0..600, and the rect returned by GUtils is passed back.
	 */
	private Rect DrawEmptyGun(Canvas canvas) {
		Rect rect = new Rect();
		rect.left = (int) (state.GetDivisionRatio() * DisplayManager
				.GetCanvasWidth());
		rect.top = 0;
		rect.right = (int) (state.GetEndingRatio() * DisplayManager
				.GetCanvasWidth());
		rect.bottom = DisplayManager.GetCanvasHeight();

		return GUtils.DrawBitmapInRect(rect, state.emptyGunBitmap, canvas, 0);
	}
	
	/**
	 * Uses the same rect as the empty gun, filled with the rotated firing bitmap to show recoil.
	 */
	private Rect DrawFiringGun(Canvas canvas) {
		Rect rect = new Rect();
		rect.left = (int) (state.GetDivisionRatio() * DisplayManager
				.GetCanvasWidth());
		rect.top = 0;
		rect.right = (int) (state.GetEndingRatio() * DisplayManager
				.GetCanvasWidth());
		rect.bottom = DisplayManager.GetCanvasHeight();

		return GUtils.DrawBitmapInRect(rect, state.emptyGunBitmap_Firing, canvas, 0);
	}
	

	/**
	 * Sizes both flames from the loaded-rocket rect. The front flame is three rocket heights tall
	 * and centred on the rocket, e.g. rocket top 300 and height 100 give 200..500; rpg29 and at4
	 * start it 0.3 or 0.35 canvas widths left of the edge. The back flame runs from the gun's
	 * right edge to the canvas edge and is two heights tall (250..450), or three heights reaching
	 * 1.35 widths for at4. One Rect is reused, so the returned value is the back flame area.
	 */
	private Rect DrawFire(Canvas canvas) {
		Rect rocketRect = DrawLoadedRocket(null);
		int rocketHeight = rocketRect.height();
		int rocketTop = rocketRect.top;
		//front fire
		rocketRect.left = 0;
		if (state.info.bmpID == R.drawable.rocketlauncher_rpg29)
			rocketRect.left = (int) (-0.3f * DisplayManager.GetCanvasWidth());
		if (state.info.bmpID == R.drawable.rocketlauncher_at4)
			rocketRect.left = (int) (-0.35f * DisplayManager.GetCanvasWidth());
		rocketRect.top = rocketTop - rocketHeight;
		rocketRect.bottom = rocketRect.top + 3 * rocketHeight;

		canvas.drawBitmap(state.fire, null, rocketRect, new Paint());
		//behind fire
		Rect gunRect = DrawEmptyGun(null);
		rocketRect.top = rocketTop - rocketHeight/2;
		rocketRect.bottom = rocketRect.top +  2*rocketHeight;
		rocketRect.left = gunRect.right;
		rocketRect.right = DisplayManager.GetCanvasWidth();
		if (state.info.bmpID == R.drawable.rocketlauncher_at4){
			rocketRect.top = rocketTop - rocketHeight;
			rocketRect.bottom = rocketTop + 2*rocketHeight;
			rocketRect.right = (int) (1.35f * DisplayManager.GetCanvasWidth());
		}
		
		canvas.drawBitmap(state.backFire, null, rocketRect, new Paint());
		
		return rocketRect;
	}

	/**
	 * Same geometry as DrawLoadedRocket, without drawing; for rpg29 the area moves to the right of
	 * the division line and reaches the canvas edge.
	 */
	public Rect GetLoadingRect() {
		Rect rocketRect = DrawEmptyGun(null);
		float rocketStartRatio = state.GetRocketStartRatio();
		float rocketHeightRatio = state.GetRocketHeightRatio();
		int rocketTop = (int) (rocketRect.top + rocketRect.height()
				* rocketStartRatio);
		int rocketHeight = (int) (rocketRect.height() * rocketHeightRatio);
		rocketRect.top = rocketTop;
		rocketRect.left = (int) (state.GetRocketLeftRatio() * DisplayManager
				.GetCanvasWidth());
		rocketRect.bottom = rocketRect.top + rocketHeight;
		rocketRect.right = (int) (state.GetDivisionRatio() * DisplayManager
				.GetCanvasWidth());
		if (state.info.bmpID == R.drawable.rocketlauncher_rpg29) {
			rocketRect.left = rocketRect.right;
			rocketRect.right = DisplayManager.GetCanvasWidth();
		}
		return rocketRect;
	}

	/**
	 * Rocket top and height are fractions of the gun rect height; with a gun rect of top 0 and
	 * height 600, rpg7 ratios 0.36 and 0.22 give top 216 and height 132, spanning from
	 * rocketLeftRato to divisionRatio of the width.
	 */
	public Rect DrawLoadedRocket(Canvas canvas) {
		Rect rocketRect = DrawEmptyGun(null);
		float rocketStartRatio = state.GetRocketStartRatio();
		float rocketHeightRatio = state.GetRocketHeightRatio();
		int rocketTop = (int) (rocketRect.top + rocketRect.height()
				* rocketStartRatio);
		int rocketHeight = (int) (rocketRect.height() * rocketHeightRatio);
		rocketRect.top = rocketTop;
		rocketRect.left = (int) (state.GetRocketLeftRatio() * DisplayManager
				.GetCanvasWidth());
		rocketRect.bottom = rocketRect.top + rocketHeight;
		rocketRect.right = (int) (state.GetDivisionRatio() * DisplayManager
				.GetCanvasWidth());

		return GUtils.DrawBitmapInRect(rocketRect, state.emptyRocketBitmap, canvas,
				2);
	}

	/**
	 * A full-width strip along the bottom of the canvas, as tall as the loaded rocket would be.
	 */
	public Rect GetFullRocketRect(int mode) {
		Rect gunRect = DrawEmptyGun(null);
		float scaleRate = state.GetRocketHeightRatio();
		int rocketHeight = (int) (gunRect.height() * scaleRate);
		Rect rocketRect = new Rect();
		rocketRect.left = 0;
		rocketRect.bottom = DisplayManager.GetCanvasHeight();
		rocketRect.right = DisplayManager.GetCanvasWidth();
		rocketRect.top = rocketRect.bottom - rocketHeight;

		return rocketRect;
	}

	public Rect DrawFullRocket(Canvas canvas) {
		Rect rocketRect = GetFullRocketRect(0);
		// While dragging, the strip moves by the offset from the first down point to the current
		// drag point.
		if (state.isDragging) {
			rocketRect.left += state.draggedPos.x - state.firstDownPos.x;
			rocketRect.right += state.draggedPos.x - state.firstDownPos.x;
			rocketRect.top += state.draggedPos.y - state.firstDownPos.y;
			rocketRect.bottom += state.draggedPos.y - state.firstDownPos.y;
		}
		return GUtils.DrawBitmapInRect(rocketRect, state.fullRocketBitmap,
				canvas, 0);
	}

	/**
	 * The gun is drawn first, so the rocket paints over it.
	 */
	private void DrawLoaded(Canvas canvas) {
		DrawEmptyGun(canvas);
		DrawLoadedRocket(canvas);
	}

	/**
	 * The rocket is drawn first, so the gun paints over the strip where they overlap.
	 */
	private void DrawEmpty(Canvas canvas) {
		DrawFullRocket(canvas);
		DrawEmptyGun(canvas);		
	}
	
	/**
	 * cookie counts down, so passedFrame counts up; with rpg7 values 20 and 10, frames 0..9 show
	 * flames and flash, frames 10..19 the recoiled gun, and at 20 (cookie 0) Mode returns to EMPTY
	 * and dragging ends. Each drawn frame decrements cookie, so the animation length follows draw
	 * calls, not elapsed time.
	 */
	private void DrawFiring(Canvas canvas){
		int passedFrame = state.ShootTotalFrame - state.cookie;
		if(passedFrame < state.FireTotalFrame){
			DrawEmptyGun(canvas);
			DrawFire(canvas);
			DrawFlash(canvas);
			state.cookie--;
		}else if (passedFrame < state.ShootTotalFrame){
			DrawFiringGun(canvas);
			state.cookie--;
		}else{
			state.Mode = GunPlay_RocketLauncher_State.EMPTY;
			state.isDragging = false;
		}
	}

	@Override
	public int GetRefreshRate() {
		return 30;
	}

}
