/*
 * Holds app-wide statics. Each activity records itself on create and on resume, so
 * GetCurrentActivity gives the one on screen. The single GlobalObject instance serves only as a
 * lock, and the last search query lives in the default shared preferences.
 */
package com.raldeza.realgunshotslib;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

/**
 * App-wide state: the activity on screen, which also serves as the context for sounds, resources,
 * preferences and dialogs; the global lock that drawing holds for a whole frame; and the last
 * search query.
 */
public class GlobalObject {
	private static final String Key_LastQuery = "last_search_query";

	private static final GlobalObject globalObject = new GlobalObject();
	private static Activity currentActivity = null;

	/**
	 * Called before setContentView, so the canvas size is known when the layout is built.
	 */
	public static void OnEveryActivityCreate(Activity act) {
		currentActivity = act;
		DisplayManager.Init(act);
	}

	public static void OnEveryActivityResume(Activity act) {
		// Without this, going back to an earlier activity would leave the one that finished as
		// current.
		currentActivity = act;
	}

	public static Activity GetCurrentActivity() {
		return currentActivity;
	}

	public static GlobalObject GetGlobalObject() {
		return globalObject;
	}

	/**
	 * The saved query, or "target" when none was saved yet.
	 */
	public static String GetLastQuery(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(Key_LastQuery, "target");
	}

	public static void SetLastQuery(String query, Context context) {
		// commit writes synchronously and updates the in-memory values, so a GetLastQuery right
		// after returns the new query.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(Key_LastQuery, query).commit();
	}
}
