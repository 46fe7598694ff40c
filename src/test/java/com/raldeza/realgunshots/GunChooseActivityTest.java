/*
 * Drives the gun chooser under Robolectric through its view. Helpers open the home screen and then
 * the chooser, wait for its cache to load, render a frame onto an 800x430 bitmap while recording
 * the drawn texts, and send synthetic taps and flings. The tests check the loading frame, the
 * title and gun layout, reloading after caches are freed, paging limits, the sound, vibration,
 * theme and settings buttons, and which play screen a gun tap starts. All coordinates are in that
 * 800x430 frame, with the buttons tapped at y 390.
 */
package com.raldeza.realgunshots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.raldeza.realgunshots.andenginevs.GunPlay_BrownBess_Activity;
import com.raldeza.realgunshots.andenginevs.GunPlay_M72Law_Activity;
import com.raldeza.realgunshots.vs.GunChooseState;
import com.raldeza.realgunshots.vs.GunChooseView;
import com.raldeza.realgunshotslib.GlobalCacheManager;
import com.raldeza.realgunshotslib.GlobalObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GunChooseActivityTest {
	static final String Key_CurrentSeries = "com.raldeza.realgunshots.Key_CurrentSeries";

	/** Home screen first (it loads the global bitmaps and sounds), then the chooser of a series. */
	static GunChooseActivity OpenChooser(String series) throws InterruptedException {
		GunHomeActivity home = GunHomeActivityTest.StartHome();
		Intent intent = new Intent(home, GunChooseActivity.class).putExtra(Key_CurrentSeries, series);
		GunChooseActivity chooser = Robolectric.buildActivity(GunChooseActivity.class, intent).setup().get();
		WaitLoaded(View(chooser));
		return chooser;
	}

	static GunChooseView View(GunChooseActivity chooser) {
		return (GunChooseView) chooser.findViewById(R.id.baView);
	}

	static void WaitLoaded(GunChooseView view) throws InterruptedException {
		// Polls up to 500 times, 20 ms apart (about 10 s), idling the main looper each time so
		// work posted by the loader runs.
		for (int i = 0; i < 500 && view.getState().getCache().GetCacheStatus() != CacheManager.Loaded; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(CacheManager.Loaded, view.getState().getCache().GetCacheStatus());
	}

	/** A frame as the canvas thread draws it, on an 800x430 bitmap; texts drawn are recorded. */
	static Bitmap Frame(GunChooseView view, final List<String> texts) {
		Bitmap frame = Bitmap.createBitmap(800, 430, Bitmap.Config.ARGB_8888);
		// An anonymous Canvas subclass records each drawText string in order before drawing it, so
		// tests can compare a frame's texts.
		view.drawFrame(new Canvas(frame) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
				super.drawText(text, x, y, paint);
			}
		});
		return frame;
	}

	static void Tap(GunChooseView view, int x, int y) {
		// Both events share down time t; the up comes 50 ms later at the same point, so it reads
		// as a tap.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	static void Fling(GunChooseView view, int fromX, int toX) {
		long t = SystemClock.uptimeMillis();
		// Down, a midpoint move and an up 20 ms apart at y 200; fromX minus toX sets the direction
		// and length.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 200, 0));
	}

	static boolean HasOtherThan(Bitmap bmp, int colour, int left, int top, int right, int bottom) {
		// Scans the half-open rectangle from left to right-1 and from top to bottom-1, stopping at
		// the first pixel that differs.
		for (int y = top; y < bottom; y++)
			for (int x = left; x < right; x++)
				if (bmp.getPixel(x, y) != colour)
					return true;
		return false;
	}

	static int Centre(Bitmap bmp) {
		return bmp.getPixel(bmp.getWidth() / 2, bmp.getHeight() / 2);
	}

	@Test
	public void opensWithLoadingThenTitleFirstTwoGunsAndPageCount() throws Exception {
		GunHomeActivity home = GunHomeActivityTest.StartHome();
		home.findViewById(R.id.StartHandgun).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		GunChooseActivity chooser;
		GunChooseView view;
		List<String> texts = new ArrayList<String>();
		// Holding the lock a frame holds keeps the loader waiting, so the loading frame is seen.
		synchronized (GlobalObject.GetGlobalObject()) {
			chooser = Robolectric.buildActivity(GunChooseActivity.class, intent).setup().get();
			view = View(chooser);
			// Drawn while the lock is held, so the loader has not yet replaced the loading
			// picture.
			Bitmap frame = Frame(view, texts);
			assertNotNull(view.getState().loadingBmp);
			assertEquals(Color.BLACK, frame.getPixel(5, 5));
			// the "Loading..." picture in the middle of a black screen
			assertTrue(HasOtherThan(frame, Color.BLACK, 300, 190, 500, 240));
			// No texts means neither the title nor any gun name is drawn yet.
			assertTrue(texts.isEmpty());
		}
		WaitLoaded(view);
		texts.clear();
		Bitmap frame = Frame(view, texts);
		GunChooseState state = view.getState();
		// Once loading is done, the loading picture's bitmap has been recycled.
		assertTrue(state.loadingBmp.isRecycled());
		GunInfo first = state.getCache().GetGunInfo(0), second = state.getCache().GetGunInfo(1);
		// Texts come in draw order: title, page counter, then the two gun names of page one.
		assertEquals("[Please choose your Handguns, Page: 1/10, " + first.gunName + ", " + second.gunName + "]",
				texts.toString());
		assertEquals("Desert Eagle .50 AE", first.gunName);
		// Each gun is fitted centred in its half of the guns area (x 80-400 and 400-720, y 86-350):
		// 320x213 from y 111, so a quarter down the gun is y 164.
		assertEquals(first.bmp.getPixel(150, 50), frame.getPixel(240, 164));
		assertEquals(second.bmp.getPixel(150, 50), frame.getPixel(560, 164));
	}

	@Test
	public void reloadsOnResumeAfterAnotherScreenFreedTheCaches() throws Exception {
		GunHomeActivity home = GunHomeActivityTest.StartHome();
		Intent intent = new Intent(home, GunChooseActivity.class).putExtra(Key_CurrentSeries, "Shotguns");
		// setup runs create, start and resume, and the controller keeps the activity so pause and
		// resume can be driven later.
		ActivityController<GunChooseActivity> controller = Robolectric.buildActivity(GunChooseActivity.class, intent).setup();
		GunChooseView view = View(controller.get());
		WaitLoaded(view);
		// Paused first, as when another screen comes forward.
		controller.pause();
		// what a play screen's loader does first
		GlobalCacheManager.CleanAllCache();
		// CleanAllCache reached this screen's cache, which shows the cache was registered with
		// GlobalCacheManager.
		assertEquals(CacheManager.NotLoaded, view.getState().getCache().GetCacheStatus());
		assertEquals(0, view.getState().getCache().GetTotalSize());
		// Resuming is what starts the reload; WaitLoaded fails if it does not happen.
		controller.resume();
		WaitLoaded(view);
		List<String> texts = new ArrayList<String>();
		Frame(view, texts);
		assertEquals("[Please choose your Shotguns, Page: 1/4, Benelli M3 Super90, W1200]", texts.toString());
	}

	@Test
	public void pagingButtonsAndFlingsStayWithinThePages() throws Exception {
		GunChooseActivity chooser = OpenChooser("Handguns");
		GunChooseView view = View(chooser);
		GunChooseState state = view.getState();
		// back is hidden on the first page and does nothing
		Tap(view, 40, 390);
		assertEquals(0, state.currentPage);
		Tap(view, 760, 390);
		assertEquals(1, state.currentPage);
		Tap(view, 40, 390);
		assertEquals(0, state.currentPage);
		// Dragging left by 400 goes forward a page, dragging right goes back.
		Fling(view, 700, 300);
		assertEquals(1, state.currentPage);
		Fling(view, 300, 700);
		assertEquals(0, state.currentPage);
		// a short swipe changes nothing
		Fling(view, 600, 480);
		assertEquals(0, state.currentPage);
		// Twelve forward flings from page 0 stop at the last page, index 9 of 10.
		for (int i = 0; i < 12; i++)
			Fling(view, 700, 300);
		assertEquals(9, state.currentPage);
		// Next on the last page does nothing.
		Tap(view, 760, 390);
		assertEquals(9, state.currentPage);
		List<String> texts = new ArrayList<String>();
		Bitmap frame = Frame(view, texts);
		assertTrue(texts.contains("Page: 10/10"));
		// next is not drawn on the last page, back is
		assertEquals(Color.BLACK, frame.getPixel(760, 390));
		assertFalse(Color.BLACK == frame.getPixel(30, 390));
	}

	@Test
	public void soundAndVibrationButtonsToggleWithToastAndDrawnState() throws Exception {
		GunChooseActivity chooser = OpenChooser("Handguns");
		GunChooseView view = View(chooser);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(chooser);
		CacheManager cache = view.getState().getCache();
		Vibrator vibrator = (Vibrator) chooser.getSystemService(Context.VIBRATOR_SERVICE);

		// The frame pixel at the button's point must equal the icon bitmap's centre pixel, so the
		// icon is drawn centred there.
		assertEquals(Centre(cache.GetBitmap(R.drawable.sound_on)), Frame(view, new ArrayList<String>()).getPixel(520, 390));
		Tap(view, 520, 390);
		// The default passed to getBoolean is the opposite of the expected value, so the assert
		// fails if the key was never written.
		assertFalse(prefs.getBoolean("enable_sound", true));
		assertEquals("Sound is turned off", ShadowToast.getTextOfLatestToast());
		assertEquals(Centre(cache.GetBitmap(R.drawable.sound_off)), Frame(view, new ArrayList<String>()).getPixel(520, 390));
		Tap(view, 520, 390);
		assertTrue(prefs.getBoolean("enable_sound", false));
		assertEquals("Sound is turned on", ShadowToast.getTextOfLatestToast());

		// Turning vibration off gives no buzz; turning it on buzzes 100 ms as feedback.
		Tap(view, 280, 390);
		assertFalse(prefs.getBoolean("enable_vibrate", true));
		assertEquals("Vibration is turned off", ShadowToast.getTextOfLatestToast());
		assertFalse(shadowOf(vibrator).isVibrating());
		assertEquals(Centre(cache.GetBitmap(R.drawable.vibration_off)), Frame(view, new ArrayList<String>()).getPixel(280, 390));
		Tap(view, 280, 390);
		assertEquals("Vibration is turned on", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(100, shadowOf(vibrator).getMilliseconds());
		assertEquals(Centre(cache.GetBitmap(R.drawable.vibration_on)), Frame(view, new ArrayList<String>()).getPixel(280, 390));
	}

	@Test
	public void refreshButtonCyclesTheBackgroundTheme() throws Exception {
		GunChooseActivity chooser = OpenChooser("Handguns");
		GunChooseView view = View(chooser);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(chooser);
		// Theme 0 leaves the background black at (10, 150).
		assertEquals(Color.BLACK, Frame(view, new ArrayList<String>()).getPixel(10, 150));
		Tap(view, 680, 390);
		// The theme is stored as a string under bg_type_2; again the default is the opposite of
		// the expected value.
		assertEquals("1", prefs.getString("bg_type_2", "0"));
		Bitmap frame = Frame(view, new ArrayList<String>());
		assertEquals(Color.rgb(180, 180, 180), frame.getPixel(10, 150));
		// Theme 1 is checked at two points, one light gray and one dark gray.
		assertEquals(Color.rgb(50, 50, 50), frame.getPixel(21, 147));
		// A second tap wraps back to theme 0, so the button cycles between two themes.
		Tap(view, 680, 390);
		assertEquals("0", prefs.getString("bg_type_2", "1"));
		assertEquals(Color.BLACK, Frame(view, new ArrayList<String>()).getPixel(10, 150));
	}

	@Test
	public void settingsButtonAndMenuKeyOpenSettings() throws Exception {
		GunChooseActivity chooser = OpenChooser("Handguns");
		// The button at x 120 opens settings.
		Tap(View(chooser), 120, 390);
		assertEquals(SettingsActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
		// The menu key is sent straight to onKeyDown and opens settings as well.
		chooser.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(SettingsActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Flings forward page times, then taps the left (x 240) or right (x 560) gun at y 218, and
	 * returns the started intent, or null if nothing started.
	 */
	static Intent TapGun(GunChooseActivity chooser, int page, int slot) {
		GunChooseView view = View(chooser);
		for (int i = 0; i < page; i++)
			Fling(view, 700, 300);
		Tap(view, slot == 0 ? 240 : 560, 218);
		return shadowOf(chooser).getNextStartedActivity();
	}

	@Test
	public void tappingAGunStartsItsPlayScreen() throws Exception {
		// Page 1, slot 1 is gun 2*1+1 = 3, checked against GunInfos[3].
		Intent started = TapGun(OpenChooser("Handguns"), 1, 1);
		assertEquals(GunPlayActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(ResourceManager.GunInfos[3], ResourceManager.GetGunInfoFromIntent(started));

		// Brown Bess is the 7th misc weapon and M72 LAW the 4th rocket launcher.
		started = TapGun(OpenChooser("Misc Weapons"), 3, 0);
		assertEquals(GunPlay_BrownBess_Activity.class.getName(), started.getComponent().getClassName());
		assertEquals(R.drawable.misc_brownbess, ResourceManager.GetGunInfoFromIntent(started).bmpID);
		started = TapGun(OpenChooser("Rocket Launchers"), 1, 1);
		assertEquals(GunPlay_M72Law_Activity.class.getName(), started.getComponent().getClassName());
		assertEquals(R.drawable.rocketlauncher_m72_base, ResourceManager.GetGunInfoFromIntent(started).bmpID);
		// an empty slot past the last gun starts nothing
		GunChooseActivity misc = OpenChooser("Misc Weapons");
		assertNull(TapGun(misc, 3, 1));
	}
}
