/*
 * Stand-in for the ad network's banner view: not the real SDK. It requests nothing and shows a
 * plain grey strip in the ad container.
 */
package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdView extends TextView {
	/**
	 * The ad unit id is ignored here.
	 */
	public AdView(Context context, String adUnitId) {
		super(context);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setBackgroundColor(Color.DKGRAY);
	}

	/** Loads nothing: there is no ad server here. */
	public void loadAd() {
	}
}
