/*
 * Robolectric tests for the Brown Bess musket screen, driven through an EngineScreen harness that
 * opens the activity, sends taps and drags, advances scene time with Idle, and reads shapes, flags
 * and played sounds by field name. The loading order is: a cartridge on the pan while the cover is
 * open, the cover closed, a cartridge in the muzzle, the stick rammed, the hammer cocked, and then
 * a tap fires. The tests check that a shot resets every step, that each help tap runs one step,
 * and that a cartridge dropped out of order goes back to the tray.
 */
package com.raldeza.realgunshots.andenginevs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.raldeza.realgunshots.R;

import org.anddev.andengine.entity.shape.GLShape;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GunPlay_BrownBess_ActivityTest {

	/**
	 * Every test opens its own screen, so no loading state carries over between tests.
	 */
	private EngineScreen<GunPlay_BrownBess_Activity> Open() {
		return new EngineScreen<GunPlay_BrownBess_Activity>(GunPlay_BrownBess_Activity.class, R.drawable.misc_brownbess);
	}

	/** A tap on empty sky above the gun reaches the scene's own touch listener. */
	private void TapSky(EngineScreen<?> s) {
		// The tap is at half the camera width, 10 px from the top. It serves both as a fire
		// attempt and as a check that an unready gun stays silent.
		s.Tap(s.activity.CAMERA_WIDTH / 2f, 10);
	}

	private void AssertFired(EngineScreen<GunPlay_BrownBess_Activity> s) {
		// After 0.05 s the shot has registered: the fire sound has played, the fire and flash
		// sprites show, and the gun has recoiled to 2 degrees.
		s.Idle(0.05f);
		assertTrue(s.Played(R.raw.brownbess_fire));
		assertTrue(s.Shape("mFire").isVisible());
		assertTrue(s.Shape("mFlash").isVisible());
		assertEquals(2f, s.Shape("mBrownBess").getRotation(), 0);
		// 0.2 s later ResetStatus has put everything back to unloaded.
		s.Idle(0.5f);
		// All three loading flags clear together, so the next shot needs the whole loading
		// sequence again.
		assertFalse(s.Flag("mIsBackLoaded") || s.Flag("mIsFrontLoaded") || s.Flag("mIsSticked"));
		assertFalse(s.Shape("mFlash").isVisible());
		assertEquals(0f, s.Shape("mBrownBess").getRotation(), 0);
		// The cartridge is visible again, ready for the next load.
		assertTrue(s.Shape("mPaperCartridge").isVisible());
	}

	@Test
	public void LoadingByHandThenTapFires() {
		EngineScreen<GunPlay_BrownBess_Activity> s = Open();
		GLShape cartridge = s.Shape("mPaperCartridge");
		GLShape cover = s.Shape("mCover");
		GLShape hammer = s.Shape("mHammer");
		// A tap before any loading step must not fire.
		TapSky(s);
		s.Idle(0.1f);
		assertFalse(s.Played(R.raw.brownbess_fire));

		// The cover starts open (0), so the cartridge dropped on the pan primes it.
		assertEquals(0f, cover.getRotation(), 0);
		// The drop lands on the pan's rectangle. The 5 s idle lets the animation end with the
		// cartridge resting on the bottom edge, at y = CAMERA_HEIGHT minus its height.
		s.DragOnto(cartridge, s.Shape("mCoverRectangle"));
		s.Idle(5);
		assertTrue(s.Flag("mIsBackLoaded"));
		assertEquals(s.activity.CAMERA_HEIGHT - cartridge.getHeight(), cartridge.getY(), 0.01f);

		// Tapping the cover's centre turns it to 50 degrees, which is the closed position the
		// muzzle step requires.
		s.TapCentre(cover);
		assertEquals(50f, cover.getRotation(), 0);

		s.DragOnto(cartridge, s.Shape("mFrontRectangle"));
		s.Idle(4);
		assertTrue(s.Flag("mIsFrontLoaded"));
		GLShape stick = s.Shape("mStick");
		// The stick appears only once the muzzle is loaded.
		assertTrue(stick.isVisible());

		s.DragOnto(stick, s.Shape("mFrontRectangle"));
		// Ramming takes the longest animation, so the test idles for 8 s.
		s.Idle(8);
		assertTrue(s.Flag("mIsSticked"));
		assertTrue(s.Played(R.raw.brownbess_stick));

		// Loaded but not cocked: still no shot.
		TapSky(s);
		s.Idle(0.1f);
		assertFalse(s.Played(R.raw.brownbess_fire));

		// The closed cover overlaps the hammer's left part, so the hammer is pressed low right.
		float[] p = hammer.convertLocalToSceneCoordinates(hammer.getWidth() * 0.9f, hammer.getHeight() * 0.9f);
		assertFalse(cover.contains(p[0], p[1]));
		s.Tap(p[0], p[1]);
		// A cocked hammer sits at 45 degrees.
		assertEquals(45f, hammer.getRotation(), 0);

		TapSky(s);
		AssertFired(s);
	}

	@Test
	public void HelpRunsEachStepAndFiresLast() throws InterruptedException {
		EngineScreen<GunPlay_BrownBess_Activity> s = Open();
		// Each help tap runs the next single step. Each idle gives that step's animation time to
		// finish before the check.
		s.TapHelp();
		s.Idle(6);
		assertTrue(s.Flag("mIsBackLoaded"));
		s.TapHelp();
		s.Idle(4);
		assertEquals(50f, s.Shape("mCover").getRotation(), 0);
		s.TapHelp();
		s.Idle(5);
		assertTrue(s.Flag("mIsFrontLoaded"));
		s.TapHelp();
		s.Idle(9);
		assertTrue(s.Flag("mIsSticked"));
		s.TapHelp();
		s.Idle(4);
		assertEquals(45f, s.Shape("mHammer").getRotation(), 0);
		s.TapHelp();
		// With everything done, the last help tap fires.
		AssertFired(s);
	}

	@Test
	public void CartridgeOutOfTurnGoesBackToTray() {
		EngineScreen<GunPlay_BrownBess_Activity> s = Open();
		GLShape cartridge = s.Shape("mPaperCartridge");
		// The tray position is recorded so the test can check that a rejected cartridge returns
		// exactly there.
		float trayX = cartridge.getX();
		float trayY = cartridge.getY();
		// The muzzle takes the cartridge only after the pan is primed.
		s.DragOnto(cartridge, s.Shape("mFrontRectangle"));
		s.Idle(2);
		assertFalse(s.Flag("mIsFrontLoaded"));
		assertEquals(trayX, cartridge.getX(), 0.01f);
		assertEquals(trayY, cartridge.getY(), 0.01f);
		// The pan takes it only while the cover is open.
		s.TapCentre(s.Shape("mCover"));
		s.DragOnto(cartridge, s.Shape("mCoverRectangle"));
		s.Idle(2);
		assertFalse(s.Flag("mIsBackLoaded"));
		assertEquals(trayX, cartridge.getX(), 0.01f);
		assertEquals(trayY, cartridge.getY(), 0.01f);
	}
}
