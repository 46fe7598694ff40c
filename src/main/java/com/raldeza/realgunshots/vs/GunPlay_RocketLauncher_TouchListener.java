/*
 * Handles the rocket launcher's input on the state that GunPlay_RocketLauncher_Processor returns,
 * and ignores touches and accelerometer readings until that state's cache reports Loaded. Mode
 * moves from LOADED to FIRING in Fire and from EMPTY to LOADED when a rocket drag ends over the
 * loading rect. A first touch fires a loaded launcher, and a shake does the same when the setting
 * allows it. In EMPTY, the drag's start and current positions are written into the state.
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
import com.raldeza.realgunshotslib.GUtils;
import com.raldeza.realgunshotslib.GlobalObject;

/**
 * A tap or a shake fires a loaded launcher. When it is empty, the full rocket is dragged onto the
 * launcher to load it.
 */
public class GunPlay_RocketLauncher_TouchListener implements SensorListener,
		View.OnTouchListener {
	private GunPlay_RocketLauncher_Processor processor;
	/**
	 * Starting at -1 means the first reading always passes the 100 ms gate; its huge diffTime
	 * makes the speed about 0, so it only seeds last_x, last_y and last_z.
	 */
	private long lastUpdate = -1;
	/**
	 * -1 lets the very first shake fire.
	 */
	private long lastFire = -1;
	private float last_x;
	private float last_y;
	private float last_z;
	private static final int SHAKE_THRESHOLD = 1500;

	public GunPlay_RocketLauncher_TouchListener(GunPlay_RocketLauncher_Processor p) {
		processor = p;
	}

	/**
	 * Starts the shot. DrawFiring counts the cookie down and then turns the launcher EMPTY.
	 */
	private void Fire(GunPlay_RocketLauncher_State state) {
		state.Mode = GunPlay_RocketLauncher_State.FIRING;
		state.cookie = state.ShootTotalFrame;
		state.info.playFireSound();
		GUtils.vibrate(200);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		GunPlay_RocketLauncher_State state = processor.GetState();
		if (state == null)
			return true;

		// Both run for every event, even before the cache is loaded.
		boolean firstDown = state.IsFirstDown(event);
		state.DetectTapAction(event);
		if (state.getCache() == null
				|| state.getCache().GetCacheStatus() != CacheManager.Loaded)
			return true;

		int x = (int) event.getX();
		int y = (int) event.getY();
		if (state.Mode == GunPlay_RocketLauncher_State.LOADED) {
			if (firstDown)
				Fire(state);
		} else if (state.Mode == GunPlay_RocketLauncher_State.EMPTY) {
			// A drag starts only when the first touch lands on the rocket at its rest position.
			if (firstDown && processor.DrawFullRocket(null).contains(x, y)) {
				state.firstDownPos.set(x, y);
				state.draggedPos.set(x, y);
				state.isDragging = true;
			}
			if (state.isDragging)
				state.draggedPos.set(x, y);
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// Released over the loading rect it loads; otherwise it falls back to rest.
				if (state.isDragging
						&& Rect.intersects(processor.DrawFullRocket(null), processor.GetLoadingRect())) {
					state.Mode = GunPlay_RocketLauncher_State.LOADED;
					state.info.playSound(state.reloadID, 0);
				}
				state.isDragging = false;
			}
		}
		// Touches are ignored while firing.
		return true;
	}

	@Override
	public void onAccuracyChanged(int sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(int sensor, float[] values) {
		if (sensor != SensorManager.SENSOR_ACCELEROMETER)
			return;
		GunPlay_RocketLauncher_State state = processor.GetState();
		if (state == null || state.getCache() == null
				|| state.getCache().GetCacheStatus() != CacheManager.Loaded)
			return;

		long curTime = System.currentTimeMillis();
		// only allow one update every 100ms.
		if ((curTime - lastUpdate) < 100)
			return;
		// At least 100 ms here, because of the gate above.
		long diffTime = (curTime - lastUpdate);
		lastUpdate = curTime;
		// A short reading is dropped after lastUpdate has moved, so the next one still waits 100
		// ms.
		if (values == null || values.length <= 2)
			return;

		float x = values[SensorManager.DATA_X];
		float y = values[SensorManager.DATA_Y];
		float z = values[SensorManager.DATA_Z];
		// Summed axis change per ms times 10000, as in the sibling listeners.
		float speed = (Math.abs(x - last_x) + Math.abs(y - last_y) + Math.abs(z - last_z))
				/ diffTime * 10000;
		last_x = x;
		last_y = y;
		last_z = z;

		if (speed > SHAKE_THRESHOLD && state.Mode == GunPlay_RocketLauncher_State.LOADED
				&& curTime - lastFire >= 500) {
			lastFire = curTime;
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(GlobalObject.GetCurrentActivity());
			if (sp.getBoolean("enable_shaketofire", true))
				Fire(state);
		}
	}
}
