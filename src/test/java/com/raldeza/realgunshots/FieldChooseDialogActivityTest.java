/*
 * Checks under Robolectric that tapping a play screen's target icon shows the field chooser. Each
 * of its four icons must close it and start its screen with the gun's info and target name. The
 * search icon must open a search dialog and start nothing.
 */
package com.raldeza.realgunshots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.raldeza.realgunshots.shootingrange.CameraRangeActivity;
import com.raldeza.realgunshots.shootingrange.ShootingRangeActivity;
import com.raldeza.realgunshots.vs.GunPlay_Generic_Processor;
import com.raldeza.realgunshots.vs.PlayScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class FieldChooseDialogActivityTest {
	@Test
	public void TargetIconOpensTheChooserAndEachIconItsScreen() throws Exception {
		PlayScreen s = new PlayScreen(R.drawable.handgun_desert_eagle);
		GunPlay_Generic_Processor p = (GunPlay_Generic_Processor) s.processor;
		GunInfo gun = p.GetState().normalInfo;
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Parallel arrays: entry i gives the icon, the screen it must start and its target name
		// extra, which is null for the camera and phone picture.
		int[] icons = { R.id.SR0, R.id.SR1, R.id.Camera, R.id.Phone };
		Class<?>[] screens = { ShootingRangeActivity.class, ShootingRangeActivity.class,
				CameraRangeActivity.class, PicturePickerActivity.class };
		String[] targets = { "target.jpg", "target1.jpg", null, null };
		for (int i = 0; i < icons.length; i++) {
			// The chooser is reopened on every round, because each icon click closes it.
			s.Tap(p.GetTargetIconRect());
			AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(chooser instanceof FieldChooseDialogActivity && chooser.isShowing());
			chooser.findViewById(icons[i]).performClick();
			assertFalse(chooser.isShowing());
			Intent started = app.getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			// assertSame requires the started intent to carry the very GunInfo object of the
			// screen's normal state.
			assertSame(gun, ResourceManager.GetGunInfoFromIntent(started));
			assertEquals(targets[i], started.getStringExtra("com.raldeza.realgunshots.Key_TargetName"));
		}

		s.Tap(p.GetTargetIconRect());
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.Search).performClick();
		AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(search instanceof SearchDialogActivity && search.isShowing());
		// Search opens a second dialog instead of an activity, so no activity was queued as
		// started.
		assertNull(app.getNextStartedActivity());
	}
}
