/*
 * Opens the settings screen from the chooser and checks that showing it writes every preference
 * default with the type the game reads, and that the list entries carry the expected values. It
 * then unticks sound and checks that the still-running chooser takes the change at once: a tap on
 * refresh plays no click and the sound button draws its off icon. Turning sound back on makes the
 * click play again.
 */
package com.raldeza.realgunshots;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.raldeza.realgunshots.vs.GunChooseView;
import com.raldeza.realgunshotslib.GlobalResourceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Test
	public void offersEveryKeyWithItsDefaultAndSoundOffThereSilencesTheGame() throws Exception {
		GunChooseActivity chooser = GunChooseActivityTest.OpenChooser("Handguns");
		GunChooseView view = GunChooseActivityTest.View(chooser);
		// This point is where the chooser's button for the settings screen sits; its started
		// intent builds SettingsActivity.
		GunChooseActivityTest.Tap(view, 120, 390);
		Intent started = shadowOf(chooser).getNextStartedActivity();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
		// Idling runs work the preference screen posted before the stored values are read.
		shadowOf(Looper.getMainLooper()).idle();

		// Showing the screen stores each default, with the type the game reads it as.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
		// A TreeMap sorts the keys, so toString gives a fixed order to compare against.
		assertEquals("{bg_type_2=0, enable_autoreload=false, enable_randomSniper=false, enable_shaketofire=true, "
				+ "enable_sound=true, enable_vibrate=true, repeatingfire_type=0}",
				new TreeMap<String, Object>(prefs.getAll()).toString());
		// The list value is stored as the String "0", not a number, since ListPreference keeps its
		// entry values as strings.
		assertTrue(prefs.getAll().get("bg_type_2") instanceof String);
		assertArrayEquals(new CharSequence[] { "0", "1", "2" },
				((ListPreference) settings.findPreference("repeatingfire_type")).getEntryValues());
		assertArrayEquals(new CharSequence[] { "0", "1" },
				((ListPreference) settings.findPreference("bg_type_2")).getEntryValues());

		// the first row is the sound checkbox
		ListView list = settings.getListView();
		// Position 0 is the sound checkbox; clicking it flips enable_sound to false.
		list.performItemClick(null, 0, 0);
		assertFalse(prefs.getBoolean("enable_sound", true));

		// Back in the chooser, a tap on refresh no longer plays the click, and the sound button shows off.
		Field field = GlobalResourceManager.class.getDeclaredField("soundPool");
		field.setAccessible(true);
		ShadowSoundPool sounds = shadowOf((SoundPool) field.get(null));
		// Earlier plays are cleared so the check below sees only the refresh tap.
		sounds.clearPlayed();
		GunChooseActivityTest.Tap(view, 680, 390);
		assertFalse(sounds.wasResourcePlayed(R.raw.click));
		assertEquals(GunChooseActivityTest.Centre(view.getState().getCache().GetBitmap(R.drawable.sound_off)),
				GunChooseActivityTest.Frame(view, new ArrayList<String>()).getPixel(520, 390));
		// After committing true, the next refresh tap plays the click again, so the chooser reads
		// the preference at each play.
		prefs.edit().putBoolean("enable_sound", true).commit();
		GunChooseActivityTest.Tap(view, 680, 390);
		assertTrue(sounds.wasResourcePlayed(R.raw.click));
	}
}
