/*
 * Collects orientation, magnetic field and accelerometer events from the SensorEventListener
 * callback. Orientation readings are copied as they arrive; each magnetic and accelerometer axis
 * passes through its own FloatSmoother, indices 0 to 2 for the field and 3 to 5 for acceleration.
 * With an exponent of 1.0 the smoothed value equals the newest sample, since lastValue + 1.0 *
 * (value - lastValue) = value.
 */
package com.raldeza.realgunshots.shootingrange;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class NewSensorManager implements SensorEventListener {

	 public SensorManager mSensorManager;
	 private float[] accelerometerValues = null;
	 private float[] magneticFieldValues = null;

	 private float[] values = new float[3];
	 private float[] R = new float[9];
	 private float[] orientations = null;

	 FloatSmoother[] smoothers = new FloatSmoother[] {
			  new FloatSmoother(5, 1.0f), new FloatSmoother(5, 1.0f), new FloatSmoother(5, 1.0f), new FloatSmoother(5, 1.0f), new FloatSmoother(5, 1.0f), new FloatSmoother(5, 1.0f) };

	 @Override
	 public void onAccuracyChanged(Sensor sensor, int accuracy) {

	 }

	 @Override
	 public void onSensorChanged(SensorEvent event) {

		  if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			   if (orientations == null) {
					orientations = new float[3];
			   }
			   System.arraycopy(event.values, 0, orientations, 0, 3);
		  }

		  if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			   if (magneticFieldValues == null) {
					magneticFieldValues = new float[3];
			   }

			   for (int i = 0; i < 3; i++) {
					smoothers[i].Append(event.values[i]);
					magneticFieldValues[i] = smoothers[i].GetExpValue();
			   }

		  }

		  if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			   if (accelerometerValues == null) {
					accelerometerValues = new float[3];
			   }

			   for (int i = 0; i < 3; i++) {
					smoothers[i + 3].Append(event.values[i]);
					accelerometerValues[i] = smoothers[i + 3].GetExpValue();
			   }
		  }

	 }

	/**
	 * Returns null until the first orientation reading, and hands out the live array rather than a
	 * copy, so later events change what callers hold.
	 */
	public float[] GetOrientation()
	{
		return orientations;
	}

	 /**
	  * Builds a rotation matrix from acceleration and magnetic field, then converts azimuth, pitch
	  * and roll from radians to degrees; nothing changes when getRotationMatrix returns false.
	  */
	 private void calculateOrientation() {
		  if (SensorManager
					.getRotationMatrix(R, null, accelerometerValues, magneticFieldValues)) {
			   SensorManager.getOrientation(R, values);
			   if(orientations == null)
			   {
				   orientations = new float[3];
			   }
			   for (int i = 0; i < 3; i++) {
					orientations[i]= (float) Math.toDegrees(values[i]);
			   }
		  }

	 }
}
