/*
 * Robolectric tests for the AndEngine shooting range. Each test starts ShootingRangeActivity with
 * a gun and a target, which is either an asset name or a local image file. It then taps the render
 * surface at points computed from the 800 × 430 canvas and reads the scene's entities by their
 * position in the bottom and top layers. The tests cover hits, misses and hole sizes per gun, near
 * and far target sizing, joystick and tilt panning, the sniper scope and drift, the settings
 * dialog, and loading a local target. Time moves only through Idle, which advances the main
 * looper.
 */
package com.raldeza.realgunshots.shootingrange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.raldeza.realgunshots.GunInfo;
import com.raldeza.realgunshots.R;
import com.raldeza.realgunshots.ResourceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.anddev.andengine.entity.layer.ILayer;
import org.anddev.andengine.entity.shape.GLShape;
import org.anddev.andengine.entity.text.ChangeableText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
// Instrumented so that the range's System.currentTimeMillis follows the looper's clock.
@Config(instrumentedPackages = "com.raldeza.realgunshots.shootingrange")
public class ShootingRangeActivityTest {
	/**
	 * This is reassigned by every Start, so each test finishes the previous activity before
	 * starting the next.
	 */
	private ShootingRangeActivity act;
	// canvas: 800 x (480 - 50 ad strip)
	private static final float W = 800, H = 430;

	/**
	 * Returns the first gun whose drawable matches, or null if none does.
	 */
	private static GunInfo Gun(int bmpID) {
		for (GunInfo gun : ResourceManager.GunInfos)
			if (gun.bmpID == bmpID)
				return gun;
		return null;
	}

	/** Starts the range as FieldChooseDialogActivity (asset target) or PicturePickerActivity does. */
	private void Start(GunInfo gun, String target, String localUrl) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShootingRangeActivity.class);
		ResourceManager.StoreGunInfoToIntent(gun, intent);
		intent.putExtra("com.raldeza.realgunshots.Key_TargetName", target);
		if (localUrl != null) {
			// A local target puts the same path in both URL extras. The target name is then passed
			// as null.
			intent.putExtra("com.raldeza.realgunshots.Key_TargetUrl", localUrl);
			intent.putExtra("com.raldeza.realgunshots.Key_TargetLocalUrl", localUrl);
		}
		act = Robolectric.buildActivity(ShootingRangeActivity.class, intent).setup().get();
		// A 100 ms idle lets the scene finish loading before the test looks at its layers.
		Idle(100);
	}

	private static void Idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void Touch(int action, float x, float y) {
		// Touches go to the render surface view, where the scene receives them.
		View v = act.findViewById(R.id.xmllayoutexample_rendersurfaceview);
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	private void Tap(float x, float y) {
		Touch(MotionEvent.ACTION_DOWN, x, y);
		Touch(MotionEvent.ACTION_UP, x, y);
	}

	private void Fire() {
		// The fire button's centre is at W - H/8, H - H/8, which is (746.25, 376.25).
		Tap(W - H / 8, H - H / 8);
	}

	private ILayer Layer(boolean top) {
		return top ? act.getEngine().getScene().getTopLayer() : act.getEngine().getScene().getBottomLayer();
	}

	/** Bottom layer: range, target, then the holes. */
	private GLShape Bottom(int i) {
		return (GLShape) Layer(false).getEntity(i);
	}

	/**
	 * Top layer: flash, distance text, (sniper marker), far, near, four crosshair bars, (scope
	 * parts), fire, tilt, direction.
	 */
	private GLShape Top(int i) {
		return (GLShape) Layer(true).getEntity(i);
	}

	private int Holes() {
		// Two bottom-layer entities are not holes, the range and the target, so every entity after
		// them is a hole.
		return Layer(false).getEntityCount() - 2;
	}

	private static float CenterX(GLShape s) {
		return s.getX() + s.getWidth() / 2;
	}

	private static float CenterY(GLShape s) {
		return s.getY() + s.getHeight() / 2;
	}

	private SensorManager Sensors() {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// An orientation sensor is added only when none exists, so repeated calls do not add
		// duplicates.
		if (sm.getDefaultSensor(Sensor.TYPE_ORIENTATION) == null)
			shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		return sm;
	}

	/**
	 * This is a running timestamp in nanoseconds, shared by every sensor event a test sends.
	 */
	private long sensorTime;

	private void Orientation(SensorManager sm, float azimuth, float pitch, float roll) {
		// Each event is stamped 100 ms (100,000,000 ns) after the previous one.
		sensorTime += 100000000;
		SensorEvent e = new SensorEvent(sm.getDefaultSensor(Sensor.TYPE_ORIENTATION), 0, sensorTime,
				new float[] { azimuth, pitch, roll });
		shadowOf(sm).sendSensorEventToListeners(e);
	}

	@Test
	public void FireButtonShootsBothTargetRanges() {
		GunInfo gun = Gun(R.drawable.handgun_desert_eagle);
		Start(gun, "target.jpg", null);
		// With no sniper marker, index 5 is the second of the four crosshair bars, the one to the
		// right of the centre.
		GLShape target = Bottom(1), flash = Top(0), rightBar = Top(5);
		Fire();
		assertTrue(shadowOf(gun.getSoundPool()).wasResourcePlayed(R.raw.deagle_fire));
		Vibrator vibrator = (Vibrator) act.getSystemService(Context.VIBRATOR_SERVICE);
		// A shot vibrates for 200 ms.
		assertEquals(200, shadowOf(vibrator).getMilliseconds());
		// a hit: one hole near the centre, 3% of the target's height
		assertEquals(1, Holes());
		// A hole's height is 3% of the target's height. For a 258 px target that is 7.74 px.
		assertEquals(target.getHeight() * 0.03f, Bottom(2).getHeight(), 0.01f);
		assertEquals(W / 2, CenterX(Bottom(2)), 5);
		assertEquals(H / 2, CenterY(Bottom(2)), 5);
		// the flash shows faintly and the crosshair opens on the next ticks
		Idle(200);
		// The flash stays faint, with alpha above 0 but no more than 70/255.
		assertTrue(flash.getAlpha() > 0 && flash.getAlpha() <= 70f / 255);
		assertTrue(rightBar.getX() > W / 2 + 5);
		Idle(1100);
		// By 1.3 s after the shot the flash has faded out completely.
		assertEquals(0, flash.getAlpha(), 0);

		// the joystick pulls the target away from the crosshair: a miss leaves no hole
		Touch(MotionEvent.ACTION_DOWN, H / 4 - 1, H - H / 8);
		Idle(5000);
		Touch(MotionEvent.ACTION_UP, H / 4 - 1, H - H / 8);
		// The target no longer covers the canvas centre, so the next shot misses.
		assertFalse(target.contains(W / 2, H / 2));
		Fire();
		assertEquals(1, Holes());

		// range 1 with a shotgun: 1 to 3 pellets of half size per shot
		act.finish();
		gun = Gun(R.drawable.shotgun_benelli_m3_super90);
		Start(gun, "target1.jpg", null);
		target = Bottom(1);
		for (int shot = 0; shot < 6; shot++) {
			int before = Holes();
			Fire();
			// Each shotgun shot adds 1 to 3 holes.
			assertTrue(Holes() - before >= 1 && Holes() - before <= 3);
		}
		// Pellet holes are 1.5% of the target's height, half the handgun's 3%.
		assertEquals(target.getHeight() * 0.015f, Bottom(2).getHeight(), 0.01f);

		// the paintball gun leaves stains of double size
		act.finish();
		Start(Gun(R.drawable.misc_bt_elite), "target.jpg", null);
		Fire();
		// Paintball stains are 6% of the target's height, double the handgun's 3%.
		assertEquals(Bottom(1).getHeight() * 0.06f, Bottom(2).getHeight(), 0.01f);
	}

	@Test
	public void NearAndFarResizeTheTargetWithinLimits() {
		Start(Gun(R.drawable.handgun_desert_eagle), "target.jpg", null);
		GLShape target = Bottom(1);
		ChangeableText text = (ChangeableText) Top(1);
		assertEquals("Distance: 50.00m", text.getText());
		float cx = CenterX(target), cy = CenterY(target);
		Fire();
		GLShape hole = Bottom(2);
		// The hole's horizontal offset from the target's centre is kept to check how it scales.
		float holeX = CenterX(hole) - cx;
		for (int i = 0; i < 40; i++)
			Tap(H / 8, H / 4.5f * 1.5f);
		assertEquals(430, target.getHeight(), 0.01f);
		// the hole grows with the target and stays on its spot
		assertEquals(430 * 0.03f, hole.getHeight(), 0.01f);
		// The offset scales by 430/258. For example, an offset of 10 px becomes 16.67 px.
		assertEquals(holeX * 430 / 258, CenterX(hole) - cx, 0.01f);
		assertEquals("Distance: 10.00m", text.getText());
		assertTrue(text.isVisible());
		// Resizing keeps the target's centre in place.
		assertEquals(cx, CenterX(target), 0.01f);
		assertEquals(cy, CenterY(target), 0.01f);
		for (int i = 0; i < 150; i++)
			Tap(H / 8, H / 9);
		assertEquals(43, target.getHeight(), 0.01f);
		assertEquals("Distance: 100.00m", text.getText());
	}

	@Test
	public void JoystickPansAndRotateButtonSwitchesToTilt() {
		SensorManager sm = Sensors();
		Start(Gun(R.drawable.handgun_desert_eagle), "target.jpg", null);
		GLShape range = Bottom(0), target = Bottom(1);
		float x0 = range.getX(), y0 = range.getY();
		// the knob held at the base's bottom-right corner is kept on its circle: about 70 px/s on
		// each axis, the scenery moving up and left
		Touch(MotionEvent.ACTION_DOWN, H / 4 - 1, H - 1);
		Idle(1000);
		// After one second the range has moved equally on both axes, by 55 to 75 px.
		assertEquals(x0 - range.getX(), y0 - range.getY(), 2);
		assertTrue(x0 - range.getX() > 55 && x0 - range.getX() < 75);
		// The target moves with the range. 303.25 is the target's starting x.
		assertEquals(range.getX() - x0, target.getX() - 303.25f, 0.01f);
		Touch(MotionEvent.ACTION_UP, H / 4 - 1, H - 1);
		Idle(200);
		float x1 = range.getX();
		Idle(500);
		// After release and 200 ms to settle, the range no longer moves.
		assertEquals(x1, range.getX(), 0);

		// tilt: the rotate button hides the joystick and rolling the phone pans
		GLShape tilt = Top(9), direction = Top(10);
		// The rotate button is tapped at (752.2, 47.8).
		Tap(W - H / 9, H / 9);
		assertTrue(tilt.isVisible() && !direction.isVisible());
		// Tilt mode registers a sensor listener; switching back unregisters it.
		assertFalse(shadowOf(sm).getListeners().isEmpty());
		Orientation(sm, 0, 0, 0);
		// A level reading and then a 10-degree roll, sent 100 ms apart, make the scenery pan.
		Orientation(sm, 0, 0, 10);
		Idle(1000);
		assertTrue(Math.abs(range.getX() - x1) > 40);
		// and back to the joystick
		Tap(W - H / 9, H / 9);
		assertTrue(!tilt.isVisible() && direction.isVisible());
		assertTrue(shadowOf(sm).getListeners().isEmpty());
		Idle(200);
		x1 = range.getX();
		Idle(500);
		assertEquals(x1, range.getX(), 0);
	}

	@Test
	public void SniperScopeAndShakingAim() {
		GunInfo gun = Gun(R.drawable.sniperrifle_barrettm82a1c);
		Start(gun, "target.jpg", null);
		GLShape target = Bottom(1), rightBar = Top(5), scope = Top(8);
		Tap(W / 2, H / 2);
		// The scope enlarges the target 1.5 times, from 258 to 387 px.
		assertEquals(258 * 1.5f, target.getHeight(), 0.01f);
		assertTrue(scope.isVisible());
		// The scope fills the full canvas height and hides the crosshair bars.
		assertEquals(H, scope.getHeight(), 0);
		assertFalse(rightBar.isVisible());
		Tap(W / 2, H / 2);
		assertEquals(258, target.getHeight(), 0.01f);
		assertFalse(scope.isVisible());
		assertTrue(rightBar.isVisible());

		// with the random sniper setting the aim drifts with the measured shake
		act.finish();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("enable_randomSniper", true).commit();
		SensorManager sm = Sensors();
		Start(gun, "target.jpg", null);
		// Enabling random sniper shows this toast when the range starts.
		assertTrue(ShadowToast.showedToast("Sniper:Hold still while aiming!"));
		// With the random sniper setting on, the marker sits at index 2 and the later top-layer
		// entities shift up by one.
		GLShape marker = Top(2);
		Orientation(sm, 0, 0, 0);
		Idle(150);
		// Half a degree on both pitch and roll gives a small drift.
		Orientation(sm, 0, 0.5f, 0.5f);
		Idle(100);
		// the aim point is the marker's middle pixel, on a diagonal through the centre
		float half = (int) marker.getWidth() / 2;
		float aimX = marker.getX() + half, aimY = marker.getY() + half;
		assertTrue(Math.abs(aimX - W / 2) > 0);
		// Equal offsets on both axes put the aim point on a diagonal through the centre.
		assertEquals(Math.abs(aimX - W / 2), Math.abs(aimY - H / 2), 0.01f);
		Fire();
		// The hole lands exactly on the aim point.
		assertEquals(aimX, CenterX(Bottom(2)), 0.01f);
		assertEquals(aimY, CenterY(Bottom(2)), 0.01f);
	}

	@Test
	public void MenuKeyOpensSettings() {
		Start(Gun(R.drawable.handgun_desert_eagle), "target.jpg", null);
		Fire();
		Fire();
		assertEquals(2, Holes());
		// The menu key opens the settings dialog.
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		CheckBox sound = dialog.findViewById(R.id.cbSound);
		CheckBox vibration = dialog.findViewById(R.id.cbVibration);
		// Sound and vibration both start checked.
		assertTrue(sound.isChecked() && vibration.isChecked());
		sound.performClick();
		vibration.performClick();
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(act);
		// Unchecking a box writes false to its preference at once.
		assertFalse(pref.getBoolean("enable_sound", true));
		assertFalse(pref.getBoolean("enable_vibrate", true));
		// The clear button removes every hole and closes the dialog.
		dialog.findViewById(R.id.btClear).performClick();
		assertEquals(0, Holes());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void LocalTargetFile() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "target.png");
		FileOutputStream out = new FileOutputStream(file);
		// The blank 200 × 300 PNG is written to the cache directory.
		Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Start(Gun(R.drawable.handgun_desert_eagle), null, file.getPath());
		// The image is scaled to a height of 258 px, so its width becomes 200 × 258 / 300 = 172
		// px.
		assertEquals(258, Bottom(1).getHeight(), 0.01f);
		assertEquals(172, Bottom(1).getWidth(), 0.01f);
		assertFalse(act.isFinishing());
		act.finish();

		// A path to a file that does not exist makes the activity show an error toast and finish.
		Start(Gun(R.drawable.handgun_desert_eagle), null, file.getPath() + ".missing");
		assertEquals("Error loading image", ShadowToast.getTextOfLatestToast());
		assertTrue(act.isFinishing());
	}
}
