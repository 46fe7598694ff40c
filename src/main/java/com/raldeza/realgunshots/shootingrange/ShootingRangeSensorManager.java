/*
 * Turns legacy orientation readings into the values the range screens use: the current angles, a
 * shake rate, and X/Y speeds measured from the angles captured when sniper mode began.
 */
package com.raldeza.realgunshots.shootingrange;

import android.hardware.SensorListener;
import android.hardware.SensorManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class ShootingRangeSensorManager implements SensorListener {
	public SensorManager mSensorManager;

	private float[] mOrientationValues = new float[3];
	private float[] mOrientationValuesWhenSniper = new float[3];

	public float GetXSpeed() {
		// Five times the roll offset from the sniper reference, e.g. roll 12 against a reference
		// of 10 gives 10; it reads 0 until the next event after SetSniperMode stores a new
		// reference.
		return mJustChangedToSniperView.get() ? 0f
				: 5 * (mOrientationValues[2] - mOrientationValuesWhenSniper[2]);
	}

	public float GetYSpeed() {
		return mJustChangedToSniperView.get() ? 0f
				: 5 * (mOrientationValues[1] - mOrientationValuesWhenSniper[1]);
	}

	public float[] GetOrientationValues() {
		return !initialized ? null : mOrientationValues;
	}

	public float GetShake() {
		return shake;
	}

	private float shake = 0;
	private long interval = 100;
	private long lastTime = 0;
	private float[] mLastValues = new float[3];

	/**
	 * Set by SetSniperMode and cleared by the sensor callback once the reference angles are
	 * captured.
	 */
	AtomicBoolean mJustChangedToSniperView = new AtomicBoolean();
	private boolean initialized = false;

	public ShootingRangeSensorManager() {
		mJustChangedToSniperView.set(false);
	}

	public void SetSniperMode() {
		mJustChangedToSniperView.set(true);
	}

	@Override
	public void onAccuracyChanged(int sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(int sensor, float[] values) {
		if (sensor != SensorManager.SENSOR_ORIENTATION || values == null
				|| values.length < 3) {

			return;
		}

		// Folds roll into -90..90 by mirroring: 120 becomes 60 and -120 becomes -60. The caller's
		// values array is changed in place.
		if (values[2] > 90f) {
			values[2] = 180f - values[2];
		}

		if (values[2] < -90f) {
			values[2] = -180f - values[2];
		}

		boolean isUpSide = true;
		if (values.length > 5) {
			if (Math.abs(values[4]) <= 90f) {
				isUpSide = true;
			} else {
				isUpSide = false;
			}
		}
		if (!isUpSide) {
			values[1] = -180f - values[1];
		}

		for (int i = 0; i < 3; i++) {
			mOrientationValues[i] = values[i];
		}

		float thisShake = 0;
		long now = System.currentTimeMillis();
		long elapse = now - lastTime ;
		// Shake is recomputed at most every 100 ms as the summed absolute angle change per
		// millisecond, e.g. changes of 2, 1 and 2 degrees over 100 ms give 0.05. On the first
		// event lastTime is 0, so elapse is huge and shake is near 0.
		if (elapse >= interval) {
			for (int i = 0; i < 3; i++) {
				thisShake += Math.abs(mLastValues[i] - values[i]);
				mLastValues[i] = values[i];
			}

			shake = thisShake / elapse;
			lastTime = now;
		}

		if (mJustChangedToSniperView.get()) {
			for (int i = 0; i < 3; i++) {
				mOrientationValuesWhenSniper[i] = values[i];
			}

			mJustChangedToSniperView.set(false);
		}
		
		initialized = true;
	}
}
