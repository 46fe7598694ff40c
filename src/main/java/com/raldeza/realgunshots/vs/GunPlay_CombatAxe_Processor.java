/*
 * Drives the combat axe screen. It matches the axe bitmap id, creates the state and touch
 * listener, and attaches a new cache that loads asynchronously. Each frame it advances the state
 * first, then shows a loading screen until the cache reports loaded. After that it recycles the
 * loading bitmap once and draws the axe on black. DrawCombatAxe derives the axe's rect and
 * rotation from how long the throw or cut animation has run, reading timing and target fields from
 * the state. GetAxeRect reuses it with no canvas to get the rect.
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

public class GunPlay_CombatAxe_Processor implements IProcessor {
	protected GunPlay_CombatAxe_State state;
	protected GunPlayView view;
	protected GunPlay_CombatAxe_TouchListener listener;
	
	public GunPlay_CombatAxe_State GetState() {
		return state;
	}
	
	@Override
	public boolean CanProcess(GunInfo info) {
		if (info.bmpID == R.drawable.misc_combat_axe)
			return true;		
		return false;
	}

	@Override
	public void DoInitState(GunPlayView v, GunInfo info) {
		view  = v;
		state = new GunPlay_CombatAxe_State();		
		listener = new GunPlay_CombatAxe_TouchListener(this);
		state.SetGunInfo(info);		
	}

	@Override
	public void DoLoadCache() {
		state.setCache(new CacheManager());
		state.ASyncLoadCache();
	}
	
	public Rect GetAxeRect() {
		// Passes a null canvas and a time of -1, reusing the position logic without drawing.
		return DrawCombatAxe(null, -1);
	}
	
	private long last = 0;
	
	@Override
	public void DoOnDraw(Canvas c) {
		// Advancing first lets Next clear expired modes before this frame's position is computed.
		state.Next();
		
		long now = System.currentTimeMillis();
		String log = "Inverval == "; 
		log += (now-last);
		last = now;
		
		if (state.getCache() != null && 
				state.getCache().GetCacheStatus() == CacheManager.Loaded) {
			// Runs once, recycling the loading bitmap after the cache is loaded.
			if (!state.alreadyLoadedBG) {
				state.alreadyLoadedBG = true;
				if (state.loadingBmp != null && !state.loadingBmp.isRecycled()) {
					state.loadingBmp.recycle();					
				}
			}
						
			c.drawColor(Color.BLACK);
			DrawCombatAxe(c, now);
			return;
		}
		
		GUtils.DrawLoading(c, state);
	}

	@Override
	public View.OnTouchListener GetOnTouchListener() {
		return listener;
	}

	@Override
	public int GetRefreshRate() {
		return 30;
	}

	private Rect DrawCombatAxe(Canvas c, long now) {
		int w = DisplayManager.GetCanvasWidth();
		int h = DisplayManager.GetCanvasHeight();
		Rect r = state.GetAxeInitRect();
		int ration = 0;
		// Throw animation has three phases. Over the down time, the offset to the target grows
		// linearly while the axe spins five turns backwards. It then holds at the target for the
		// stop time. Over the up time, the offset shrinks to zero. Example: w=1000, r.left=500 and
		// LeftDirectModeRatio -0.1 give a target of -100, a full dx of -600, and at 100 of 200 ms
		// dx -300 with rotation -900 degrees.
		if (state.ThrowModeStartTime > 0) {
			long start = state.ThrowModeStartTime;
			long interval = now - start;
			// Clamping makes any time past the total land at the end of the up phase, where remain
			// is 0 and the axe is back at its start.
			interval = Math.min(interval, state.TotalTimeForDirectMode);
			
			// The hold and up phases keep this rotation; only the down phase replaces it with the
			// spin.
			ration = (int) state.RatationForAttackInDirectMode;
			
			if (interval <= state.DownTimeForDirectMode) {
				long dx = (long) ((state.LeftDirectModeRatio*w - r.left) * interval / state.DownTimeForDirectMode);
				long dy = (long) ((state.TopDirectModeRatio*h - r.top) * interval / state.DownTimeForDirectMode);
				r.left +=  dx;
				r.right += dx;
				r.top += dy;
				r.bottom += dy;
				ration = (int) (-5 * (360 * (1.0f*interval/state.DownTimeForDirectMode)));
			} else if (interval <= state.DownTimeForDirectMode+state.StopTimeForDirectMode) {
				long dx = (long) (state.LeftDirectModeRatio*w - r.left);
				long dy = (long) (state.TopDirectModeRatio*h - r.top);
				r.left += dx;
				r.right += dx;
				r.top += dy;
				r.bottom += dy;
			} else {
				long total = state.UpTimeForDirectMode;
				long tillnow = interval - state.DownTimeForDirectMode-state.StopTimeForDirectMode;
				long remain  = total - tillnow;
				
				// The offset scales by the remaining fraction; 250 ms into a 1000 ms up phase
				// keeps 75% of it.
				long dx = (long) ((state.LeftDirectModeRatio*w - r.left) * remain / state.UpTimeForDirectMode);
				long dy = (long) ((state.TopDirectModeRatio*h - r.top) * remain / state.UpTimeForDirectMode);
				r.left +=  dx;
				r.right += dx;
				r.top += dy;
				r.bottom += dy;
			}			
		} else if (state.CutModeStartTime > 0) {
			long start = state.CutModeStartTime;
			long interval = now - start;
			interval = Math.min(interval, state.TotalTimeForCurveMode);

			if (interval <= state.LiftupTimeForCurveMode) {
				long dx = (long) ((state.LiftupLeftXRatio*w - r.left) * interval / state.LiftupTimeForCurveMode);
				long dy = (long) ((state.LiftupTopYRatio*h - r.top) * interval / state.LiftupTimeForCurveMode);
				r.left +=  dx;
				r.right += dx;
				r.top += dy;
				r.bottom += dy;
				ration = 20;
			} else if (interval <= state.LiftupTimeForCurveMode + state.AttackTimeForCurveMode) {
				interval -= state.LiftupTimeForCurveMode;
				long dx = (long) (state.LiftupLeftXRatio*w - r.left);
				long dy = (long) (state.LiftupTopYRatio*h - r.top);
				r.left +=  dx;
				r.right += dx;
				r.top += dy;
				r.bottom += dy;
				
				// This offset is measured from the already shifted rect, so the swing runs from
				// the lift point to the attack point.
				dx = (long) ((state.AttackLeftXRatio*w - r.left) * interval / state.AttackTimeForCurveMode);
				dy = (long) ((state.AttackTopYRatio*h - r.top) * interval / state.AttackTimeForCurveMode);
				r.left +=  dx;
				r.right += dx;
				r.top += dy;
				r.bottom += dy;
				// Rotation interpolates from the up angle to the attack angle; with 30 and -100,
				// at 100 of 200 ms it is 30 - 130/2 = -35 degrees.
				ration = (int) (state.RatationForUp + 
						(state.RotationForAttack-state.RatationForUp) * interval/state.AttackTimeForCurveMode);
			} else if (interval <= state.LiftupTimeForCurveMode + state.AttackTimeForCurveMode 
					+ state.StopTimeForCurveMode) {				
				long dx = (long) (state.AttackLeftXRatio*w - r.left);
				long dy = (long) (state.AttackTopYRatio*h - r.top);
				r.left +=  dx;
				r.right += dx;
				r.top += dy;
				r.bottom += dy;
				ration = (int) (state.RotationForAttack);
			} else {
				interval -= state.LiftupTimeForCurveMode + state.AttackTimeForCurveMode 
									+ state.StopTimeForCurveMode;
				long total = state.UpTimeForCurveMode;
				long tillnow = interval;
				long remain  = total - tillnow;
				
				long dx = (long) (state.AttackLeftXRatio*w - r.left) * remain / state.UpTimeForCurveMode;
				long dy = (long) (state.AttackTopYRatio*h - r.top) * remain / state.UpTimeForCurveMode;
				r.left +=  dx;
				r.right += dx;
				r.top += dy;
				r.bottom += dy;
				ration = (int) (state.RatationForUp);
			}
		}
				
		// Rotation is about the rect centre, and save/restore keeps the rotation off later
		// drawing; the rect GUtils returns becomes the result.
		if (ration != 0) {
			c.save();
			c.rotate(ration, r.centerX(), r.centerY());
			r = GUtils.DrawBitmapInRect(r, state.AxeBase, c, 1);
			c.restore();
		} else
			r = GUtils.DrawBitmapInRect(r, state.AxeBase, c, 1);
		
		
		return r;
	}
}
