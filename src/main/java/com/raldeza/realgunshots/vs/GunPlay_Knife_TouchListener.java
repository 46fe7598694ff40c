/*
 * Starts a random knife animation from touches, or from accelerometer shakes when the
 * enable_shaketofire preference is on (it defaults to true). Both paths wait for the cache to
 * finish loading and then call TryToTriggerAction, which does nothing while any animation is still
 * running.
 */
package com.raldeza.realgunshots.vs;

import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.raldeza.realgunshots.CacheManager;
import com.raldeza.realgunshotslib.GlobalObject;

public class GunPlay_Knife_TouchListener implements SensorListener,
		View.OnTouchListener {
	private long lastUpdate = -1;
	private float last_x;
	private float last_y;
	private float last_z;
	private static final int SHAKE_THRESHOLD = 1500;
 	protected GunPlay_Knife_Processor processor;

	public GunPlay_Knife_TouchListener(final GunPlay_Knife_Processor p) {
		this.processor = p;
	}

	private void TryToTriggerAction(final GunPlay_Knife_State state) {
		if (state.DirectModeStartTime < 0 && state.CurveModeStartTime < 0
				&& state.RotateModeStartTime < 0) {

			// Picks direct, curve or rotate with equal odds. Direct and rotate play their sound
			// now, while curve mode plays its sound later from GunPlay_Knife_State.Next.
			int type = state.rd.nextInt(3);
			if (type == 0) {
				state.DirectModeStartTime = System.currentTimeMillis();

				state.info.playSound(state.knifeSoundId0, 0);
			}

			if (type == 1) {
				state.CurveModeStartTime = System.currentTimeMillis();
			}

			if (type == 2) {
				state.RotateModeStartTime = System.currentTimeMillis();
				state.info.playSound(state.knifeSoundId1, 0);
			}

			// Randomize runs after the start time is set, because it only re-rolls the active
			// mode's targets.
			state.Randomize();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent m) {
		GunPlay_Knife_State state = this.processor.GetState();

		if (state == null)
			return true;

		state.IsFirstDown(m);
		state.DetectTapAction(m);

		if (state.getCache() == null
				|| state.getCache().GetCacheStatus() != CacheManager.Loaded)
			return true;

		if (state.cookie > 0) {
			return false;
		}

		// Any touch event that reaches this point, not only a press, can start an animation.
		TryToTriggerAction(state);
		m.getAction();

		return true;
	}

	@Override
	public void onAccuracyChanged(int sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(int sensor, float[] values) {
		if (sensor != SensorManager.SENSOR_ACCELEROMETER)
			return;

		GunPlay_Knife_State state = this.processor.GetState();

		if (state == null)
			return;

		if (state.getCache() == null
				|| state.getCache().GetCacheStatus() != CacheManager.Loaded)
			return;

		long curTime = System.currentTimeMillis();

		// Readings are processed at most once per 100 ms.
		if ((curTime - lastUpdate) < 100) {
			return;
		}

		long diffTime = (curTime - lastUpdate);
		lastUpdate = curTime;

		if (values == null || values.length <= 2)
			return;

		float x = values[SensorManager.DATA_X];
		float y = values[SensorManager.DATA_Y];
		float z = values[SensorManager.DATA_Z];
		// Speed is the summed per-axis change per millisecond, times 10000. A total change of 15
		// over 100 ms gives exactly 1500, which does not exceed the threshold.
		float speed = (Math.abs(x - last_x) + Math.abs(y - last_y) + Math.abs(z - last_z)) / diffTime
				* 10000;

		last_x = x;
		last_y = y;
		last_z = z;

		if (speed > SHAKE_THRESHOLD && lastUpdate > 0) {
			// Yes, shaked .. Try to fire.
			boolean enable_shaketofire = PreferenceManager
					.getDefaultSharedPreferences(GlobalObject.GetCurrentActivity())
					.getBoolean("enable_shaketofire", true);
			if (enable_shaketofire) {
				TryToTriggerAction(state);
			}
		}
	}

}
