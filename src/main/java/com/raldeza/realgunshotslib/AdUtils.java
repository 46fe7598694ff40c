/*
 * Both helpers build their ad objects from the same unit id; the banner is added to its container
 * before it loads.
 */
package com.raldeza.realgunshotslib;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.AdView;
import com.google.ads.AppWall;

/**
 * Ads of the ad network: a banner in each screen's ad strip and the "More games" app wall.
 */
public class AdUtils {
	private static final String AD_UNIT_ID = "realgunshots";

	/**
	 * Puts a banner into the container and loads it.
	 */
	public static void LoadBravoTraAds(Activity act, View container) {
		AdView adView = new AdView(act, AD_UNIT_ID);
		((ViewGroup) container).addView(adView);
		adView.loadAd();
	}

	public static void LoadAppWall(Activity act) {
		new AppWall(act, AD_UNIT_ID).show();
	}
}
