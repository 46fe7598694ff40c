/*
 * Drives the BT Elite paintball marker through PlayScreen. It draws a first frame, taps before any
 * air tank is fitted, drags the tank into place and fires, and finally refills an emptied gun by
 * dragging a pod onto it. A tap without the tank must leave all 200 balls in place.
 */
package com.raldeza.realgunshots.vs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.raldeza.realgunshots.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GunPlay_BTElite_ProcessorTest {
	@Test
	public void TankAndPodDraggedIntoPlaceThenItFires() throws Exception {
		PlayScreen s = new PlayScreen(R.drawable.misc_bt_elite);
		GunPlay_BTElite_State st = ((GunPlay_BTElite_Processor) s.processor).GetState();
		s.Frame();
		assertTrue(s.Drew(st.btElite));
		s.Tap(600, 100);
		assertEquals(200, st.availableBullets);

		s.Drag(st.GetInitAirTankRect(), st.GetFinalAirTankRect());
		assertTrue(st.isAirTankLoaded);
		assertTrue(PlayScreen.SoundPlayed(st.info, R.raw.paintball_screw));
		// The ball count drops on the press. The fire sound and the 100 ms vibration are only
		// checked after the release.
		s.Touch(MotionEvent.ACTION_DOWN, 600, 100);
		assertEquals(199, st.availableBullets);
		s.Touch(MotionEvent.ACTION_UP, 600, 100);
		assertTrue(PlayScreen.SoundPlayed(st.info, R.raw.paintball_fire));
		assertEquals(100, s.Vibrated());

		// An empty gun takes a full pod dragged onto it.
		st.availableBullets = 0;
		s.Drag(st.GetInitPodRect(), st.GetFinalPodRect());
		assertEquals(200, st.availableBullets);
		assertTrue(PlayScreen.SoundPlayed(st.info, R.raw.load_bullet));
	}
}
