/*
 * Tests the revolver's reload screen and its fire chamber by chamber. In RELOAD, the bullet row
 * empties the cylinder, a hole tap loads one chamber, and back returns to PLAY with the spin
 * sound. The chance calculator then gives the odds that the next pull fires: the loaded rounds
 * among the chambers still to come.
 */
package com.raldeza.realgunshots.vs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.raldeza.realgunshots.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GunPlay_Revolver_ProcessorTest {
	@Test
	public void ReloadedChambersDecideBangOrClickAndTheChance() throws Exception {
		PlayScreen s = new PlayScreen(R.drawable.handgun_taurus_44);
		GunPlay_Revolver_Processor p = (GunPlay_Revolver_Processor) s.processor;
		GunPlay_Revolver_State st = p.GetState();
		assertEquals(6, st.GetTotalBullets());
		s.Frame();

		// The bullet row opens the reload mode: empty the cylinder, load chamber 2, go back.
		s.Tap(p.GetBulletsRect(GunPlay_Revolver_State.PLAY));
		assertEquals(GunPlay_Revolver_State.RELOAD, st.Mode);
		s.Frame();
		s.Tap(p.GetBulletsRect(GunPlay_Revolver_State.RELOAD));
		assertEquals(0, st.GetTotalBullets());
		s.Tap(p.GetReloadingBulletHole(2));
		assertTrue(st.bullets[2]);
		s.Tap(p.GetReloadingBackRect());
		assertEquals(GunPlay_Revolver_State.PLAY, st.Mode);
		assertTrue(PlayScreen.GlobalSoundPlayed(R.raw.spin));
		// One loaded chamber out of six gives 1/6.
		assertEquals(1f / 6, st.chanceCalculator.GetChance(), 1e-6);

		// The spin left the cylinder at chamber 0: two clicks, then the bang.
		st.currentIndex = 0;
		s.Frame();
		// Each empty pull advances the index, plays block and leaves cookie at or below 0. The
		// chance rises as chambers run out: 1/5, then 1/4.
		s.Tap(790, 10);
		assertEquals(1, st.currentIndex);
		assertTrue(PlayScreen.GlobalSoundPlayed(R.raw.block));
		assertTrue(st.cookie <= 0);
		assertEquals(1f / 5, st.chanceCalculator.GetChance(), 1e-6);
		s.Tap(790, 10);
		assertEquals(1f / 4, st.chanceCalculator.GetChance(), 1e-6);
		// The third pull lands on chamber 2. The round is spent, cookie starts the ShootTotalFrame
		// animation, and the chance drops to 0. The next frame plays bang, vibrates 200 ms and
		// draws the flash.
		s.Tap(790, 10);
		assertEquals(3, st.currentIndex);
		assertFalse(st.bullets[2]);
		assertEquals(st.ShootTotalFrame, st.cookie);
		assertEquals(0f, st.chanceCalculator.GetChance(), 1e-6);
		s.Frame();
		assertTrue(PlayScreen.SoundPlayed(st.fireInfo, R.raw.bang));
		assertEquals(200, s.Vibrated());
		assertTrue(s.DrewGlobal(R.drawable.flash));
	}
}
