/*
 * Renders one frame of the paintball-gun screen and wires its state and touch listener together.
 * DoInitState must run before DoLoadCache, since both use the state it creates. Until the state's
 * cache reports Loaded, each frame shows the loading screen. Once it is loaded, each frame
 * advances the state through Next and derives a 1 to 3 pixel horizontal shake from how recently
 * lastFire was set. It then paints the air tank, gun, round count, flying ball, refill pod and
 * target icon in that order, so later items draw over earlier ones.
 */
package com.raldeza.realgunshots.vs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;

import com.raldeza.realgunshots.CacheManager;
import com.raldeza.realgunshots.GunInfo;
import com.raldeza.realgunshots.R;
import com.raldeza.realgunshotslib.DisplayManager;
import com.raldeza.realgunshotslib.GUtils;
import com.raldeza.realgunshotslib.GunPlayView;

public class GunPlay_BTElite_Processor implements IProcessor {
	private GunPlay_BTElite_State state;
	private GunPlay_BTElite_TouchListener listener;

	public GunPlay_BTElite_State GetState() {
		return state;
	}

	private int shake = 0;

	public void DoOnDraw(Canvas canvas) {
		if (state.getCache() != null
				&& state.getCache().GetCacheStatus() == CacheManager.Loaded) {
			// The loading bitmap is recycled once, on the first frame after the cache is loaded;
			// alreadyLoadedBG stops later frames from touching it again.
			if (!state.alreadyLoadedBG) {
				state.alreadyLoadedBG = true;
				if (state.loadingBmp != null && !state.loadingBmp.isRecycled()) {
					state.loadingBmp.recycle();
				}
			}

			state.Next();
			canvas.drawColor(Color.BLACK);
			long now = System.currentTimeMillis();
			// The shake lasts shakeInterval (50 ms) after each shot, with nextInt(3)+1 giving an
			// offset of 1, 2 or 3 on each frame, and it drops to 0 once that window passes.
			if (now - state.lastFire <= state.shakeInterval) {
				shake = state.rd.nextInt(3) + 1;
			} else
				shake = 0;
			this.DoDrawAirTank(canvas);
			DoDrawGun(canvas);
			DoDrawBullets(canvas);
			DoDrawBall(canvas);
			DoDrawPod(canvas);
			DoDrawShootingTargetIcon(canvas);
		}
		else {
			GUtils.DrawLoading(canvas, state);
		}
	}

	private Rect gunRect = new Rect();

	/**
	 * The gun area spans from a tenth of the canvas width to the right edge and covers the full
	 * height; the rect returned by GUtils.DrawBitmapInRect replaces gunRect.
	 */
	private Rect DoDrawGun(Canvas canvas) {
		gunRect.left = DisplayManager.GetCanvasWidth() / 10;
		gunRect.right = DisplayManager.GetCanvasWidth();
		gunRect.top = 0;
		gunRect.bottom = DisplayManager.GetCanvasHeight();
		gunRect = GUtils.DrawBitmapInRect(ShakeRect(gunRect), state.btElite,
				canvas, 2);
		return gunRect;
	}

	private void DoDrawShootingTargetIcon(Canvas canvas) {
		Rect iconRect = state.GetTargetIconRect();
		GUtils.DrawBitmapInRect(iconRect, state.target, canvas, 1);
	}

	private void DoDrawBall(Canvas canvas) {
		Rect gunRect = state.GetBTEliteInitRect();
		int start = gunRect.left;
		int end = 0;
		int ballSize = (gunRect).height() / 10;
		int ybeg = ((int) (gunRect.top + 0.43f * gunRect.height()));
		long now = System.currentTimeMillis();
		long elapse = now - state.lastFire;
		if (elapse < state.ballTime) {
			// The ball travels from the gun's left edge to x = 0 over ballTime. Example: with left
			// 100 and ballTime 90, 45 ms after a shot move = (0-100)*45/90 = -50, so the ball's
			// right edge sits at 50. The long cast keeps the product in range, and while lastFire
			// is still -1, elapse is the whole clock value, so nothing is drawn.
			int move = (int) ((long) (end - start) * elapse / state.ballTime);
			gunRect.right = gunRect.left + move;
			gunRect.left = gunRect.right - ballSize;
			gunRect.top = ybeg;
			gunRect.bottom = gunRect.top + ballSize;
			GUtils.DrawBitmapInRect(gunRect, state.ball, canvas, 3);
		}
	}

	/**
	 * This paint is shared by every instance and reconfigured on each GetPreparedPaint call, and
	 * the state uses the same paint to measure the count text, so drawn and measured sizes match.
	 */
	private static Paint bulletPaint = new Paint();

	public static Paint GetPreparedPaint() {
		int screenHeight = DisplayManager.GetCanvasHeight();
		bulletPaint.setColor(Color.GREEN);
		bulletPaint.setTextAlign(Align.LEFT);
		bulletPaint.setTextSize(screenHeight / 15);
		bulletPaint.setAntiAlias(true);
		return bulletPaint;
	}

	private void DoDrawBullets(Canvas canvas) {
		if (state.isAirTankLoaded && state.availableBullets > 0) {
			int screenHeight = DisplayManager.GetCanvasHeight();
			String bulletNum = String.valueOf(state.availableBullets);
			// The count is drawn with its baseline on the bottom edge at x = 0, and only while the
			// tank is loaded and rounds remain.
			canvas.drawText(bulletNum, 0, screenHeight, GetPreparedPaint());
		}
	}

	/**
	 * Changes the passed rect in place and returns the same object.
	 */
	private Rect ShakeRect(Rect rect) {
		rect.left += shake;
		rect.right += shake;
		return rect;
	}

	private void DoDrawPod(Canvas canvas) {
		// The pod is shown only once the tank is loaded and empty; now/500%3 is 0 for one 500 ms
		// slot in every three, so an undragged pod is hidden a third of the time.
		if (state.isAirTankLoaded && state.availableBullets <= 0) {
			long now = System.currentTimeMillis();
			Rect rect = state.GetPodRect();

			// blink while not being dragged
			if (!state.isDragging && now / 500 % 3 == 0) {
				return;
			} else {
				Bitmap bmp = state.pod;
				GUtils.DrawBitmapInRect(rect, bmp, canvas, 3);
			}
		}
	}

	private Rect DoDrawAirTank(Canvas canvas) {
		long now = System.currentTimeMillis();
		Rect rect = state.GetAirTankRect();
		// An unloaded, undragged tank uses the same blink as the pod. A loaded tank is drawn
		// shaking at its mounted position; otherwise it is drawn at its drag-adjusted start
		// position.
		if (state.isAirTankLoaded || state.isDragging || !(now / 500 % 3 == 0)) {
			Bitmap bmp = state.airTank;
			if (state.isAirTankLoaded)
				GUtils.DrawBitmapInRect(ShakeRect(state.GetFinalAirTankRect()),
						bmp, canvas, 3);
			else
				GUtils.DrawBitmapInRect(rect, bmp, canvas, 3);
		}
		return rect;
	}

	public void DoInitState(GunPlayView view, GunInfo info) {
		state = new GunPlay_BTElite_State();
		// The listener keeps the processor rather than the state, and it fetches the state through
		// GetState on each event.
		listener = new GunPlay_BTElite_TouchListener(this);
		state.SetGunInfo(info);
	}

	public boolean CanProcess(GunInfo info) {
		if (info.bmpID == R.drawable.misc_bt_elite)
			return true;
		else
			return false;
	}

	public void DoLoadCache() {
		state.setCache(new CacheManager());
		state.ASyncLoadCache();
	}

	public Object GetOnTouchListener() {
		return listener;
	}

	public int GetRefreshRate() {
		return 30;
	}
}
