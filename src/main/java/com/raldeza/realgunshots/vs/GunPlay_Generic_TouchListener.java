/*
 * Turns device shakes and screen touches into actions on the generic gun state owned by the
 * processor; both paths do nothing until the state's cache is Loaded. A shake fires one shot when
 * none is running. A touch on the bullets area reloads, one on the target icon opens the field
 * chooser, and any other touch fires according to the repeating-fire preference by spending a
 * bullet and setting cookie to ShootTotalFrame.
 */
package com.raldeza.realgunshots.vs;

import android.content.SharedPreferences;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.raldeza.realgunshots.CacheManager;
import com.raldeza.realgunshots.FieldChooseDialogActivity;
import com.raldeza.realgunshots.R;
import com.raldeza.realgunshotslib.GlobalObject;
import com.raldeza.realgunshotslib.GlobalResourceManager;

public class GunPlay_Generic_TouchListener implements SensorListener, View.OnTouchListener {
	
	private GunPlay_Generic_Processor processor;
	public boolean isWaiting = false;
	private long lastUpdate = -1;
	private long lastFire = -1;
	private static final int SHAKE_THRESHOLD = 1500;

	private float last_x;
	private float last_y;
	private float last_z;

	private long last = 0;
	
	public GunPlay_Generic_TouchListener(GunPlay_Generic_Processor processor){
		this.processor = processor;
	}
	
	@Override
	public void onAccuracyChanged(int sensor, int accuracy) {		
	}

	@Override
	public void onSensorChanged(int sensor, float[] values) {
		if (sensor == SensorManager.SENSOR_ACCELEROMETER) {
			GunPlay_Generic_State state = processor.GetState();
				if (state != null && state.getCache() != null && state.getCache().GetCacheStatus() == CacheManager.Loaded) {
					long curTime = System.currentTimeMillis();
					// only allow one update every 100ms.
					if ((curTime - lastUpdate) >= 100) {
						long diffTime = (curTime - lastUpdate);
						lastUpdate = curTime;
						if(values != null && values.length > 2){
							float x = values[SensorManager.DATA_X];
							float y = values[SensorManager.DATA_Y];
							float z = values[SensorManager.DATA_Z];
							// Summed axis change per millisecond, times 10000. For example, a
							// total change of 15 over 100 ms gives 15 / 100 * 10000 = 1500, which
							// does not pass the strict threshold check.
							float speed = (Math.abs(x - last_x) + Math.abs(y - last_y) + Math.abs(z - last_z)) / diffTime * 10000;
							last_x = x;
							last_y = y;
							last_z = z;
							// Shakes are ignored while cookie is above zero, so a running shot is
							// never restarted.
							if (speed > SHAKE_THRESHOLD && lastUpdate > 0 && state.cookie <= 0) {
								// simulate a swipe gun action
								// check interval
								if(curTime - lastFire >= 500){
									// lastFire is set before the preference is read, so a shake
									// with shake-to-fire off still starts a new 500 ms gap.
									lastFire = curTime;
									SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(GlobalObject.GetCurrentActivity());
									boolean enable_shaketofire = sp.getBoolean("enable_shaketofire", true);
									if (!enable_shaketofire) {
										return;
									}
									// shake to fire mode
									if (state.availableBullets <= 0) {
										GlobalResourceManager.playSound(R.raw.block, 0);
							            return;
									}
									state.cookie = state.ShootTotalFrame;
									state.availableBullets -= 1;
								}
							}
						}
					}
				}
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
        GunPlay_Generic_State state = processor.GetState();
        long t = System.currentTimeMillis();
        
	    String msg = "TouchInverval == " + String.valueOf(t - last);
	    last = t;
	    Log.v("DEBUGTAG", msg);
	    boolean first_down = state.IsFirstDown(event);

		state.DetectTapAction(event);

		if (state.getCache() != null && state.getCache().GetCacheStatus() == CacheManager.Loaded) {
			int y = (int) event.getY();
			int x = (int) event.getX();
			
			// Areas are tested in this order, so the bullets area wins where it overlaps the icon;
			// reload and dialog act only on the first down.
			if(processor.GetBulletsRect().contains(x, y)){
				// reload user's gun. Full of bullets
				if (first_down) {
					GlobalResourceManager.playSound(R.raw.load_bullet, 0);
					state.availableBullets = state.chamberSize;
				}
			} else if(processor.GetTargetIconRect().contains(x, y)) {
				if (first_down){
					GlobalResourceManager.playSound(R.raw.click, 0);
					FieldChooseDialogActivity dialog  = new FieldChooseDialogActivity(GlobalObject.GetCurrentActivity(), state.normalInfo);
					dialog.setDisplay();
				}
			} else {
	            // Above 1 a shot is still running and the touch is ignored; at 1 the touch can
	            // queue a follow-up through fireAgain below.
	            if (state.cookie > 1) {
	            	DoSleep(16);
	            	return true;
	            }
	            
	            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(GlobalObject.GetCurrentActivity());
	            // "1" forces automatic fire, "2" forces single shots, and any other value,
	            // including the default "0", follows the gun's own isAuto.
	            String fireType = sp.getString("repeatingfire_type", "0");
	            boolean auto= state.normalInfo.isAuto || fireType.equalsIgnoreCase("1");
	            if(fireType.equalsIgnoreCase("2")){
	            	auto = false;
	            }
	            state.isAuto = auto;
	            
				// In single-shot mode only the first down fires; in automatic mode any touch event
				// that reaches this point can fire.
				if (auto || first_down) {
		            if (state.availableBullets <= 0 || state.fireAgain) {
		            	if(state.availableBullets <= 0){
		            		GlobalResourceManager.playSound(R.raw.block, 0);
		            	}
		            } else {
		            	state.lastShootTime = System.currentTimeMillis();
		        	
		            	state.availableBullets -= 1;
		            	// At cookie 1 the current shot is ending, so the spent bullet is queued
		            	// through fireAgain instead of restarting cookie.
		            	if(state.cookie == 1){
		            		state.fireAgain = true;
		            	}else{
		            		state.cookie = state.ShootTotalFrame;
		            	}
		            }
				}
	            DoSleep(0);
	            return true;
			}
		}
		return true;
	}
	
	private void DoSleep(long time) {
	}

}
