/*
 * Stand-in for the ad network's app wall ("More games"): not the real SDK. It requests nothing
 * and shows a plain dialog saying there are no offers.
 */
package com.google.ads;

import android.app.Activity;
import android.app.AlertDialog;

public class AppWall {
	private final Activity activity;

	public AppWall(Activity activity, String adUnitId) {
		this.activity = activity;
	}

	public void show() {
		new AlertDialog.Builder(activity).setTitle("More games").setMessage("No offers")
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
