/*
 * Robolectric tests for the camera shooting range. Each test starts CameraRangeActivity with a gun
 * stored in the intent, sends touches to its CameraRangeView, draws the view into a canvas-sized
 * bitmap to inspect pixel colours, and advances the main looper's clock to let timed effects run.
 * They cover hole placement within the spread, the flash, crosshair widening, the 20-hole cap and
 * 5 s expiry, shotgun pellets, paintball stains, the sniper scope and camera zoom, the
 * repeating-fire preference, sensor-driven aim drift, and the release of sound and camera on pause
 * and destroy.
 */
package com.raldeza.realgunshots.shootingrange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.raldeza.realgunshots.GunInfo;
import com.raldeza.realgunshots.R;
import com.raldeza.realgunshots.ResourceManager;
import com.raldeza.realgunshotslib.DisplayManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
// Instrumented so that the range's System.currentTimeMillis follows the looper's clock.
@Config(instrumentedPackages = "com.raldeza.realgunshots.shootingrange")
public class CameraRangeActivityTest {
	/**
	 * The controller is kept so the last test can pause, stop and destroy the activity it started.
	 */
	private ActivityController<CameraRangeActivity> controller;

	/** Starts the range as the range chooser does: the gun's index in the intent. */
	private CameraRangeView Start(GunInfo gun) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraRangeActivity.class);
		ResourceManager.StoreGunInfoToIntent(gun, intent);
		// setup() takes the activity through create, start and resume, so the view is ready to
		// draw and take touches.
		controller = Robolectric.buildActivity(CameraRangeActivity.class, intent).setup();
		return controller.get().mView;
	}

	private static GunInfo Gun(String series, boolean auto) {
		// Returns the first gun with the given series and auto flag, or null if none matches.
		for (GunInfo gun : ResourceManager.GunInfos)
			if (gun.gunSeries.equals(series) && gun.isAuto == auto)
				return gun;
		return null;
	}

	private static void Touch(CameraRangeView view, int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		// The down and event times are both "now", with one pointer and no meta state.
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		view.dispatchTouchEvent(e);
		// The event is recycled only after dispatch has finished with it.
		e.recycle();
	}

	private static void Fire(CameraRangeView view, int action) {
		// Shots are fired by touching the centre of the view's own fire control rectangle.
		Rect fire = view.GetFireControlRect();
		Touch(view, action, fire.centerX(), fire.centerY());
	}

	private static Bitmap Frame(CameraRangeView view) {
		Bitmap bmp = Bitmap.createBitmap(DisplayManager.GetCanvasWidth(),
				DisplayManager.GetCanvasHeight(), Bitmap.Config.ARGB_8888);
		// Drawing into a bitmap the size of DisplayManager's canvas gives pixels that map
		// one-to-one to canvas coordinates.
		view.draw(new Canvas(bmp));
		return bmp;
	}

	private static void Wait(long ms) {
		// idleFor advances the looper clock and runs every task that falls due. Because of the
		// instrumented package, the range's own clock moves with it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Pixels of the given colour inside the hole's square. */
	private static int Count(Bitmap frame, holeStructure hole, int color) {
		int n = 0;
		// The loop scans a square of side radius centred on the hole. For a hole at (100, 50) with
		// radius 20, it covers x 90 to 109 and y 40 to 59, which is 400 pixels.
		for (int x = (int) (hole.x - hole.radius / 2); x < hole.x + hole.radius / 2; x++)
			for (int y = (int) (hole.y - hole.radius / 2); y < hole.y + hole.radius / 2; y++)
				if (frame.getPixel(x, y) == color)
					n++;
		return n;
	}

	private static int Centre(Bitmap bmp) {
		// A bitmap's centre pixel is taken as its characteristic colour.
		return bmp.getPixel(bmp.getWidth() / 2, bmp.getHeight() / 2);
	}

	@Test
	public void HandgunShotAddsHoleWithinSpreadShowsFlashWidensCrosshairAndOldHolesGo() {
		CameraRangeView view = Start(Gun(ResourceManager.allSerials[0], false));
		int w = DisplayManager.GetCanvasWidth(), h = DisplayManager.GetCanvasHeight();
		// Before any shot, the top-centre pixel is fully transparent.
		assertEquals(0, Frame(view).getPixel(w / 2, 5));
		// The inner radius before the first shot is the allowed spread around the canvas centre.
		float spread = view.m_normalCalibration.GetCurrentInnerRadius();

		Fire(view, MotionEvent.ACTION_DOWN);
		assertEquals(1, view.holes.size());
		holeStructure first = view.holes.get(0);
		// The first hole lands within the spread of the centre on both axes.
		assertTrue(Math.abs(first.x - w / 2f) <= spread && Math.abs(first.y - h / 2f) <= spread);
		Wait(100);
		// 100 ms later the flash has painted the top-centre pixel.
		assertTrue(Color.alpha(Frame(view).getPixel(w / 2, 5)) > 0);
		// The shot has widened the crosshair's inner radius.
		assertTrue(view.m_normalCalibration.GetCurrentInnerRadius() > spread);

		// Past 20 the oldest go; after 5 s all go.
		for (int i = 0; i < 22; i++)
			Fire(view, MotionEvent.ACTION_DOWN);
		// The frame is drawn before the hole count is checked, as it is again after the wait
		// below.
		Frame(view);
		// 23 shots in all leave 20 holes, and the first hole is among the ones removed.
		assertEquals(20, view.holes.size());
		assertFalse(view.holes.contains(first));
		Wait(5001);
		Frame(view);
		assertEquals(0, view.holes.size());
	}

	@Test
	public void ShotgunFiresOneToThreePelletsAndPaintballDrawsStains() {
		CameraRangeView view = Start(Gun(ResourceManager.allSerials[1], false));
		int total = 0;
		for (int i = 0; i < 15; i++) {
			int before = view.holes.size();
			Fire(view, MotionEvent.ACTION_DOWN);
			int pellets = view.holes.size() - before;
			// Each shotgun shot adds between 1 and 3 pellet holes.
			assertTrue(pellets >= 1 && pellets <= 3);
			total += pellets;
		}
		// More than 15 holes from 15 shots means at least one shot put out several pellets.
		assertTrue(total > 15);

		GunInfo paintball = null;
		// The paintball gun is found by its drawable. If several guns matched, the last one would
		// win.
		for (GunInfo gun : ResourceManager.GunInfos)
			if (gun.bmpID == R.drawable.misc_bt_elite)
				paintball = gun;
		view = Start(paintball);
		// The paintball range has three stain bitmaps.
		assertEquals(3, view.stainBmps.size());
		Fire(view, MotionEvent.ACTION_DOWN);
		holeStructure hole = view.holes.get(0);
		// The stain radius is 0.06 of the canvas height; for a 430 px canvas that is 25.8.
		assertEquals(0.06f * DisplayManager.GetCanvasHeight(), hole.radius, 0.01f);
		Wait(1100);
		Bitmap frame = Frame(view);
		int stained = 0;
		for (Bitmap stain : view.stainBmps)
			stained += Count(frame, hole, Centre(stain));
		// Summed over all three stain colours, more than half of the hole's square is stained.
		assertTrue(stained > hole.radius * hole.radius / 2);
		// No pixel in the square has the hole bitmap's colour, so the paintball draws stains
		// instead of holes.
		assertEquals(0, Count(frame, hole, Centre(view.holeBmp)));
	}

	@Test
	public void SniperTapTogglesScopeAndZoomButtonsZoomTheCamera() {
		CameraRangeView view = Start(Gun(ResourceManager.allSerials[4], false));
		int w = DisplayManager.GetCanvasWidth(), h = DisplayManager.GetCanvasHeight();
		// A tap in the middle, away from every button, turns the scope on.
		Touch(view, MotionEvent.ACTION_DOWN, w / 2, h / 2);
		assertTrue(view.isSniperView);
		// The left edge at mid-height is black, covered by the scope's mask.
		assertEquals(Color.BLACK, Frame(view).getPixel(2, h / 2));
		Fire(view, MotionEvent.ACTION_DOWN);
		holeStructure hole = view.holes.get(0);
		// Shots through the scope land within 3 px of the centre.
		assertTrue(Math.abs(hole.x - w / 2f) <= 3 && Math.abs(hole.y - h / 2f) <= 3);
		// The shadow camera cannot zoom, so there are no zoom buttons: a tap at the top-left
		// leaves the scope.
		Touch(view, MotionEvent.ACTION_DOWN, 5, 5);
		assertFalse(view.isSniperView);

		// The parameters are edited so the shadow camera reports zoom support with a maximum zoom
		// of 30.
		Camera camera = view.mPreview.mLiveCamera;
		Camera.Parameters params = camera.getParameters();
		params.set("zoom-supported", "true");
		params.set("max-zoom", 30);
		camera.setParameters(params);
		// As Preview reads it from a camera that can zoom.
		view.mPreview.mZoomable = camera.getParameters().isZoomSupported();
		Touch(view, MotionEvent.ACTION_DOWN, w / 2, h / 2);
		Rect in = view.GetZoomRect(true), out = view.GetZoomRect(false);
		// Each tap on zoom-in raises the zoom by 3, so two taps give 6. One tap on zoom-out brings
		// it back to 3.
		Touch(view, MotionEvent.ACTION_DOWN, in.centerX(), in.centerY());
		Touch(view, MotionEvent.ACTION_DOWN, in.centerX(), in.centerY());
		assertEquals(6, camera.getParameters().getZoom());
		Touch(view, MotionEvent.ACTION_DOWN, out.centerX(), out.centerY());
		assertEquals(3, camera.getParameters().getZoom());
		// Tapping the zoom buttons does not leave the scope.
		assertTrue(view.isSniperView);
	}

	@Test
	public void OverlayFrameShowsHolesCrosshairAndFireButton() {
		CameraRangeView view = Start(Gun(ResourceManager.allSerials[0], false));
		Fire(view, MotionEvent.ACTION_DOWN);
		Wait(1100);
		Bitmap frame = Frame(view);
		holeStructure hole = view.holes.get(0);
		// After 1100 ms, more than half of the hole's square shows the hole bitmap's colour.
		assertTrue(Count(frame, hole, Centre(view.holeBmp)) > hole.radius * hole.radius / 2);
		float inner = view.m_normalCalibration.GetCurrentInnerRadius();
		int w = DisplayManager.GetCanvasWidth(), h = DisplayManager.GetCanvasHeight();
		// Pixels 2 px outside the inner radius, to the left of the centre and below it, are green,
		// so the crosshair is drawn just beyond that radius.
		assertEquals(Color.GREEN, frame.getPixel((int) (w / 2f - inner - 2), h / 2));
		assertEquals(Color.GREEN, frame.getPixel(w / 2, (int) (h / 2f + inner + 2)));
		Rect fire = view.GetFireControlRect();
		int button = frame.getPixel(fire.centerX(), fire.centerY());
		// The fire button is a translucent red, with alpha 50 and no green.
		assertEquals(50, Color.alpha(button));
		assertTrue(Color.red(button) > 200 && Color.green(button) == 0);
	}

	@Test
	public void HeldFireRepeatsOnlyWhenAutomaticAfterTheInterval() {
		android.content.SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		GunInfo pistol = Gun(ResourceManager.allSerials[0], false);
		CameraRangeView view = Start(pistol);
		Fire(view, MotionEvent.ACTION_DOWN);
		// The touch is held past the shooting interval so that a move event could count as a
		// repeat.
		Wait(pistol.ShootingIntervalInMS + 1);
		Fire(view, MotionEvent.ACTION_MOVE);
		// By default, a held touch on this non-automatic pistol does not repeat.
		assertEquals(1, view.holes.size());
		prefs.edit().putString("repeatingfire_type", "1").commit();
		// With "1", the first move after the interval fires again. The second move comes straight
		// after it, still inside the interval, so there is only one extra hole.
		Fire(view, MotionEvent.ACTION_MOVE);
		Fire(view, MotionEvent.ACTION_MOVE);
		assertEquals(2, view.holes.size());

		GunInfo auto = Gun(ResourceManager.allSerials[2], true);
		view = Start(auto);
		// With "2", even the automatic gun does not repeat. Switching to "0" lets it repeat on the
		// next move.
		prefs.edit().putString("repeatingfire_type", "2").commit();
		Fire(view, MotionEvent.ACTION_DOWN);
		Wait(auto.ShootingIntervalInMS + 1);
		Fire(view, MotionEvent.ACTION_MOVE);
		assertEquals(1, view.holes.size());
		prefs.edit().putString("repeatingfire_type", "0").commit();
		Fire(view, MotionEvent.ACTION_MOVE);
		assertEquals(2, view.holes.size());
	}

	@Test
	public void SensorAimedShotsLandOnTheDriftMarkerAndPauseFreesSoundAndCamera() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.edit().putBoolean("enable_randomSniper", true).commit();
		GunInfo sniper = Gun(ResourceManager.allSerials[4], false);
		CameraRangeView view = Start(sniper);
		// The gun's sound pool exists while the range is running.
		assertNotNull(sniper.getSoundPool());
		// A 3 degree turn over 150 ms is a shake of 0.02, so the marker sits 0.2 canvas heights
		// off the centre on a diagonal.
		view.mShootingRangeSensorManager.onSensorChanged(SensorManager.SENSOR_ORIENTATION, new float[] { 0, 0, 0 });
		// The two readings are 150 ms apart on the looper clock.
		Wait(150);
		view.mShootingRangeSensorManager.onSensorChanged(SensorManager.SENSOR_ORIENTATION, new float[] { 0, 3, 0 });
		Bitmap frame = Frame(view);
		int w = DisplayManager.GetCanvasWidth(), h = DisplayManager.GetCanvasHeight();
		// The marker's horizontal offset from the centre is 0.2 canvas heights, within 1 px.
		assertEquals(0.2f * h, Math.abs(view.sniperTarget_x - w / 2), 1f);
		assertEquals(Color.RED, frame.getPixel((int) view.sniperTarget_x, (int) view.sniperTarget_y));
		Fire(view, MotionEvent.ACTION_DOWN);
		// The shot lands exactly on the drift marker, not on the centre.
		assertEquals(view.sniperTarget_x, view.holes.get(0).x, 0f);
		assertEquals(view.sniperTarget_y, view.holes.get(0).y, 0f);
		// Upside down, as a phone in landscape reports it (raw pitch 120, roll 10): the roll folds
		// to 60 and the pitch to -170.
		view.mShootingRangeSensorManager.onSensorChanged(SensorManager.SENSOR_ORIENTATION,
				new float[] { 90, -10, 120, 0, 120, -10 });
		// In the returned array, index 1 is the pitch and index 2 is the roll.
		float[] orientation = view.mShootingRangeSensorManager.GetOrientationValues();
		assertEquals(60f, orientation[2], 0f);
		assertEquals(-170f, orientation[1], 0f);

		controller.pause();
		// Pausing frees the gun's sound pool, which then reads null.
		assertNull(sniper.getSoundPool());
		// The surface going releases the camera; the next surface opens one again.
		Preview preview = view.mPreview;
		Camera camera = preview.mLiveCamera;
		preview.surfaceDestroyed(preview.getHolder());
		assertTrue(shadowOf(camera).isReleased());
		preview.surfaceChanged(preview.getHolder(), 0, w, h);
		// A fresh surface opens a new camera and starts its preview.
		assertTrue(shadowOf(preview.mLiveCamera).isPreviewing());

		// Closed, the overlay stops redrawing.
		controller.stop().destroy();
		Wait(1000);
		// After destroy and a further second, no task remains scheduled on the main looper.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}
}
