/*
 * app_launched runs on each start: it counts the launch, records the first launch time in the
 * apprater preferences, and shows the dialog once both thresholds are met. The dialog's buttons
 * set dontshowagain, which makes later calls return at the top.
 */
package com.raldeza.realgunshotslib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.raldeza.realgunshots.R;

/**
 * Asks for a rating once the app has been launched often enough over enough days. Its counters
 * live in their own preferences file, apart from the settings.
 */
public class AppRater {
	private final static String PREFS_NAME = "apprater";
	private final static int DAYS_UNTIL_PROMPT = 3;
	private final static int LAUNCHES_UNTIL_PROMPT = 7;

	public static void app_launched(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false))
			return;

		SharedPreferences.Editor editor = prefs.edit();
		// Counting stops once dontshowagain is set, since the method returns before this.
		long launchCount = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launchCount);
		long firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// 0 means no first launch has been stored yet.
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", firstLaunch);
		}
		// Committed before the dialog, so the count is kept whatever the user picks.
		editor.commit();

		// Long arithmetic. Example: a first launch on day 0 and a 7th launch on day 2 shows
		// nothing; an 8th launch on day 3 shows the dialog. Later leaves the flag unset, so it
		// then shows at every later launch.
		if (launchCount >= LAUNCHES_UNTIL_PROMPT
				&& System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000)
			showRateDialog(context, prefs);
	}

	/**
	 * Rate opens the store page; Rate and No thanks stop the prompt, Later lets it come back at a
	 * later launch.
	 */
	static void showRateDialog(final Context context, final SharedPreferences prefs) {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Neutral is Later; Rate and No thanks both set the flag. Backing out of the
				// dialog calls no button, so it shows again next time.
				if (which != DialogInterface.BUTTON_NEUTRAL)
					prefs.edit().putBoolean("dontshowagain", true).commit();
				if (which == DialogInterface.BUTTON_POSITIVE) {
					try {
						// Without an app for market links startActivity throws, which is caught so
						// the dialog just closes.
						context.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + context.getPackageName())));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		new AlertDialog.Builder(context).setTitle(R.string.rate_title)
				.setMessage(R.string.rate_message)
				.setPositiveButton(R.string.rate_yes, listener)
				.setNeutralButton(R.string.rate_later, listener)
				.setNegativeButton(R.string.rate_no, listener).show();
	}
}
