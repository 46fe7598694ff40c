/*
 * Tests the two pin grenades. The Mk2 is armed by dragging its ring to the right edge, then counts
 * down to a beep, the explosion with a 500 ms vibration, a white screen, and a reset to NormalMode
 * with the ring back in place. For the M24, a tap moves it into ThreadMode, and stretching the
 * thread switches it to ExplodeMode and starts a shorter countdown.
 */
package com.raldeza.realgunshots.vs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.raldeza.realgunshots.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The countdowns run on the wall clock from ExplodeModeStartTime, so the tests move that start back
 * to jump ahead, then draw two frames 40 ms apart to cross the next whole second.
 */
@RunWith(RobolectricTestRunner.class)
public class GunPlay_Grenade_ProcessorTest {
	private static void CrossSecond(PlayScreen s, GunPlay_Grenade_State st, int sec) throws Exception {
		// Moving the start back sec seconds less 20 ms puts the first frame 20 ms before second
		// sec and the next one about 20 ms after it. For sec 2 the frames fall near 1980 and 2020
		// ms, so whatever happens at second 2 happens between them.
		st.ExplodeModeStartTime = System.currentTimeMillis() - sec * 1000 + 20;
		s.Frame();
		Thread.sleep(40);
		s.Frame();
	}

	private static boolean White(PlayScreen s) {
		// One pixel near the top left corner stands for the whole screen turning white.
		return s.screen.getPixel(5, 5) == Color.WHITE;
	}

	@Test
	public void Mk2PullThePinThenCountdownExplosionFlashAndReset() throws Exception {
		PlayScreen s = new PlayScreen(R.drawable.misc_mk2_grenade);
		GunPlay_Grenade_Processor p = (GunPlay_Grenade_Processor) s.processor;
		GunPlay_Grenade_State st = p.GetState();
		s.Frame();
		assertTrue(s.Drew(st.grenadeBase) && s.Drew(st.ringNotDragging));

		Rect ring = p.GetRingRect();
		s.Touch(MotionEvent.ACTION_DOWN, ring.centerX(), ring.centerY());
		// x 799 is the right edge of the 800 px test screen. The grenade is in ExplodeMode before
		// the finger even lifts.
		s.Touch(MotionEvent.ACTION_MOVE, 799, ring.centerY());
		s.Frame();
		assertTrue(s.Drew(st.ring));
		assertEquals(GunPlay_Grenade_State.ExplodeMode, st.Mode);
		s.Touch(MotionEvent.ACTION_UP, 799, ring.centerY());
		s.Frame();
		// The release is expected to set the countdown's start time.
		assertTrue(st.ExplodeModeStartTime > 0);

		// By second 2 the pin has dropped and a beep has played, but the explosion has not. It
		// comes by second 7.
		CrossSecond(s, st, 2);
		assertTrue(PlayScreen.SoundPlayed(st.info, R.raw.bomb_pin_drop));
		assertTrue(PlayScreen.SoundPlayed(st.info, R.raw.bomb_beep));
		assertFalse(PlayScreen.SoundPlayed(st.info, R.raw.bomb_explode));
		CrossSecond(s, st, 7);
		assertTrue(PlayScreen.SoundPlayed(st.info, R.raw.bomb_explode));
		assertEquals(500, s.Vibrated());

		// At 8.5 s the screen is white and the grenade body is no longer drawn.
		st.ExplodeModeStartTime = System.currentTimeMillis() - 8500;
		s.Frame();
		assertTrue(White(s));
		assertFalse(s.Drew(st.grenadeBase));

		// By 11.1 s the grenade is back in NormalMode, its start time is -1, and the ring
		// rectangle equals the one it had at rest.
		st.ExplodeModeStartTime = System.currentTimeMillis() - 11100;
		s.Frame();
		assertEquals(GunPlay_Grenade_State.NormalMode, st.Mode);
		assertEquals(-1, st.ExplodeModeStartTime);
		assertEquals(ring, p.GetRingRect());
	}

	@Test
	public void M24PinThenStretchedThreadStartsTheCountdown() throws Exception {
		PlayScreen s = new PlayScreen(R.drawable.misc_m24_grenade);
		GunPlay_M24Grenade_Processor p = (GunPlay_M24Grenade_Processor) s.processor;
		GunPlay_M24Grenade_State st = p.GetState();
		s.Frame();
		// The tap at 100,100 moves the M24 into ThreadMode, which still holds after a frame that
		// draws the ring.
		s.Tap(100, 100);
		assertEquals(GunPlay_M24Grenade_State.ThreadMode, st.Mode);
		s.Frame();
		assertTrue(s.Drew(st.ring));
		assertEquals(GunPlay_M24Grenade_State.ThreadMode, st.Mode);

		// Stretching the thread to a fifth of the width arms the fuse.
		Rect ring = p.GetRingRect();
		s.Touch(MotionEvent.ACTION_DOWN, ring.centerX(), ring.centerY());
		// A fifth of the 800 px screen is 160 px. Moving 160 px on both axes stretches the thread
		// about 226 px from the ring's centre, past that mark.
		s.Touch(MotionEvent.ACTION_MOVE, ring.centerX() + 160, ring.centerY() + 160);
		s.Frame();
		assertEquals(GunPlay_M24Grenade_State.ExplodeMode, st.Mode);
		assertTrue(PlayScreen.SoundPlayed(st.info, R.raw.bomb_beep));
		s.Touch(MotionEvent.ACTION_UP, ring.centerX() + 160, ring.centerY() + 160);

		// The M24 explodes at 5 s. The same 20 ms before and 20 ms after straddle as CrossSecond
		// catches it, and at 6.5 s the screen is white.
		st.ExplodeModeStartTime = System.currentTimeMillis() - 5000 + 20;
		s.Frame();
		Thread.sleep(40);
		s.Frame();
		assertTrue(PlayScreen.SoundPlayed(st.info, R.raw.bomb_explode));
		assertEquals(500, s.Vibrated());
		st.ExplodeModeStartTime = System.currentTimeMillis() - 6500;
		s.Frame();
		assertTrue(White(s));
	}
}
