/*
 * Handles touches for the ballistic knife before falling back to the plain knife listener. A tap
 * in the trigger zone plays the firing sound and starts ballistic mode. For 2 seconds after that,
 * touches are swallowed. Then the user can drag the knife front and release it over the reload
 * band, which plays the reload sound and ends the mode. Tilt handling from the parent is
 * suppressed while the mode is active.
 */
package com.raldeza.realgunshots.vs;

import android.graphics.Rect;
import android.hardware.SensorListener;
import android.view.MotionEvent;
import android.view.View;

import com.raldeza.realgunshots.CacheManager;

public class GunPlay_BallisticKnife_TouchListener extends
		GunPlay_Knife_TouchListener implements 	SensorListener,  View.OnTouchListener {
	public GunPlay_BallisticKnife_TouchListener(GunPlay_Knife_Processor _processor) {
		super(_processor);
	}

	/**
	 * Returns true when this class consumed the event.
	 */
	private boolean TryToTriggerAction(GunPlay_Knife_State s, MotionEvent me, boolean firstDown) {
		boolean ret = false;
		
		GunPlay_BallisticKnife_State state = (GunPlay_BallisticKnife_State)s;
		int y = (int) me.getY();
		int x = (int) me.getX();
		if (state.BallisticModeStartTime > 0) {
			// During the first 2000 ms of ballistic mode the event is consumed but otherwise
			// ignored.
			if (System.currentTimeMillis() - state.BallisticModeStartTime > 2000) {
				if (me.getAction() == MotionEvent.ACTION_UP) {
					Rect r = state.GetKnifeFrontRect();
					Rect reloadBand = state.GetKnifeInitRect();
					// Reload band lies right of 47% of the knife width and vertically between 50%
					// and 90% of its height; with height 1000 and top 0 it spans 500 to 900.
					reloadBand.left += reloadBand.width() * state.leftCutLine;
					int h = reloadBand.height();
					reloadBand.top += h * state.ballisticStartLine;
					reloadBand.bottom = (int)(reloadBand.top + h * (state.ballisticEndLine - state.ballisticStartLine));
					state.isDragging = false;
					// Releasing with no overlap leaves ballistic mode on, so the user can drag
					// again.
					if (r.intersect(reloadBand)) {	
						state.info.playSound(state.reloadSoundId, 0);
						state.BallisticModeStartTime = -1;
						return true;
					}
				}
				// A drag starts only if the first down lands inside the undragged front rect.
				if (firstDown) {			
					Rect r = state.GetInitKnifeFrontRect();			
					if (r.contains(x, y)) {
						state.firstDownPos.x = x;
						state.firstDownPos.y = y;
						state.isDragging = true;
					}
				}
				if (state.isDragging) {
					state.draggedPos.x = x;
					state.draggedPos.y = y;
				}
			}
			return true;
		}
		
		// While another knife mode runs, the touch is consumed without triggering anything.
		if (state.DirectModeStartTime > 0 || state.CurveModeStartTime > 0
				|| state.RotateModeStartTime > 0) {
			ret = true;
			return ret;
		}

		Rect r = state.GetTriggerRect();
		if (r.contains(x, y)) {
			state.info.playSound(state.ballisticKnifeSoundId, 0);
			ret = true;
			state.BallisticModeStartTime = System.currentTimeMillis();
		}
		return ret;
	}

	public boolean onSpecialTouch(View v, MotionEvent me) {
		boolean ret = true;
		
		GunPlay_Knife_State s = processor.GetState();
		if (s!=null) {				
				boolean firstDown = s.IsFirstDown(me);
				s.DetectTapAction(me);
				// Until resources load, touches are consumed so the knife listener never sees
				// them.
				if (s.getCache() == null || s.getCache().GetCacheStatus() != CacheManager.Loaded) {
					return ret;
				}
				// Returning false here hands the event to the parent listener in onTouch.
				if (s.cookie > 0) {
					return false;
				}
				
				if (TryToTriggerAction(s, me, firstDown))
					return true;
		} else
			return ret;
			
		return false;
	}
	
	public boolean onTouch(View v, MotionEvent me) {
		boolean ret = onSpecialTouch(v, me);
		if (ret) return true;
		return super.onTouch(v, me);
	}

	@Override
	public void onSensorChanged(int sensor, float[] values) {
		GunPlay_BallisticKnife_State state = (GunPlay_BallisticKnife_State)processor.GetState();
		// The parent's sensor reaction runs only while ballistic mode is off.
		if (state.BallisticModeStartTime <= 0)
			super.onSensorChanged(sensor, values);
	}
}
