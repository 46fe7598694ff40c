/*
 * Lets the user drag a ring sideways on the grenade screen. A first press inside the ring
 * rectangle from GunPlay_Grenade_Processor starts a drag, later moves update an offset, and
 * release commits that offset into a stored position that never goes below zero. All drag values
 * live on the shared GunPlay_Grenade_State.
 */
package com.raldeza.realgunshots.vs;

import android.graphics.Rect;
import android.hardware.SensorListener;
import android.view.MotionEvent;
import android.view.View;

import com.raldeza.realgunshots.CacheManager;

public class GunPlay_Grenade_TouchListener implements SensorListener,
View.OnTouchListener {

	private long lastUpdate = -1;
	private long lastFire = -1;
	private float last_x;
	private float last_y;
	private float last_z;
	private static final int SHAKE_THRESHOLD = 1500;
	private GunPlay_Grenade_Processor processor;

	public GunPlay_Grenade_TouchListener(GunPlay_Grenade_Processor p) {
		processor = p;
	}

	@Override
	public boolean onTouch(View v, MotionEvent m) {
		GunPlay_Grenade_State state = processor.GetState();

		if (state == null)
			return true;

		// IsFirstDown is read before DetectTapAction runs, and its result decides between starting
		// a drag and handling a move or release.
		boolean detectedFirstDown = state.IsFirstDown(m);
		state.DetectTapAction(m);

		if (state.getCache() == null
				|| state.getCache().GetCacheStatus() != CacheManager.Loaded)
			return true;

		if (state.cookie > 0) {
			return false;
		}

		int touchedY = (int) m.getY();
		int touchedX = (int) m.getX();

		if (detectedFirstDown) {
			Rect ringRect = processor.GetRingRect();
			if (ringRect.contains(touchedX, touchedY)) {
				state.firstDownPos.x = touchedX;
				state.firstDownPos.y = touchedY;
				state.isDragging = true;
			}
		} else {
			// In ExplodeMode, release and drag handling are skipped entirely.
			if (state.Mode != GunPlay_Grenade_State.ExplodeMode) {
				// Release is checked before the drag update, so an up event folds the offset into
				// the stored position and ends the drag without recomputing it. Example: a stored
				// 50 with offset 30 becomes 80, and a negative sum is clamped to 0.
				if (m.getAction() == MotionEvent.ACTION_UP) {
					state.isDragging = false;
					state.ringPositionBeforeDragging = state.ringPositionBeforeDragging
							+ state.ringDragPosition;
					if (state.ringPositionBeforeDragging < 0) {
						state.ringPositionBeforeDragging = 0;
					}
					state.ringDragPosition = 0;
				}
				if (state.isDragging) {
					state.ringDragPosition = touchedX - state.firstDownPos.x;

					// Clamps the offset so that ring position plus offset stays at zero or more.
					// With a stored position of 50, dragging 80 pixels left gives an offset of
					// -50.
					if (state.ringDragPosition
							+ state.ringPositionBeforeDragging < 0) {
						state.ringDragPosition = state.ringPositionBeforeDragging
								* -1;
					}
				}
			}
		}

		return true;
	}

	@Override
	public void onAccuracyChanged(int sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(int sensor, float[] values) {
	}
}
