/*
 * Holds an entry's action id, title and icon; QuickAction reads these package-private fields to
 * build a row and to report taps.
 */
package com.raldeza.realgunshotslib.menu;

import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickAction: the id handed back on a tap, its title and its icon.
 */
public class ActionItem {
	int actionId;
	String title;
	Drawable icon;

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}
}
