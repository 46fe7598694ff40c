/*
 * Covers the combat knife, ballistic knife and combat axe. Each test swaps the state's random
 * source for Fixed, so the move that gets picked is known. For the combat knife, 0 picks the
 * direct throw with knife0, 2 the rotate with knife1, and 1 the curve with knife2. A tap while a
 * throw is running starts nothing. The ballistic blade can be dragged back only once it is drawn
 * at rest, and the axe throws on a tap and cuts on a shake.
 */
package com.raldeza.realgunshots.vs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.raldeza.realgunshots.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Random;

/**
 * Combat knife, ballistic knife and combat axe. Their animations run on the wall clock, so the
 * tests move start times back to jump ahead.
 */
@RunWith(RobolectricTestRunner.class)
public class GunPlay_Knife_ProcessorTest {
	/** Picks a fixed move where the code draws one at random. */
	private static class Fixed extends Random {
		/**
		 * The one value every nextInt(int) call is based on.
		 */
		private final int value;

		Fixed(int value) {
			this.value = value;
		}

		@Override
		public int nextInt(int bound) {
			// Returns value modulo the bound: Fixed(2) gives 2 for a bound of 3 and 0 for a bound
			// of 2. Only this overload is fixed, so other draws still come from the ordinary
			// Random.
			return value % bound;
		}
	}

	@Test
	public void CombatKnifeThrowsDirectCurveAndRotate() throws Exception {
		PlayScreen s = new PlayScreen(R.drawable.misc_combat_usmc);
		GunPlay_Knife_State st = ((GunPlay_Knife_Processor) s.processor).GetState();
		s.Frame();
		assertTrue(s.Drew(st.KnifeBase));

		st.rd = new Fixed(0);
		s.Tap(400, 200);
		assertTrue(st.DirectModeStartTime > 0);
		assertTrue(PlayScreen.SoundPlayed(st.info, R.raw.knife0));
		st.rd = new Fixed(2);
		s.Tap(400, 200);
		// While the direct throw runs, the tap with Fixed(2) starts no rotate.
		assertEquals(-1, st.RotateModeStartTime);
		// Moving the start 2 s back ends the direct throw on the next frame, which sets its start
		// to -1.
		st.DirectModeStartTime -= 2000;
		s.Frame();
		assertEquals(-1, st.DirectModeStartTime);

		s.Tap(400, 200);
		assertTrue(st.RotateModeStartTime > 0);
		assertTrue(PlayScreen.SoundPlayed(st.info, R.raw.knife1));
		st.RotateModeStartTime -= 2000;
		s.Frame();

		// The curve throw sounds when it strikes, half a second in.
		st.rd = new Fixed(1);
		s.Tap(400, 200);
		assertTrue(st.CurveModeStartTime > 0);
		// At 250 ms no knife2 has played. After 300 ms more, about 550 ms in and past the half
		// second, it has.
		st.CurveModeStartTime = System.currentTimeMillis() - 250;
		s.Frame();
		assertFalse(PlayScreen.SoundPlayed(st.info, R.raw.knife2));
		Thread.sleep(300);
		s.Frame();
		assertTrue(PlayScreen.SoundPlayed(st.info, R.raw.knife2));
	}

	@Test
	public void BallisticKnifeBladeReloadsOnlyAfterTwoSeconds() throws Exception {
		PlayScreen s = new PlayScreen(R.drawable.misc_ballistic_knife);
		GunPlay_BallisticKnife_State st = (GunPlay_BallisticKnife_State) ((GunPlay_Knife_Processor) s.processor)
				.GetState();
		s.Frame();
		s.Tap(st.GetTriggerRect());
		assertTrue(st.BallisticModeStartTime > 0);
		assertTrue(PlayScreen.SoundPlayed(st.info, R.raw.ballistic_knife));
		s.Frame();
		// Right after firing, knifeFront is drawn once per frame. After 2.1 s it is drawn twice,
		// the second time as the blade at rest.
		assertEquals(1, Collections.frequency(s.drawn, st.knifeFront));

		// The fired blade is not drawn at rest yet, so it cannot be dragged back.
		s.Drag(st.GetInitKnifeFrontRect(), st.GetKnifeInitRect());
		assertTrue(st.BallisticModeStartTime > 0);
		assertFalse(PlayScreen.SoundPlayed(st.info, R.raw.load_bullet));

		// 2100 ms rather than 2000 keeps the jump clear of the two second mark.
		st.BallisticModeStartTime -= 2100;
		s.Frame();
		assertEquals(2, Collections.frequency(s.drawn, st.knifeFront));
		s.Drag(st.GetInitKnifeFrontRect(), st.GetKnifeInitRect());
		// Dragging the rested blade back ends ballistic mode, setting it to -1, and plays
		// load_bullet.
		assertEquals(-1, st.BallisticModeStartTime);
		assertTrue(PlayScreen.SoundPlayed(st.info, R.raw.load_bullet));
	}

	@Test
	public void CombatAxeTapThrowsAndShakeCuts() throws Exception {
		PlayScreen s = new PlayScreen(R.drawable.misc_combat_axe);
		GunPlay_CombatAxe_State st = ((GunPlay_CombatAxe_Processor) s.processor).GetState();
		// With Fixed(0) a tap throws the axe with axe_throw, and the frame draws AxeBase.
		st.rd = new Fixed(0);
		s.Tap(400, 200);
		assertTrue(st.ThrowModeStartTime > 0);
		assertTrue(PlayScreen.SoundPlayed(st.info, R.raw.axe_throw));
		s.Frame();
		assertTrue(s.Drew(st.AxeBase));
		// Three seconds in, the throw has ended and its start is -1.
		st.ThrowModeStartTime -= 3000;
		s.Frame();
		assertEquals(-1, st.ThrowModeStartTime);

		// With Fixed(1), a shake is expected to start a cut.
		st.rd = new Fixed(1);
		s.Shake();
		assertTrue(st.CutModeStartTime > 0);
	}
}
