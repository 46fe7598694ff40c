/*
 * onCreate opens the camera, reads the gun from the intent, sets the CameraRangeView's flags and
 * crosshairs for the gun's series, and stacks the view over the camera preview above an ad
 * container. Touches reach onTouch: the fire rect fires through ShouldFire and Fire, and on a
 * sniper rifle the other areas zoom or toggle the scope view. Fire adds holes through the view and
 * stamps its lastShootTime, which ShouldFire reads to pace repeated shots. onResume and onPause
 * pair sound loading and sensor registration.
 */
package com.raldeza.realgunshots.shootingrange;

import android.app.Activity;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.raldeza.realgunshots.GunInfo;
import com.raldeza.realgunshots.R;
import com.raldeza.realgunshots.ResourceManager;
import com.raldeza.realgunshotslib.AdUtils;
import com.raldeza.realgunshotslib.DisplayManager;
import com.raldeza.realgunshotslib.GUtils;
import com.raldeza.realgunshotslib.GlobalObject;

import java.util.Random;

/**
 * Camera range: the live camera picture is the target. The Preview fills the canvas above the ad
 * strip and the CameraRangeView draws over it; the gun is set up as in ShootingRangeActivity.
 */
public class CameraRangeActivity extends Activity implements View.OnTouchListener {

	// Hole radius as a fraction of the canvas height. Paintball doubles it and shotguns halve it.
	float HOLE_RADIUS_RATIO = 0.03f;

	/**
	 * The view holds the per-gun flags, the crosshairs and the hole list, and both this activity
	 * and its own drawing read them.
	 */
	CameraRangeView mView;
	private GunInfo gunInfo;
	/**
	 * Handed to the view only for a sniper rifle with sensor aiming on; otherwise the view's field
	 * stays null, which onResume and onPause test.
	 */
	private ShootingRangeSensorManager mShootingRangeSensorManager = new ShootingRangeSensorManager();
	private Random mRandom = new Random();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// DisplayManager must know the canvas size before the view and calibrations are made.
		GlobalObject.OnEveryActivityCreate(this);
		gunInfo = ResourceManager.GetGunInfoFromIntent(getIntent());

		Preview preview = new Preview(this, Camera.open());
		mView = new CameraRangeView(this);
		mView.mPreview = preview;
		// Each flag is true only when the gun's series or bitmap matches that entry.
		mView.isSniperGun = gunInfo.gunSeries.equals(ResourceManager.allSerials[4]);
		mView.isShotGun = gunInfo.gunSeries.equals(ResourceManager.allSerials[1]);
		mView.isPaintballGun = gunInfo.bmpID == R.drawable.misc_bt_elite;
		mView.useSensorForSniper = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("enable_randomSniper", false);
		// The paintball ratio is set before the shotgun halving, so a gun that is both ends at
		// 0.03.
		if (mView.isPaintballGun) {
			HOLE_RADIUS_RATIO = 0.06f;
			mView.LoadPaintBallHoles();
		}
		// Example: a shotgun gives 0.015, and a 430 px canvas height then gives a hole radius of
		// about 6.5 px.
		if (mView.isShotGun)
			HOLE_RADIUS_RATIO /= 2f;

		if (mView.isSniperGun) {
			// Sniper rifles get both overlays, since the scope view can be toggled off to the
			// plain crosshair.
			mView.m_sniperCalibration = new sniperCalibration(mView);
			mView.m_normalCalibration = new normalCalibration(mView, 15, 30, 30);
			mView.LoadZoomInOut();
			if (mView.useSensorForSniper) {
				// The view draws the drift marker once the sensor manager is attached.
				mShootingRangeSensorManager.mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
				mView.mShootingRangeSensorManager = mShootingRangeSensorManager;
				Toast.makeText(this, "Sniper:Hold still while aiming!", Toast.LENGTH_LONG).show();
			}
		} else if (gunInfo.gunSeries.equals(ResourceManager.allSerials[5]))
			mView.m_normalCalibration = new normalCalibration(mView, 10, 20, 20);
		else
			mView.m_normalCalibration = new normalCalibration(mView, 5, 10, 10);
		// Every touch on the view, the fire control included, goes through onTouch.
		mView.setOnTouchListener(this);

		// The preview is added first, so the view draws on top of the camera picture.
		FrameLayout range = new FrameLayout(this);
		range.addView(preview);
		range.addView(mView);
		FrameLayout adLayout = new FrameLayout(this);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// The range gets exactly the canvas height, and the ad container after it fills the rest
		// of the vertical layout.
		layout.addView(range, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DisplayManager.GetCanvasHeight()));
		layout.addView(adLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		setContentView(layout);
		AdUtils.LoadBravoTraAds(this, adLayout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		GlobalObject.OnEveryActivityResume(this);
		// Sound is loaded per resume and freed in onPause, so it is held only while the screen is
		// in front.
		gunInfo.LoadSound();
		// Registration and unregistration use the same null test, so they always come in pairs.
		if (mView.mShootingRangeSensorManager != null)
			mShootingRangeSensorManager.mSensorManager.registerListener(mShootingRangeSensorManager,
					SensorManager.SENSOR_ORIENTATION, SensorManager.SENSOR_DELAY_FASTEST);
	}

	@Override
	protected void onPause() {
		gunInfo.FreeSound();
		if (mView.mShootingRangeSensorManager != null)
			mShootingRangeSensorManager.mSensorManager.unregisterListener(mShootingRangeSensorManager);
		super.onPause();
	}

	/**
	 * The fire button fires; elsewhere a fresh press on a sniper rifle hits a zoom button or
	 * toggles the scope view.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getActionMasked();
		// The pointer that changed; for ACTION_MOVE the index is 0, so a held fire finger is
		// tracked by its first pointer.
		int index = event.getActionIndex();
		int x = (int) event.getX(index);
		int y = (int) event.getY(index);
		if (mView.GetFireControlRect().contains(x, y)) {
			if (ShouldFire(action))
				Fire();
			return true;
		}
		// Non-sniper guns ignore touches outside the fire control; sniper rifles act only on a
		// fresh press.
		if (!mView.isSniperGun
				|| (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_POINTER_DOWN))
			return true;
		// The zoom rects are empty outside sniper view or when the camera cannot zoom.
		if (mView.GetZoomRect(true).contains(x, y))
			Zoom(true);
		else if (mView.GetZoomRect(false).contains(x, y))
			Zoom(false);
		else
			mView.isSniperView = !mView.isSniperView;
		return true;
	}

	/**
	 * A fresh press always fires. A held finger repeats after the gun's interval when the gun is
	 * automatic; repeatingfire_type "1" forces repeating and "2" forces single shots.
	 */
	private boolean ShouldFire(int action) {
		// A fresh press is never slowed by the gun's interval.
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN)
			return true;
		// Example: with a 100 ms interval, a move 80 ms after the last shot is refused and one at
		// 120 ms goes on to the preference check.
		if (action != MotionEvent.ACTION_MOVE
				|| System.currentTimeMillis() - mView.lastShootTime < gunInfo.ShootingIntervalInMS)
			return false;
		// Read on every move that passes the interval, so a change in the settings applies at
		// once.
		String repeatingfire = PreferenceManager.getDefaultSharedPreferences(this)
				.getString("repeatingfire_type", "0");
		if (repeatingfire.equalsIgnoreCase("1"))
			return true;
		if (repeatingfire.equalsIgnoreCase("2"))
			return false;
		return gunInfo.isAuto;
	}

	/**
	 * Each pellet lands in a square of half-side the crosshair's inner radius around the centre,
	 * 3 px in sniper view, or on the drift marker with sensor aiming.
	 */
	private void Fire() {
		gunInfo.playFireSound();
		GUtils.vibrate(200);
		int shots = 1;
		if (mView.isShotGun)
			shots = mRandom.nextInt(3) + 1;// 1-3 shots for a shot gun
		int width = DisplayManager.GetCanvasWidth();
		int height = DisplayManager.GetCanvasHeight();
		for (int i = 0; i < shots; i++) {
			// Example: an inner radius of 5 on an 800x480 canvas puts the pellet in x 395 to 405
			// and y 235 to 245.
			float currentRadius = mView.isSniperView ? 3 : mView.m_normalCalibration.GetCurrentInnerRadius();
			float x = width / 2f + (mRandom.nextFloat() * 2 - 1) * currentRadius;
			float y = height / 2f + (mRandom.nextFloat() * 2 - 1) * currentRadius;
			// Sensor aiming drops the random spread and puts every pellet on the drift marker.
			if (mView.isSniperGun && mView.useSensorForSniper) {
				x = mView.sniperTarget_x;
				y = mView.sniperTarget_y;
			}
			long now = System.currentTimeMillis();
			mView.AddHole(x, y, height * HOLE_RADIUS_RATIO, now);
			// Stamped per pellet; ShouldFire measures the next repeat from it.
			mView.lastShootTime = now;
			mView.isShooting = true;
		}
	}

	/**
	 * Steps the camera zoom by a tenth of its range, at least 1, and shows the new level.
	 */
	private void Zoom(boolean in) {
		Camera camera = mView.mPreview.mLiveCamera;
		Camera.Parameters params = camera.getParameters();
		int max = params.getMaxZoom();
		// Example: max zoom 30 gives a step of 3, so 28 plus a step is clamped to 30; a max of 5
		// gives a step of 1.
		int step = Math.max(1, max / 10);
		int zoom = Math.max(0, Math.min(max, params.getZoom() + (in ? step : -step)));
		params.setZoom(zoom);
		camera.setParameters(params);
		mView.SetHintTextShow("Zoom " + zoom + "/" + max);
	}
}
