/*
 * Tests the home screen under Robolectric. StartHome builds it and polls until the series buttons
 * appear, which marks the end of loading. The tests then check the loading screen, the series
 * buttons and the chooser each one starts, the More popup's three items, and the launch count at
 * which the rate prompt appears.
 */
package com.raldeza.realgunshots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.raldeza.realgunshotslib.AppRater;
import com.raldeza.realgunshotslib.GlobalResourceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GunHomeActivityTest {

	static GunHomeActivity StartHome() throws InterruptedException {
		// setup runs create, start and resume; loading goes on after it, so the layout is polled.
		GunHomeActivity home = Robolectric.buildActivity(GunHomeActivity.class).setup().get();
		// Up to 500 polls 20 ms apart; the home layout replaces the loading layout, so the
		// StartHandgun button appearing marks the end.
		for (int i = 0; i < 500 && home.findViewById(R.id.StartHandgun) == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return home;
	}

	@Test
	public void startShowsLoadingThenHomeWithGlobalResources() throws Exception {
		// buildActivity alone creates the activity without lifecycle calls, so the test can lock
		// it before setup.
		ActivityController<GunHomeActivity> controller = Robolectric.buildActivity(GunHomeActivity.class);
		GunHomeActivity home = controller.get();
		ProgressBar bar;
		// The loader locks the activity while it loads, so holding that lock keeps the loading screen.
		synchronized (home) {
			controller.setup();
			bar = (ProgressBar) home.findViewById(R.id.loadingProgress);
			assertNotNull(bar);
			assertNull(home.findViewById(R.id.StartHandgun));
		}
		for (int i = 0; i < 500 && home.findViewById(R.id.StartHandgun) == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// The progress bar, taken from the loading layout, reads 100 once loading is complete.
		assertEquals(100, bar.getProgress());
		int[] ids = { R.id.StartHandgun, R.id.StartShotgun, R.id.StartSubMachineGun, R.id.StartAssaultRifle,
				R.id.StartSniperRifle, R.id.StartMachineGun, R.id.StartRocketLauncher };
		// The button labels follow allSerials in order, so ids[i] must match allSerials[i].
		for (int i = 0; i < ids.length; i++)
			assertEquals(ResourceManager.allSerials[i], ((Button) home.findViewById(ids[i])).getText().toString());
		assertEquals("More", ((Button) home.findViewById(R.id.More)).getText().toString());
		// The flash bitmap is among the global resources the loader fills.
		assertNotNull(GlobalResourceManager.GetBitmap(R.drawable.flash));
	}

	@Test
	public void seriesButtonsStartTheChooserWithTheirSeries() throws Exception {
		GunHomeActivity home = StartHome();
		int[] ids = { R.id.StartHandgun, R.id.StartShotgun, R.id.StartSubMachineGun, R.id.StartAssaultRifle,
				R.id.StartSniperRifle, R.id.StartMachineGun, R.id.StartRocketLauncher };
		for (int i = 0; i < ids.length; i++) {
			home.findViewById(ids[i]).performClick();
			Intent started = shadowOf(home).getNextStartedActivity();
			assertEquals(GunChooseActivity.class.getName(), started.getComponent().getClassName());
			assertEquals(ResourceManager.allSerials[i],
					started.getStringExtra("com.raldeza.realgunshots.Key_CurrentSeries"));
		}
	}

	@Test
	public void moreMenuItemsOpenMiscWeaponsShareAndAppWall() throws Exception {
		GunHomeActivity home = StartHome();
		home.findViewById(R.id.More).performClick();
		// More shows a PopupWindow whose content view is the row layout, so three children mean
		// three items.
		PopupWindow menu = shadowOf(home.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		LinearLayout items = (LinearLayout) menu.getContentView();
		assertEquals(3, items.getChildCount());

		items.getChildAt(0).performClick();
		// Tapping a row also dismisses the popup.
		assertFalse(menu.isShowing());
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals("Misc Weapons", started.getStringExtra("com.raldeza.realgunshots.Key_CurrentSeries"));

		items.getChildAt(1).performClick();
		started = shadowOf(home).getNextStartedActivity();
		// Sharing goes through a chooser whose wrapped intent carries text naming the app's
		// package.
		assertEquals(Intent.ACTION_CHOOSER, started.getAction());
		Intent share = started.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("com.raldeza.realgunshots"));

		items.getChildAt(2).performClick();
		AlertDialog wall = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(wall.isShowing());
		// With no offers, the app wall shows a dialog saying so.
		assertEquals("No offers", shadowOf(wall).getMessage().toString());
	}

	@Test
	public void ratePromptComesAtTheThresholdAndNoThanksStopsIt() throws Exception {
		GunHomeActivity home = StartHome();
		home.getSharedPreferences("apprater", 0).edit().putLong("date_firstlaunch", 1).commit();
		// The calls for launches 2 to 6 show no prompt; the next call, the seventh launch, does.
		for (int launch = 2; launch < 7; launch++)
			AppRater.app_launched(home);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		AppRater.app_launched(home);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());

		// No thanks is the negative button. Idling the looper lets its click handling finish, and
		// reset clears the recorded dialog so the final null check sees only new dialogs.
		prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.reset();
		AppRater.app_launched(home);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
