/*
 * Holds one AndEngine gun screen for tests: the constructor stores the chosen gun in the intent,
 * builds the activity and keeps the first child of its content frame as the render view. Touches
 * are given in scene coordinates and mapped through the camera bounds to view pixels, so tests aim
 * at sprites by their scene centres. Engine time moves only when Idle advances the main looper,
 * and private shapes and flags are read by field name through reflection.
 */
package com.raldeza.realgunshots.andenginevs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.raldeza.realgunshots.GunInfo;
import com.raldeza.realgunshots.ResourceManager;

import java.time.Duration;

import org.anddev.andengine.entity.shape.GLShape;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test driver: starts an engine gun screen with its gun in the intent, sends touches at scene points
 * to its render view and lets engine time pass on the main looper.
 */
class EngineScreen<T extends GunPlay_Base_Activity> {
	final T activity;
	final View view;
	final GunInfo gunInfo;

	EngineScreen(Class<T> activityClass, int gunBmpID) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), activityClass);
		// The gun is chosen by its bitmap resource ID.
		for (GunInfo g : ResourceManager.GunInfos)
			if (g.bmpID == gunBmpID)
				ResourceManager.StoreGunInfoToIntent(g, intent);
		// gunInfo is read back from the intent, so it is what the activity itself receives.
		gunInfo = ResourceManager.GetGunInfoFromIntent(intent);
		activity = Robolectric.buildActivity(activityClass, intent).setup().get();
		view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// Advances 0.1 s of looper time so work posted during setup runs before a test acts.
		Idle(0.1f);
	}

	/** A private sprite or rectangle of the screen. */
	GLShape Shape(String name) {
		return ReflectionHelpers.getField(activity, name);
	}

	boolean Flag(String name) {
		// The Boolean is unboxed, so a null field throws.
		return ReflectionHelpers.<Boolean> getField(activity, name);
	}

	void Idle(float seconds) {
		// idleFor moves the looper clock forward and runs what falls due; no wall-clock time
		// passes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	/** Sends one touch at a scene point, mapped to the view through the camera. */
	void Touch(int action, float x, float y) {
		// Example: a camera spanning x 0 to 480 on a 960-px-wide view maps scene x 120 to 120 /
		// 480 * 960 = 240 px.
		float sx = (x - activity.mCamera.getMinX()) / (activity.mCamera.getMaxX() - activity.mCamera.getMinX())
				* view.getWidth();
		float sy = (y - activity.mCamera.getMinY()) / (activity.mCamera.getMaxY() - activity.mCamera.getMinY())
				* view.getHeight();
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, with metaState 0.
		MotionEvent event = MotionEvent.obtain(now, now, action, sx, sy, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	void Tap(float x, float y) {
		Touch(MotionEvent.ACTION_DOWN, x, y);
		Touch(MotionEvent.ACTION_UP, x, y);
	}

	void TapCentre(GLShape shape) {
		float[] c = shape.getSceneCenterCoordinates();
		Tap(c[0], c[1]);
	}

	/**
	 * Taps the help button. It ignores taps less than 500 ms apart on the wall clock, which
	 * looper time does not move, so real time is let pass first.
	 */
	void TapHelp() throws InterruptedException {
		Thread.sleep(510);
		TapCentre(Shape("mHelp"));
	}

	/** Presses at (x, y), drags by (dx, dy) and lets go there. */
	void Drag(float x, float y, float dx, float dy) {
		Touch(MotionEvent.ACTION_DOWN, x, y);
		// The halfway MOVE gives the screen an intermediate position instead of one jump.
		Touch(MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2);
		Touch(MotionEvent.ACTION_MOVE, x + dx, y + dy);
		Touch(MotionEvent.ACTION_UP, x + dx, y + dy);
	}

	/** Drags the shape by its centre onto the centre of the target. */
	void DragOnto(GLShape shape, GLShape target) {
		float[] c = shape.getSceneCenterCoordinates();
		float[] t = target.getSceneCenterCoordinates();
		Drag(c[0], c[1], t[0] - c[0], t[1] - c[1]);
	}

	boolean Played(int rawID) {
		// Plays are checked on the gun's own sound pool.
		SoundPool pool = gunInfo.getSoundPool();
		return shadowOf(pool).wasResourcePlayed(rawID);
	}
}
