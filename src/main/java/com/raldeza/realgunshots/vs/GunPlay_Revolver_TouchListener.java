/*
 * Turns touches and accelerometer shakes into revolver actions by editing the state owned by the
 * processor passed to the constructor. onTouch ignores input until the cache is Loaded and any
 * cylinder spin has run out. In RELOAD mode it sends first-down touches to DealWithReloading. In
 * PLAY mode it hit-tests the bullet strip, target icon, chance area and cylinder, in that order,
 * before treating the touch as a trigger pull. A pull and a shake share the same firing steps:
 * read and empty the current chamber, advance the index with wraparound, and start the cookie
 * frame counter when a round was present.
 */
package com.raldeza.realgunshots.vs;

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

import java.util.Random;

public class GunPlay_Revolver_TouchListener implements SensorListener,View.OnTouchListener {
	private GunPlay_Revolver_Processor processor;
	public GunPlay_Revolver_TouchListener(GunPlay_Revolver_Processor processor) {
		this.processor=processor;
	}
	
	/**
	 * Picks the random chamber after a spin; both the reload exit and the cylinder tap use it.
	 */
	private Random rd = new Random();
	/**
	 * Previous accelerometer reading, used to measure how far each axis moved since the last
	 * accepted sample.
	 */
	private float last_x = 0;
	private float last_y = 0;
	private float last_z = 0;
	/**
	 * Time of the last accepted sensor sample; -1 until the first one.
	 */
	private long lastUpdate = -1;
	/**
	 * Time of the last shake-triggered shot, used to keep shake shots at least 500 ms apart.
	 */
	private long lastFire=-1;
	/**
	 * Compared with the scaled motion sum computed in onSensorChanged, not with a raw
	 * acceleration.
	 */
	private static final int SHAKE_THRESHOLD = 1500;

	/**
	 * Handles one first-down touch in RELOAD mode and returns false only when there is no state;
	 * every other touch is consumed even if it hits nothing. Regions are tested in order and the
	 * first match wins: the bullet strip fills the chambers, a hole toggles its chamber, the
	 * cylinder loads the first empty chamber, and the back button returns to PLAY.
	 */
	private boolean DealWithReloading(int canvasY, int canvasX)
	{
		GunPlay_Revolver_State state=processor.GetState();
		if(state==null)
			return false;
		Rect bulletsRect=processor.GetBulletsRect(GunPlay_Revolver_State.RELOAD);
		if(bulletsRect.contains(canvasX, canvasY))
		{
			//flag is true when no bullet is loaded
			int total=state.GetTotalBullets();
			boolean flag=total==0;
			state.FillBullets(flag);
			GlobalResourceManager.playSound(R.raw.load_bullet,0);
			return true;
		}
		for(int i=0;i<state.bullets.length;i++)
		{
			Rect rect=processor.GetReloadingBulletHole(i);
			if(rect.contains(canvasX, canvasY))
			{
				// Toggling lets the same hole both load and unload a chamber.
				state.bullets[i]=!state.bullets[i];
				GlobalResourceManager.playSound(R.raw.load_bullet,0);
				return true;
			}
		}
		Rect rect=processor.GetReloadingCylinderRect();
		if(rect.contains(canvasX, canvasY))
		{
			// Loads only the lowest-numbered empty chamber per tap, e.g. with chambers
			// [true,false,false] the tap fills index 1; when all are full the tap still returns
			// true, with no sound.
			for(int i=0;i<state.bullets.length;i++)
			{
				if(state.bullets[i]==false)
				{
					state.bullets[i]=true;
					GlobalResourceManager.playSound(R.raw.load_bullet,0);
					return true;
				}
			}
			return true;
		}
		rect=processor.GetReloadingBackRect();
		if(rect.contains(canvasX, canvasY))
		{
			state.Mode=GunPlay_Revolver_State.PLAY;
			GlobalResourceManager.playSound(R.raw.spin,0);
			// Leaving reload spins the cylinder: a random start chamber in 0..chamberSize-1, which
			// must be positive for Random.nextInt, and odds recomputed from the new loading.
			state.currentIndex=rd.nextInt(state.chamberSize);
			state.chanceCalculator.ResetChance(state.bullets);
			return true;
		}
		return true;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent m) {
		GunPlay_Revolver_State state=processor.GetState();
		if(state==null)
			return true;
		// Both calls run before the cache and spin checks, so tap tracking sees every event,
		// including the ones that are then ignored.
		boolean frstDown=state.IsFirstDown(m);
		state.DetectTapAction(m);
		
		if(state.getCache()==null
				||state.getCache().GetCacheStatus()!=CacheManager.Loaded)
			return true;
		
		long currentTime=System.currentTimeMillis();
		// Blocks all touches while a spin started at lastSpinStartTime is still within spinTime
		// milliseconds.
		if((currentTime-state.lastSpinStartTime)<=state.spinTime)
			return true;
		
		int canvasY=(int)m.getY();
		int canvasX=(int)m.getX();
		//dealing with reloading event
		if(state.Mode==GunPlay_Revolver_State.RELOAD)
		{
			if(frstDown)//just only first down
			{
				return DealWithReloading(canvasY,canvasX);
			}
			//only the first down can be valid
			return true;
		}
		//handle click on bullets
		Rect rect=processor.GetBulletsRect(GunPlay_Revolver_State.PLAY);
		if(rect.contains(canvasX, canvasY))
		{
			if(frstDown)//just only first down
			{
				state.Mode=GunPlay_Revolver_State.RELOAD;
			}
			return true;
		}
		//handle showing target icon
		rect=processor.GetTargetIconRect();
		if(rect.contains(canvasX, canvasY))
		{
			if(frstDown)//just only first down
			{
				GlobalResourceManager.playSound(R.raw.click, 0);
				FieldChooseDialogActivity dlg=new FieldChooseDialogActivity(GlobalObject.GetCurrentActivity(),
						state.normalInfo);
				dlg.setDisplay();
			}
			return true;
		}
		//handle showing chance to free bang
		rect=processor.GetBangChanceRect();
		if(rect.contains(canvasX, canvasY))
		{
			if(frstDown)//just only first down
			{
				GlobalResourceManager.playSound(R.raw.click, 0);
				state.showChanceNumber=!state.showChanceNumber;
			}
			return true;
		}
		//handle spinning cylinder
		rect=processor.GetPlayCylinderRect();
		if(rect.contains(canvasX, canvasY))
		{
			if(frstDown)//just only first down
			{
				GlobalResourceManager.playSound(R.raw.spin, 0);
				state.currentIndex=rd.nextInt(state.chamberSize);
				state.chanceCalculator.ResetChance(state.bullets);
				//remember last time spin start time
				state.lastSpinStartTime=System.currentTimeMillis();
			}
			return true;
		}
		
		// A shot animation with more than one frame left blocks firing; at cookie 1, the last
		// frame, a loaded shot sets fireAgain instead of restarting the counter.
		if(state.cookie>1)
			return true;
		
		// Setting "1" fires on every touch event including moves; any other value fires only on
		// first down, except "0" with an automatic gun, which also fires on moves.
		String type = PreferenceManager.getDefaultSharedPreferences(GlobalObject.GetCurrentActivity()).getString(
		    "repeatingfire_type", "0");
		if(type.equalsIgnoreCase("1")||frstDown||(state.normalInfo.isAuto&&type.equalsIgnoreCase("0")))
		{
			if(state.fireAgain)
				return true;
			// The chamber is read, reported to the chance calculator and emptied before the index
			// moves, so the next pull checks the next chamber; with 6 chambers, index 5 becomes 6
			// % 6 = 0.
			boolean loaded=state.bullets[state.currentIndex];
			state.chanceCalculator.SetShoot(loaded);
			state.bullets[state.currentIndex]=false;
			state.currentIndex++;
			state.currentIndex=state.currentIndex%state.bullets.length;
			if(loaded)
			{
				if(state.cookie==1)
				{
					state.fireAgain=true;
				}
				else
					state.cookie=state.ShootTotalFrame;
			}
			if(!loaded)
			{
				// An empty chamber only plays the block sound; cookie is left unchanged, so no
				// shot animation starts.
				GlobalResourceManager.playSound(R.raw.block, 0);
			}
		}
		return true;
	}
	
	@Override
	public void onAccuracyChanged(int sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(int sensor, float[] values) {
		// SensorListener passes integer sensor ids; only accelerometer updates are used.
		if (sensor != SensorManager.SENSOR_ACCELEROMETER) {
			return;
		}
		
		GunPlay_Revolver_State state=processor.GetState();
		if(state==null)
			return;
		if(state.getCache()==null
				||state.getCache().GetCacheStatus()!=CacheManager.Loaded)
			return;
		
		long curTime = System.currentTimeMillis();
		if (curTime - lastUpdate < 100)//sample at most every 100ms
			return;
		
		// lastUpdate is not advanced during a spin, so the first sample after it divides by the
		// whole gap since the last accepted sample, which lowers its speed.
		if((curTime-state.lastSpinStartTime)<=state.spinTime)
			return;
		
		long diffTime = (curTime - lastUpdate);
		lastUpdate = curTime;

		if(values==null||values.length<=2)//to prevent ArrayIndexOutOfBounds exception
			return;
		
		float x = values[SensorManager.DATA_X];
		float y = values[SensorManager.DATA_Y];
		float z = values[SensorManager.DATA_Z];
		// Sums the absolute change on each axis, divides by milliseconds and scales by 10000; e.g.
		// a total change of 16 over 100 ms gives 16/100*10000 = 1600, which passes the threshold
		// of 1500, while 15 gives exactly 1500 and does not.
		float speed = (Math.abs(x - last_x)+Math.abs(y-last_y)+Math.abs(z-last_z) )/ diffTime * 10000;
		
		last_x = x;
		last_y = y;
		last_z = z;
		
		if (speed > SHAKE_THRESHOLD)
			if (lastUpdate > 0)
				if (state.cookie <= 0) {
					if(curTime-lastFire<500)//at most one shake shot per 500ms
						return;
					// lastFire is updated before the preference and mode check, so a shake in
					// RELOAD mode or with the option off still starts the 500 ms wait.
					lastFire = curTime;
					//handle shaking to fire
					boolean enable=PreferenceManager.getDefaultSharedPreferences(GlobalObject.GetCurrentActivity()).getBoolean("enable_shaketofire", true);
					// The preference counts as enabled when it was never set.
					if(enable&&state.Mode==GunPlay_Revolver_State.PLAY)
					{
						boolean loaded=state.bullets[state.currentIndex];
						state.chanceCalculator.SetShoot(loaded);
						state.bullets[state.currentIndex]=false;
						state.currentIndex++;
						state.currentIndex=state.currentIndex%state.bullets.length;
						if(loaded)
						{
							if(state.cookie==1)
							{
								state.fireAgain=true;
							}
							else
								state.cookie=state.ShootTotalFrame;
						}
						if(!loaded)
						{
							GlobalResourceManager.playSound(R.raw.block, 0);
						}
					}
				}
		
	}
}
