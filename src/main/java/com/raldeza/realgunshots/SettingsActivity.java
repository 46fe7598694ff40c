/*
 * Runs GlobalObject's shared hooks on create and on every resume, and builds the preference list
 * from R.xml.preferences once, in onCreate.
 */
package com.raldeza.realgunshots;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.raldeza.realgunshotslib.GlobalObject;

/**
 * The settings screen. It edits the default preferences that the game reads.
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalObject.OnEveryActivityCreate(this);
		// PreferenceActivity keeps each entry under its key in the default shared preferences,
		// where other screens read keys like enable_vibrate.
		addPreferencesFromResource(R.xml.preferences);
	}

	@Override
	protected void onResume() {
		super.onResume();
		GlobalObject.OnEveryActivityResume(this);
	}
}
