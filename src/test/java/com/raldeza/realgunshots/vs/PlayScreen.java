/*
 * Every method works on one activity and its GunPlayView. Touches go through dispatchTouchEvent,
 * and the main looper is then idled so that posted work has run before the next check. Frames call
 * drawFrame on an 800x480 bitmap and record each drawn bitmap for Drew. Sounds and vibration are
 * read back through Robolectric shadows. The global sound pool and bitmaps live in static fields
 * shared by every screen a test builds, so a sound counts as played from the last clearPlayed,
 * which happens when a screen is built.
 */
package com.raldeza.realgunshots.vs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;

import com.raldeza.realgunshots.CacheManager;
import com.raldeza.realgunshots.GunInfo;
import com.raldeza.realgunshots.GunPlayActivity;
import com.raldeza.realgunshots.R;
import com.raldeza.realgunshots.ResourceManager;
import com.raldeza.realgunshotslib.GlobalResourceManager;
import com.raldeza.realgunshotslib.GunPlayView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Test driver: starts GunPlayActivity for a gun, waits for its loader thread, sends touches to the
 * play view and draws frames the way the canvas thread does.
 */
public class PlayScreen {
	public final GunPlayActivity activity;
	final GunPlayView view;
	/**
	 * The activity's private processor field, read by reflection.
	 */
	public final IProcessor processor;
	/** Bitmaps drawn by the last frame. */
	final List<Bitmap> drawn = new ArrayList<Bitmap>();

	/**
	 * Tests read pixels of this bitmap back, as White does.
	 */
	final Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
	/**
	 * Only the drawBitmap overload with source and destination rectangles records its bitmap.
	 * Bitmaps drawn through other overloads never show up in drawn.
	 */
	private final Canvas canvas = new Canvas(screen) {
		@Override
		public void drawBitmap(Bitmap b, Rect src, Rect dst, Paint p) {
			drawn.add(b);
			super.drawBitmap(b, src, dst, p);
		}
	};

	public PlayScreen(int gunBmpID) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GunPlayActivity.class);
		// The intent carries whichever GunInfo has this bitmap id. With no match it carries no
		// gun.
		for (GunInfo g : ResourceManager.GunInfos)
			if (g.bmpID == gunBmpID)
				ResourceManager.StoreGunInfoToIntent(g, intent);
		// The global bitmaps and sounds are loaded after setup, on the built activity.
		activity = Robolectric.buildActivity(GunPlayActivity.class, intent).setup().get();
		// The home screen loads these before any gun is chosen.
		GlobalResourceManager.InitGlobalResource(activity, null, ResourceManager.globalBitmapIDs,
				ResourceManager.globalSoundIDs);
		view = (GunPlayView) activity.findViewById(R.id.paView);
		processor = ReflectionHelpers.getField(activity, "processor");
		GameBaseState state = ReflectionHelpers.callInstanceMethod(processor, "GetState");
		// Waits up to 500 x 20 ms = 10 s for the loader thread to report Loaded. If it never does,
		// the constructor returns anyway and later checks fail.
		for (int i = 0; i < 500 && state.getCache().GetCacheStatus() != CacheManager.Loaded; i++)
			Thread.sleep(20);
		// Clearing here means a played sound is one the test itself caused.
		shadowOf(GlobalPool()).clearPlayed();
	}

	/** Draws one frame, as the canvas thread does. */
	void Frame() {
		// Clearing first makes Drew refer to the last frame only.
		drawn.clear();
		view.drawFrame(canvas);
	}

	void Frames(int n) {
		for (int i = 0; i < n; i++)
			Frame();
	}

	boolean Drew(Bitmap b) {
		// A null bitmap, one not loaded, never counts as drawn.
		return b != null && drawn.contains(b);
	}

	boolean DrewGlobal(int resId) {
		return Drew(GlobalResourceManager.GetBitmap(resId));
	}

	void Touch(int action, float x, float y) {
		// Down time and event time are both the current uptime.
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
		// Running everything posted to the main looper makes the touch's effects visible when
		// Touch returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void Tap(float x, float y) {
		Touch(MotionEvent.ACTION_DOWN, x, y);
		Touch(MotionEvent.ACTION_UP, x, y);
	}

	public void Tap(Rect r) {
		Tap(r.centerX(), r.centerY());
	}

	/** Drags from the centre of from to the centre of to, then lifts the finger. */
	void Drag(Rect from, Rect to) {
		Touch(MotionEvent.ACTION_DOWN, from.centerX(), from.centerY());
		Touch(MotionEvent.ACTION_MOVE, to.centerX(), to.centerY());
		Touch(MotionEvent.ACTION_UP, to.centerX(), to.centerY());
	}

	/**
	 * Shake flips tilt between 0 and 100, so its two readings are 100 then 0. Every call repeats
	 * that pair.
	 */
	private float tilt = 0;

	/** Two accelerometer readings, 110 ms apart and each 100 off the last on every axis. */
	void Shake() throws InterruptedException {
		// The touch listener is cast to the old SensorListener, so Shake works only for processors
		// whose listener implements it.
		SensorListener l = (SensorListener) processor.GetOnTouchListener();
		for (int i = 0; i < 2; i++) {
			Thread.sleep(110);
			tilt = 100 - tilt;
			l.onSensorChanged(SensorManager.SENSOR_ACCELEROMETER, new float[] { tilt, tilt, tilt });
		}
	}

	static SoundPool GlobalPool() {
		// The global pool sits in a private static field, read by reflection.
		return ReflectionHelpers.getStaticField(GlobalResourceManager.class, "soundPool");
	}

	static boolean GlobalSoundPlayed(int rawId) {
		return shadowOf(GlobalPool()).wasResourcePlayed(rawId);
	}

	static boolean SoundPlayed(GunInfo info, int rawId) {
		return shadowOf(info.getSoundPool()).wasResourcePlayed(rawId);
	}

	long Vibrated() {
		// The shadow gives the length in milliseconds of the last vibrate call.
		return shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
	}
}
