/*
 * Runs each launcher through LOADED, FIRING and EMPTY. A tap fires with the gun's own fire sound
 * and a 200 ms vibration, and the rocket's flight lasts ShootTotalFrame frames. An empty launcher
 * ignores taps, and the spare rocket reloads only when it is dropped on the loading rectangle.
 */
package com.raldeza.realgunshots.vs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import com.raldeza.realgunshots.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GunPlay_RocketLauncher_TouchListenerTest {
	@Test
	public void FireThenDragTheRocketBackIn() throws Exception {
		// Each row holds a launcher's bitmap id, then its fire sound and its reload sound.
		int[][] guns = { { R.drawable.rocketlauncher_rpg7, R.raw.rpg7_fire, R.raw.rpg7_reload },
				{ R.drawable.rocketlauncher_rpg29, R.raw.rpg29_fire, R.raw.rpg29_reload },
				{ R.drawable.rocketlauncher_at4, R.raw.at4_fire, R.raw.at4_reload } };
		for (int[] gun : guns) {
			PlayScreen s = new PlayScreen(gun[0]);
			GunPlay_RocketLauncher_Processor p = (GunPlay_RocketLauncher_Processor) s.processor;
			GunPlay_RocketLauncher_State st = p.GetState();
			assertEquals(GunPlay_RocketLauncher_State.LOADED, st.Mode);
			s.Frame();
			// A loaded launcher's frame draws emptyRocketBitmap. Once fired, fullRocketBitmap is
			// drawn instead, at the rectangle the drags start from.
			assertTrue(s.Drew(st.emptyRocketBitmap));

			s.Tap(600, 50);
			assertEquals(GunPlay_RocketLauncher_State.FIRING, st.Mode);
			assertTrue(PlayScreen.SoundPlayed(st.info, gun[1]));
			assertEquals(200, s.Vibrated());
			s.Frame();
			assertTrue(s.Drew(st.fire) && s.Drew(st.backFire) && s.DrewGlobal(R.drawable.flash));
			s.Frames(st.ShootTotalFrame);
			assertEquals(GunPlay_RocketLauncher_State.EMPTY, st.Mode);
			s.Frame();
			assertTrue(s.Drew(st.fullRocketBitmap));
			// Touches on the empty launcher do not fire.
			s.Tap(600, 50);
			assertEquals(GunPlay_RocketLauncher_State.EMPTY, st.Mode);

			// Let go short of the launcher: the rocket falls back.
			Rect rocket = p.DrawFullRocket(null);
			Rect near = new Rect(rocket);
			// Five pixels up is short of the loading rectangle. The launcher stays EMPTY, dragging
			// ends, and the rocket returns to its first rectangle.
			near.offset(0, -5);
			s.Drag(rocket, near);
			assertEquals(GunPlay_RocketLauncher_State.EMPTY, st.Mode);
			assertFalse(st.isDragging);
			assertEquals(rocket, p.DrawFullRocket(null));

			s.Drag(rocket, p.GetLoadingRect());
			assertEquals(GunPlay_RocketLauncher_State.LOADED, st.Mode);
			assertTrue(PlayScreen.SoundPlayed(st.info, gun[2]));
		}
	}

	@Test
	public void ShakeFiresOnlyALoadedLauncher() throws Exception {
		PlayScreen s = new PlayScreen(R.drawable.rocketlauncher_rpg7);
		GunPlay_RocketLauncher_State st = ((GunPlay_RocketLauncher_Processor) s.processor).GetState();
		// A shake on an empty launcher does nothing. On a loaded one it fires as a tap does,
		// setting cookie to ShootTotalFrame.
		st.Mode = GunPlay_RocketLauncher_State.EMPTY;
		s.Shake();
		assertEquals(GunPlay_RocketLauncher_State.EMPTY, st.Mode);
		st.Mode = GunPlay_RocketLauncher_State.LOADED;
		s.Shake();
		assertEquals(GunPlay_RocketLauncher_State.FIRING, st.Mode);
		assertEquals(st.ShootTotalFrame, st.cookie);
	}
}
