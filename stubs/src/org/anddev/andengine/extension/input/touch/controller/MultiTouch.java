package org.anddev.andengine.extension.input.touch.controller;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Stand-in for the AndEngine MultiTouch extension's MultiTouch: not the real library.
 */
public class MultiTouch {
	/**
	 * Whether the Android version and the device's screen both support multi-touch.
	 */
	public static boolean isSupported(final Context pContext) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR
				&& pContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
	}
}
