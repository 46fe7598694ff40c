/*
 * Init measures the default display and keeps both sizes in static fields that the getters return.
 * Every screen reads the same values until Init runs again.
 */
package com.raldeza.realgunshotslib;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Size of the drawing surface: the window's width and its height less the strip kept for the ad
 * container that every layout has. The surface is landscape, so the longer side is the width.
 * Before any activity has set it, both sizes are 0.
 */
public class DisplayManager {
	/**
	 * Height of the ad strip in dp, the height the layouts give their *_adLayout.
	 */
	static final int AD_HEIGHT_DP = 50;

	private static int canvasWidth = 0;
	private static int canvasHeight = 0;

	static void Init(Activity act) {
		DisplayMetrics metrics = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Example: 1280x720 at density 2 gives a width of 1280 and a height of 720 - 100 = 620.
		canvasWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
		canvasHeight = Math.min(metrics.widthPixels, metrics.heightPixels)
				- (int) (AD_HEIGHT_DP * metrics.density);
	}

	public static int GetCanvasWidth() {
		return canvasWidth;
	}

	public static int GetCanvasHeight() {
		return canvasHeight;
	}
}
