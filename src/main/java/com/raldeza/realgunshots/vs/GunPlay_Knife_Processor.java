/*
 * Drives the knife animation for a single weapon drawable. DoInitState creates the
 * GunPlay_Knife_State and the touch listener, DoLoadCache starts asynchronous loading, and each
 * DoOnDraw advances the state and then draws either a loading screen or the knife on black.
 * DrawKnife checks the start times for the direct, curve and rotate modes in that order and uses
 * the first active one. It moves the knife's resting rectangle by an offset that grows or shrinks
 * linearly with elapsed milliseconds, and may rotate the canvas around it. The listener starts
 * animations by setting those start times, and GunPlay_Knife_State.Next clears them when they
 * expire.
 */
package com.raldeza.realgunshots.vs;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import com.raldeza.realgunshots.CacheManager;
import com.raldeza.realgunshots.GunInfo;
import com.raldeza.realgunshots.R;
import com.raldeza.realgunshotslib.DisplayManager;
import com.raldeza.realgunshotslib.GUtils;
import com.raldeza.realgunshotslib.GunPlayView;

public class GunPlay_Knife_Processor implements IProcessor {
	protected GunPlayView view;
	protected GunPlay_Knife_State state;
	protected GunPlay_Knife_TouchListener listener;
	private long last = 0;

	public GunPlay_Knife_State GetState() {
		return this.state;
	}

	@Override
	public boolean CanProcess(GunInfo info) {
		// Only the combat knife drawable is handled by this processor.
		return info.bmpID == R.drawable.misc_combat_usmc;
	}

	@Override
	public void DoInitState(GunPlayView v, GunInfo info) {
		this.view = v;
		this.state = new GunPlay_Knife_State();
		this.listener = new GunPlay_Knife_TouchListener(this);
		this.state.SetGunInfo(info);
	}

	@Override
	public void DoLoadCache() {
		this.state.setCache(new CacheManager());
		this.state.ASyncLoadCache();
	}

	public Rect GetKnifeRect() {
		// Reuses DrawKnife's rectangle computation with no canvas and a time of -1, and returns
		// the knife's bounds.
		return this.DrawKnife(null, -1);
	}

	@Override
	public void DoOnDraw(Canvas canvas) {
		// Advancing the state first lets it clear expired animations and play timed sounds before
		// this frame reads the start times.
		state.Next();
		long now = System.currentTimeMillis();
		String s = "Inverval == " + String.valueOf(now - last);
		last = now;

		if (this.state.getCache() != null
				&& this.state.getCache().GetCacheStatus() == CacheManager.Loaded) {

			// Frees the loading bitmap once, on the first frame after the cache finishes loading.
			if (state.alreadyLoadedBG == false) {
				state.alreadyLoadedBG = true;

				if (state.loadingBmp != null && state.loadingBmp.isRecycled() == false) {
					state.loadingBmp.recycle();
				}
			}

			// The loading is complete.
			canvas.drawColor(Color.BLACK);

			this.DrawKnife(canvas, now);
		} else {
			GUtils.DrawLoading(canvas, this.state);
		}
	}

	@Override
	public View.OnTouchListener GetOnTouchListener() {
		return this.listener;
	}

	@Override
	public int GetRefreshRate() {
		return 30;
	}

	private Rect DrawKnife(Canvas c, long now) {
		int width = DisplayManager.GetCanvasWidth();
		int height = DisplayManager.GetCanvasHeight();
		Rect r = state.GetKnifeInitRect();

		int rotation = 0;
		if (state.DirectModeStartTime > 0) {
			// Elapsed time is capped at the mode's total, so the last phase ends at zero offset
			// instead of overshooting.
			long elapse = now - state.DirectModeStartTime;
			elapse = Math.min(elapse, state.TotalTimeForDirectMode);

			rotation = (int) state.RatationForAttackInDirectMode;

			// Down phase, where the offset grows linearly toward the target. Example: width 1000,
			// ratio -0.1 and left 333 give a distance of -433, so at 100 of 200 ms dx is -216.
			if (elapse <= state.DownTimeForDirectMode) {
				// In direct mode, this is down process
				long dx = (long) ((state.LeftDirectModeRatio * width - r.left)
						* elapse / state.DownTimeForDirectMode);
				long dy = (long) ((state.TopDirectModeRatio * height - r.top)
						* elapse / state.DownTimeForDirectMode);

				r.left += dx;
				r.right += dx;
				r.top += dy;
				r.bottom += dy;
			} else if (elapse <= state.DownTimeForDirectMode
					+ state.StopTimeForDirectMode) {
				// In direct mode, this is attack mode.
				long dx = (long) (state.LeftDirectModeRatio * width - r.left);
				long dy = (long) (state.TopDirectModeRatio * height - r.top);

				r.left += dx;
				r.right += dx;
				r.top += dy;
				r.bottom += dy;

			} else {
				// In direct mode, up mode process
				long reversedElapse = state.UpTimeForDirectMode
						- (elapse - state.DownTimeForDirectMode - state.StopTimeForDirectMode);

				// reversedElapse counts down over the up phase, so the offset shrinks back to
				// zero. With the default 200/500/1000 ms phases, an elapse of 1200 leaves 500,
				// which is half the full offset.
				long dx = (long) ((state.LeftDirectModeRatio * width - r.left)
						* reversedElapse / state.UpTimeForDirectMode);
				long dy = (long) ((state.TopDirectModeRatio * height - r.top)
						* reversedElapse / state.UpTimeForDirectMode);

				r.left += dx;
				r.right += dx;
				r.top += dy;
				r.bottom += dy;
			}
		} else if (state.CurveModeStartTime > 0) {
			// Curve mode runs four phases with default lengths of 500, 200, 750 and 600 ms: lift
			// toward the lift-up point, strike toward the attack point, hold, then return.
			long elapse = now - state.CurveModeStartTime;
			elapse = Math.min(elapse, state.TotalTimeForCurveMode);
			// Check if is lift up mode
			if (elapse <= state.LiftupTimeForCurveMode) {
				// In curve mode, this is lift up process
				long dx = (long) ((state.LiftupLeftXRatio * width - r.left)
						* elapse / state.LiftupTimeForCurveMode);
				long dy = (long) ((state.LiftupTopYRatio * height - r.top)
						* elapse / state.LiftupTimeForCurveMode);

				r.left += dx;
				r.right += dx;
				r.top += dy;
				r.bottom += dy;

				rotation = 20;
			} else if (elapse <= state.LiftupTimeForCurveMode
					+ state.AttackTimeForCurveMode) {
				elapse -= state.LiftupTimeForCurveMode;

				long dx = (long) (state.LiftupLeftXRatio * width - r.left);
				long dy = (long) (state.LiftupTopYRatio * height - r.top);

				r.left += dx;
				r.right += dx;
				r.top += dy;
				r.bottom += dy;

				// r.left already sits at the lift-up point here, so this second offset moves from
				// there toward the attack point over the attack phase.
				dx = (long) ((state.AttackLeftXRatio * width - r.left) * elapse / state.AttackTimeForCurveMode);
				dy = (long) ((state.AttackTopYRatio * height - r.top) * elapse / state.AttackTimeForCurveMode);

				r.left += dx;
				r.right += dx;
				r.top += dy;
				r.bottom += dy;

				rotation = (int) state.RotationForAttack;
			} else if (elapse <= state.LiftupTimeForCurveMode
					+ state.AttackTimeForCurveMode
					+ state.StopTimeForCurveMode) {
				// In curve mode, hold at the attack position.

				long dx = (long) (state.AttackLeftXRatio * width - r.left);
				long dy = (long) (state.AttackTopYRatio * height - r.top);

				r.left += dx;
				r.right += dx;
				r.top += dy;
				r.bottom += dy;

				rotation = (int) state.RotationForAttack;
			} else {
				// In curve mode, up mode process

				elapse = elapse - state.LiftupTimeForCurveMode
						- state.AttackTimeForCurveMode
						- state.StopTimeForCurveMode;

				// The cast applies only to the distance, so the rest is integer math. A distance
				// of -433 at 300 of 600 ms gives -216.
				long dx = (long) (state.AttackLeftXRatio * width - r.left)
						* (state.UpTimeForCurveMode - elapse)
						/ state.UpTimeForCurveMode;
				long dy = (long) (state.AttackTopYRatio * height - r.top)
						* (state.UpTimeForCurveMode - elapse)
						/ state.UpTimeForCurveMode;

				r.left += dx;
				r.right += dx;
				r.top += dy;
				r.bottom += dy;

				rotation = (int) state.RatationForUp;
			}
		} else if (state.RotateModeStartTime > 0) {
			long elapse = now - state.RotateModeStartTime;

			elapse = Math.min(elapse, state.TotalTimeForRotateMode);
			// Rounds is 2 or 3, so the knife spins 720 or 1080 degrees. With 2 rounds at 250 of
			// 1000 ms the angle is 180.
			int rotations = state.Rounds * 360;
			int direction = state.PositiveAngle ? 1 : -1;
			rotation = (int) (direction * rotations * elapse / state.TotalTimeForRotateMode);
		}

		if (rotation != 0) {
			// Save and restore keep the rotation from affecting later drawing on the canvas.
			c.save();

			if (state.RotateModeStartTime > 0) {
				// Spinning pivots around a point shifted right by a fifth of the width and down by
				// 15% of the height from the center.
				c.rotate(rotation, r.centerX() + 0.2f * r.width(), r.centerY()
						+ 0.15f * r.height());
			} else {
				c.rotate(rotation, r.centerX(), r.centerY());
			}
			r = GUtils.DrawBitmapInRect(r, state.KnifeBase, c, 1);
			c.restore();
		} else {
			r = GUtils.DrawBitmapInRect(r, state.KnifeBase, c, 1);
		}

		return r;
	}
}
