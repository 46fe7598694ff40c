package org.anddev.andengine.extension.input.touch.controller;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the AndEngine MultiTouch extension's MultiTouch: not the real library.
 */
public class MultiTouch {
	/**
	 * Whether the device's screen supports multi-touch; every Android version the app runs on does.
	 */
	public static boolean isSupported(final Context pContext) {
		return pContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
	}
}
