/*
 * Tests the processor shared by the ordinary magazine guns. It covers a single shot with its
 * sound, vibration, flash and casing; the block sound of an empty gun; reloading by tapping the
 * bullet row; held fire under each repeatingfire_type value; shake to fire and auto reload; and
 * the shells, belts and clip that some guns draw. Settings go to the default shared preferences
 * while a screen is running, and the tests expect the next touch or shake to obey them.
 */
package com.raldeza.realgunshots.vs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.raldeza.realgunshots.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GunPlay_Generic_ProcessorTest {
	/**
	 * A shot passes the casing check if it drew any one of these five bitmaps.
	 */
	private static final int[] CASINGS = { R.drawable.casing_0, R.drawable.casing_1, R.drawable.casing_2,
			R.drawable.casing_3, R.drawable.casing_4 };

	private static GunPlay_Generic_State State(PlayScreen s) {
		return ((GunPlay_Generic_Processor) s.processor).GetState();
	}

	/**
	 * commit writes the setting before returning, so the next touch already sees it. A Boolean is
	 * stored as a boolean, and every other value is cast to String.
	 */
	private static void Pref(PlayScreen s, String key, Object value) {
		android.content.SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(s.activity).edit();
		if (value instanceof Boolean)
			e.putBoolean(key, (Boolean) value);
		else
			e.putString(key, (String) value);
		e.commit();
	}

	/** Fires single shots until the gun is empty, drawing each shot to its end. */
	private static void Empty(PlayScreen s) {
		GunPlay_Generic_State st = State(s);
		while (st.availableBullets > 0) {
			s.Tap(600, 100);
			// Drawing ShootTotalFrame frames lets each shot's animation end before the next tap,
			// so every tap counts as a fresh single shot.
			s.Frames(st.ShootTotalFrame);
		}
	}

	@Test
	public void TapFiresThenBlocksWhenEmptyAndBulletRowReloads() throws Exception {
		PlayScreen s = new PlayScreen(R.drawable.handgun_desert_eagle);
		GunPlay_Generic_State st = State(s);
		// The Desert Eagle starts with a full magazine of 7 rounds.
		assertEquals(7, st.availableBullets);
		s.Frame();
		assertTrue(s.Drew(st.normalInfo.bmp));

		s.Tap(600, 100);
		assertEquals(6, st.availableBullets);
		s.Frame();
		assertTrue(PlayScreen.SoundPlayed(st.fireInfo, R.raw.deagle_fire));
		assertEquals(200, s.Vibrated());
		assertTrue(s.DrewGlobal(R.drawable.flash));
		boolean casing = false;
		for (int id : CASINGS)
			casing |= s.DrewGlobal(id);
		assertTrue(casing);
		// After ShootTotalFrame more frames the flash is no longer drawn, so the flash lasts no
		// longer than one shot animation.
		s.Frames(st.ShootTotalFrame);
		assertFalse(s.DrewGlobal(R.drawable.flash));

		Empty(s);
		// No block sound may play while rounds remain. Only the tap on the empty gun plays it, and
		// the count stays at 0.
		assertFalse(PlayScreen.GlobalSoundPlayed(R.raw.block));
		s.Tap(600, 100);
		assertEquals(0, st.availableBullets);
		assertTrue(PlayScreen.GlobalSoundPlayed(R.raw.block));

		// A tap on the bullet row refills the magazine to its full 7 and plays load_bullet from
		// the global pool.
		s.Tap(((GunPlay_Generic_Processor) s.processor).GetBulletsRect());
		assertEquals(7, st.availableBullets);
		assertTrue(PlayScreen.GlobalSoundPlayed(R.raw.load_bullet));
	}

	@Test
	public void HoldingFiresPerRepeatingFireType() throws Exception {
		PlayScreen s = new PlayScreen(R.drawable.assaultrifle_ak47);
		GunPlay_Generic_State st = State(s);
		int full = st.availableBullets;
		s.Touch(MotionEvent.ACTION_DOWN, 600, 100);
		// Holding for 3 * ShootTotalFrame + 1 frames, just over three shot lengths, must cost the
		// AK-47 at least three rounds.
		s.Frames(3 * st.ShootTotalFrame + 1);
		assertTrue(full - st.availableBullets >= 3);
		s.Touch(MotionEvent.ACTION_UP, 600, 100);
		// The frames after release let the last shot finish before the setting changes.
		s.Frames(2 * st.ShootTotalFrame);

		// "2" makes every gun single fire: holding fires once.
		Pref(s, "repeatingfire_type", "2");
		int before = st.availableBullets;
		s.Touch(MotionEvent.ACTION_DOWN, 600, 100);
		s.Frames(3 * st.ShootTotalFrame + 1);
		// With "2", the same three shot lengths of holding cost exactly one round.
		assertEquals(before - 1, st.availableBullets);
		s.Touch(MotionEvent.ACTION_UP, 600, 100);

		// "1" makes a single-fire gun repeat while held.
		Pref(s, "repeatingfire_type", "1");
		// A fresh Desert Eagle screen is built after the setting is written. Holding it for just
		// over two shot lengths must fire at least twice, taking 7 rounds down to 5 or fewer.
		s = new PlayScreen(R.drawable.handgun_desert_eagle);
		st = State(s);
		s.Touch(MotionEvent.ACTION_DOWN, 600, 100);
		s.Frames(2 * st.ShootTotalFrame + 1);
		assertTrue(st.availableBullets <= 5);
	}

	@Test
	public void ShakeFiresWhenEnabledAndAutoReloadRefills() throws Exception {
		PlayScreen s = new PlayScreen(R.drawable.handgun_desert_eagle);
		GunPlay_Generic_State st = State(s);
		// With shake to fire off, a shake leaves all 7 rounds.
		Pref(s, "enable_shaketofire", false);
		s.Shake();
		assertEquals(7, st.availableBullets);
		Pref(s, "enable_shaketofire", true);
		Thread.sleep(400);
		s.Shake();
		assertEquals(6, st.availableBullets);
		// The shot started by the shake sets cookie to ShootTotalFrame, the number of frames its
		// animation runs.
		assertEquals(st.ShootTotalFrame, st.cookie);
		s.Frames(st.ShootTotalFrame);

		Pref(s, "enable_autoreload", true);
		// With auto reload on and one round left, the tap leaves 0 rounds. The refill to 7, with
		// load_bullet, comes on the next frame.
		st.availableBullets = 1;
		s.Tap(600, 100);
		assertEquals(0, st.availableBullets);
		s.Frame();
		assertEquals(7, st.availableBullets);
		assertTrue(PlayScreen.GlobalSoundPlayed(R.raw.load_bullet));
	}

	@Test
	public void ShellsBeltsAndClipAreDrawn() throws Exception {
		PlayScreen s = new PlayScreen(R.drawable.shotgun_benelli_m3_super90);
		s.Tap(600, 100);
		s.Frame();
		assertTrue(s.DrewGlobal(R.drawable.shotgun_bullet));
		// After one shot the Benelli draws both full and spent shell bitmaps, plus one of the
		// shotgun casings.
		assertTrue(s.DrewGlobal(R.drawable.shotgun_bullet_empty));
		assertTrue(s.DrewGlobal(R.drawable.shotgun_casing_0) || s.DrewGlobal(R.drawable.shotgun_casing_1)
				|| s.DrewGlobal(R.drawable.shotgun_casing_2) || s.DrewGlobal(R.drawable.shotgun_casing_3)
				|| s.DrewGlobal(R.drawable.shotgun_casing_4));

		s = new PlayScreen(R.drawable.machinegun_m1919);
		s.Frame();
		// The M1919 belt and the Negev bullets come from the gun's own cache, not the global
		// bitmaps, and are matched by bitmap identity.
		assertTrue(s.Drew(State(s).getCache().GetBitmap(R.drawable.m1919_bullets100)));

		s = new PlayScreen(R.drawable.machinegun_negev);
		s.Frame();
		assertTrue(s.Drew(State(s).getCache().GetBitmap(R.drawable.machinegun_negev_bullets)));

		// The M1 Garand throws its clip out with the last round.
		s = new PlayScreen(R.drawable.assaultrifle_m1garand);
		GunPlay_Generic_State st = State(s);
		// With one round left the clip is not drawn. Firing that last round draws the clip and
		// plays the clip sound from the gun's pool.
		st.availableBullets = 1;
		s.Frame();
		assertFalse(s.Drew(st.getCache().GetBitmap(R.drawable.assaultrifle_m1garand_clip)));
		s.Tap(600, 100);
		s.Frame();
		assertTrue(s.Drew(st.getCache().GetBitmap(R.drawable.assaultrifle_m1garand_clip)));
		assertTrue(PlayScreen.SoundPlayed(st.fireInfo, R.raw.m1_garand_clip));
	}
}
