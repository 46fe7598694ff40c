/*
 * Robolectric tests for the M72 LAW launcher screen, driven through the same EngineScreen harness
 * as the other gun screens. Firing needs the rear tube pulled out past its midpoint, which raises
 * the sights, and the safety pushed. A tap before then plays a block sound, or nothing at all.
 * After the shot, the spent launcher drops and a fresh one slides back with its flags reset and
 * touch enabled again. One test checks that reopening the screen reuses the gun's existing sound
 * pool.
 */
package com.raldeza.realgunshots.andenginevs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.SoundPool;
import android.view.MotionEvent;

import com.raldeza.realgunshots.R;

import org.anddev.andengine.entity.shape.GLShape;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GunPlay_M72Law_ActivityTest {

	private EngineScreen<GunPlay_M72Law_Activity> Open() {
		return new EngineScreen<GunPlay_M72Law_Activity>(GunPlay_M72Law_Activity.class,
				R.drawable.rocketlauncher_m72_base);
	}

	private void TapSky(EngineScreen<?> s) {
		s.Tap(s.activity.CAMERA_WIDTH / 2f, 10);
	}

	/** The shot: flash and sound, recoil, the spent launcher drops, then a fresh one. */
	private void AssertFired(EngineScreen<GunPlay_M72Law_Activity> s) {
		// The base's y is taken before the shot so the drop and the return can both be measured
		// against it.
		GLShape base = s.Shape("mBase");
		float baseY = base.getY();
		// After 0.03 s the fire sound has played and the fire and flash sprites show.
		s.Idle(0.03f);
		assertTrue(s.Played(R.raw.m72_fire));
		assertTrue(s.Shape("mFire").isVisible());
		assertTrue(s.Shape("mFlash").isVisible());
		// About 0.1 s later the base has recoiled to 2 degrees.
		s.Idle(0.1f);
		assertEquals(2f, base.getRotation(), 0);
		// By roughly 3 s the flash is gone and the spent launcher has dropped more than 10 px.
		s.Idle(2.9f);
		assertFalse(s.Shape("mFlash").isVisible());
		assertTrue(base.getY() > baseY + 10);
		// Three seconds later the fresh launcher is back at the original y, touch is re-enabled,
		// and the back sight is folded down again at 90 degrees.
		s.Idle(3);
		assertEquals(baseY, base.getY(), 0.01f);
		assertTrue(s.Flag("mIsTouchEnabled"));
		assertFalse(s.Flag("mRearAlreadyDone") || s.Flag("mSafetyAlreadyDone"));
		assertEquals(90f, s.Shape("mBackAim").getRotation(), 0);
	}

	@Test
	public void RearSafetyThenTapFires() {
		EngineScreen<GunPlay_M72Law_Activity> s = Open();
		GLShape base = s.Shape("mBase");
		GLShape rear = s.Shape("mRear");
		GLShape safety = s.Shape("mSafety");
		TapSky(s);
		s.Idle(0.1f);
		// Before any step, a tap plays neither the block sound nor the fire sound.
		assertFalse(s.Played(R.raw.block) || s.Played(R.raw.m72_fire));

		// The rear is grabbed clear of the safety and pulled out past its midpoint.
		float[] p = rear.convertLocalToSceneCoordinates(rear.getWidth() * 0.8f, rear.getHeight() / 2);
		// The grab point must lie outside the safety, or the drag would move the safety instead of
		// the rear.
		assertFalse(safety.contains(p[0], p[1]));
		// A pull of 0.34 base widths goes past the midpoint, so the rear stays out and cocks.
		s.Drag(p[0], p[1], 0.34f * base.getWidth(), 0);
		assertTrue(s.Flag("mRearAlreadyDone"));
		// Raised sights read 0 degrees, against the folded 90.
		assertEquals(0f, s.Shape("mFrontAim").getRotation(), 0);
		assertEquals(0f, s.Shape("mBackAim").getRotation(), 0);
		assertTrue(s.Played(R.raw.m72_rear_cock));

		TapSky(s);
		s.Idle(0.1f);
		// With the rear out but the safety still on, the tap plays the block sound instead of
		// firing.
		assertTrue(s.Played(R.raw.block));
		assertFalse(s.Played(R.raw.m72_fire));

		float[] c = safety.getSceneCenterCoordinates();
		// A push of 3% of the base width to the left is enough. The safety settles at base x plus
		// half the base width.
		s.Drag(c[0], c[1], -0.03f * base.getWidth(), 0);
		assertTrue(s.Flag("mSafetyAlreadyDone"));
		assertEquals(base.getX() + 0.5f * base.getWidth(), safety.getX(), 0.01f);

		// Fired rear and safety are parked back on a fresh launcher.
		float rearMinX = base.getX() + 0.41f * base.getWidth();
		TapSky(s);
		AssertFired(s);
		assertEquals(rearMinX, rear.getX(), 0.01f);
	}

	@Test
	public void HelpRunsEachStepAndFiresLast() throws InterruptedException {
		EngineScreen<GunPlay_M72Law_Activity> s = Open();
		s.TapHelp();
		// Each help step is given time for its animation before the flags are checked.
		s.Idle(1.5f);
		assertTrue(s.Flag("mRearAlreadyDone"));
		assertEquals(0f, s.Shape("mBackAim").getRotation(), 0);
		s.TapHelp();
		s.Idle(2.5f);
		assertTrue(s.Flag("mSafetyAlreadyDone"));
		s.TapHelp();
		AssertFired(s);
	}

	@Test
	public void RearLetGoShortFoldsBack() {
		EngineScreen<GunPlay_M72Law_Activity> s = Open();
		GLShape base = s.Shape("mBase");
		GLShape rear = s.Shape("mRear");
		// This is the rear's folded position, which it should return to after the short pull.
		float minX = rear.getX();
		float[] p = rear.convertLocalToSceneCoordinates(rear.getWidth() * 0.8f, rear.getHeight() / 2);
		// Past the trigger point the sights rise, but short of the midpoint the rear snaps back
		// and folds them.
		s.Touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
		// The move is 0.17 base widths, half of the full pull. That is past the point where the
		// sights rise but short of the midpoint.
		s.Touch(MotionEvent.ACTION_MOVE, p[0] + 0.17f * base.getWidth(), p[1]);
		assertEquals(0f, s.Shape("mBackAim").getRotation(), 0);
		s.Touch(MotionEvent.ACTION_UP, p[0] + 0.17f * base.getWidth(), p[1]);
		assertEquals(minX, rear.getX(), 0.01f);
		assertEquals(90f, s.Shape("mBackAim").getRotation(), 0);
		assertFalse(s.Flag("mRearAlreadyDone"));
		// Pulled out and pushed back in, it is no longer cocked.
		s.Drag(p[0], p[1], 0.34f * base.getWidth(), 0);
		assertTrue(s.Flag("mRearAlreadyDone"));
		// The rear has moved, so the grab point is recomputed before pushing it back.
		p = rear.convertLocalToSceneCoordinates(rear.getWidth() * 0.8f, rear.getHeight() / 2);
		// Pushing back by the same 0.34 base widths returns the rear to its folded spot and clears
		// the cocked flag.
		s.Drag(p[0], p[1], -0.34f * base.getWidth(), 0);
		assertFalse(s.Flag("mRearAlreadyDone"));
		assertEquals(minX, rear.getX(), 0.01f);
	}

	@Test
	public void ReopenedScreenKeepsTheGunsSoundPool() {
		EngineScreen<GunPlay_M72Law_Activity> s = Open();
		// The pool is held by the gun's GunInfo, not by the activity.
		SoundPool pool = s.gunInfo.getSoundPool();
		s.activity.finish();
		s = Open();
		// assertSame requires the very same pool instance after finishing and reopening, not just
		// an equal one.
		assertSame(pool, s.gunInfo.getSoundPool());
	}
}
