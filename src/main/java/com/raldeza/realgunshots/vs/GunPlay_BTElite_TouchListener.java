/*
 * Turns touches and accelerometer shakes into actions on the paintball gun's state, reaching the
 * state through the processor each time. A first touch on the target icon opens the field chooser.
 * Any other touch tries to fire and drives two drag-and-drop steps: dragging the air tank onto the
 * gun to mount it, then, once the gun is empty, dragging the pod onto it to refill. A strong
 * enough shake also fires unless the shake-to-fire preference is off. Touches are consumed without
 * effect before loading finishes, and the sensor path ignores input until then.
 */
package com.raldeza.realgunshots.vs;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.raldeza.realgunshots.CacheManager;
import com.raldeza.realgunshots.FieldChooseDialogActivity;
import com.raldeza.realgunshots.R;
import com.raldeza.realgunshotslib.GlobalObject;
import com.raldeza.realgunshotslib.GlobalResourceManager;

public class GunPlay_BTElite_TouchListener implements SensorListener,
		View.OnTouchListener {
	private GunPlay_BTElite_Processor processor;

	public GunPlay_BTElite_TouchListener(GunPlay_BTElite_Processor processor) {
		this.processor = processor;
	}

	public boolean onTouch(View v, MotionEvent event) {
		GunPlay_BTElite_State state = processor.GetState();
		boolean isFirstDown = state.IsFirstDown(event);
		state.DetectTapAction(event);
		if (state.getCache() == null
				|| state.getCache().GetCacheStatus() != CacheManager.Loaded)
			return true;

		int y = (int) event.getY();
		int x = (int) event.getX();

        {
            Rect shootingTargetIcon = state.GetTargetIconRect();
            if (isFirstDown) {
                // This flag is recorded on each first touch; DoFire and Next shoot only when it is
                // true, so a touch that starts on the icon never fires.
                state.isLastFirstClickFire = !shootingTargetIcon.contains(x, y);
            }
            if (shootingTargetIcon.contains(x, y) && isFirstDown) {
                GlobalResourceManager.playSound(R.raw.click, 0);
                FieldChooseDialogActivity dlg = new FieldChooseDialogActivity(GlobalObject
                        .GetCurrentActivity(), state.info);
                dlg.setDisplay();
            } else {
                // Every non-icon event calls DoFire, including moves and ACTION_UP, which relies
                // on DoFire's own gates and rate limit.
                state.DoFire();
                if (state.isAirTankLoaded && state.availableBullets <= 0) {
                    // Releasing ends the drag whether or not it landed, so a missed pod snaps back
                    // to its start, while an overlap with the mounted slot refills to maxBalls.
                    // intersect also overwrites finalPodRect, which is only a local here.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        Rect finalPodRect = state.GetFinalPodRect();
                        Rect podRect = state.GetPodRect();
                        state.isDragging = false;
                        if (finalPodRect.intersect(podRect)) {
                            state.availableBullets = state.maxBalls;
                            state.info
                                    .playSound(state.reloadSoundId,
                                            0);
                            return true;
                        }
                    }
                    // A drag starts only when the first touch lands on the pod's start position,
                    // and firstDownPos anchors the offset that GetPodRect adds.
                    if (isFirstDown) {
                        Rect initPodRect = state.GetInitPodRect();
                        if (initPodRect.contains(x, y)) {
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
                // The same drop-and-drag sequence applies to the air tank while it is not mounted;
                // on a hit the tank is mounted and the screw sound plays.
                if (!state.isAirTankLoaded) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        Rect finalTankRect = state.GetFinalAirTankRect();
                        Rect airTankRect = state.GetAirTankRect();
                        state.isDragging = false;
                        if (finalTankRect.intersect(airTankRect)) {
                            state.isAirTankLoaded = true;
                            state.info
                                    .playSound(state.screwSoundId, 0);
                            return true;
                        }
                    }
                    if (isFirstDown) {
                        Rect airTankRect = state.GetInitAirTankRect();
                        if (airTankRect.contains(x, y)) {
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
            }
        }
		return true;
	}

	public void onAccuracyChanged(int sensor, int accuracy) {

	}

	private static final int SHAKE_THRESHOLD = 1500;
	private long lastUpdate = -1;
	private long lastShakeFire = -1;
	private float last_x;
	private float last_y;
	private float last_z;

	public void onSensorChanged(int sensor, float[] values) {
		if (sensor == SensorManager.SENSOR_ACCELEROMETER) {
			GunPlay_BTElite_State state = processor.GetState();
			if (state == null || state.getCache() == null
					|| state.getCache().GetCacheStatus() != CacheManager.Loaded)
				return;

			long curTime = System.currentTimeMillis();
			// only allow one update every 100ms.
			if ((curTime - lastUpdate) >= 100) {
				// diffTime is at least 100 here. On the first sample lastUpdate is -1, so diffTime
				// is the whole clock value and speed comes out near zero.
				long diffTime = (curTime - lastUpdate);
				lastUpdate = curTime;

				if (values != null && values.length > 2) {
					float x = values[SensorManager.DATA_X];
					float y = values[SensorManager.DATA_Y];
					float z = values[SensorManager.DATA_Z];
					// Speed is the summed change across the three axes per millisecond, scaled by
					// 10000. For example, a total change of 20 over 100 ms gives 2000, which is
					// above the 1500 threshold.
					float speed = (Math.abs(x - last_x) + Math.abs(y - last_y)
							+ Math.abs(z - last_z)) / diffTime * 10000;

					last_x = x;
					last_y = y;
					last_z = z;

					// A shake shot also needs a cookie value of 0 or less and at least 500 ms
					// since the last shake shot. The preference is read on each qualifying shake
					// and defaults to enabled.
					if (speed > SHAKE_THRESHOLD && lastUpdate > 0
							&& state.cookie <= 0 && curTime - lastShakeFire >= 500) {
						lastShakeFire = curTime;
						SharedPreferences pref = PreferenceManager
								.getDefaultSharedPreferences(GlobalObject
										.GetCurrentActivity());
						boolean enable = pref.getBoolean(
								"enable_shaketofire",
								true);

						if (enable) {
							state.DoFire();
						}
					}
				}
			}
		}

	}
}
